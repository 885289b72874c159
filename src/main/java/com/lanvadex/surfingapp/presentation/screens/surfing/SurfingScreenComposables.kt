package com.lanvadex.surfingapp.presentation.screens.surfing

import android.net.Uri
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.core.content.FileProvider
import app.announcement.textActionButton
import app.settings.screen.WebViewCard
import app.surf.task.InstructionState
import app.surf.task.ScreenshotWay
import com.lanvadex.surfingapp.R
import com.lanvadex.surfingapp.presentation.mvi.MviEvent
import java.io.File

/**
 * The top bar of the surfing screen: balance, the price of the task, its timer, the page load
 * progress and a button for another task.
 */
@Composable
fun SurfingStatusBar(state: SurfingUiState, progress: Int, onRefresh: () -> Unit) = Surface(color = MaterialTheme.colorScheme.background) {
    Column(modifier = Modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = stringResource(R.string.balance) + ": " + state.moneyInfo.balance,
                style = MaterialTheme.typography.bodyMedium,
            )
            Spacer(Modifier.weight(1f))
            if (state.moneyInfo.nextResult.isNotEmpty()) {
                Text(text = "+" + state.moneyInfo.nextResult, style = MaterialTheme.typography.bodyMedium)
                Spacer(Modifier.width(8.dp))
            }
            val header = state.surfingHelperUiState.surfingHeaderState
            if (header is SurfingState.FormattedTime) {
                Text(text = stringResource(R.string.timer) + " " + header.formattedTime)
            }
            IconButton(onClick = onRefresh) {
                Icon(Icons.Filled.Refresh, contentDescription = stringResource(R.string.skip))
            }
        }
        // Shown while a page of the task loads.
        if (progress in 1..99) {
            LinearProgressIndicator(progress = { progress / 100f }, modifier = Modifier.fillMaxWidth())
        }
    }
}

/**
 * The task: its id, the text of the current step, what ends it (confirm, run the app,
 * instructions) and the tools of the task.
 */
@Composable
fun TaskTextCard(state: SurfingUiState, event: (MviEvent) -> Unit) {
    val steps = state.stepsUiState
    val helper = state.surfingHelperUiState
    val taskIdCopied = stringResource(R.string.task_id_copied)
    Card(modifier = Modifier.fillMaxWidth().padding(8.dp)) {
        Column(modifier = Modifier.padding(8.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                val taskId = state.taskData.taskId
                if (taskId.isNotEmpty()) {
                    Text(
                        text = "ID: $taskId",
                        modifier = Modifier.clickable {
                            event(SurfingIntent.TaskTextMessage(taskId, "task_id", taskIdCopied))
                        },
                    )
                }
                Spacer(Modifier.weight(1f))
                IconButton(onClick = { event(SurfingIntent.ShowAccountMenu) }) {
                    Icon(Icons.Filled.Menu, contentDescription = stringResource(R.string.menu))
                }
            }
            if (steps.steps.size > 1) {
                Text(text = stringResource(R.string.step_d_from_d, steps.currentStepIndex + 1, steps.steps.size))
            }
            val text = steps.currentStep().text
            if (text.isNotEmpty()) {
                Text(text = text, fontSize = state.taskTextSize.sp)
            }
            helper.pendingScreenshotCount?.let { pending ->
                Text(text = stringResource(R.string.screenshots) + ": " + pending)
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                when (val header = helper.surfingHeaderState) {
                    is SurfingState.Confirm -> textActionButton(text = stringResource(R.string.confirm_execution)) { event(SurfingIntent.ConfirmTask) }

                    is SurfingState.RunApp -> textActionButton(text = stringResource(R.string.complete_in_the_app)) { event(SurfingIntent.OpenRunApp) }

                    is SurfingState.HtmlContent -> textActionButton(
                        text = stringResource(if (header.flag) R.string.examples_of_completion else R.string.show_instructions),
                    ) { event(SurfingIntent.ShowInstructionsFromHtml) }

                    is SurfingState.ContinueEarning -> textActionButton(text = stringResource(R.string.continue_earning)) { event(SurfingIntent.RefreshTask) }

                    else -> {}
                }
                if (state.taskOptions.instruction !is InstructionState.Initial && helper.surfingHeaderState !is SurfingState.HtmlContent) {
                    TextButton(onClick = { event(SurfingIntent.ShowInstructionsFromHtml) }) {
                        Text(stringResource(R.string.show_instructions))
                    }
                }
            }
            Row(
                modifier = Modifier.horizontalScroll(rememberScrollState()),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                TextButton(onClick = { event(SurfingIntent.SkipTask) }) { Text(stringResource(R.string.skip)) }
                TextButton(onClick = { event(SurfingIntent.OpenTaskReport) }) { Text(stringResource(R.string.report)) }
                TextButton(onClick = { event(SurfingIntent.BlockTask) }) { Text(stringResource(R.string.block_task)) }
                TextButton(onClick = { event(SurfingIntent.StartTaskAgain()) }) {
                    Text(stringResource(R.string.start_the_task_again))
                }
                TextButton(onClick = { event(SurfingIntent.ShowSearchOnPage) }) {
                    Text(stringResource(R.string.search_on_page))
                }
                TextButton(onClick = { event(SurfingIntent.ShowWantTask) }) {
                    Text(stringResource(R.string.want_task_by_id))
                }
                TextButton(onClick = { event(SurfingIntent.ShowUrlInBrowser(state.currentUrl)) }) {
                    Text(stringResource(R.string.open_in_external_browser))
                }
            }
        }
    }
}

/**
 * A new tab over the task's page, with its own web view; it slides in and out by its full size
 * (in 500 ms, out 300 ms).
 */
@Composable
fun TargetWebView(
    controller: TargetWebViewController?,
    tab: NewWebViewTabState,
    headers: Map<String, String>,
) {
    AnimatedVisibility(
        visible = tab.showNewTab,
        enter = slideInVertically(tween(500)) { it },
        exit = slideOutVertically(tween(300)) { it },
    ) {
        WebViewCard(
            url = tab.url,
            headers = headers,
            enabled = tab.enableCloseTabBtn,
            onCLose = {
                // The tab's web view is set to about:blank before the close event is sent.
                controller?.webView?.loadUrl("about:blank")
                controller?.sendEvent?.invoke(SurfingIntent.CloseNewWebViewTab)
            },
            event = { controller?.sendEvent?.invoke(it) },
            view = controller?.webView,
        )
    }
}

/**
 * The button of screenshot proof and its menu of the ways the task allows: the screen as it is,
 * the camera, a picture of the gallery, or a link to a picture.
 */
@Composable
fun ScreenshotMenuButton(
    isVisible: Boolean,
    hideButton: (() -> Unit) -> Unit,
    showButton: () -> Unit,
    rootView: () -> View,
    createImageFile: () -> File,
    photoUri: () -> Uri?,
    onPhotoUriCreated: (Uri) -> Unit,
    imagePickerLauncher: ActivityResultLauncher<String>,
    takePictureLauncher: ActivityResultLauncher<Uri>,
    ways: List<ScreenshotWay>,
    onCapture: (View) -> Unit,
    onUrlClick: () -> Unit,
) {
    if (!isVisible) return
    val context = LocalContext.current
    var expanded by remember { mutableStateOf(false) }
    Box(modifier = Modifier.padding(16.dp)) {
        FloatingActionButton(onClick = { expanded = true }) {
            Icon(Icons.Filled.Add, contentDescription = stringResource(R.string.add_screenshot))
        }
        DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            ways.ifEmpty { ScreenshotWay.entries }.forEach { way ->
                val label = when (way) {
                    ScreenshotWay.NATIVE -> stringResource(R.string.s_right_now, stringResource(R.string.screenshot))
                    ScreenshotWay.CAMERA -> stringResource(R.string.screenshot)
                    ScreenshotWay.GALLERY -> stringResource(R.string.add_screenshot)
                    ScreenshotWay.URL -> stringResource(R.string.enter_url_of_screenshot)
                }
                DropdownMenuItem(
                    text = { Text(label) },
                    onClick = {
                        expanded = false
                        when (way) {
                            // The button is hidden first, so it is not in the picture.
                            ScreenshotWay.NATIVE -> hideButton {
                                onCapture(rootView())
                                showButton()
                            }

                            ScreenshotWay.CAMERA -> {
                                // A file that cannot be created launches nothing.
                                val file = runCatching { createImageFile() }.getOrNull()
                                if (file != null) {
                                    onPhotoUriCreated(
                                        FileProvider.getUriForFile(context, "com.cylalio.websurfapp.fileprovider", file)
                                    )
                                    photoUri()?.let { takePictureLauncher.launch(it) }
                                }
                            }

                            ScreenshotWay.GALLERY -> imagePickerLauncher.launch("image/*")
                            ScreenshotWay.URL -> onUrlClick()
                        }
                    },
                )
            }
        }
    }
}

/**
 * The native captcha: the small image shows what to find, and a tap on the big image answers.
 */
@Composable
fun NativeCaptchaDialog(state: SurfingUiState, event: (MviEvent) -> Unit, onClose: () -> Unit) {
    val close = {
        event(SurfingIntent.CancelNativeCaptcha)
        onClose()
    }
    Dialog(onDismissRequest = close) {
        Card {
            Column(modifier = Modifier.padding(16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                when (val captcha = state.nativeCaptchaState) {
                    is ScreenshotState.Loading -> {
                        CircularProgressIndicator()
                        if (state.showLoadingHint) {
                            Text(
                                stringResource(
                                    R.string.loading_captcha_please_wait_a_moment_nor_try_s,
                                    stringResource(R.string.change_captcha)
                                )
                            )
                        }
                    }

                    is ScreenshotState.Error -> {
                        Text(stringResource(R.string.failed_to_load_captcha_image))
                        TextButton(onClick = { event(SurfingIntent.GetNativeCaptcha) }) {
                            Text(stringResource(R.string.change_captcha))
                        }
                    }

                    is ScreenshotState.ScreenshotReadyState -> {
                        Image(bitmap = captcha.smallImage, contentDescription = null)
                        Spacer(Modifier.padding(4.dp))
                        Image(
                            bitmap = captcha.bigImage,
                            contentDescription = null,
                            contentScale = ContentScale.FillWidth,
                            modifier = Modifier
                                .fillMaxWidth()
                                .pointerInput(captcha) {
                                    detectTapGestures { offset ->
                                        event(SurfingIntent.NativeCaptchaClick(offset.x, offset.y, size.width))
                                        onClose()
                                    }
                                },
                        )
                    }
                }
                TextButton(onClick = close) { Text(stringResource(R.string.cancel)) }
            }
        }
    }
}
