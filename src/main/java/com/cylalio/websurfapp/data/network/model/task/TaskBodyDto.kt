/*
 * Holds one task as Gson parses it from JSON. Each @SerializedName ties a snake_case key to a
 * property, and @Expose keeps that field when Gson is set to skip fields without the annotation.
 * The three captcha properties override members of Confirmed, so any code that takes a Confirmed
 * can read them straight from a task.
 */
package com.cylalio.websurfapp.data.network.model.task

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Gson can build this class without running its constructor, so a key missing from the JSON may
 * leave even a non-null property null. The "clicks" key fills steps, and "scroll" fills
 * scrollForSinglePageTask.
 */
data class TaskBodyDto(
    @SerializedName("page_id")
    @Expose
    val pageId: String,
    @SerializedName("ch")
    @Expose
    val ch: String,
    @SerializedName("url")
    @Expose
    val url: String,
    @SerializedName("referer")
    @Expose
    val referer: String?,
    @SerializedName("timer")
    @Expose
    val timer: Int,
    @SerializedName("timeout")
    @Expose
    val timeout: Int,
    @SerializedName("instructions")
    @Expose
    val instructions: String,
    @SerializedName("instructions_url")
    @Expose
    val instructionsUrl: String?,
    @SerializedName("captcha_small")
    @Expose
    override val captchaSmall: String,
    @SerializedName("captcha_big")
    @Expose
    override val captchaBig: String,
    @SerializedName("verify_with_recaptcha")
    @Expose
    override val verifyWithRecaptchaToken: String?,
    @SerializedName("captcha_disabled")
    @Expose
    val captchaDisabled: Int?,
    @SerializedName("check_apps_installed")
    @Expose
    val checkAppsInstalled: Int?,
    @SerializedName("screenshots_mode")
    @Expose
    val screenshotsMode: Int,
    @SerializedName("screenshots")
    @Expose
    val screenshots: Int?,
    @SerializedName("waiting_id")
    @Expose
    val waitingId: Int?,
    @SerializedName("run_app")
    @Expose
    val runApp: Int?,
    @SerializedName("scroll")
    @Expose
    val scrollForSinglePageTask: Int?,
    @SerializedName("disable_repeat_clicks")
    @Expose
    val disableRepeatClicks: Int?,
    @SerializedName("clicks")
    @Expose
    val steps: List<StepDto>,
): Confirmed
