/*
 * Builds a display name from manufacturer and model, capitalising the manufacturer's first letter.
 */
package app.data

object DeviceNameUtil {
    fun deviceName(): String {
        val maker = android.os.Build.MANUFACTURER.replaceFirstChar { it.uppercase() }
        val model = android.os.Build.MODEL
        // The maker is dropped when the model already starts with it, so maker "abc" and model
        // "Z9" give "Abc Z9".
        return if (model.startsWith(maker, ignoreCase = true)) model else "$maker $model"
    }
}
