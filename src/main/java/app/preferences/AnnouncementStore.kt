/*
 * Keeps a snooze expiry time for each announcement, keyed by the announcement id in its own
 * SharedPreferences. snooze writes the time, isSnoozed compares it with the clock, and
 * retainUndismissed prunes ids and filters the server list.
 */
package app.preferences

import android.content.SharedPreferences
import androidx.core.content.edit
import app.alert.Announcement
import java.util.concurrent.TimeUnit
import repository.AnnouncementPreferences

class AnnouncementStore(
    private val preferences: SharedPreferences,
) : AnnouncementPreferences {

    override fun snooze(id: String) {
        // The stored value is an absolute time three days from now, not a duration. A later snooze
        // of the same id overwrites it.
        val startPeriod = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(3L)
        preferences.edit {
            putLong(id, startPeriod)
        }
    }

    // Drops stored snoozes of announcements the server no longer sends, then hides the snoozed ones.
    override fun retainUndismissed(serverAnnouncements: List<Announcement>): List<Announcement> {
        val idFromServer = serverAnnouncements.map { it.id }
        preferences.edit {
            // Every key in these preferences is treated as an announcement id, so nothing else may
            // be stored here.
            preferences.all.keys.forEach { id ->
                if (id !in idFromServer) {
                    remove(id)
                }
            }
        }
        return serverAnnouncements.filter { !isSnoozed(it.id) }
    }

    fun isSnoozed(id: String): Boolean {
        // The default of 0 makes an id that was never snoozed, or was pruned, count as not
        // snoozed.
        val snoozedTo = preferences.getLong(id, 0L)
        return snoozedTo > System.currentTimeMillis()
    }
}
