/*
 * Checks that SettingsStore emits built-in defaults before anything is written, and that each
 * update's result comes back through its flow. update receives the current settings and stores the
 * copy it returns, so fields left out of the copy keep their earlier values across updates.
 */
package app.data

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SettingsStoreTest {
    @Test fun defaultsThenAnUpdateComesBackThroughTheFlow() = runBlocking {
        val store = SettingsStore(ApplicationProvider.getApplicationContext<Application>())
        val defaults = store.flow.first()
        assertEquals(AppSettings(SettingsStore.defaultDeviceName(), 1048576L, true, true, true, true, "", null), defaults)
        store.update { it.copy(deviceName = "Desk", chunkSizeBytes = 4096L, isDiscoverable = false, customSaveTreeUri = "content://tree", darkTheme = false) }
        assertEquals(defaults.copy(deviceName = "Desk", chunkSizeBytes = 4096L, isDiscoverable = false, customSaveTreeUri = "content://tree", darkTheme = false), store.flow.first())
        // Null is stored as a value here: after this update the flow reports darkTheme as null
        // instead of keeping the earlier false.
        store.update { it.copy(darkTheme = null) }
        assertEquals(null, store.flow.first().darkTheme)
    }
}
