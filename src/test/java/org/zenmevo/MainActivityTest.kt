package org.zenmevo

import android.content.Intent
import androidx.compose.ui.test.assertIsNotSelected
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.hasText
import androidx.test.platform.app.InstrumentationRegistry
import app.main.MobileTab
import app.zenmevo.node.PeerManager
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.zenmevo.service.ZenmeVoService

/** The main window from the app's own start (ZenmeVoApp from the manifest, MainActivity as launched). */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    private fun tab(mode: MobileTab) = compose.onNodeWithText(mode.label)

    private val viewModel get() = compose.activity.viewModel!!

    @Test fun theTabBarShowsSixTabsFromRadarAndAClickSwitches() {
        MobileTab.entries.forEach { tab(it).assertExists() }
        tab(MobileTab.RADAR).assertIsSelected()
        tab(MobileTab.SETTINGS).performClick()
        compose.waitForIdle()
        tab(MobileTab.SETTINGS).assertIsSelected()
        tab(MobileTab.RADAR).assertIsNotSelected()
        assertEquals(MobileTab.SETTINGS, viewModel.screenFlow.value)
        // The core's session mode (notifications) follows the tab.
        assertEquals("SETTINGS", PeerManager.instance!!.sessionMode.value)
    }

    @Test fun anOpenTabIntentOpensThatTab() {
        val activity = compose.activity
        // What a notification's tap delivers to the running window (singleTop). A copy of the launch intent,
        // so that the test's scenario, which tells its activity by the intent, still finds it to close it.
        compose.runOnUiThread {
            InstrumentationRegistry.getInstrumentation()
                .callActivityOnNewIntent(activity, Intent(activity.intent).putExtra("open_tab", "FILES"))
        }
        compose.waitForIdle()
        tab(MobileTab.FILES).assertIsSelected()
        assertEquals(MobileTab.FILES, viewModel.screenFlow.value)
    }

    @Test fun aCoreMessageShowsAsASnackbar() {
        PeerManager.instance!!.emitMessage(null, "消息测试")
        compose.waitUntil(10_000) { compose.onAllNodes(hasText("消息测试")).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test fun theLaunchStartsTheServiceInTheForegroundWithItsNotification() {
        val intent = shadowOf(compose.activity.application).nextStartedService
        assertEquals(ZenmeVoService::class.java.name, intent.component?.className)
        val service = Robolectric.buildService(ZenmeVoService::class.java, intent).create().startCommand(0, 1).get()
        assertEquals(1001, shadowOf(service).lastForegroundNotificationId)
        service.onDestroy()
    }
}
