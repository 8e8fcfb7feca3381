/*
 * Handles one result in a way chosen by kind: kind 0 treats it as a granted flag and posts an info
 * message through the app core when it is false, and any other kind forwards it to a function held
 * in a State.
 */
package app.ui

import org.zenmevo.ZenmeVoApp
import org.zenmevo.MainActivity
import androidx.compose.runtime.State

/**
 * Callback shared by several owners; [kind] selects what [onResult] does with [target].
 */
class UiCallback(
    @JvmField val kind: Int,
    @JvmField val target: Any,
) {
    fun onResult(result: Any?) {
        when (kind) {
            0 -> {
                // result must be a Boolean; true does nothing.
                val granted = result as Boolean
                if (!granted) {
                    val application = (target as MainActivity).application
                    val core = (application as ZenmeVoApp).core
                    core.emitMessage(
                        "info",
                        "\u672a\u6388\u4e88\u901a\u77e5\u6743\u9650\uff0c\u4f20\u8f93\u8fdb\u5ea6\u5c06\u4e0d\u4f1a\u51fa\u73b0\u5728\u901a\u77e5\u680f",
                    )
                }
            }
            else -> ((target as State<*>).value as (Any?) -> Any?).invoke(result)
        }
    }
}
