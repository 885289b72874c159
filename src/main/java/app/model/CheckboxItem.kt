package app.model

/** A setting shown as a switch row: its label, its value and what a change does. */
data class CheckboxItem(
    val text: String,
    val isChecked: Boolean,
    val onCheckedChange: (Boolean) -> Unit,
)
