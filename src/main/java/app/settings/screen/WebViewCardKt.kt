/*
 * Shows a full-size rectangular card with a close button on top and, when a web view is given,
 * that view below it. The caller creates the AppWebView and owns it; this code only starts its
 * load and embeds it. Starting the load also reports two SurfingIntent events through event.
 */
package app.settings.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.viewinterop.AndroidView
import com.lanvadex.surfingapp.presentation.screens.surfing.SurfingIntent
import com.lanvadex.surfingapp.presentation.webview.AppWebView
import app.announcement.styledButton
import app.theme.SpacingTokens

@Composable
fun WebViewCard(
    url: String,
    headers: Map<String, String>,
    enabled: Boolean,
    onCLose: () -> Unit,
    event: (SurfingIntent) -> Unit,
    view: AppWebView?
) {
    Card(
        shape = RectangleShape,
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.background),
        ) {
            // CenterEnd puts the close button at the right end of the top bar. enabled decides
            // whether it reacts to taps.
            Box(
                modifier = Modifier.fillMaxWidth(),
                contentAlignment = Alignment.CenterEnd
            ) {
                styledButton(
                    modifier = Modifier.padding(SpacingTokens.spacingNone),
                    enabled = enabled,
                    contentColor = MaterialTheme.colorScheme.primary,
                    containerColor = MaterialTheme.colorScheme.background,
                    content = WebViewCardSingletons.closeButtonText,
                    onClick = onCLose
                )
            }
            // With a null view, only the close bar is drawn and no events are sent.
            if (view != null) {
                // The factory runs once, when the view first enters composition. It starts loading
                // url with headers, sends OnUserClickOnBrowser and then LoadUrl(url), and returns
                // the caller's instance. There is no update block, so later changes to url or
                // headers do not reload the page.
                AndroidView(
                    factory = { _ ->
                        view.loadUrl(url, headers)
                        event(SurfingIntent.OnUserClickOnBrowser)
                        event(SurfingIntent.LoadUrl(url))
                        view
                    },
                    modifier = Modifier
                        .padding(horizontal = SpacingTokens.spacingNone)
                        .padding(bottom = SpacingTokens.spacingNone),
                )
            }
        }
    }
}
