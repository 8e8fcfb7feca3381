/*
 * Settings transform: mode 0 returns a copy of the AppSettings input with chunkSizeBytes set to
 * value, and other modes throw IllegalArgumentException.
 */
package app.transfer.ui

import app.data.AppSettings

class ValueLambda(
    val mode: Int,
    val value: Long,
) : Function1<Any?, Any?> {

    override fun invoke(input: Any?): Any? {
        when (mode) {
            0 -> {
                val settings = input as AppSettings
                return settings.copy(chunkSizeBytes = value)
            }
            else -> throw IllegalArgumentException("unknown mode $mode")
        }
    }
}
