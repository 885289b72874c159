/*
 * Holds a title, a subtitle, optional mail count text and a click callback.
 */
package app.announcement

data class HomeButtonTopContent(
    val title: String,
    val subTitle: String,
    val mailCount: String? = null,
    val onClick: () -> Unit,
)
