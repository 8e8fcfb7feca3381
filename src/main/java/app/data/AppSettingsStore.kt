/*
 * Gives every Context a preferences DataStore named settings, backed by an IO scope whose
 * SupervisorJob keeps one failed child from cancelling the others.
 */
package app.data

import android.content.Context
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

internal val Context.dataStore by preferencesDataStore(
    name = "settings",
    scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
)
