/*
 * Stores manually added peers in manual_peers through Room. One StateHolder pairs the
 * delete-by-endpoint statement with the insert adapter. Every method passes that holder to a
 * DaoTask with a kind number: 3 to delete, 4 to upsert and 5 to read. Writes run with
 * CoroutinesRoom.execute's transaction flag true, and the read runs with false.
 */
package app.data

import androidx.room.CoroutinesRoom
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.sqlite.db.SupportSQLiteStatement
import app.state.StateHolder
import org.zenmevo.core.data.ManualPeerEntity

interface ManualPeerDao {
    suspend fun getAll(): List<ManualPeerEntity>
    suspend fun upsert(peer: ManualPeerEntity)
    suspend fun deleteById(endpoint: String)
}

/** Room-generated style: holder = delete statement, helper = insert adapter (DaoTask kinds 3-5). */
class ManualPeerDao_Impl(private val database: RoomDatabase) : ManualPeerDao {
    private val statements = StateHolder(
        database,
        object : SharedSQLiteStatement(database) {
            override fun createQuery() = "DELETE FROM manual_peers WHERE endpoint = ?"
        },
        object : EntityInsertionAdapter<ManualPeerEntity>(database) {
            // INSERT OR REPLACE means that upserting a peer that conflicts on a unique key
            // replaces the stored row.
            override fun createQuery() =
                "INSERT OR REPLACE INTO `manual_peers` (`endpoint`,`ip`,`port`,`name`,`addedAt`) VALUES (?,?,?,?,?)"

            override fun bind(statement: SupportSQLiteStatement, entity: ManualPeerEntity) {
                statement.bindString(1, entity.endpoint)
                statement.bindString(2, entity.ip)
                // port is an Int, and bindLong takes a Long, so it is widened.
                statement.bindLong(3, entity.port.toLong())
                statement.bindString(4, entity.name)
                statement.bindLong(5, entity.addedAt)
            }
        },
    )

    @Suppress("UNCHECKED_CAST")
    override suspend fun getAll(): List<ManualPeerEntity> =
        CoroutinesRoom.execute(database, false, DaoTask(5, statements, RoomSQLiteQuery.acquire("SELECT * FROM manual_peers", 0)))
            as List<ManualPeerEntity>

    override suspend fun upsert(peer: ManualPeerEntity) {
        CoroutinesRoom.execute(database, true, DaoTask(4, statements, peer))
    }

    override suspend fun deleteById(endpoint: String) {
        CoroutinesRoom.execute(database, true, DaoTask(3, statements, endpoint))
    }
}
