/*
 * Loads the installed app entries off the main thread and publishes them to the view model.
 */
package app.main

import android.app.Application
import android.os.Build
import app.storage.loadAppEntries
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoadEntriesJob(val viewModel: MainViewModel) {
    suspend fun invoke() {
        val context = viewModel.getApplication<Application>()
        val entries = withContext(Dispatchers.IO) { loadAppEntries(context) }
        viewModel.appEntries.value = entries
        // On API 30 or later, three or fewer entries marks the list as limited; for example, 3
        // entries on API 33 sets true, 4 sets false.
        viewModel.appListLimited.value = Build.VERSION.SDK_INT >= 30 && entries.size <= 3
    }
}
