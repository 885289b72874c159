/*
 * Intents from the start screen: a request to check auth and load user info, and that loaded
 * result.
 */
package com.lanvadex.surfingapp.presentation.screens.start

import app.user.UserInfo
import com.lanvadex.surfingapp.presentation.mvi.UiAction

sealed class StartIntent : UiAction {
    data object CheckAuthAndGetUserInfo : StartIntent()
    class UserInfoLoaded(val userInfo: UserInfo) : StartIntent()
}
