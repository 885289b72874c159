/*
 * Gathers small composable pieces for the surfing screens: button labels read from string
 * resources, a spacer, a text made of two space characters, and a sample home body with fixed
 * account data and no-op navigation. Each piece lives in an object with one renderContent function
 * and is exposed as a lambda property that calls it, so callers can pass the piece wherever a
 * composable lambda is expected. previewCard wraps the sample home body in AppTheme.
 */
package app.ui.surfing

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.account.AccountInfo
import com.lanvadex.surfingapp.presentation.webview.data.HostBasePath
import app.ui.theme.AppTheme
import app.user.UserInfo
import com.lanvadex.surfingapp.R
import com.lanvadex.surfingapp.presentation.screens.surfing.TaskType

object SurfingComposables {

    object LearnMoreContent {
        @Composable
        fun renderContent() {
            Text(text = stringResource(R.string.learn_more))
        }
    }

    val learnMoreButton: @Composable () -> Unit = { LearnMoreContent.renderContent() }

    object ThinSpaceContent {
        @Composable
        fun renderContent() {
            // Renders two U+2002 space characters as text, so the gap it leaves follows the
            // current font rather than a fixed dp value.
            Text(
                text = "\u2002\u2002",
            )
        }
    }

    val thinSpaceText: @Composable () -> Unit = { ThinSpaceContent.renderContent() }

    object SpacerContent {
        @Composable
        fun renderContent() {
            // Adds a fixed 16 dp vertical gap and takes no width of its own.
            Spacer(modifier = Modifier.height(16.dp))
        }

    }

    val spacer: @Composable () -> Unit = { SpacerContent.renderContent() }

    object MoreDetailsContent {
        @Composable
        fun renderContent() {
            Text(text = stringResource(R.string.more_details))
        }

    }

    val moreDetailsButton: @Composable () -> Unit = { MoreDetailsContent.renderContent() }

    object DownloadContent {
        @Composable
        fun renderContent() {
            Text(text = stringResource(R.string.download))
        }

    }

    val downloadButton: @Composable () -> Unit = { DownloadContent.renderContent() }

    object SocialNetworkItemContent {
        @Composable
        fun renderContent() {
            // Fills HomeBody with fixed sample account data, agreement already given and the main
            // button active, so the body renders without any real user state.
            HomeBody(
                userInfo = UserInfo(
                    AccountInfo(
                        accountName = "Иван Сусанин",
                        accountAmount = "1201 ₽"
                    )
                ),
                isAgreeToWork = true,
                navigation = StubCallbacks(),
                mainButtonIsActive = true,
                onAgreeToWorkClick = {}
            )
        }

        /**
         * Each callback it overrides has an empty body, so clicks and dismissals inside the sample
         * body do nothing.
         */
        class StubCallbacks : HomeNavigation {
            override fun onUrlClick(url: String) {
            }

            override fun onPathClick(path: String) {
            }

            override fun onPathAction(path: HostBasePath) {
            }

            override fun onDismiss() {
            }

            override fun onTaskClick(taskType: TaskType) {
            }
        }
    }

    val socialNetworkItem: @Composable () -> Unit = { SocialNetworkItemContent.renderContent() }

    object PreviewCardContent {
        @Composable
        fun renderContent() {
            // Passes socialNetworkItem, the sample home body, as AppTheme's content so that the
            // sample is drawn with the app theme.
            AppTheme(content = this@SurfingComposables.socialNetworkItem)
        }
    }

    val previewCard: @Composable () -> Unit = { PreviewCardContent.renderContent() }
}
