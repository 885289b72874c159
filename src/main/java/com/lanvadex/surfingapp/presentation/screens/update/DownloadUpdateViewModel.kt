/*
 * Drives the app-update download screen. UI actions come in through onEvent and are sent to
 * handlers that change UpdateAppUiState through the Orbit container, while one-shot DownloadEvent
 * values leave as side effects. A download is enqueued with the download provider, its returned id
 * is stored, and the system DownloadManager is then polled until the download ends, with progress
 * updated along the way. On success the file URI is saved and the install-permission check runs,
 * after which the UI can install the APK or open the settings screens. Cancelling removes the
 * download by its stored id, which also ends the polling.
 */
package com.lanvadex.surfingapp.presentation.screens.update

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.domain.DownloadProvider
import app.events.DownloadEvent
import com.lanvadex.surfingapp.presentation.mvi.MviSideEffect
import com.lanvadex.surfingapp.presentation.mvi.UiAction
import errors.ErrorHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logging.AppLogger
import org.orbitmvi.orbit.Container
import org.orbitmvi.orbit.ContainerHost
import org.orbitmvi.orbit.viewmodel.container
import app.info.AppInfoProvider
import app.support.AppUtils

class DownloadUpdateViewModel(
    private val fileDownloadService: DownloadProvider,
    private val downloadManager: DownloadManager,
    private val errorHandler: ErrorHandler,
    private val appInfoProvider: AppInfoProvider,
    private val context: Context,
) : ViewModel(), ContainerHost<UpdateAppUiState, MviSideEffect> {

    override val container: Container<UpdateAppUiState, MviSideEffect> =
        container(UpdateAppUiState())

    /**
     * UpdateAction values go to handleAction, DownloadEvent values are posted unchanged to the UI
     * as side effects, and any other action is ignored.
     */
    fun onEvent(event: UiAction) {
        when (event) {
            is UpdateAction -> handleAction(event)
            is DownloadEvent -> intent { postSideEffect(event) }
            else -> {}
        }
    }

    fun getAppInfoProvider(): AppInfoProvider = appInfoProvider

    private fun handleAction(action: UpdateAction) {
        when (action) {
            is UpdateAction.StartDownload -> viewModelScope.launch(Dispatchers.IO) {
                startDownload(action.appUrlPath)
            }
            is UpdateAction.InstallApk -> installApk()
            is UpdateAction.CancelDownload -> clearDownloadState()
            is UpdateAction.OpenInstallSettings -> openInstallSettings()
            is UpdateAction.OpenDownloads -> openDownloadsScreen()
            is UpdateAction.CheckInstallPermission -> checkInstallPermission()
        }
    }

    private fun startDownload(url: String) {
        intent {
            reduce { state.copy(isLoading = true) }

            // On success the id is stored before tracking starts, so a later cancel has an id to
            // remove. On failure the loading flag is cleared and the error is posted as a
            // ShowError side effect with a message from the error handler.
            fileDownloadService.enqueueDownload(url)
                .onSuccess { id ->
                    reduce { state.copy(downloadId = id) }
                    trackDownload(id)
                }
                .onFailure {
                    reduce { state.copy(isLoading = false) }
                    onEvent(DownloadEvent.ShowError(errorHandler.toMessage(it)))
                }
        }
    }

    private fun clearDownloadState() = intent {
        // Removing the download leaves no row for later polls, which stops trackDownload. The
        // state then goes back to its defaults.
        downloadManager.remove(state.downloadId)
        reduce { UpdateAppUiState() }
    }

    private fun checkInstallPermission() = intent {
        // The flag is reset before the check runs. API 26 and above asks about this app's own
        // install permission, while older versions read the global unknown-sources setting, and a
        // missing setting counts as not allowed.
        reduce { state.copy(packageInstallsNotRequired = false) }
        val isAllow = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.packageManager.canRequestPackageInstalls()
        } else {
            try {
                @Suppress("DEPRECATION")
                Settings.Secure.getInt(context.contentResolver, Settings.Secure.INSTALL_NON_MARKET_APPS) == 1
            } catch (e: Settings.SettingNotFoundException) {
                AppLogger.error(e, "")
                false
            }
        }
        reduce { state.copy(isAllowPackageInstalls = isAllow) }
    }

    private fun installApk() = intent {
        with(AppUtils) {
            // Opens the URI stored when the download succeeded, so it only points at a file after
            // a successful download.
            context.openFile(state.destinationUri, "application/vnd.android.package-archive")
        }
    }

    private fun openDownloadsScreen() {
        // NEW_TASK is added because the activity is started from a non-activity context.
        val intent = Intent(DownloadManager.ACTION_VIEW_DOWNLOADS).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    private fun openInstallSettings() {
        val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent(
                Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                Uri.parse("package:com.cylalio.websurfapp")
            )
        } else {
            Intent(Settings.ACTION_SECURITY_SETTINGS)
        }.apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
        context.startActivity(intent)
    }

    // Polls DownloadManager once a second until the download succeeds, fails or is removed
    private fun trackDownload(downloadId: Long) = intent {
        val query = DownloadManager.Query().setFilterById(downloadId)
        var isDownloading = true

        while (isDownloading) {
            // Each pass reads the single row for this id. Pending, running and paused statuses
            // match no branch below, so the loop keeps going.
            downloadManager.query(query)?.use { cursor ->
                if (cursor.moveToFirst()) {
                    val statusIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)
                    val sizeIndex = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)
                    val totalIndex = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES)

                    // A missing status column is treated as a failure, so the loop cannot poll
                    // forever.
                    val status = if (statusIndex != -1) {
                        cursor.getInt(statusIndex)
                    } else {
                        DownloadManager.STATUS_FAILED
                    }
                    val size = if (sizeIndex != -1) cursor.getInt(sizeIndex) else 0
                    val total = if (totalIndex != -1) cursor.getInt(totalIndex) else 0

                    when (status) {
                        DownloadManager.STATUS_SUCCESSFUL -> {
                            reduce {
                                state.copy(
                                    isLoading = false,
                                    isDownloaded = true,
                                    destinationUri = downloadManager.getUriForDownloadedFile(downloadId)
                                )
                            }
                            // Success leads straight into the permission check, so the UI learns
                            // whether installing can go ahead.
                            onEvent(UpdateAction.CheckInstallPermission)
                            isDownloading = false
                        }

                        DownloadManager.STATUS_FAILED -> isDownloading = false
                    }

                    // Progress is a fraction from 0 to 1, so 512 of 2048 bytes gives 0.25. A total
                    // of 0 keeps the previous value and avoids dividing by zero.
                    if (total != 0) {
                        val progress = size.toFloat() / total.toFloat()
                        reduce { state.copy(downloadingProgress = progress) }
                    }
                } else {
                    // The download was removed by CancelDownload, so there is nothing left to poll.
                    isDownloading = false
                }
            }
            // One second between polls keeps the number of queries low.
            delay(1000)
        }
        // After download completes or fails, reset loading state
        reduce { state.copy(isLoading = false) }
    }

    companion object
}
