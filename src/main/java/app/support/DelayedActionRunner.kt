/*
 * Schedules a single delayed action in a given scope. Any pending action is cancelled first, so
 * only the most recent call runs.
 */
package app.support

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class DelayedActionRunner {

    private val mutex = Mutex()
    private var job: Job? = null

    suspend fun schedule(delay: Long, scope: CoroutineScope, action: () -> Unit) {
        // The lock keeps two concurrent callers from both cancelling the same old job, which would
        // leave one of their launched jobs running uncancelled.
        mutex.withLock {
            job?.cancel()
            job = scope.launch {
                delay(delay)
                action()
            }
        }
    }

    companion object
}
