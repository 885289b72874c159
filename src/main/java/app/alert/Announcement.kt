/*
 * Holds an announcement's fields as an Item, defaulting to no button and Background.DEFAULT.
 */
package app.alert

import app.button.ButtonModel

data class Announcement(
    override val id: String,
    override val title: String,
    override val text: String,
    override val button: ButtonModel? = null,
    override val background: Background = Background.DEFAULT,
) : Item
