/*
 * Lists the user intents the update screen sends to its view model; only StartDownload carries
 * data, a URL path.
 */
package com.lanvadex.surfingapp.presentation.screens.update

import com.lanvadex.surfingapp.presentation.mvi.UiAction

sealed class UpdateAction : UiAction {
  data object InstallApk: UpdateAction()
  data object OpenDownloads: UpdateAction()
  data object CheckInstallPermission: UpdateAction()
  data object OpenInstallSettings: UpdateAction()
  data object CancelDownload: UpdateAction()
  class StartDownload(val appUrlPath: String): UpdateAction()
}
