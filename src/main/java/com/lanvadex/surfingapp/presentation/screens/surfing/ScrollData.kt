/*
 * Page scroll position snapshot, which counts as complete once percent reaches 100 or more.
 */
package com.lanvadex.surfingapp.presentation.screens.surfing

data class ScrollData(
    val offset: Int = 0,
    val percent: Int = 0,
    val pageHeight: Int = 0,
) {
    val isComplete: Boolean get() = percent >= 100
}
