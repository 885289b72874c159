package app.network.response

import com.lanvadex.surfingapp.data.network.model.task.ShowMessageDto

/** A task reply that may send the app to a site page instead (with a cookie and a message). */
interface RedirectResponse {
    val redirectUrl: String?
    val redirectCookie: String?
    val showMessage: ShowMessageDto?
}
