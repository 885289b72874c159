package app.button

/** A card's button: its label and the link it opens. */
data class ButtonModel(
    val buttonName: String,
    val link: String,
)
