/*
 * Lists the actions the home screen sends as a UiAction, and the sealed hierarchy lets a when over
 * them be exhaustive. Every message action carries an id, and only ShowMessage also carries text.
 */
package com.lanvadex.surfingapp.presentation.screens.home

import com.lanvadex.surfingapp.presentation.mvi.UiAction

sealed class HomeAction : UiAction {
  data object CheckNewAppVersion : HomeAction()

  data object ShareAppLink : HomeAction()

  class ShowMessage(
    val text: String,
    val id: String,
    val message: String,
  ) : HomeAction()

  class DismissMessage(
    val id: String,
  ) : HomeAction()

  class AcknowledgeMessage(
    val id: String,
  ) : HomeAction()

  data object GetBalanceAndStats : HomeAction()

  data object GetUserInfo : HomeAction()

  data object ScheduleNextNotificationPermissionRequest : HomeAction()
}
