package noice.app.room

import noice.app.modules.podcast.model.EventPost

/** The eventpost table: listening events kept until they are sent. */
interface EventsDao {
    fun insert(eventPost: EventPost): Long
    fun getEvents(): List<EventPost>
    fun delete(events: List<EventPost>): Int
}
