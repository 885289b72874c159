/*
 * Suspending callback that passes each SurfingState to WebSurfingFragment.collectState for the
 * wrapped fragment.
 */
package com.lanvadex.surfingapp.presentation.screens.surfing

class RenderReference(
    private val receiver: WebSurfingFragment
) : suspend (SurfingState) -> Unit {

    override suspend fun invoke(p1: SurfingState) {
        renderState(p1)
    }

    suspend fun renderState(state: SurfingState) { WebSurfingFragment.collectState(receiver, state) }

}
