package app.account

/** The signed-in account as the site reports it. */
data class AccountInfo(
    val login: String = "",
    val balance: String = "",
    val avatar: String = "",
    val referalLink: String = "",
    val mailStatus: String = "",
)
