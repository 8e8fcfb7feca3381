/*
 * Checks positional reads on both file paths: FileReaders.info for a plain file path, and
 * FileSource over a content Uri with no channel. In each case, read(position, buffer, offset,
 * length) returns the number of bytes copied, fewer near the end and 0 past it. The data is 100
 * bytes whose values equal their index, so any byte read shows its own position.
 */
package app.server

import android.app.Application
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import app.storage.FileReaders
import app.storage.FileSource
import java.io.ByteArrayInputStream
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FileChunkReaderTest {
    @get:Rule val dir = TemporaryFolder()
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val data = ByteArray(100) { it.toByte() }

    @Test fun aFileIsReadByPositionIntoTheBufferOffset() = runBlocking<Unit> {
        val file = File(dir.root, "photo.jpg").apply { writeBytes(data) }
        val info = FileReaders.info(app, file.absolutePath)
        assertNotNull(info)
        assertEquals("photo.jpg", info!!.name)
        assertEquals(100L, info.size)
        assertEquals("image/jpeg", info.type)
        info.open().use { reader ->
            val buf = ByteArray(10)
            // Reads 4 bytes from position 30 into buf starting at index 2, leaving the rest of buf
            // at zero.
            assertEquals(4, reader.read(30, buf, 2, 4))
            assertArrayEquals(byteArrayOf(0, 0, 30, 31, 32, 33, 0, 0, 0, 0), buf)
            // At the end of the file only the bytes that are left come back.
            assertEquals(2, reader.read(98, buf, 0, 10))
            // At position 100, the file's length, the read returns 0 rather than -1.
            assertEquals(0, reader.read(100, buf, 0, 10))
        }
        // A path with no file behind it gives null info instead of throwing.
        assertNull(FileReaders.info(app, File(dir.root, "gone.bin").absolutePath))
    }

    @Test fun withoutAChannelTheStreamIsReopenedAndSkipped() = runBlocking<Unit> {
        val uri = Uri.parse("content://docs/item/7")
        shadowOf(app.contentResolver).registerInputStreamSupplier(uri) { ByteArrayInputStream(data) }
        // The null first argument leaves no channel, so each read goes through the resolver's
        // stream.
        val source = FileSource(null, app.contentResolver, uri)
        val buf = ByteArray(8)
        // Position 90 with 8 bytes requested copies bytes 90..97; all 8 are still inside the
        // 100-byte data.
        assertEquals(8, source.read(90, buf, 0, 8))
        assertEquals(90.toByte(), buf[0])
        // From position 95 only bytes 95..99 remain, so 5 come back and buf[4] holds 99.
        assertEquals(5, source.read(95, buf, 0, 8))
        assertEquals(99.toByte(), buf[4])
        // A stream that ends before the position gives nothing.
        assertEquals(0, source.read(150, buf, 0, 8))
    }
}
