/*
 * Fills a flow row for the surfing task header with three parts: a leading spacer or the task
 * action buttons, a slot whose badge depends on the header state and animates on change, and an
 * external-browser button shifted horizontally. Every click callback comes from the single
 * UpdateAction. isBusy disables the action buttons and the Confirm and RunApp badges.
 * renderFlowRow is an extension on FlowRowScope, so it can only be called from inside a FlowRow's
 * content.
 */
package app.announcement

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import app.icons.UpdateIconProvider
import app.update.UpdateAction
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.stringResource
import app.theme.FontDefaults
import app.theme.LocalExtraColors
import app.theme.SpacingTokens
import com.lanvadex.surfingapp.R
import com.lanvadex.surfingapp.presentation.screens.surfing.SurfingHelperUiState
import com.lanvadex.surfingapp.presentation.screens.surfing.SurfingState

class FlowRowContent(
    private val showSpacer: Boolean,
    private val isBusy: Boolean,
    private val action: UpdateAction,
    private val uiState: SurfingHelperUiState,
    private val translationX: Float,
    private val isTaskDone: Boolean
) {
    @Composable
    fun FlowRowScope.renderFlowRow() {
        // When showSpacer is set, a fixed 10-token gap replaces the action buttons, so primary,
        // secondary and done actions are unavailable in that layout.
        if (showSpacer) {
            Spacer(Modifier.width(SpacingTokens.spacing10))
        } else {
            // The buttons are enabled only while not busy, which blocks repeated actions during an
            // ongoing operation.
            TaskActionButtons(
                actionsEnabled = !isBusy,
                onPrimary = action.onPrimary,
                onSecondary = action.onSecondary,
                onDone = action.onDone,
            )
        }
        // Keying content by state class means a new value of the same kind, such as a changed
        // formattedTime, recomposes in place. Switching kinds, for example from Confirm to RunApp,
        // runs the fade and expand transition.
        AnimatedContent(
            targetState = uiState.surfingHeaderState,
            transitionSpec = { contentTransform() },
            contentKey = { contentKey(it) },
        ) { state ->
            when (state) {
                is SurfingState.Confirm -> {
                    // Once the task is done, the Confirm state renders nothing, leaving the
                    // animated slot empty instead of offering confirmation again.
                    if (!isTaskDone) {
                        CountBadge(
                            text = stringResource(R.string.confirm_execution),
                            enabled = !isBusy,
                            onClick = action.onConfirm,
                        )
                    }
                }

                is SurfingState.RunApp -> {
                    CountBadge(
                        text = stringResource(R.string.complete_in_the_app),
                        enabled = !isBusy,
                        onClick = action.onComplete,
                    )
                }

                is SurfingState.HtmlContent -> {
                    // state.flag picks the label, either examples of completion or show
                    // instructions. Unlike the Confirm and RunApp badges, no enabled argument is
                    // passed here.
                    CountBadge(
                        text = stringResource(
                            if (state.flag) R.string.examples_of_completion
                            else R.string.show_instructions
                        ),
                        iconId =  UpdateIconProvider.instructionsCount,
                        onClick = action.onShowInstructions,
                    )
                }

                is SurfingState.ContinueEarning -> {
                    // Continue earning reuses action.onDone, the same callback as the done action
                    // button.
                    CountBadge(
                        text = stringResource(R.string.continue_earning),
                        onClick = action.onDone,
                    )
                }

                is SurfingState.FormattedTime -> {
                    // The text is built as the timer label, a space, then the formatted time in
                    // the theme's attention color, with the rest in onSurface.
                    Text(
                        text = buildAnnotatedString {
                            append(stringResource(R.string.timer) + " ")
                            withStyle(SpanStyle(color = LocalExtraColors.current.attention)) {
                                append(state.formattedTime)
                            }
                        },
                        color = MaterialTheme.colorScheme.onSurface,
                        textAlign = TextAlign.Center,
                        style = FontDefaults.body,
                    )
                }

                else -> Spacer(Modifier.width(SpacingTokens.spacing4))
            }
        }
        // The button is shifted through graphicsLayer, so translationX moves it at draw time
        // without changing its measured position in the row.
        TextIconButton(
            modifier = Modifier.graphicsLayer {
                applyTranslationX(translationX, this)
            },
            iconId = UpdateIconProvider.externalBrowserIcon,
            tint = MaterialTheme.colorScheme.onSurface,
            contentDescription = stringResource(R.string.open_in_external_browser),
            onClick = action.onExternal,
        )
    }

    /**
     * Entering content fades in while expanding vertically, and leaving content fades out while
     * shrinking; both run at the same time.
     */
    private fun AnimatedContentTransitionScope<*>.contentTransform(): ContentTransform =
        (fadeIn() + expandVertically()) togetherWith
                (fadeOut() + shrinkVertically())

    /**
     * Only the state's class counts as the key, not its properties.
     */
    private fun contentKey(state: SurfingState): Any = state::class

    /**
     * Writes the shift into the layer scope passed by graphicsLayer; the value is in pixels, and
     * positive moves right.
     */
    private fun applyTranslationX(
        translationX: Float,
        layer: GraphicsLayerScope
    ) {
        layer.translationX = translationX
    }
}
