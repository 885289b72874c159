/*
 * Suspending callback that passes each MviSideEffect to WebSurfingFragment.collectSideEffect for
 * the wrapped fragment, mirroring how RenderReference routes state.
 */
package com.lanvadex.surfingapp.presentation.screens.surfing

import com.lanvadex.surfingapp.presentation.mvi.MviSideEffect

class SideEffectReference(
    private val receiver: WebSurfingFragment
) : suspend (MviSideEffect) -> Unit {

    override suspend fun invoke(p1: MviSideEffect) {
        handleSideEffect(p1)
    }

    suspend fun handleSideEffect(effect: MviSideEffect) { WebSurfingFragment.collectSideEffect(receiver, effect) }

}
