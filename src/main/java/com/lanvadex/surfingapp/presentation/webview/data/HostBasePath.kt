package com.lanvadex.surfingapp.presentation.webview.data

/**
 * Site pages the app opens or recognises, by their path on the site's host. UrlContainer
 * parcels a constant by its name.
 */
enum class HostBasePath(val path: String) {
    AUTH("/auth.php"),
    LOGIN("/login.php"),
    LOGOUT("/logout.php"),
    MAIN("/main.php"),
    ACCOUNT("/account_data.php"),
    USERNAME("/account_data.php"),
    MONEY_OUT("/money_out.php"),
    EARNINGS_REFERALS("/referals.php"),
    PROMOTION_YOUR_SITES("/sites.php"),
    PARTNERSHIP("/partnerskaya-programma.php"),
    EARNINGS_VIP_TASKS("/vip.php"),
    EARNINGS_MAIL_BOX("/mailbox.php"),
    SURF("/surf.php"),
    SURF_SOCIAL("/surf_social.php"),
    PAID_MAIL("/paid_mail.php"),
    SUPPORT("/support.php"),
    HELP("/wiki/help"),
    WIKI("/wiki/"),
    EARN_MORE("/wiki/earn-more"),
    EARNING_MONEY_ONLINE("/wiki/earning-money-online"),
    PAYMENT_SYSTEMS_TERMS_LIMITS("/wiki/payment-systems-terms-limits"),
    APP_DOWNLOAD("/app_download.php"),
}
