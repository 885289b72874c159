package app.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import t6.b_2

/**
 * Collects only while the lifecycle is at least lifecycleState, STARTED by default.
 */
@Composable
fun <S : Any, E : Any> b_2<S, E>.collectAsState(
    lifecycleState: Lifecycle.State = Lifecycle.State.STARTED,
): State<S> = b().e().collectAsStateWithLifecycle(minActiveState = lifecycleState)
