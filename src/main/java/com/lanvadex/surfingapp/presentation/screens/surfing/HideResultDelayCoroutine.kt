/*
 * Suspends for two seconds, then resets the fragment's backPressedOnce flag to false.
 */
package com.lanvadex.surfingapp.presentation.screens.surfing

import kotlinx.coroutines.delay

internal class HideResultDelayCoroutine(
    private val fragment: WebSurfingFragment,
) {

    suspend fun hideResultDelay() {
        delay(2000L)
        fragment.backPressedOnce = false
    }

}
