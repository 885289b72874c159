package tracking

import app.surf.task.Click
import repository.AnnouncementRepository

/** The pages opened during the current task, sent with its check as its clicks. */
class VisitTracker(private val repository: AnnouncementRepository) {
    private val visits = mutableListOf<Click>()

    val clicks: List<Click>
        get() = visits.toList()

    fun track(url: String) {
        if (url.isNotEmpty()) visits.add(Click(System.currentTimeMillis(), url))
    }

    fun reset() = visits.clear()
}
