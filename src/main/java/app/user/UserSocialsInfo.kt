/*
 * Immutable description of one social link; every field must be supplied.
 */
package app.user

import androidx.compose.ui.graphics.Color

data class UserSocialsInfo(
    val iconUrl: String,
    val name: String,
    val color: Color,
    val url: String,
    val contentDescription: String
)
