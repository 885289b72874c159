/*
 * Holds the update screen's state, and from its flags derives the one UpdateStep the screen shows.
 */
package com.lanvadex.surfingapp.presentation.screens.update

import android.net.Uri

data class UpdateAppUiState(
    val isLoading: Boolean = false,
    val downloadingProgress: Float = 0f,
    val packageInstallsNotRequired: Boolean = false,
    val isDownloaded: Boolean = false,
    val isAllowPackageInstalls: Boolean = false,
    val appLocale: String = "",
    val appUrl: String = "",
    val destinationUri: Uri = Uri.EMPTY,
    val downloadId: Long = 0
) {
    /**
     * Branches are checked top to bottom. A finished download with packageInstallsNotRequired wins
     * even while isLoading is true, and isLoading=true with isDownloaded=false gives Downloading.
     */
    val step: UpdateStep = when {
        isDownloaded && packageInstallsNotRequired -> UpdateStep.ReadyToExternalUpdate
        isLoading -> UpdateStep.Downloading
        isDownloaded && isAllowPackageInstalls -> UpdateStep.ReadyToLocalUpdate
        isDownloaded -> UpdateStep.InstallationPermission
        else -> UpdateStep.Starting
    }
}
