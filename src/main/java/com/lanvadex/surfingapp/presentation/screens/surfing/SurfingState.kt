/*
 * Surfing screen states: most are plain markers, while FormattedTime carries a time string and
 * HtmlContent carries HTML with a flag.
 */
package com.lanvadex.surfingapp.presentation.screens.surfing

sealed class SurfingState {
    data object Initial : SurfingState()
    data object Confirm : SurfingState()
    data object ContinueEarning : SurfingState()
    class FormattedTime(val formattedTime: String) : SurfingState()
    class HtmlContent(val htmlContent: String, val flag: Boolean) : SurfingState()
    data object RunApp : SurfingState()
    data object Finished : SurfingState()
}
