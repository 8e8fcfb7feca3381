package app.theme

import app.data.AppSettings
import app.lambda.CapturingLambda
import app.main.MainViewModel

/** Stores [darkTheme] (null = follow the system) as the theme setting. */
class ThemeChangeCallback(private val kind: Int, private val viewModel: MainViewModel, private val darkTheme: Boolean?) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        viewModel.updateSettings(CapturingLambda(15, darkTheme) as (AppSettings) -> AppSettings)
    }
}
