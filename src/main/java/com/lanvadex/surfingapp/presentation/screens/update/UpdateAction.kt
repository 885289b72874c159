package com.lanvadex.surfingapp.presentation.screens.update

import com.lanvadex.surfingapp.presentation.mvi.UiAction

sealed class UpdateAction : UiAction {
  data object OpenAppInstallFile: UpdateAction()
  data object OpenDownloadFolder: UpdateAction()
  data object CheckUnknownSourcesPermission: UpdateAction()
  data object OpenSettingsForAllowInstallAppFile: UpdateAction()
  data object CancelDownload: UpdateAction()
  /**
   * The only action carrying data, the appUrlPath the download starts from.
   */
  class StartDownload(val appUrlPath: String): UpdateAction()
}
