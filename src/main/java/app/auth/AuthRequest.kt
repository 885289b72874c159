package app.auth

/**
 * Sign-in with the site's session: [session] is the `session` cookie, [userId] the `login`
 * cookie, and [secret] the key of the auth hash (the site checks it with the session).
 */
data class AuthRequest(
    val userId: String,
    val secret: String,
    val session: String,
)
