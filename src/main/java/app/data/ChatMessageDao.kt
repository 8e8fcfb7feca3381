/*
 * Reads and writes chat messages in the chat_messages table through Room. Each method builds its
 * SQL or picks a prepared statement, then hands a DaoTask a kind number and what that kind needs.
 * Kinds 0 to 2 get this instance with its public statement fields, and the conversation delete
 * gets a StateHolder. Writes run through CoroutinesRoom.execute with true and reads with false.
 * getRecent returns a Flow that Room re-runs whenever chat_messages changes.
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
import org.zenmevo.core.data.ChatMessageEntity

interface ChatMessageDao {
    fun getRecent(convKey: String, limit: Int): Flow<List<ChatMessageEntity>>
    suspend fun insert(message: ChatMessageEntity)
    suspend fun markDelivered(msgId: String)
    suspend fun clearConversation(convKey: String)
}

/** Room-generated style: runs through DaoTask kinds 0-2 (and kind 3 for the conversation delete). */
class ChatMessageDao_Impl(@JvmField val database: RoomDatabase) : ChatMessageDao {
    @JvmField
    val entityAdapter = object : EntityInsertionAdapter<ChatMessageEntity>(database) {
        // With INSERT OR REPLACE, a row that conflicts with a stored one on a unique key replaces
        // it instead of failing.
        override fun createQuery() =
            "INSERT OR REPLACE INTO `chat_messages` (`msgId`,`convKey`,`type`,`fromId`,`toId`,`content`,`timestamp`,`status`,`fileId`,`fileName`,`fileSize`,`fileType`,`localUri`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)"

        override fun bind(statement: SupportSQLiteStatement, entity: ChatMessageEntity) {
            statement.bindString(1, entity.msgId)
            statement.bindString(2, entity.convKey)
            statement.bindString(3, entity.type)
            statement.bindString(4, entity.fromId)
            statement.bindString(5, entity.toId)
            statement.bindString(6, entity.content)
            statement.bindLong(7, entity.timestamp)
            // For the nullable columns, let returns Unit, which is non-null, so bindNull runs only
            // when the field itself is null.
            entity.status?.let { statement.bindString(8, it) } ?: statement.bindNull(8)
            entity.fileId?.let { statement.bindString(9, it) } ?: statement.bindNull(9)
            entity.fileName?.let { statement.bindString(10, it) } ?: statement.bindNull(10)
            entity.fileSize?.let { statement.bindLong(11, it) } ?: statement.bindNull(11)
            entity.fileType?.let { statement.bindString(12, it) } ?: statement.bindNull(12)
            entity.localUri?.let { statement.bindString(13, it) } ?: statement.bindNull(13)
        }
    }

    @JvmField
    val markDeliveredStatement = object : SharedSQLiteStatement(database) {
        // The status is set to the literal 'delivered', and an unknown msgId updates no rows.
        override fun createQuery() = "UPDATE chat_messages SET status = 'delivered' WHERE msgId = ?"
    }

    private val clearStatement = StateHolder(database, object : SharedSQLiteStatement(database) {
        override fun createQuery() = "DELETE FROM chat_messages WHERE convKey = ?"
    }, null)

    override fun getRecent(convKey: String, limit: Int): Flow<List<ChatMessageEntity>> {
        // The inner query keeps the newest limit rows and the outer query puts them back oldest
        // first. Timestamps 10, 20, 30, 40 with limit 2 give 40, 30, then 30, 40. The 2 is the
        // number of ? arguments.
        val query = RoomSQLiteQuery.acquire(
            "SELECT * FROM (SELECT * FROM chat_messages WHERE convKey = ? ORDER BY timestamp DESC LIMIT ?) ORDER BY timestamp", 2
        )
        query.bindString(1, convKey)
        // SQLite treats a negative LIMIT as no limit, and a limit of 0 gives an empty list.
        query.bindLong(2, limit.toLong())
        @Suppress("UNCHECKED_CAST")
        return CoroutinesRoom.createFlow(database, false, arrayOf("chat_messages"), DaoTask(2, this, query))
            as Flow<List<ChatMessageEntity>>
    }

    override suspend fun insert(message: ChatMessageEntity) {
        CoroutinesRoom.execute(database, true, DaoTask(1, this, message))
    }

    override suspend fun markDelivered(msgId: String) {
        CoroutinesRoom.execute(database, true, DaoTask(0, this, msgId))
    }

    override suspend fun clearConversation(convKey: String) {
        CoroutinesRoom.execute(database, true, DaoTask(3, clearStatement, convKey))
    }
}
