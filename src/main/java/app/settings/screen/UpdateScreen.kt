/*
 * Shows the in-app update flow as Compose screens driven by a DownloadUpdateViewModel's state.
 * UpdateRoute collects the view model's state and picks one of two layouts from the current
 * UpdateStep: DownloadFailedContent for ReadyToExternalUpdate, UpdateContent for every other step.
 * Both layouts send user intents back as UpdateAction values through the EventHandler, and the
 * view model's next state re-drives the UI. UpdateSpacer draws the illustrations inside both
 * layouts within fixed size bounds.
 */
package app.settings.screen

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredHeight
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import app.announcement.DownloadProgress
import app.announcement.ScrollableColumn
import app.announcement.textActionButton
import app.icons.UpdateIconProvider
import app.text.buildClickableText
import app.theme.SpacingTokens
import com.lanvadex.surfingapp.R
import com.lanvadex.surfingapp.domain.model.update.UpdateAppData
import com.lanvadex.surfingapp.presentation.screens.update.DownloadUpdateViewModel
import com.lanvadex.surfingapp.presentation.screens.update.UpdateAction
import com.lanvadex.surfingapp.presentation.screens.update.UpdateStep
import org.orbitmvi.orbit.compose.collectAsState

/**
 * Renders one update step: the title, description, optional icon, subtitle and button all come
 * from resources carried by screenState. The button's click is routed to an UpdateAction chosen
 * from the step, and only the Downloading and Starting steps add the progress bar or the size
 * line.
 */
@Composable
fun UpdateContent(
    onClosePressed: DismissAction,
    event: EventHandler,
    currentVersionName: String,
    updateAppData: UpdateAppData,
    progress: Float,
    screenState: UpdateStep,
) {
    // Horizontal and vertical padding around the step icon, 70 dp left and right and 40 dp above
    // and below.
    val spacingLarge = 70.dp
    val spacingSmall = 40.dp

    // Worked out again on each recomposition from the current step, so the button always sends the
    // action for the step on screen. Steps not listed, such as Downloading, map to null, and a
    // button shown for them does nothing when clicked.
    val action = when (screenState) {
        is UpdateStep.Starting ->
            UpdateAction.StartDownload(updateAppData.fileUrl)

        UpdateStep.InstallationPermission ->
            UpdateAction.OpenInstallSettings

        UpdateStep.ReadyToLocalUpdate ->
            UpdateAction.InstallApk

        else -> null
    }

    ScrollableColumn(
        scrollState = rememberScrollState(),
        spacing = SpacingTokens.spacing16,
        Arrangement.SpaceEvenly,
    ) {
        Column {
            IconButton(onClick = onClosePressed) {
                Icon(imageVector = Icons.Default.Close, contentDescription = null)
            }

            // The icon block and its padding appear only for steps that supply an icon resource.
            screenState.iconRes?.let { iconRes ->

                UpdateSpacer(
                    modifier = Modifier.padding(
                        start = spacingLarge,
                        top = spacingSmall,
                        end = spacingLarge,
                        bottom = spacingSmall,
                    ),
                    iconRes = iconRes
                )
            }

            Text(
                text = stringResource(screenState.titleRes),
                color = MaterialTheme.colorScheme.onBackground,
                style = MaterialTheme.typography.bodyLarge
            )

            screenState.subtitleRes?.let { subtitle ->
                Spacer(modifier = Modifier.height(SpacingTokens.sectionGap))

                // The subtitle resource is used as a format pattern whose first argument is the
                // installed version name and whose second is the new version from updateAppData,
                // so a pattern with "%1$s → %2$s" would read, for example, "1.2 → 1.3".
                Text(
                    text = String.format(
                        stringResource(subtitle),
                        currentVersionName,
                        updateAppData.versionName
                    ),
                    color = MaterialTheme.colorScheme.onBackground,
                    style = MaterialTheme.typography.bodyMedium
                )
            }

            Spacer(modifier = Modifier.height(SpacingTokens.itemGap))

            Text(
                text = stringResource(screenState.descriptionRes),
                color = MaterialTheme.colorScheme.onBackground,
                style = MaterialTheme.typography.bodyMedium
            )
        }

        Column {
            // The progress bar is shown only while downloading. The progress value is used only in
            // this branch.
            if (screenState is UpdateStep.Downloading) {
                DownloadProgress(progress)
                Spacer(modifier = Modifier.height(SpacingTokens.itemGap))
            }

            // A step without button text shows no button at all, even when an action was mapped
            // for it.
            screenState.buttonTextRes?.let { buttonTextRes ->
                textActionButton(
                    modifier = Modifier.fillMaxWidth(),
                    text = stringResource(buttonTextRes),
                    onClick = {
                        if (action != null) {
                            event(action)
                        }
                    }
                )
            }

            // The download size is shown both before the download starts and while it runs, using
            // updateAppData.fileSize formatted into the update_size_s pattern.
            if (screenState is UpdateStep.Downloading || screenState is UpdateStep.Starting) {
                Spacer(modifier = Modifier.height(SpacingTokens.spacing16))

                Text(
                    text = String.format(stringResource(R.string.update_size_s), updateAppData.fileSize),
                    modifier = Modifier.fillMaxWidth(),
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.bodyMedium
                )
            }

            Spacer(modifier = Modifier.height(SpacingTokens.itemGap))
        }
    }
}

/**
 * Size bounds for UpdateSpacer: 180 dp is the minimum width and the default minimum height, and
 * 380 dp caps both width and height.
 */
private val dialogWidth = 180.dp
private val dialogHeight = 380.dp

// Full-width illustration kept between the minimum and maximum image sizes
@Composable
fun UpdateSpacer(
    modifier: Modifier = Modifier,
    iconRes: Int,
    size: Dp = dialogWidth
) {
    Image(
        painter = painterResource(iconRes),
        contentDescription = null,
        modifier = modifier
            .fillMaxWidth()
            .sizeIn(
                minWidth = dialogWidth,
                minHeight = size,
                maxWidth = dialogHeight,
                maxHeight = dialogHeight
            )
    )
}

/**
 * Callback types shared by both layouts: one closes the screen, the other sends an UpdateAction to
 * the view model.
 */
typealias DismissAction = () -> Unit
typealias EventHandler = (UpdateAction) -> Unit

/**
 * Fallback layout for ReadyToExternalUpdate. Two illustrations and an icon sit between them,
 * followed by a sentence with a tappable link, so the user can install the downloaded file by hand
 * from the downloads screen.
 */
@Composable
fun DownloadFailedContent(
    onClosePressed: DismissAction,
    event: EventHandler,
    state: UpdateStep.ReadyToExternalUpdate,
) {

    val text = stringResource(R.string.files_downloads)

    // The same text value is passed both as the format argument and as clickableText, so the span
    // to style and make tappable is the exact words placed into the sentence.
    val downloadString =
        String.format(
            stringResource(R.string.alternatively_go_to_s_and_install_the_downloaded_ipwebsurf_apk_file_from_there),
            text
        )
    val annotated = buildClickableText(
        text = downloadString,
        clickableText = text,
        clickableStyle = SpanStyle(color = Color.Blue, textDecoration = TextDecoration.Underline),
        tag = "DOWNLOAD"
    ) {
        // Tapping the link opens the downloads screen.
        event(UpdateAction.OpenDownloads)
    }

    ScrollableColumn(
        scrollState = rememberScrollState(),
        spacing = SpacingTokens.spacing16,
        Arrangement.SpaceEvenly,
    ) {
        Column {
            IconButton(onClick = onClosePressed) {
                Icon(imageVector = Icons.Default.Close, contentDescription = null)
            }

            Spacer(modifier = Modifier.height(SpacingTokens.itemGap))

            Text(
                text = stringResource(state.titleRes),
                color = MaterialTheme.colorScheme.onBackground,
                style = MaterialTheme.typography.bodyLarge
            )

            Spacer(modifier = Modifier.height(SpacingTokens.itemGap))

            UpdateSpacer(
                iconRes = UpdateIconProvider.topIllustration,
                size = 140.dp
            )

            Icon(
                painterResource(UpdateIconProvider.icon),
                null,
                modifier = Modifier
                    .padding(SpacingTokens.sectionGap)
                    .fillMaxWidth()
                    .requiredHeight(SpacingTokens.itemGap),
                tint = MaterialTheme.colorScheme.onBackground
            )

            UpdateSpacer(
                iconRes = UpdateIconProvider.bottomIllustration,
                size = 140.dp
            )

            Spacer(modifier = Modifier.height(SpacingTokens.itemGap))

            Text(
                text = stringResource(state.descriptionRes),
                color = MaterialTheme.colorScheme.onBackground,
                style = MaterialTheme.typography.bodyMedium
            )
        }

        Column {
            Text(
                text = annotated,
                color = MaterialTheme.colorScheme.onBackground,
                style = MaterialTheme.typography.bodyMedium
            )

            Spacer(modifier = Modifier.height(SpacingTokens.itemGap))
        }
    }
}

/**
 * Entry point that connects the view model to the layouts. The close callback is passed through
 * unchanged, and every UpdateAction from either layout goes to viewModel.onEvent.
 */
@Composable
fun UpdateRoute(
    updateAppData: UpdateAppData,
    viewModel: DownloadUpdateViewModel,
    onClosePressed: DismissAction
) {

    // Delegated state: each new state emitted by the view model recomposes this function and can
    // switch the layout.
    val downloadState by viewModel.collectAsState()

    // Smart-casting step here lets DownloadFailedContent take the ReadyToExternalUpdate type
    // directly. Every other step, including new ones, falls through to UpdateContent.
    when (val step = downloadState.step) {
        is UpdateStep.ReadyToExternalUpdate -> {
            DownloadFailedContent(
                onClosePressed = onClosePressed,
                event = viewModel::onEvent,
                state = step
            )
        }

        else ->
            UpdateContent(
                onClosePressed = onClosePressed,
                event = viewModel::onEvent,
                currentVersionName = viewModel.getAppInfoProvider().versionName,
                updateAppData = updateAppData,
                progress = downloadState.downloadingProgress,
                screenState = step
            )

    }

    // Runs on every ON_RESUME, not just the first composition, so the install permission is
    // checked again each time the screen returns to the foreground. This lets the state move on
    // after the user changes the setting elsewhere.
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
        viewModel.onEvent(UpdateAction.CheckInstallPermission)
    }
}
