package app.settings.screen

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.lanvadex.surfingapp.R

/** The label of the web view card's close button, built once and shared. */
object WebViewCardSingletons {
    val closeButtonText: @Composable () -> Unit = {
        Text(text = stringResource(R.string.close))
    }
}
