package repository

import app.alert.Announcement

/**
 * Announcements the user has snoozed ([app.preferences.AnnouncementStore]).
 */
interface AnnouncementPreferences {
    fun snooze(id: String)

    /** Forgets snoozes of announcements the server no longer sends and returns the ones not snoozed. */
    fun retainUndismissed(serverAnnouncements: List<Announcement>): List<Announcement>
}
