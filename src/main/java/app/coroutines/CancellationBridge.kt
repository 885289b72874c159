package app.coroutines

import android.os.CancellationSignal
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Bridges Android's [CancellationSignal] with Kotlin Coroutines cancellation.
 *
 * Launches [op] in [scope] and links the returned [Job] to [signal]:
 * - The [signal] is cancelled when the job completes with a failure or is cancelled
 * - The job is cancelled when the [signal] is cancelled
 *
 * @param scope CoroutineScope for the launched operation
 * @param signal Android CancellationSignal to link to coroutine lifecycle
 * @param op Suspending block to execute
 * @return the launched Job
 */
fun withCancellation(
    scope: CoroutineScope,
    signal: CancellationSignal,
    op: suspend CoroutineScope.() -> Unit
): Job = scope.asyncWithCancellation(signal, op)

private fun CoroutineScope.asyncWithCancellation(
    signal: CancellationSignal,
    op: suspend CoroutineScope.() -> Unit
): Job {
    // launch starts op before either link below is registered.
    val job = launch(block = op)

    // Job -> Signal: if the job fails or is cancelled, cancel the signal
    job.invokeOnCompletion { cause ->
        if (cause != null) {
            // cause is null only on normal completion, which leaves the signal untouched.
            signal.cancel()
        }
    }

    // Signal -> Job: if the signal is cancelled, cancel the job
    signal.setOnCancelListener {
        // Runs immediately if the signal was already cancelled. Cancelling a finished job does
        // nothing.
        job.cancel()
    }

    return job
}
