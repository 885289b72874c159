package app.ui.surfing

import androidx.compose.ui.graphics.Color

/**
 * Bundles one social network entry's name, icon URL, colour, link and description.
 */
data class SocialNetwork(
    val name: String,
    val iconUrl: String,
    val color: Color,
    val url: String,
    val contentDescription: String
)
