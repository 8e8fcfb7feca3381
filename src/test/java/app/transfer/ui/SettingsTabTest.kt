/*
 * Drives the settings tab of the real MainActivity and checks what reaches the settings store, the
 * text colours, the system notification settings and the trust database. Each test starts with the
 * tab open and a snapshot of the stored AppSettings. restore writes that snapshot back afterwards,
 * because the store is shared within the process. Stored values are checked through stored(): it
 * waits until the collected settings match, then reads a new SettingsStore to confirm the value
 * was persisted. Parts read only at composition are refreshed by switching to the radar tab and
 * back.
 */
package app.transfer.ui

import android.app.NotificationManager
import android.os.Looper
import android.provider.Settings
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.text.TextLayoutResult
import androidx.lifecycle.Lifecycle
import app.data.AppSettings
import app.data.SettingsStore
import app.main.MobileTab
import kotlin.math.abs
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.zenmevo.MainActivity
import org.zenmevo.core.model.DeviceInfo
import org.zenmevo.core.model.DeviceType

/** The SETTINGS tab of the app (MainActivity from its own start) and what it writes. */
@RunWith(RobolectricTestRunner::class)
class SettingsTabTest {
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()
    /** The container MainActivity's view model uses. */
    private val core get() = compose.activity.viewModel!!.core
    /**
     * Snapshot taken in openSettings before the test changes anything; restore and the
     * whole-object comparison both use it.
     */
    private lateinit var before: AppSettings

    @Before fun openSettings() {
        compose.waitUntil(10_000) { compose.activity.viewModel != null }
        // first() takes the store's current value once.
        before = runBlocking { core.settings.flow.first() }
        compose.onNodeWithText(MobileTab.SETTINGS.label).performClick()
        compose.waitForIdle()
    }

    /** The settings live in the one store of the process: later tests start from what this one found. */
    @After fun restore() = runBlocking { core.settings.update { before } }

    /**
     * Waits (bounded) until the app's settings, collected from the store, satisfy [check] (the main
     * thread runs meanwhile: the store applies an update in the caller's context), then returns what
     * a new store instance reads.
     */
    private fun stored(check: (AppSettings) -> Boolean): AppSettings {
        compose.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); check(core.localSettingsFlow.value) }
        // A new SettingsStore is read, rather than core.settings, so the result reflects what was
        // written and not only the in-memory state.
        return runBlocking { SettingsStore(compose.activity.applicationContext).flow.first() }
    }

    private fun scrollTo(matcher: SemanticsMatcher) {
        // onNode requires exactly one node with a scroll action, so this assumes the tab has a
        // single scrolling container.
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(matcher)
        compose.waitForIdle()
    }

    private fun textColorOf(text: String): Float {
        val layouts = mutableListOf<TextLayoutResult>()
        // GetTextLayoutResult fills the list with the node's layout. The luminance of its style
        // colour tells dark text (below 0.5, light scheme) from light text (above 0.5, dark
        // scheme).
        compose.onNodeWithText(text).performSemanticsAction(SemanticsActions.GetTextLayoutResult) { it(layouts) }
        return layouts.first().layoutInput.style.color.luminance()
    }

    @Test fun renamingTheDeviceChangesTheNameTheAppAnnounces() {
        compose.onNodeWithText("设备名称").performTextReplacement("书房平板")
        compose.onNodeWithText("保存").performClick()
        assertEquals("书房平板", stored { it.deviceName == "书房平板" }.deviceName)
        runBlocking {
            // Probes the app's own server at core.port until it reports the new name, giving up
            // after 10 s.
            withTimeout(10_000) {
                while (core.peerClient.probeDevice("127.0.0.1", core.port).name != "书房平板") delay(100)
            }
        }
    }

    @Test fun aToggleAndTheChipsAreStoredAndTheDarkChipSwitchesTheScheme() {
        val autoAccept = hasText("自动接收已配对设备的文件")
        scrollTo(autoAccept)
        // Its switch is the one beside the title.
        val title = compose.onNode(autoAccept).fetchSemanticsNode().boundsInRoot.center.y
        val switches = compose.onAllNodes(isToggleable())
        val nearest = switches.fetchSemanticsNodes().withIndex().minBy { abs(it.value.boundsInRoot.center.y - title) }.index
        switches[nearest].performClick()
        scrollTo(hasText("2MB"))
        compose.onNodeWithText("2MB").performClick()
        scrollTo(hasText("浅色"))
        compose.onNodeWithText("浅色").performClick()
        // The light scheme gives dark text, so luminance is below 0.5.
        stored { it.darkTheme == false }
        compose.waitForIdle()
        assertTrue(textColorOf("外观") < 0.5f)

        compose.onNodeWithText("深色").performClick()
        val saved = stored { it.darkTheme == true }
        // Compared as a whole against the snapshot with exactly three fields changed: auto-accept
        // flipped, chunk size 2 MB = 2 × 1024 × 1024 = 2097152 bytes, and dark theme on. Any other
        // field changed by the clicks fails the test.
        assertEquals(before.copy(autoAcceptTrusted = !before.autoAcceptTrusted, chunkSizeBytes = 2097152L, darkTheme = true), saved)
        compose.waitForIdle()
        assertTrue(textColorOf("外观") > 0.5f)
    }

    @Test fun theNotificationNoticeGoesWhenNotificationsAreAllowedInTheSystemSettings() {
        val notifications = shadowOf(compose.activity.getSystemService(NotificationManager::class.java))
        // Disabled before the tab is composed again, so the notice appears.
        notifications.setNotificationsEnabled(false)
        // The tab reads the state when it is composed: leave it and come back.
        compose.onNodeWithText(MobileTab.RADAR.label).performClick()
        compose.onNodeWithText(MobileTab.SETTINGS.label).performClick()
        val notice = hasText("系统通知权限未开启", substring = true)
        scrollTo(hasText("去系统设置开启通知"))
        compose.onNode(notice).assertExists()
        compose.onNodeWithText("去系统设置开启通知").performClick()
        compose.waitUntil(10_000) {
            // The click must start the app's notification settings activity, as recorded by the
            // shadow application.
            shadowOf(compose.activity.application).nextStartedActivity?.action == Settings.ACTION_APP_NOTIFICATION_SETTINGS
        }
        // Allowed there; back in the app, the activity resumes.
        notifications.setNotificationsEnabled(true)
        // Going down to CREATED and back to RESUMED puts the activity through a resume, as when
        // the user returns from the system settings.
        compose.activityRule.scenario.moveToState(Lifecycle.State.CREATED).moveToState(Lifecycle.State.RESUMED)
        compose.waitUntil(10_000) { compose.onAllNodes(notice).fetchSemanticsNodes().isEmpty() }
        compose.onNodeWithText("去系统设置开启通知").assertDoesNotExist()
    }

    @Test fun untrustingADeviceRemovesItFromTheListAndTheTrustStore() {
        val device = DeviceInfo("trusted-1", "Trusted One", DeviceType.ANDROID, "127.0.0.1", 1, "SHA256:trusted-1", System.currentTimeMillis())
        // trustDevice writes the device to the trust store that the final assertion reads.
        runBlocking { core.trustDevice(device) }
        // The list is loaded when the tab is composed: leave it and come back.
        compose.onNodeWithText(MobileTab.RADAR.label).performClick()
        compose.onNodeWithText(MobileTab.SETTINGS.label).performClick()
        scrollTo(hasText("Trusted One"))
        // The remove button is chosen as the one with a sibling showing this device's name, so
        // another device's button cannot match.
        compose.onNode(hasText("解除") and hasAnySibling(hasText("Trusted One"))).performClick()
        compose.waitUntil(10_000) { compose.onAllNodes(hasText("Trusted One")).fetchSemanticsNodes().isEmpty() }
        // The database must no longer hold the device, not only the list on screen.
        assertTrue(runBlocking { core.database.trustedDevices().getAll() }.none { it.deviceId == "trusted-1" })
    }
}
