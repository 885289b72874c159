package app.events

import com.lanvadex.surfingapp.presentation.mvi.MviSideEffect
import com.lanvadex.surfingapp.presentation.mvi.UiAction

sealed class MessageEvent : UiAction, MviSideEffect {
    class ShowError(val message: String) : MessageEvent()
}
