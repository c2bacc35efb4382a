/*
 * Keeps listening events in the eventpost table until they are read back and deleted. insert
 * writes one row and stores its row id in the event, getEvents returns all rows oldest first, and
 * delete removes rows by those stored ids. Writes go through inTransaction, so a failure rolls the
 * change back.
 */
package noice.app.room

import android.database.Cursor
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import noice.app.modules.podcast.model.EventPost
import noice.app.modules.podcast.model.Payload
import noice.app.utils.PrefUtils

/**
 * EventsDao over the eventpost table. An EventPost is stored flattened: its type in `event`, its
 * id in `contentId` and the payload fields in their columns, with the user who listened.
 */
class EventsDao_Impl(private val database: RoomDatabase) : EventsDao {
    /**
     * SimpleDateFormat is not thread-safe, so insert formats under a lock on it. Times are written
     * in UTC with a literal Z suffix.
     */
    private val isoFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }

    /**
     * Runs block in one transaction. An exception skips setTransactionSuccessful, so
     * endTransaction rolls the work back and the exception propagates.
     */
    @Suppress("DEPRECATION")
    private fun <T> inTransaction(block: () -> T): T {
        database.assertNotSuspendingTransaction()
        database.beginTransaction()
        try {
            val result = block()
            database.setTransactionSuccessful()
            return result
        } finally {
            database.endTransaction()
        }
    }

    override fun insert(eventPost: EventPost): Long {
        val statement = database.compileStatement(
            "INSERT INTO `eventpost` (`totalDuration`,`createdAt`,`durationPlayed`,`entityType`,`catalogId`,`listeningTime`,`entitySubType`,`contentId`,`pageSource`,`entityId`,`sessionId`,`event`,`userId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)"
        )
        val p = eventPost.payload
        // Null values are bound as SQL NULL, and Int values are widened to Long for binding.
        fun bindLong(i: Int, v: Int?) = if (v == null) statement.bindNull(i) else statement.bindLong(i, v.toLong())
        fun bindText(i: Int, v: String?) = if (v == null) statement.bindNull(i) else statement.bindString(i, v)
        // Bindings follow the INSERT column order: payload duration goes to totalDuration,
        // timeStamp to durationPlayed, timeElapsed to listeningTime and session to sessionId. read
        // maps them back the same way.
        bindLong(1, p?.duration)
        // createdAt is the time of insertion, not a payload value.
        bindText(2, synchronized(isoFormat) { isoFormat.format(Date()) })
        bindLong(3, p?.timeStamp)
        bindText(4, p?.entityType)
        bindText(5, p?.catalogId)
        bindLong(6, p?.timeElapsed)
        bindText(7, p?.entitySubType)
        statement.bindString(8, eventPost.id)
        bindText(9, p?.pageSource)
        bindText(10, p?.entityId)
        bindText(11, p?.session)
        statement.bindString(12, eventPost.type)
        // userId is NOT NULL, so the chain ends in an empty string: the stored user's id, else the
        // guest id, else getUserId's own fallbacks.
        statement.bindString(13, PrefUtils.getUser()?.id ?: PrefUtils.getGuestUserId() ?: PrefUtils.getUserId() ?: "")
        val rowId = statement.use { inTransaction { it.executeInsert() } }
        // delete later matches rows by the row id written back here.
        eventPost.rowId = rowId
        return rowId
    }

    override fun getEvents(): List<EventPost> {
        // Ordering by the autoincrement id returns events in insertion order.
        val statement = RoomSQLiteQuery.acquire("SELECT * FROM eventpost ORDER BY id", 0)
        database.assertNotSuspendingTransaction()
        val cursor = query(database, statement, false, null)
        try {
            val list = ArrayList<EventPost>()
            while (cursor.moveToNext()) list.add(read(cursor))
            return list
        } finally {
            cursor.close()
            statement.release()
        }
    }

    private fun read(c: Cursor): EventPost {
        fun int(name: String): Int? = getColumnIndexOrThrow(c, name).let { if (c.isNull(it)) null else c.getInt(it) }
        fun text(name: String): String? = getColumnIndexOrThrow(c, name).let { if (c.isNull(it)) null else c.getString(it) }
        val payload = Payload(
            timeElapsed = int("listeningTime"),
            entityId = text("entityId"),
            entityType = text("entityType"),
            entitySubType = text("entitySubType"),
            pageSource = text("pageSource"),
            session = text("sessionId"),
            duration = int("totalDuration"),
            timeStamp = int("durationPlayed"),
            catalogId = text("catalogId")
        )
        // Null text in event or contentId becomes an empty string.
        return EventPost(text("event") ?: "", payload, text("contentId") ?: "").also {
            it.rowId = c.getLong(getColumnIndexOrThrow(c, "id"))
        }
    }

    override fun delete(events: List<EventPost>): Int {
        // An empty list returns 0 without compiling a statement or opening a transaction.
        if (events.isEmpty()) return 0
        val statement = database.compileStatement("DELETE FROM eventpost WHERE id = ?")
        return statement.use { inTransaction {
            var count = 0
            // One statement is rebound for each event, and count sums the rows each run removes,
            // so an event whose row is already gone adds 0. Example: three events, one already
            // deleted, returns 2.
            for (event in events) {
                statement.bindLong(1, event.rowId)
                count += statement.executeUpdateDelete()
            }
            count
        } }
    }
}
