package app.settings.screen

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.lanvadex.surfingapp.R
import com.lanvadex.surfingapp.presentation.screens.settings.IconType
import app.announcement.LayoutKt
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
     * Receiver lambda for use as a LazyColumn item slot; it forwards its LazyItemScope to Content.
     */
    val mascotHelloItem: @Composable LazyItemScope.() -> Unit = {
        MascotHelloItem.Content(this)
    }

    /**
     * Fixed "English" label with default SettingsParams; isEnabled is false, and onClick and
     * eventHandler do nothing.
     */
    object LanguageSwitcher {
        @Composable
        fun Content() {
            SettingsContent(
                text = "English",
                settingsParams = SettingsParams(),
                onClick = {},
                isEnabled = false,
                iconType = IconType.DEFAULT,
                hideExpandedSection = false,
                eventHandler = {
                })
        }
    }

    /**
     * Exposed as a plain composable lambda so it can be passed as a content slot, as
     * scaffoldContent does.
     */
    val languageSwitcher: @Composable () -> Unit = {
        LanguageSwitcher.Content()
    }

    object ScaffoldContent {
        @Composable
        fun Content() {
            LayoutKt.Surface(
                content = languageSwitcher
            )
        }
    }


    /**
     * Renders languageSwitcher inside LayoutKt.Surface.
     */
    val scaffoldContent: @Composable () -> Unit = {
        ScaffoldContent.Content()
    }

}
