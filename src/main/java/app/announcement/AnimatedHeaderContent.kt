/*
 * Draws the surfing header text as copyable text, but only while the header text state is a
 * TextState. Any other state draws nothing.
 */
package app.announcement

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.theme.SpacingTokens
import com.lanvadex.surfingapp.presentation.screens.surfing.SurfingHelperUiState
import com.lanvadex.surfingapp.presentation.screens.surfing.SurfingLoadingState

class AnimatedHeaderContent(
    private val uiState: SurfingHelperUiState,
    private val translationX: Float,
    private val onCopy: (String) -> Unit,
) {
    @Composable
    fun AnimatedVisibilityScope.renderHeader() {
        // Only the TextState branch produces output, so its spacer adds the 8-token gap below the
        // text only when that text is shown.
        when (val textState = uiState.surfingHeaderTextState) {
            is SurfingLoadingState.TextState -> {
                // translationX and onCopy pass through unchanged, so the caller controls both the
                // horizontal shift and what happens on copy.
                CopyableText(textState.text, translationX, onCopy)
                Spacer(Modifier.height(SpacingTokens.spacing8))
            }

            else -> Unit
        }
    }
}
