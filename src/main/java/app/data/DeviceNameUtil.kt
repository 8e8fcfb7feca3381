package app.data

object DeviceNameUtil {
    fun deviceName(): String {
        val manu = android.os.Build.MANUFACTURER.replaceFirstChar { it.uppercase() }
        val model = android.os.Build.MODEL
        // Avoids repeating the maker, for example maker "Acme" and model "Acme X1" gives "Acme
        // X1".
        return if (model.startsWith(manu, ignoreCase = true)) model else "$manu $model"
    }
}
