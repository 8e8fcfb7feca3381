/*
 * One row of manual_peers, keyed by endpoint, so each endpoint string appears at most once.
 */
package org.zenmevo.core.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "manual_peers")
data class ManualPeerEntity(
    @PrimaryKey val endpoint: String,
    val ip: String,
    val port: Int,
    val name: String,
    val addedAt: Long
)
