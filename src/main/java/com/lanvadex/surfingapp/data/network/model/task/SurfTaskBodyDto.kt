/*
 * Holds one surfing task's body as decoded from JSON by Moshi, with each Kotlin property bound to
 * its wire key through @Json, so several keys arrive under different property names, such as
 * "clicks" as steps.
 */
package com.lanvadex.surfingapp.data.network.model.task

import com.squareup.moshi.Json

/**
 * The three captcha properties are overrides that satisfy Confirmed. With a Kotlin-aware Moshi
 * adapter, an absent key takes the default shown. The integer flags default to null rather than 0,
 * so a missing key stays distinguishable from an explicit 0.
 */
data class SurfTaskBodyDto(

    @Json(name = "page_id") val pageId: String = "",
    @Json(name = "ch") val ch: String = "",
    @Json(name = "url") val url: String = "",
    @Json(name = "referer") val referer: String? = null,
    @Json(name = "x_requested_with") val xRequestedWith: String? = null,

    @Json(name = "timer") val timer: Int = 0,
    @Json(name = "timeout") val timeout: Int = 0,

    @Json(name = "instructions") val instructions: String = "",
    @Json(name = "big_instructions") val instructionsHtml: String? = null,
    @Json(name = "sample_screenshots") val sampleScreenshotsHtml: String? = null,

    @Json(name = "captcha_small") override val captchaSmall: String = "",
    @Json(name = "captcha_big") override val captchaBig: String = "",

    @Json(name = "verify_with_recaptcha") override val verifyWithRecaptchaToken: String? = null,

    @Json(name = "captcha_disabled") val captchaDisabled: Int? = null,
    @Json(name = "check_apps_installed") val checkAppsInstalled: Int? = null,

    @Json(name = "screenshots_mode") val screenshotsMode: Int? = null,
    @Json(name = "screenshots") val screenshots: Int? = null,

    @Json(name = "waiting_id") val waitingId: Int? = null,
    @Json(name = "run_app") val runApp: Int? = null,
    @Json(name = "scroll") val scrollForSinglePageTask: Int? = null,
    @Json(name = "disable_repeat_clicks") val disableRepeatClicks: Int? = null,

    @Json(name = "clicks") val steps: List<StepDto> = emptyList()

): Confirmed
