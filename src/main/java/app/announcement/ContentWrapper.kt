/*
 * Holds a composable lambda and invokes it when renderContent composes.
 */
package app.announcement

import androidx.compose.runtime.Composable

class ContentWrapper(private val content: @Composable () -> Unit) {
    @Composable
    fun renderContent() {
        content()
    }
}
