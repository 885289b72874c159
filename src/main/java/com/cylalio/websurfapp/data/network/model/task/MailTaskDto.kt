/*
 * Wraps a mail task response: Moshi reads the account info, the next result and the task body,
 * which sits under the "surf" key, together with the redirect and message fields that RedirectTask
 * requires. Only taskBody has a default, so a missing "surf" key yields an empty MailTaskBodyDto.
 */
package com.cylalio.websurfapp.data.network.model.task

import redirect.RedirectTask
import com.squareup.moshi.Json
import com.cylalio.websurfapp.data.network.model.user_info.AccountInfoDto

data class MailTaskDto(
    @param:Json(name = "account")
    val accountInfo: AccountInfoDto?,

    @param:Json(name = "next_result")
    val nextResult: String?,

    @param:Json(name = "surf")
    val taskBody: MailTaskBodyDto = MailTaskBodyDto(),

    @param:Json(name = "redirect")
    override val redirectUrl: String?,

    @param:Json(name = "redirect_cookie")
    override val redirectCookie: String?,

    @param:Json(name = "show_message")
    override val showMessage: ShowMessageDto?,
) : RedirectTask
