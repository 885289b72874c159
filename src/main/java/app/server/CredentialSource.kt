package app.server

/** The credentials of the testing server's HTTP auth ([app.webauth.NoneAuthHandler]). */
object CredentialSource {
    /** The realm its challenge names, the same "NONE" the handler answers with. */
    fun realm(): String = "NONE"
}
