/*
 * Holds composable lambdas as fixed values: a string-resource label, an icon without a content
 * description, and a dialog that puts SupportContent inside Surface with a click handler that does
 * nothing.
 */
package app.settings.screen

import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import app.announcement.Surface
import com.lanvadex.surfingapp.presentation.webview.data.HostBasePath
import app.icons.UpdateIconProvider
import com.lanvadex.surfingapp.R

object NotifyDialogSingletons {
    val WriteButtonComposable: @Composable () -> Unit = {
        val text_noop = stringResource(R.string.write)
        Text(text = text_noop)
    }

    /**
     * A null contentDescription leaves the icon with no spoken label for accessibility services.
     */
    val IconComposable: @Composable () -> Unit = {
        val component_noop = painterResource(UpdateIconProvider.supportIcon())
        Icon(
            painter = component_noop,
            contentDescription = null
        )
    }

    /**
     * SupportContent gets a reference to ignoreClick, so any HostBasePath it passes back is
     * dropped.
     */
    val EmptyCallbackComposable: @Composable () -> Unit = {
        SupportContent(::ignoreClick)
    }

    val NotifyDialogComposable: @Composable () -> Unit = {
        Surface(
            content = EmptyCallbackComposable
        )
    }

    private fun ignoreClick(it: HostBasePath) {
        return
    }
}
