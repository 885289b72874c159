package app.events

import com.lanvadex.surfingapp.presentation.mvi.UiAction

/** The device's network went up or down. */
sealed class ConnectivityIntent : UiAction {
    class ConnectionChanged(val isOnline: Boolean) : ConnectivityIntent()
}
