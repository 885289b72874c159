/*
 * Runs one delayed action at a time in the scope the caller supplies. Scheduling again cancels the
 * pending action, so only the latest one fires.
 */
package app.support

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ActionScheduler {
    private var job: Job? = null

    fun cancel() {
        job?.cancel()
        job = null
    }

    fun schedule(delay: Long, scope: CoroutineScope, action: () -> Unit) {
        job?.cancel()
        job = scope.launch {
            delay(delay)
            action()
        }
    }
}
