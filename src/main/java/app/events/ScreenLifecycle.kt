package app.events

import com.lanvadex.surfingapp.presentation.mvi.UiAction

sealed class ScreenLifecycle : UiAction {
    data object Resumed : ScreenLifecycle()

    data object Stopped : ScreenLifecycle()
}
