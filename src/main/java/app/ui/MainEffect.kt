package app.ui

import androidx.lifecycle.Lifecycle
import app.main.MainViewModel
import kotlinx.coroutines.CoroutineScope
import org.zenmevo.MainActivity

/**
 * The root's effect, run once per view model: hands [viewModel] to [activity] (so onNewIntent and
 * onStart/onStop reach it), opens the launch intent's `open_tab`, and sets the visible flag the
 * first onStart could not set.
 */
@Suppress("UNUSED_PARAMETER")
fun MainEffect(activity: MainActivity, viewModel: MainViewModel, unused: Any?): suspend CoroutineScope.() -> Unit = {
    activity.viewModel = viewModel
    activity.intent?.getStringExtra("open_tab")?.let { viewModel.navigateByName(it) }
    if (activity.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
        viewModel.setSessionActive(true)
    }
}
