/*
 * Moshi request body for checking a task's completion, combining device details, page identifiers
 * and optional captcha data.
 */
package com.lanvadex.surfingapp.data.network.model.task

import com.squareup.moshi.Json

data class CheckImplementationRequestDto(
    @Json(name = "android_version") val androidVersion: String,
    @Json(name = "android_device_model") val androidDeviceModel: String,
    @Json(name = "ch") val ch: String,
    @Json(name = "page_id") val pageId: String,
    @Json(name = "current_url") val currentUrl: String,
    @Json(name = "CryptedData") val cryptedData: String?,
    @Json(name = "recaptcha_token_response") val recaptchaTokenResponse: String?,
    @Json(name = "sbmt_x") val sbmtX: Double?,
    @Json(name = "sbmt_y") val sbmtY: Double?,
    @Json(name = "waiting_id") val waitingId: String?,
    @Json(name = "captcha_variant") val captchaVariant: String?
)
