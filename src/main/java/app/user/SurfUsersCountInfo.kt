/*
 * Immutable set of surfing visitor counters, each defaulting to zero.
 */
package app.user

data class SurfUsersCountInfo(
    val paidVisitsToday: Int = 0,
    val surfersOnline: Int = 0,
    val paidVisitsTodayMoreThanOtherUsers: Int = 0,
    val paidVisitsTodayAll: Int = 0
)
