/*
 * Waits two seconds, then tells the fragment scrolling is no longer required.
 */
package com.cylalio.websurfapp.presentation.screens.surfing

import kotlinx.coroutines.delay

internal class HideResultCoroutine(
    private val fragment: WebSurfingFragment,
) {
    suspend fun step() {
        delay(2000)
        fragment.setScrollRequired(false)
    }
}
