/*
 * Exercises DocumentFileSaver on Robolectric's application context. Part files are created at
 * pathOf(id), hashed with FileNetUtils.computeSha256, archived to the default download folder or
 * removed by cleanupExpired according to their age.
 */
package app.storage

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.util.FileNetUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.concurrent.CancellationException

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DocumentFileSaverTest {
    private val saver = DocumentFileSaver(ApplicationProvider.getApplicationContext<Application>())

    /**
     * An empty customSaveTreeUri selects the default destination, so the display path is the
     * Download subfolder and the uri is a content uri. The part file no longer exists afterwards.
     */
    @Test fun aCheckedPartFileIsArchivedToDownloadZenmeVo() {
        val part = saver.pathOf("f1")
        part.writeText("abc")
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", FileNetUtils.computeSha256(part.inputStream(), null))
        val archived = saver.archive("f1", "a.txt", customSaveTreeUri = "")
        assertEquals("Download/ZenmeVo/a.txt", archived.displayPath)
        assertTrue(archived.uri.startsWith("content://"))
        assertFalse(part.exists())
    }

    @Test fun hashingStopsWhenTheTransferIsCancelled() {
        val part = saver.pathOf("f2").apply { writeText("abc") }
        // The second argument reports whether the transfer is still running. Returning false makes
        // computeSha256 throw CancellationException, which runCatching captures for the assertion.
        val result = runCatching { FileNetUtils.computeSha256(part.inputStream()) { false } }
        assertTrue(result.exceptionOrNull() is CancellationException)
    }

    @Test fun cleanupDropsOnlyExpiredPartFiles() {
        // Backdated 25 hours (25 × 60 × 60 × 1000 ms), far enough that cleanupExpired removes it,
        // while fresh keeps the current time and survives.
        val old = saver.pathOf("old").apply { writeText("x"); setLastModified(System.currentTimeMillis() - 25 * 60 * 60 * 1000L) }
        val fresh = saver.pathOf("fresh").apply { writeText("y") }
        saver.cleanupExpired()
        assertFalse(old.exists())
        assertTrue(fresh.exists())
    }
}
