/*
 * Called as an extension inside an Orbit intent's SimpleSyntax, it reduces SurfingState2 to a copy
 * with isLoading cleared and every other field kept.
 */
package com.lanvadex.surfingapp.presentation.screens.surfing

import action.UiEffect
import org.orbitmvi.orbit.syntax.simple.SimpleSyntax
import org.orbitmvi.orbit.syntax.simple.reduce

class LoadingHideContinuation() {

    suspend operator fun SimpleSyntax<SurfingState2, UiEffect>.invoke() {
        reduce { state.copy(isLoading = false) }
    }

}
