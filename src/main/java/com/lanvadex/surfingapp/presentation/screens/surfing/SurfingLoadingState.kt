/*
 * Surfing screen loading status: either still loading, or a text to show.
 */
package com.lanvadex.surfingapp.presentation.screens.surfing

sealed class SurfingLoadingState {
    data object Loading : SurfingLoadingState()
    class TextState(val text: String) : SurfingLoadingState()
}
