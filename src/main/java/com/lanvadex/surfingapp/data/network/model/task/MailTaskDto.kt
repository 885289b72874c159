/*
 * Wraps one mail-task response: account info, the next result, the task body read from the JSON
 * key surf, and the redirect and message fields required by RedirectResponse.
 */
package com.lanvadex.surfingapp.data.network.model.task

import com.squareup.moshi.Json
import com.lanvadex.surfingapp.data.network.model.user_info.AccountInfoDto
import app.network.response.RedirectResponse

/**
 * Only taskBody has a default, an empty MailTaskBodyDto, so it is never null even when surf is
 * absent.
 */
data class MailTaskDto(
    @Json(name = "account") val accountInfo: AccountInfoDto?,
    @Json(name = "next_result") val nextResult: String?,
    @Json(name = "surf") val taskBody: MailTaskBodyDto =
        MailTaskBodyDto(),
    @Json(name = "redirect") override val redirectUrl: String?,
    @Json(name = "redirect_cookie") override val redirectCookie: String?,
    @Json(name = "show_message") override val showMessage: ShowMessageDto?
) : RedirectResponse
