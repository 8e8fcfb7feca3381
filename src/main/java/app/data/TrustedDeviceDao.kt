/*
 * Stores paired devices in trusted_devices through Room. A StateHolder pairs the
 * delete-by-deviceId statement with the insert adapter. insert and delete pass that holder to a
 * DaoTask as kinds 9 and 8 under CoroutinesRoom.execute's transaction flag, while getAll asks the
 * holder itself for the rows. The columns match the table that MIGRATION_1_2 builds.
 */
package app.data

import androidx.room.CoroutinesRoom
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement
import androidx.sqlite.db.SupportSQLiteStatement
import app.state.StateHolder
import org.zenmevo.core.data.TrustedDeviceEntity

interface TrustedDeviceDao {
    suspend fun getAll(): List<TrustedDeviceEntity>
    suspend fun insert(device: TrustedDeviceEntity)
    suspend fun deleteById(deviceId: String)
}

/** Room-generated style: holder = delete statement, helper = insert adapter (DaoTask kinds 8-10). */
class TrustedDeviceDao_Impl(private val database: RoomDatabase) : TrustedDeviceDao {
    private val statements = StateHolder(
        database,
        object : SharedSQLiteStatement(database) {
            override fun createQuery() = "DELETE FROM trusted_devices WHERE deviceId = ?"
        },
        object : EntityInsertionAdapter<TrustedDeviceEntity>(database) {
            // deviceId is the primary key, so inserting a device that is already trusted replaces
            // its name, fingerprint and pairedAt.
            override fun createQuery() =
                "INSERT OR REPLACE INTO `trusted_devices` (`deviceId`,`name`,`fingerprint`,`pairedAt`) VALUES (?,?,?,?)"

            override fun bind(statement: SupportSQLiteStatement, entity: TrustedDeviceEntity) {
                statement.bindString(1, entity.deviceId)
                statement.bindString(2, entity.name)
                statement.bindString(3, entity.fingerprint)
                statement.bindLong(4, entity.pairedAt)
            }
        },
    )

    @Suppress("UNCHECKED_CAST")
    override suspend fun getAll(): List<TrustedDeviceEntity> = statements.getTrustedDevices() as List<TrustedDeviceEntity>

    override suspend fun insert(device: TrustedDeviceEntity) {
        CoroutinesRoom.execute(database, true, DaoTask(9, statements, device))
    }

    override suspend fun deleteById(deviceId: String) {
        CoroutinesRoom.execute(database, true, DaoTask(8, statements, deviceId))
    }
}
