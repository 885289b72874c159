/*
 * Gathers account, update, social, announcement, alert and visit-count data into one immutable
 * value, with every field defaulted so an instance can be built with no arguments.
 */
package app.user

import app.account.AccountInfo
import app.alert.Alert
import app.alert.Announcement
import com.lanvadex.surfingapp.domain.model.update.UpdateAppData

data class UserInfo(
    val accountInfo: AccountInfo = AccountInfo(),
    val updateAppData: UpdateAppData = UpdateAppData(),
    val userSocials: List<UserSocialsInfo> = listOf(),
    val announcements: List<Announcement> = listOf(),
    val alerts: List<Alert> = listOf(),
    val surfUsersCount: SurfUsersCountInfo = SurfUsersCountInfo(),
    val vipTask: VipTask? = null,
    val lettersCount: String = "",
    val errorMessage: String? = null
    ){
    /**
     * True only for a zero-length string, so a value holding just spaces counts as not empty.
     */
    val isLettersCountEmpty: Boolean
        get() = lettersCount.isEmpty()
}
