package org.zenmevo.core.identity

import kotlinx.serialization.json.Json

/**
 * This device's Ed25519 identity as IdentityStore derives it from the stored private key.
 */
class LocalIdentity(
    val deviceId: String,
    val fingerprint: String,
    val publicKey: ByteArray,
    val privateKey: ByteArray,
) {
    companion object {
        /** Format of identity.json; unknown keys from other versions are skipped. */
        val serialFormat = Json { ignoreUnknownKeys = true }
    }
}
