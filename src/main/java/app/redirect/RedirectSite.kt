package app.redirect

/** Site pages a redirect can name; [value] is the part of the URL that marks each. */
enum class RedirectSite(val value: String) {
    SURF("/surf.php"),
    SOCIAL("/surf_social.php"),
    MAILBOX("/mailbox.php"),
    LOGIN("/login.php"),
}
