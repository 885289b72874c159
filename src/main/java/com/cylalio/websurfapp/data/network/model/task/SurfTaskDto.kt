/*
 * Moshi model of a surf task reply. It carries account details, result text, cleanup switches and
 * the task body, and implements RedirectTask through its redirect URL, cookie and message fields.
 */
package com.cylalio.websurfapp.data.network.model.task

import redirect.RedirectTask
import com.squareup.moshi.Json
import com.cylalio.websurfapp.data.network.model.user_info.AccountInfoDto

/**
 * Every field except taskBody is nullable, so a missing key gives null. A missing "surf" key falls
 * back to an empty SurfTaskBodyDto through the default argument. The log and cleanup switches are
 * read as Ints, not Booleans.
 */
data class SurfTaskDto(
    @Json(name = "account")
    val accountInfo: AccountInfoDto?,
    @Json(name = "error")
    val isLastResultError: Boolean?,
    @Json(name = "write_log")
    val writeLog: Int?,
    @Json(name = "clear_temporary_files")
    val clearTemporaryFiles: Int?,
    @Json(name = "clear_cookies")
    val clearCookies: Int?,
    @Json(name = "last_result")
    val lastResult: String?,
    @Json(name = "next_result")
    val nextResult: String?,
    @Json(name = "surf")
    val taskBody: SurfTaskBodyDto = SurfTaskBodyDto(),
    @Json(name = "redirect")
    override val redirectUrl: String?,
    @Json(name = "redirect_cookie")
    override val redirectCookie: String?,
    @Json(name = "show_message")
    override val showMessage: ShowMessageDto?
) : RedirectTask
