/*
 * Keeps the record of received files in received_files through Room. One StateHolder holds the
 * insert adapter and the delete-by-sender statement, which DaoTask kinds 6 and 7 use. A second
 * holder holds only the delete-by-fileId statement, for kind 3. Reads go through ReceivedFileQuery
 * with the first holder and a mode: 0 for the watched list, 1 for the one-shot list and 2 for a
 * single row. Writes run with CoroutinesRoom.execute's transaction flag true, and reads run with
 * false.
 */
package app.data

import androidx.room.CoroutinesRoom
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.sqlite.db.SupportSQLiteStatement
import app.state.StateHolder
import kotlinx.coroutines.flow.Flow
import org.zenmevo.core.data.ReceivedFileEntity

interface ReceivedFileDao {
    fun getAll(): Flow<List<ReceivedFileEntity>>
    suspend fun getAllOnce(): List<ReceivedFileEntity>
    suspend fun upsert(file: ReceivedFileEntity)
    suspend fun getByFileId(fileId: String): ReceivedFileEntity?
    suspend fun clearForPeer(deviceId: String)
    suspend fun deleteByFileId(fileId: String)
}

/** Room-generated style: holder = insert adapter, helper = delete statement (DaoTask kinds 6-7, ReceivedFileQuery). */
class ReceivedFileDao_Impl(private val database: RoomDatabase) : ReceivedFileDao {
    private val statements = StateHolder(
        database,
        object : EntityInsertionAdapter<ReceivedFileEntity>(database) {
            // fileId is the table's primary key, as MIGRATION_1_2 builds it, so INSERT OR REPLACE
            // overwrites the record of a file received again under the same id.
            override fun createQuery() =
                "INSERT OR REPLACE INTO `received_files` (`fileId`,`fileName`,`fileSize`,`fileType`,`createdAt`,`fromDeviceId`,`fromDeviceName`,`savedUri`,`displayPath`,`sha256`) VALUES (?,?,?,?,?,?,?,?,?,?)"

            override fun bind(statement: SupportSQLiteStatement, entity: ReceivedFileEntity) {
                statement.bindString(1, entity.fileId)
                statement.bindString(2, entity.fileName)
                statement.bindLong(3, entity.fileSize)
                statement.bindString(4, entity.fileType)
                statement.bindLong(5, entity.createdAt)
                statement.bindString(6, entity.fromDeviceId)
                statement.bindString(7, entity.fromDeviceName)
                statement.bindString(8, entity.savedUri)
                statement.bindString(9, entity.displayPath)
                statement.bindString(10, entity.sha256)
            }
        },
        object : SharedSQLiteStatement(database) {
            override fun createQuery() = "DELETE FROM received_files WHERE fromDeviceId = ?"
        },
    )

    /**
     * Here and in the other DAOs, kind 3 is handed a holder whose first statement is a
     * one-parameter DELETE. statements puts the insert adapter first, so this delete gets a holder
     * of its own.
     */
    private val deleteOne = StateHolder(database, object : SharedSQLiteStatement(database) {
        override fun createQuery() = "DELETE FROM received_files WHERE fileId = ?"
    }, null)

    @Suppress("UNCHECKED_CAST")
    override fun getAll(): Flow<List<ReceivedFileEntity>> = CoroutinesRoom.createFlow(
        database, false, arrayOf("received_files"),
        ReceivedFileQuery(statements, RoomSQLiteQuery.acquire("SELECT * FROM received_files ORDER BY createdAt DESC", 0), 0)
    ) as Flow<List<ReceivedFileEntity>>

    @Suppress("UNCHECKED_CAST")
    override suspend fun getAllOnce(): List<ReceivedFileEntity> = CoroutinesRoom.execute(
        database, false,
        ReceivedFileQuery(statements, RoomSQLiteQuery.acquire("SELECT * FROM received_files ORDER BY createdAt DESC", 0), 1)
    ) as List<ReceivedFileEntity>

    override suspend fun upsert(file: ReceivedFileEntity) {
        CoroutinesRoom.execute(database, true, DaoTask(6, statements, file))
    }

    override suspend fun getByFileId(fileId: String): ReceivedFileEntity? {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM received_files WHERE fileId = ? LIMIT 1", 1)
        query.bindString(1, fileId)
        // LIMIT 1 and the nullable cast let an unknown fileId come back as null.
        return CoroutinesRoom.execute(database, false, ReceivedFileQuery(statements, query, 2)) as ReceivedFileEntity?
    }

    override suspend fun clearForPeer(deviceId: String) {
        // Deletes every file row from this sender through the holder's second statement.
        CoroutinesRoom.execute(database, true, DaoTask(7, statements, deviceId))
    }

    override suspend fun deleteByFileId(fileId: String) {
        CoroutinesRoom.execute(database, true, DaoTask(3, deleteOne, fileId))
    }
}
