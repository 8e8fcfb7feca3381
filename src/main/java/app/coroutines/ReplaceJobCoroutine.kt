package app.coroutines

import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.job

/**
 * Stores a new [JobHolder] for the current job in [slot], cancelling and joining the job of the
 * holder it replaces, then runs [block] on the holder's value. Afterwards [slot] is cleared
 * if it still references this holder.
 */
suspend fun <R> replaceHotSwapJob(
    slot: AtomicReference<JobHolder?>,
    init: (CoroutineScope) -> Any?,
    block: suspend (Any?) -> R,
): R = coroutineScope {
    val jobHolder = JobHolder(coroutineContext.job, init(this))
    // The previous holder's job is cancelled and fully joined before block starts, so two blocks
    // from this slot do not overlap.
    slot.getAndSet(jobHolder)?.job?.cancelAndJoin()
    try {
        block(jobHolder.value)
    } finally {
        // Clears only its own holder; a newer holder installed meanwhile stays.
        slot.compareAndSet(jobHolder, null)
    }
}

/**
 * The job that holds a slot in [replaceHotSwapJob], with the value its init gave.
 */
class JobHolder(val job: Job, val value: Any?)
