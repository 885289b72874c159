package com.lanvadex.surfingapp.presentation.screens.surfing

/** The rows of the account menu ([id] is the row's position in AccountMenuDialogFragment). */
enum class AccountMenuItem(val id: Int) {
    ACCOUNT(0),
    MONEY_OUT(1),
    SHARE(2),
    REFERRALS(3),
    MAIN(4),
    PROMOTION(5),
    PARTNERSHIP(6),
    VIP(7),
}
