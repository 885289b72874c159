/*
 * Wraps the fragment's render call as a suspending method bound to one fragment.
 */
package com.cylalio.websurfapp.presentation.screens.surfing

internal class RenderFunctionRef(private val receiver: WebSurfingFragment) {
    suspend fun invokeRender(viewState: SurfingState) {
        receiver.render(viewState)
    }
}
