/*
 * Extra timer actions a Step can list, such as a Timer that holds a count of seconds.
 */
package app.surf.task

sealed class TimerState {
    class Timer(
        val seconds: Int,
    ) : TimerState()
}
