/*
 * Exercises the four DAOs of ZenmeVoDatabase and its 1-to-2 migration under Robolectric, with each
 * test opening the same on-disk file through open(). The DAO tests write rows, replace some by
 * primary key, delete others and read back what remains. The migration test first builds a
 * version-1 file by hand with raw SQLite and then lets Room open it. close() runs after every test
 * and deletes the file, so no test sees another's rows or schema.
 */
package app.data

import android.app.Application
import android.database.sqlite.SQLiteDatabase
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.zenmevo.core.data.ChatMessageEntity
import org.zenmevo.core.data.ManualPeerEntity
import org.zenmevo.core.data.ReceivedFileEntity
import org.zenmevo.core.data.TrustedDeviceEntity
import org.zenmevo.core.data.ZenmeVoDatabase

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ZenmeVoDatabaseTest {
    private val context = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Set by open() so that close() can shut whichever database the test opened; it stays null if
     * a test never opened one.
     */
    private var db: ZenmeVoDatabase? = null

    // Built as PeerManager builds it.
    private fun open(): ZenmeVoDatabase =
        Room.databaseBuilder(context, ZenmeVoDatabase::class.java, "zenmevo.db")
            .addMigrations(MIGRATION_1_2).build().also { db = it }

    /**
     * Deleting the file after closing matters for the migration test, which must create zenmevo.db
     * from scratch at version 1.
     */
    @After fun close() {
        db?.close()
        context.deleteDatabase("zenmevo.db")
    }

    /**
     * Only the id, conversation and timestamp vary; status starts as "sent" and the trailing file
     * fields start null.
     */
    private fun chat(id: String, conv: String, at: Long) =
        ChatMessageEntity(id, conv, "text", "a", "b", "hi $id", at, "sent", null, null, null, null)

    private fun file(id: String, from: String, at: Long) =
        ReceivedFileEntity(id, "$id.txt", 3L, "text/plain", at, from, "Peer", "content://$id", "Download/$id.txt", "abc")

    @Test fun trustedDevicesAndManualPeersRoundTrip() = runBlocking {
        val d = open()
        d.trustedDevices().insert(TrustedDeviceEntity("ls-1", "Phone", "SHA256:aa", 5L))
        d.trustedDevices().insert(TrustedDeviceEntity("ls-2", "Tab", "SHA256:bb", 6L))
        // The same id ls-1 is inserted again, and the read below expects this row to replace the
        // first, so insert resolves a key conflict by replacing.
        d.trustedDevices().insert(TrustedDeviceEntity("ls-1", "Phone 2", "SHA256:cc", 7L))
        d.trustedDevices().deleteById("ls-2")
        assertEquals(listOf(TrustedDeviceEntity("ls-1", "Phone 2", "SHA256:cc", 7L)), d.trustedDevices().getAll())

        d.manualPeers().upsert(ManualPeerEntity("127.0.0.1:53317", "127.0.0.1", 53317, "A", 1L))
        d.manualPeers().upsert(ManualPeerEntity("127.0.0.1:53317", "127.0.0.1", 53317, "B", 2L))
        d.manualPeers().upsert(ManualPeerEntity("127.0.0.1:53318", "127.0.0.1", 53318, "C", 3L))
        d.manualPeers().deleteById("127.0.0.1:53318")
        assertEquals(listOf(ManualPeerEntity("127.0.0.1:53317", "127.0.0.1", 53317, "B", 2L)), d.manualPeers().getAll())
    }

    @Test fun chatKeepsTheNewestOfAConversationInTimeOrder() = runBlocking {
        val d = open()
        val dao = d.chatMessages()
        dao.insert(chat("m1", "c", 1L))
        dao.insert(chat("m3", "c", 3L))
        // The file fields set on m2 must survive the round trip, as the full-row check below
        // shows.
        dao.insert(chat("m2", "c", 2L).copy(fileId = "f", fileName = "x.bin", fileSize = 9L, fileType = "bin", localUri = "content://x"))
        dao.insert(chat("o1", "other", 4L))
        // Changes only the status of m2 from "sent" to "delivered"; the other columns stay as
        // inserted.
        dao.markDelivered("m2")
        // With a limit of 2, the newest two rows of conversation c are kept, m2 at 2 and m3 at 3,
        // and they come back oldest first; m1 at 1 is dropped, and o1 belongs to another
        // conversation.
        val recent = dao.getRecent("c", 2).first()
        assertEquals(listOf("m2", "m3"), recent.map { it.msgId })
        assertEquals(chat("m2", "c", 2L).copy(status = "delivered", fileId = "f", fileName = "x.bin", fileSize = 9L, fileType = "bin", localUri = "content://x"), recent[0])
        // Clearing works per conversation key: c ends empty while the single row of other is
        // untouched.
        dao.clearConversation("c")
        assertEquals(emptyList<ChatMessageEntity>(), dao.getRecent("c", 300).first())
        assertEquals(1, dao.getRecent("other", 300).first().size)
    }

    @Test fun receivedFilesNewestFirstByIdAndClearedPerPeer() = runBlocking {
        val d = open()
        val dao = d.receivedFiles()
        dao.upsert(file("f1", "p1", 10L))
        dao.upsert(file("f2", "p2", 20L))
        dao.upsert(file("f3", "p1", 30L))
        // Timestamps 10, 20, 30 and ids f1, f2, f3 rise together, so this order is newest first by
        // either column.
        assertEquals(listOf("f3", "f2", "f1"), dao.getAll().first().map { it.fileId })
        assertEquals(file("f2", "p2", 20L), dao.getByFileId("f2"))
        assertNull(dao.getByFileId("nope"))
        // Removes the rows whose sender is p1, here f1 and f3.
        dao.clearForPeer("p1")
        assertEquals(listOf(file("f2", "p2", 20L)), dao.getAllOnce())
        dao.deleteByFileId("f2")
        assertEquals(emptyList<ReceivedFileEntity>(), dao.getAllOnce())
    }

    /**
     * Writes the version-1 schema and rows by hand, so that Room sees user_version 1 and must run
     * MIGRATION_1_2 when open() is called.
     */
    @Test fun aVersionOneDatabaseIsMigratedWithItsRows() = runBlocking {
        val path = context.getDatabasePath("zenmevo.db").also { it.parentFile?.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(path, null).apply {
            execSQL("CREATE TABLE `trusted_devices` (`deviceId` TEXT NOT NULL, `displayName` TEXT NOT NULL, `publicKeyBase64` TEXT NOT NULL, `pairedAt` INTEGER NOT NULL, `lastSeenAt` INTEGER NOT NULL, PRIMARY KEY(`deviceId`))")
            execSQL("CREATE TABLE `manual_peers` (`endpoint` TEXT NOT NULL, `ip` TEXT NOT NULL, `port` INTEGER NOT NULL, `name` TEXT NOT NULL, `addedAt` INTEGER NOT NULL, PRIMARY KEY(`endpoint`))")
            execSQL("CREATE TABLE `chat_messages` (`msgId` TEXT NOT NULL, `convKey` TEXT NOT NULL, `type` TEXT NOT NULL, `fromId` TEXT NOT NULL, `toId` TEXT NOT NULL, `content` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `status` TEXT, `fileId` TEXT, `fileName` TEXT, `fileSize` INTEGER, `fileType` TEXT, `localUri` TEXT, PRIMARY KEY(`msgId`))")
            execSQL("CREATE TABLE `received_files` (`fileId` TEXT NOT NULL, `fileName` TEXT NOT NULL, `size` INTEGER NOT NULL, `localUri` TEXT, `fromDeviceId` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`fileId`))")
            // Adds the master table and identity-hash row that Room keeps in the files it creates.
            execSQL("CREATE TABLE room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
            execSQL("INSERT INTO room_master_table (id,identity_hash) VALUES(42, 'dccd5e2520c3529ac2767064833019df')")
            execSQL("INSERT INTO trusted_devices VALUES ('ls-1', 'Phone', 'YWJj', 5, 6)")
            execSQL("INSERT INTO received_files VALUES ('f1', 'a.txt', 3, NULL, 'ls-1', 7)")
            execSQL("INSERT INTO manual_peers VALUES ('127.0.0.1:1', '127.0.0.1', 1, 'M', 8)")
            // Sets SQLite's user_version, which Room compares with its schema version to choose
            // the migrations to run.
            version = 1
            close()
        }
        // Opening the database runs the migration over the rows inserted above.
        val d = open()
        // The fingerprint is derived from the stored key ("abc"), as an identity's is.
        assertEquals(listOf(TrustedDeviceEntity("ls-1", "Phone", "SHA256:ba78:16bf:8f01:cfea:4141:40de:5dae:2223", 5L)), d.trustedDevices().getAll())
        // The version-1 received_files row had no type, sender-name, path or hash columns and a
        // NULL localUri; each of those comes back as an empty string, while id, name, size, time
        // and sender are kept.
        assertEquals(listOf(ReceivedFileEntity("f1", "a.txt", 3L, "", 7L, "ls-1", "", "", "", "")), d.receivedFiles().getAllOnce())
        // Manual peers keep their rows through the migration; only the name is checked here.
        assertEquals("M", d.manualPeers().getAll().single().name)
    }
}
