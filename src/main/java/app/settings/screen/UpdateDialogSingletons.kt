/*
 * Holds fixed composable lambdas for an update dialog. Two of them draw a close icon sized by
 * SpacingTokens.itemSpacing and tinted onBackground. The other two place DownloadFailedContent,
 * fixed at UpdateStep.ReadyToExternalUpdate, inside a Surface with the theme background. Both
 * callbacks given to that content return at once, so close presses and update actions change
 * nothing.
 */
package app.settings.screen

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import app.announcement.Surface
import app.icons.UpdateIconProvider
import app.theme.SpacingTokens
import com.lanvadex.surfingapp.presentation.screens.update.UpdateAction
import com.lanvadex.surfingapp.R
import com.lanvadex.surfingapp.presentation.screens.update.UpdateStep

object UpdateDialogSingletons {
    /**
     * The icon size reuses a spacing token, so changing itemSpacing resizes this icon as well. The
     * close string also serves as its accessibility label.
     */
    val CloseButtonComposable: @Composable () -> Unit = {
        val icon_size = SpacingTokens.itemSpacing
        val modifier_noop = Modifier.size(icon_size)
        val string_noop = stringResource(R.string.close)
        val component_noop = painterResource(UpdateIconProvider.closeIcon())
        Icon(
            painter = component_noop,
            contentDescription = string_noop,
            modifier = modifier_noop,
            tint = MaterialTheme.colorScheme.onBackground
        )
    }

    /**
     * Draws the same close icon as CloseButtonComposable, but as a separate lambda, so an edit to
     * one is not carried over to the other.
     */
    val UpdateSheetComposable: @Composable () -> Unit = {
        val icon_size = SpacingTokens.itemSpacing
        val modifier_noop = Modifier.size(icon_size)
        val string_noop = stringResource(R.string.close)
        val component_noop = painterResource(UpdateIconProvider.closeIcon())
        Icon(
            painter = component_noop,
            contentDescription = string_noop,
            modifier = modifier_noop,
            tint = MaterialTheme.colorScheme.onBackground
        )
    }

    val UpdateContentComposable: @Composable () -> Unit = {
        DownloadFailedContent(
            onClosePressed = ::noopAction,
            event = ::onUpdateResult,
            state = UpdateStep.ReadyToExternalUpdate,
        )
    }

    /**
     * The background color is read inside the lambda, so it follows the current MaterialTheme on
     * each composition.
     */
    val UpdateDialogComposable: @Composable () -> Unit = {
        val container_color = MaterialTheme.colorScheme.background
        Surface(
            color = container_color,
            content = UpdateContentComposable,
        )
    }

    private fun noopAction() {
        return
    }

    private fun onUpdateResult(it: UpdateAction) {
        return
    }
}
