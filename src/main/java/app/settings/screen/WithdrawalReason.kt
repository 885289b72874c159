package app.settings.screen

import com.lanvadex.surfingapp.presentation.webview.data.HostBasePath
import com.lanvadex.surfingapp.R

/**
 * Items of the help list, each leading to a [HostBasePath].
 * @property category The destination opened for the item.
 * @property titleRes The string resource ID for the main title of the item in the list.
 * @property secondaryTextRes The optional string resource ID for additional explanatory text.
 */
enum class WithdrawalReason(
    val category: HostBasePath,
    val titleRes: Int,
    val secondaryTextRes: Int? = null
) {
    /**
     * Declaration order is ordinal order, so reordering entries changes any list built from the
     * enum's values.
     */
    NO_WITHDRAWAL(
        category = HostBasePath.PAYMENT_SYSTEMS_TERMS_LIMITS,
        titleRes = R.string.funds_are_not_being_displayed,
        secondaryTextRes = R.string.more_about_payment_systems_and_deadlines
    ),
    NOT_PAID_FOR_THE_TASK(
        category = HostBasePath.EARNING_MONEY_ONLINE,
        titleRes = R.string.the_task_has_not_been_paid_for,
        secondaryTextRes = R.string.payment_is_not_immediate_up_to_three_days
    ),
    WANT_MORE_ASSIGNMENTS(
        category = HostBasePath.EARN_MORE,
        titleRes = R.string.i_want_more_tasks,
        secondaryTextRes = R.string.complete_our_checklist_in_five_minutes
    ),
    /**
     * ACCOUNT_SETUP and HELP_CENTER take the default and leave secondaryTextRes null, so they have
     * no secondary text.
     */
    ACCOUNT_SETUP(
        category = HostBasePath.ACCOUNT,
        titleRes = R.string.account_setup
    ),
    HELP_CENTER(
        category = HostBasePath.WIKI,
        titleRes = R.string.help_center
    )
}
