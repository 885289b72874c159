/*
 * Turns an Orbit container's state flow into Compose State, collected only while the lifecycle is
 * at least lifecycleState, STARTED by default.
 */
package app.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import org.orbitmvi.orbit.ContainerHost

@Composable
fun <S : Any, E : Any> ContainerHost<S, E>.collectAsState(
    lifecycleState: Lifecycle.State = Lifecycle.State.STARTED,
): State<S> = container.stateFlow.collectAsStateWithLifecycle(minActiveState = lifecycleState)
