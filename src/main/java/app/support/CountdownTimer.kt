/*
 * A countdown timer base class that ticks once a second, with helpers that turn the remaining
 * milliseconds into display text.
 */
package app.support

import java.util.Locale

abstract class CountdownTimer(millisInFuture: Long) : android.os.CountDownTimer(
    millisInFuture, 1000
) {

    companion object TimeFormatter {
        fun formatSeconds(millisUntilFinished: Long): String {
            val totalSeconds = millisUntilFinished / 1000
            // Rounds up to the next whole second: 2500 ms gives 2 + 1 = 3, shown as " 3" in a
            // two-character field.
            return String.format(locale = Locale.ROOT, "%2d", (totalSeconds + 1))
        }

        fun formatMinutesSeconds(millisUntilFinished: Long): String {
            val totalSeconds = millisUntilFinished / 1000
            val minutes = totalSeconds / 60
            // The seconds left over after whole minutes: 125000 ms is 125 s, which is 2 minutes
            // and 5 seconds, shown as "02:05".
            val seconds = totalSeconds - 60 * minutes
            return String.format(locale = Locale.ROOT, "%02d:%02d", minutes, seconds)
        }
    }
}
