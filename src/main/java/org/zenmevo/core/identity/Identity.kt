/*
 * Defines the serializable form of the stored device identity.
 */
package org.zenmevo.core.identity

import kotlinx.serialization.Serializable

internal class Identity {
    /**
     * Property names are the JSON keys, so renaming one stops files already stored from decoding.
     */
    @Serializable
    internal data class IdentityFile(
        val deviceId: String,
        val privateKey: String,
        val publicKey: String,
        val createdAt: Long,
    )
}
