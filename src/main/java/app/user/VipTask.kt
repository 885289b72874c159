/*
 * Immutable task entry whose three text fields must all be supplied.
 */
package app.user

data class VipTask(
    val urlPath: String,
    val payment: String,
    val description: String
)
