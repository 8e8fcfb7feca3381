/*
 * Declares the database over four entity tables at schema version 2, with schema export turned
 * off, and exposes one abstract accessor per DAO for the implementation to supply.
 */
package org.zenmevo.core.data

import androidx.room.Database
import androidx.room.RoomDatabase
import app.data.ChatMessageDao
import app.data.ManualPeerDao
import app.data.ReceivedFileDao
import app.data.TrustedDeviceDao

@Database(
    entities = [TrustedDeviceEntity::class, ManualPeerEntity::class, ChatMessageEntity::class, ReceivedFileEntity::class],
    version = 2,
    exportSchema = false
)
abstract class ZenmeVoDatabase : RoomDatabase() {
    abstract fun trustedDevices(): TrustedDeviceDao
    abstract fun manualPeers(): ManualPeerDao
    abstract fun chatMessages(): ChatMessageDao
    abstract fun receivedFiles(): ReceivedFileDao
}
