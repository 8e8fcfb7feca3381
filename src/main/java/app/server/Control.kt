/*
 * Two atomic flags, paused and cancelled, that separate threads or coroutines can flip and read.
 */
package app.server

import java.util.concurrent.atomic.AtomicBoolean

data class Control(
    val paused: AtomicBoolean = AtomicBoolean(false),
    val cancelled: AtomicBoolean = AtomicBoolean(false),
)
