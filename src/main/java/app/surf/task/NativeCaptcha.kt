/*
 * Large and small image URLs for one captcha used in the captcha confirmation.
 */
package app.surf.task

data class NativeCaptcha(
    val bigImgUrl: String,
    val smallImgUrl: String,
)
