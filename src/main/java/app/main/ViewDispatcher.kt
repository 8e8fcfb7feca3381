/*
 * Routes one argument to a MainViewModel action chosen by kind: kinds 0 to 5 navigate to the given
 * tab, kind 6 launches a discoverability update, and other kinds do nothing.
 */
package app.main

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

/**
 * Several bound single-argument function references sharing one class; [kind] selects the target.
 */
class ViewDispatcher(private val receiver: Any, private val kind: Int) : (Any?) -> Any? {
    override fun invoke(arg: Any?): Any? {
        return when (kind) {
            0, 1, 2, 3, 4, 5 -> {
                (receiver as MainViewModel).navigate(arg as MobileTab)
                Unit
            }
            6 -> {
                val flag = arg as Boolean
                val vm = receiver as MainViewModel
                // Launching returns immediately, so invoke finishes before the update runs.
                vm.viewModelScope.launch(block = discoverableUpdate(vm, flag))
                Unit
            }
            else -> Unit
        }
    }
}
