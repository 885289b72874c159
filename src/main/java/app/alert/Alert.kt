/*
 * Holds an alert's id, title, text, optional button and background as an Item.
 */
package app.alert

import app.button.ButtonModel

data class Alert(
    override val id: String,
    override val title: String,
    override val text: String,
    override val button: ButtonModel?,
    override val background: Background
) : Item
