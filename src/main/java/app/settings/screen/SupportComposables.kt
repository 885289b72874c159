/*
 * Groups small settings-screen composables with lambda values that wrap them, so they can be
 * passed as content slots. The hello mascot exists both as a padded LazyItemScope item and as a
 * plain image. getMascotHint places a text bubble beside any mascot slot. The remaining chain runs
 * scaffoldContent → ScaffoldContent → Surface → languageSwitcher → LanguageSwitcher →
 * SettingsContent, with fixed arguments.
 */
package app.settings.screen

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.lanvadex.surfingapp.R
import com.lanvadex.surfingapp.presentation.screens.settings.IconType
import app.announcement.Surface
import app.user.SettingsParams
import app.theme.SpacingTokens

object SupportComposables {

    object MascotHelloItem {
        @Composable
        fun Content(item: LazyItemScope) {
            Image(
                painter = painterResource(R.drawable.img_mascot_hello),
                contentDescription = null,
                modifier = Modifier.padding(start = SpacingTokens.spacing16)
                    .size(150.dp)
            )
        }
    }

    /**
     * Extension lambda, so it fits where a LazyItemScope content block is expected; the receiver
     * is handed on as item.
     */
    val mascotHelloItem: @Composable LazyItemScope.() -> Unit = {
        MascotHelloItem.Content(this)
    }

    /** The hello mascot of the settings screen. */
    @Composable
    fun mascotSettingsHello() {
        Image(
            painter = painterResource(R.drawable.img_mascot_hello),
            contentDescription = null,
            modifier = Modifier.size(150.dp)
        )
    }

    /** A hint bubble with text, and the mascot given after it. */
    @Composable
    fun getMascotHint(text: String, mascot: @Composable () -> Unit) {
        // Bottom alignment keeps the mascot level with the bubble's lower edge when the text wraps
        // over several lines.
        Row(verticalAlignment = Alignment.Bottom) {
            // weight(1f) gives the bubble whatever width the mascot leaves, so the mascot keeps
            // its own size and long text wraps instead of pushing it out of the row. The
            // background comes before the padding, so the 15 dp inset lies inside the shaded
            // shape.
            Text(
                text = text,
                modifier = Modifier
                    .weight(1f)
                    .background(MaterialTheme.colorScheme.surfaceContainer, MaterialTheme.shapes.large)
                    .padding(15.dp),
                style = MaterialTheme.typography.bodySmall
            )
            mascot()
        }
    }

    object LanguageSwitcher {
        @Composable
        fun Content() {
            // Every argument is fixed: the English label, default SettingsParams, not loading, the
            // default icon and the light theme. event and openWebWithBasePath ignore what they
            // receive, so taps here change nothing.
            SettingsContent(
                languageText = "English",
                settingsParams = SettingsParams(),
                event = {},
                isLoading = false,
                currentAppIcon = IconType.DEFAULT,
                isDarkTheme = false,
                openWebWithBasePath = {
                })
        }
    }

    val languageSwitcher: @Composable () -> Unit = {
        LanguageSwitcher.Content()
    }

    object ScaffoldContent {
        @Composable
        fun Content() {
            Surface(
                content = languageSwitcher
            )
        }
    }


    val scaffoldContent: @Composable () -> Unit = {
        ScaffoldContent.Content()
    }

}
