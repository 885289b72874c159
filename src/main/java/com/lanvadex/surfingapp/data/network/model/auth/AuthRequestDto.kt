package com.lanvadex.surfingapp.data.network.model.auth

import com.squareup.moshi.Json

/**
 * Only savedUaTimestamp, changeLanguage, userAgent and cookies may be left null. The "CryptedData" key is capitalised
 * unlike the others and must match exactly. userLanguage is sent as a JSON array.
 */
data class AuthRequestDto(
    @Json(name = "device")
    val device: String,

    @Json(name = "android_version")
    val androidVersion: String,

    @Json(name = "android_device_type")
    val androidDeviceType: String,

    @Json(name = "android_device_model")
    val androidDeviceModel: String,

    @Json(name = "push_token")
    val pushToken: String,

    @Json(name = "push_token_status")
    val pushTokenStatus: String,

    @Json(name = "check_new_surfing_automatically")
    val checkNewSurfingAuto: String,

    @Json(name = "CryptedData")
    val cryptedData: String,

    @Json(name = "surf_version")
    val surfVersion: String,

    @Json(name = "saved_ua_timestamp")
    val savedUaTimestamp: String? = null,

    @Json(name = "change_language")
    val changeLanguage: String? = null,

    @Json(name = "user_language")
    val userLanguage: List<String>,

    @Json(name = "user_agent")
    val userAgent: String? = null,

    @Json(name = "cookies")
    val cookies: String? = null
)
