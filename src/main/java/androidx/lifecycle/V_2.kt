package androidx.lifecycle

import androidx.compose.runtime.Composer

/** The compiled layout blocks' outlined tail of Updater.set for the compound key hash: remember it and apply it to the node. */
object V_2 {
    @JvmStatic
    fun w(hash: Int, composer: Composer, value: Int, setter: Function2<Any?, Any?, Unit>) {
        composer.updateRememberedValue(value)
        @Suppress("UNCHECKED_CAST")
        composer.apply(value, setter as Function2<Any, Int, Unit>)
    }
}
