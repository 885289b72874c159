package app.viewmodel

import Z5.D0_2
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope

/**
 * A [CoroutineScope] over the given [coroutineContext] that can also be closed as an [AutoCloseable].
 */
class CloseableCoroutineScope(
    override val coroutineContext: CoroutineContext
) : AutoCloseable, CoroutineScope {

    /**
     * Closing hands this scope's whole context to D0_2.f; the scope holds no other state.
     */
    override fun close() {
        D0_2.f(coroutineContext)
    }
}
