package app.redirect

import com.lanvadex.surfingapp.domain.error.ApiShowMessage
import com.lanvadex.surfingapp.domain.error.RedirectType

/**
 * Where a task reply sends the app instead of a task, with the server's message. A Throwable, so
 * a task call fails with it.
 */
class RedirectResult(
    val type: RedirectType,
    val showMessage: ApiShowMessage? = null,
) : Throwable()
