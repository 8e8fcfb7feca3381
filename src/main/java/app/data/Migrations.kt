package app.data

import android.util.Base64
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import java.security.MessageDigest

/**
 * Version 1 stored trusted devices by display name and public key, and received files with a size,
 * a local uri and a timestamp. Version 2 has the entity columns; each table is rebuilt and its rows
 * copied, with '' for the columns version 1 did not have. A trusted device's fingerprint is
 * derived from its stored public key the way identities derive theirs (first 16 bytes of SHA-256,
 * as 8 colon-separated groups), so trust survives the upgrade.
 */
val MIGRATION_1_2 = object : Migration(1, 2) {
    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `trusted_devices_new` (`deviceId` TEXT NOT NULL, `name` TEXT NOT NULL, `fingerprint` TEXT NOT NULL, `pairedAt` INTEGER NOT NULL, PRIMARY KEY(`deviceId`))")
        db.query("SELECT `deviceId`, `displayName`, `publicKeyBase64`, `pairedAt` FROM `trusted_devices`").use { c ->
            while (c.moveToNext()) {
                val digest = MessageDigest.getInstance("SHA-256").digest(Base64.decode(c.getString(2), Base64.NO_WRAP))
                val fingerprint = "SHA256:" + (0 until 8).joinToString(":") { "%02x%02x".format(digest[it * 2], digest[it * 2 + 1]) }
                db.execSQL(
                    "INSERT INTO `trusted_devices_new` (`deviceId`, `name`, `fingerprint`, `pairedAt`) VALUES (?, ?, ?, ?)",
                    arrayOf<Any?>(c.getString(0), c.getString(1), fingerprint, c.getLong(3)),
                )
            }
        }
        db.execSQL("DROP TABLE `trusted_devices`")
        db.execSQL("ALTER TABLE `trusted_devices_new` RENAME TO `trusted_devices`")
        db.execSQL("CREATE TABLE IF NOT EXISTS `received_files_new` (`fileId` TEXT NOT NULL, `fileName` TEXT NOT NULL, `fileSize` INTEGER NOT NULL, `fileType` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `fromDeviceId` TEXT NOT NULL, `fromDeviceName` TEXT NOT NULL, `savedUri` TEXT NOT NULL, `displayPath` TEXT NOT NULL, `sha256` TEXT NOT NULL, PRIMARY KEY(`fileId`))")
        db.execSQL("INSERT INTO `received_files_new` (`fileId`, `fileName`, `fileSize`, `fileType`, `createdAt`, `fromDeviceId`, `fromDeviceName`, `savedUri`, `displayPath`, `sha256`) SELECT `fileId`, `fileName`, `size`, '', `timestamp`, `fromDeviceId`, '', IFNULL(`localUri`, ''), '', '' FROM `received_files`")
        db.execSQL("DROP TABLE `received_files`")
        db.execSQL("ALTER TABLE `received_files_new` RENAME TO `received_files`")
    }
}
