package app.update

/**
 * The choices of the update dialog; [code] is the item's index in the dialog.
 */
enum class UpdateType(val code: Int) {
    UPDATE_FROM_MARKET(0),
    UPDATE_FROM_SITE(1),
}
