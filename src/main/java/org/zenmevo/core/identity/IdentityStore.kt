package org.zenmevo.core.identity

import android.util.Base64
import org.bouncycastle.crypto.params.Ed25519PrivateKeyParameters
import java.io.File
import java.io.IOException
import java.nio.file.Files
import java.nio.file.StandardCopyOption
import java.security.MessageDigest
import java.security.SecureRandom

object IdentityStore {
    fun loadOrCreate(dataDir: File): LocalIdentity {
        val idFile = File(dataDir, "identity.json")
        // Reuse a stored identity if it can be read; otherwise generate a new key pair. A read error
        // is thrown, so a file that could not be read now is kept for the next start.
        idFile.takeIf { it.exists() }?.let { f ->
            runCatching { loadFile(f) }.getOrElse { if (it is IOException) throw it else null }?.let { return it }
        }
        // Also reached when decoding or the key-length check fails; the file is then replaced, so
        // the device id and fingerprint change.
        val privateKey = ByteArray(32).also { SecureRandom().nextBytes(it) }
        val identity = fromPrivateKey(privateKey)
        // Creates dataDir if missing so writeText does not fail.
        idFile.parentFile?.mkdirs()
        // Written beside it and renamed over it, so an interrupted write leaves no truncated file.
        val tmpFile = File(dataDir, "identity.json.tmp")
        tmpFile.writeText(
            LocalIdentity.serialFormat.encodeToString(
                Identity.IdentityFile.serializer(),
                Identity.IdentityFile(
                    deviceId = identity.deviceId,
                    privateKey = Base64.encodeToString(identity.privateKey, Base64.NO_WRAP),
                    publicKey = Base64.encodeToString(identity.publicKey, Base64.NO_WRAP),
                    createdAt = System.currentTimeMillis(),
                ),
            ),
        )
        Files.move(tmpFile.toPath(), idFile.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE)
        return identity
    }

    private fun loadFile(file: File): LocalIdentity {
        // Stored deviceId and publicKey are not read; both are recomputed from the private key.
        val stored = LocalIdentity.serialFormat.decodeFromString(Identity.IdentityFile.serializer(), file.readText())
        val privateKey = Base64.decode(stored.privateKey, Base64.NO_WRAP)
        // Ed25519 private keys are exactly 32 bytes.
        require(privateKey.size == 32) { "私钥长度不是 32 字节" }
        return fromPrivateKey(privateKey)
    }

    private fun fromPrivateKey(privateKey: ByteArray): LocalIdentity {
        val signer = Ed25519PrivateKeyParameters(privateKey, 0)
        val publicKey = signer.generatePublicKey().encoded
        // Device id: hex of the first 8 bytes of SHA-256 over the public key.
        val digest = MessageDigest.getInstance("SHA-256").digest(publicKey)
        // 8 bytes give 16 hex chars, so ids are 19 chars long.
        val deviceId = "ls-" + digest.take(8).joinToString("") { "%02x".format(it) }
        // Fingerprint: first 16 bytes of SHA-256, as 8 colon-separated 2-byte hex groups.
        // Result is 46 chars: 7 for the prefix, 8 groups of 4 hex chars, 7 colons.
        val fingerprint = "SHA256:" + (0 until 8).map { "%02x%02x".format(digest[it * 2], digest[it * 2 + 1]) }.joinToString(":")
        return LocalIdentity(deviceId, fingerprint, publicKey, privateKey)
    }
}
