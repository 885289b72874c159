package com.lanvadex.surfingapp.data.network.model.task

import com.squareup.moshi.Json
import com.lanvadex.surfingapp.data.network.model.user_info.AccountInfoDto
import app.network.response.RedirectResponse

/**
 * Keys absent from the JSON decode as null, except "surf", which falls back to an empty
 * SocialTaskBodyDto. The last three properties fulfil RedirectResponse.
 */
data class SocialTaskDto(
    @Json(name = "account")
    val accountInfo: AccountInfoDto?,
    @Json(name = "error")
    val isLastResultError: Boolean?,
    @Json(name = "clear_temporary_files")
    val clearTemporaryFiles: Int?,
    @Json(name = "clear_cookies")
    val clearCookies: Int?,
    @Json(name = "last_result")
    val lastResult: String?,
    @Json(name = "next_result")
    val nextResult: String?,
    @Json(name = "surf")
    val taskBody: SocialTaskBodyDto = SocialTaskBodyDto(),
    @Json(name = "redirect")
    override val redirectUrl: String?,
    @Json(name = "redirect_cookie")
    override val redirectCookie: String?,
    @Json(name = "show_message")
    override val showMessage: ShowMessageDto?,
) : RedirectResponse
