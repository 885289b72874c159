package app.network.request

import app.surf.task.Click

/**
 * An implementation check of a task. [checkSum] is the task's `ch`, [taskId] its waiting id (proof
 * by screenshots), [clicks] the pages visited for its steps. The captcha answer is either
 * [recaptchaToken] or the tap ([captchaX], [captchaY]) on the big image scaled to its width.
 */
data class CheckImplementationParams(
    val pageId: String,
    val checkUrl: String,
    val checkSum: String,
    val taskId: String? = null,
    val clicks: List<Click>? = null,
    val recaptchaToken: String? = null,
    val captchaX: Double? = null,
    val captchaY: Double? = null,
)
