/*
 * Hosts the Compose UI and ties the activity lifecycle to a view model. onCreate sets edge-to-edge
 * drawing, asks for notification permission on Android 13 and later, starts ZenmeVoService and
 * then sets the content. onNewIntent passes an "open_tab" extra on for navigation, and onStart and
 * onStop mark the session active or inactive. Every view-model call goes through the nullable
 * viewModel field.
 */
package org.zenmevo

import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import app.main.MainViewModel
import app.ui.ComposeScreen
import app.ui.UiCallback
import androidx.compose.runtime.currentComposer
import org.zenmevo.service.ZenmeVoService

class MainActivity : ComponentActivity() {

    /**
     * Writable from anywhere in the module; while it is null, the ?. calls in onNewIntent, onStart
     * and onStop are skipped.
     */
    internal var viewModel: MainViewModel? = null

    /**
     * Launchers must be registered before the activity reaches STARTED, hence a property
     * initializer. A refusal is told as a message; startup continues either way.
     */
    private val notificationPermission = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted ->
        UiCallback(0, this).onResult(granted)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // SystemBarStyle.auto picks light or dark status-bar icons from the system theme, and with
        // both scrims transparent the content draws under the status bar.
        enableEdgeToEdge(
            statusBarStyle  = SystemBarStyle.auto(Color.TRANSPARENT, Color.TRANSPARENT)
        )
        // Request POST_NOTIFICATIONS on Android 13+
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            notificationPermission.launch(Manifest.permission.POST_NOTIFICATIONS)
        }

        ZenmeVoService.start(this)

        setContent { ComposeScreen(1, this).invoke(currentComposer, 0) }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes later getIntent calls see this intent instead of the launching one; a
        // missing extra passes null to navigateByName.
        setIntent(intent)
        val tabName = intent.getStringExtra("open_tab")
        viewModel?.navigateByName(tabName)
    }

    /**
     * The activity is visible between onStart and onStop, so the session flag follows visibility
     * rather than focus.
     */
    override fun onStart() {
        super.onStart()
        viewModel?.setSessionActive(true)
    }

    override fun onStop() {
        super.onStop()
        viewModel?.setSessionActive(false)
    }

    companion object
}
