/*
 * Wraps the fragment's sideEffect handler as a suspending method bound to one fragment instance.
 */
package com.cylalio.websurfapp.presentation.screens.surfing

import com.cylalio.websurfapp.presentation.mvi.MviSideEffect

internal class SideEffectFunctionRef(private val receiver: WebSurfingFragment) {
    suspend fun handleSideEffect(effect: MviSideEffect) {
        receiver.sideEffect(effect)
    }
}
