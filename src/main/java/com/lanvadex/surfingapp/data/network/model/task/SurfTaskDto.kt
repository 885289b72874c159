package com.lanvadex.surfingapp.data.network.model.task

import com.squareup.moshi.Json
import com.lanvadex.surfingapp.data.network.model.user_info.AccountInfoDto
import app.network.response.RedirectResponse

/**
 * The three override properties implement RedirectResponse. Flags like clearCookies come as Int, not
 * Boolean. Only taskBody is non-null, with an empty body as its default.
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
) : RedirectResponse
