package app.events

import com.lanvadex.surfingapp.presentation.mvi.UiAction

sealed class ScreenEvent : UiAction {
    data object ScreenOpened : ScreenEvent()

    data object Stopped : ScreenEvent()

    class NetworkStateChanged(val isConnected: Boolean) : ScreenEvent()
}
