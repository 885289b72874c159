/*
 * Moshi serializes this as a request body of device details, push token, an encrypted payload and
 * language preferences, using the @Json names as exact keys.
 */
package com.cylalio.websurfapp.data.network.model.auth

import com.squareup.moshi.Json

/**
 * Only savedUaTimestamp and changeLanguage default to null, so callers may leave them out; every
 * other field must be given, and userLanguage becomes a JSON array.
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
    val userLanguage: List<String>
)
