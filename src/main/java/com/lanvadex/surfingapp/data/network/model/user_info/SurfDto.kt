/*
 * Integer counters of the surf object in the user info response, each bound by Moshi to its
 * annotated snake_case key.
 */
package com.lanvadex.surfingapp.data.network.model.user_info

import com.squareup.moshi.Json

data class SurfDto(
    @Json(name ="paid_visits_today") val paidVisitsToday: Int,
    @Json(name ="surfers_online") val surfersOnline: Int,
    @Json(name ="paid_visits_today_more_than_other_users") val paidVisitsTodayMoreThanOtherUsers: Int,
    @Json(name ="paid_visits_today_all") val paidVisitsTodayAll: Int
)
