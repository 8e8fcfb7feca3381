package app.main

import kotlinx.coroutines.CoroutineScope

// Suspend block that stores the discoverable flag in the core settings.
fun discoverableUpdate(viewModel: MainViewModel, value: Boolean): suspend CoroutineScope.() -> Unit = {
    viewModel.core.settings.update(StateUpdater(value, 0))
}
