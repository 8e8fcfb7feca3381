/*
 * Holds one pairing attempt with a peer, its code, its expiry time and each side's accept vote.
 * The votes start null and are volatile, so a write on one thread is seen by readers on others.
 * Equality, hashing and the string form include the votes along with the constructor fields.
 */
package app.server

import org.zenmevo.core.model.DeviceInfo

data class PairingSession(val pairId: String, val peer: DeviceInfo, val code: String, val expiresAt: Long) {
    @Volatile var localAccepted: Boolean? = null
    @Volatile var remoteAccepted: Boolean? = null
    /**
     * Any refusal decides false at once (local true, remote false gives false), true needs both
     * votes true, and anything else stays null while waiting.
     */
    fun resolveAccepted(): Boolean? = when { localAccepted == false || remoteAccepted == false -> false; localAccepted == true && remoteAccepted == true -> true; else -> null }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PairingSession) return false
        return pairId == other.pairId && peer == other.peer && code == other.code && expiresAt == other.expiresAt &&
            localAccepted == other.localAccepted && remoteAccepted == other.remoteAccepted
    }

    override fun hashCode(): Int {
        var result = pairId.hashCode()
        result = result * 31 + peer.hashCode()
        result = result * 31 + code.hashCode()
        result = result * 31 + expiresAt.hashCode()
        result = result * 31 + (localAccepted?.hashCode() ?: 0)
        result = result * 31 + (remoteAccepted?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String =
        "Session(pairId=$pairId, peer=$peer, code=$code, expiresAt=$expiresAt, localAccepted=$localAccepted, remoteAccepted=$remoteAccepted)"
}
