/*
 * Top-level user info response parsed by Moshi, nesting account, update, social, surf, vip,
 * announcement and alert sections; every property is nullable.
 */
package com.lanvadex.surfingapp.data.network.model.user_info

import com.squareup.moshi.Json

data class UserInfoDto(
    @Json(name ="account") val accountInfo: AccountInfoDto?,
    @Json(name = "update_app") val updateApp: UpdateAppDto?,
    @Json(name ="ipweb_socials") val ipwebSocials: List<IpwebSocialDto>?,
    @Json(name ="surf") val surf: SurfDto?,
    @Json(name ="vip") val vip: VipDto?,
    @Json(name ="more_referal_info_url") val moreReferalInfoUrl: String?,
    @Json(name = "more_tasks_instruction_url") val moreTasksInstructionUrl: String?,
    @Json(name = "letters_count") val lettersCount: String?,
    val error: String?,
    @Json(name =  "announcements") val announcements: List<AnnouncementDto>?,
    @Json(name = "alerts") val alerts: List<AlertDto>?
)
