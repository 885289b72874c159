/*
 * Holds a social task body decoded by Moshi: the same fields as MailTaskBodyDto plus pageId, but
 * with no captcha fields or Confirmed supertype. The defaults turn missing keys into empty
 * strings, zeros or null.
 */
package com.cylalio.websurfapp.data.network.model.task

import com.squareup.moshi.Json

data class SocialTaskBodyDto(
    @param:Json(name = "page_id")
    val pageId: String = "",

    @param:Json(name = "ch")
    val ch: String = "",

    @param:Json(name = "url")
    val url: String = "",

    @param:Json(name = "referer")
    val referer: String? = null,

    @param:Json(name = "timer")
    val timer: Int = 0,

    @param:Json(name = "timeout")
    val timeout: Int = 0,

    @param:Json(name = "instructions")
    val instructions: String = "",
)
