package app.alert

import app.button.ButtonModel

/** A message card of the home screen: an alert or an announcement. */
interface Item {
    val id: String
    val title: String
    val text: String
    val button: ButtonModel?
    val background: Background
}
