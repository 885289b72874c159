package app.events

import android.widget.Toast
import com.lanvadex.surfingapp.domain.error.ApiShowMessage
import com.lanvadex.surfingapp.presentation.mvi.MviSideEffect
import com.lanvadex.surfingapp.presentation.mvi.UiAction

/** Messages for the user: a view model posts them back to its screen as side effects. */
sealed class DownloadEvent : UiAction, MviSideEffect {
    class ShowToast(val message: String, val duration: Int = Toast.LENGTH_SHORT) : DownloadEvent()

    /** Shown as a snackbar. */
    class ShowError(val message: String) : DownloadEvent()

    /** A message from the server, shown in its dialog. */
    class ShowApiMessage(val apiShowMessage: ApiShowMessage) : DownloadEvent()
}
