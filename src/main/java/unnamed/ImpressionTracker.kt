/*
 * Records first impressions of home segments and entities on a fixed set of pages and sends them
 * as analytics events in the background. The public track methods drop repeats by id, build an
 * ExtraData record, append it to a shared queue and start a flush job if none is active. That job
 * waits one second and takes a snapshot of the queue. It logs each event to AnalyticsLogger and
 * FirebaseTracker with a 5 ms pause, removes the sent prefix, and schedules another flush if more
 * events arrived.
 */
package unnamed

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import noice.app.BaseApplication
import noice.app.model.ExtraData
import noice.app.modules.dashboard.model.HomeContent
import noice.app.modules.dashboard.model.HomeSegment

object ImpressionTracker {
    /**
     * Keyed by id, with a null id mapped to the empty string, so all id-less segments share one
     * slot and only the first is reported.
     */
    private val viewedSegments = HashMap<String, HomeSegment>()
    private val viewedEntities = HashMap<String, HomeContent>()
    /**
     * Entities that were re-reported after their segment title changed; clearViewedCache leaves
     * this map alone, so each id is re-reported at most once.
     */
    private val updatedEntities = HashMap<String, HomeContent>()
    /**
     * Every access is synchronized on this list. Tracking only appends, so the events already sent
     * are always at the front.
     */
    private val eventQueue = ArrayList<ExtraData>()
    /**
     * Any other source, including null, makes both track methods return at once.
     */
    private val trackedPages = setOf(
        "ForYou_Page",
        "Podcast",
        "Audioseries",
        "Radio",
        "Audiobook",
        "Live"
    )
    /**
     * True while sendEvents runs, so no second flush job starts in the middle of a send.
     */
    private var isSending = false
    private var flushJob: Job? = null
    /**
     * Used to restart flushing on the main thread when events are still waiting after a send.
     */
    private var mainHandler = Handler(Looper.getMainLooper())

    /**
     * Resets only the first-view tracking; updatedEntities and any pending queue entries are kept.
     */
    fun clearViewedCache() {
        viewedSegments.clear()
        viewedEntities.clear()
    }

    /**
     * A segment with items is labelled "banner". Otherwise the title is cut to 100 characters (a
     * 130-character title keeps characters 0 to 99), and a null title stays null.
     */
    private fun getSegmentLabel(segment: HomeSegment): String? {
        return if (!segment.items.isNullOrEmpty()) "banner"
        else if ((segment.title?.length ?: 0) > 100) segment.title?.substring(0, 100)
        else segment.title
    }

    /**
     * The one-second delay lets impressions from the same scroll gather into one batch before
     * sending.
     */
    private fun ensureFlushRunning() {
        if ((flushJob == null || !flushJob!!.isActive) && !isSending) {
            flushJob = CoroutineScope(Dispatchers.IO).launch {
                try {
                    delay(1000)
                    sendEvents()
                } catch (e: CancellationException) {
                    e.printStackTrace()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    private fun enqueueEvent(data: ExtraData) {
        synchronized(eventQueue) { eventQueue.add(data) }
    }

    private suspend fun sendEvents() {
        try {
            isSending = true
            // Copy under the lock so tracking can keep appending while this loop logs and waits.
            val batch = synchronized(eventQueue) { ArrayList(eventQueue) }
            if (batch.isNotEmpty()) {
                val size = batch.size
                for (i in 0 until size) {
                    val data = batch[i]
                    val eventName = data.eventName ?: ""
                    val bundle = Bundle()

                    // Only these two event names get parameters; any other name is logged with an
                    // empty bundle.
                    when (data.eventName) {
                        "segment_viewed" -> {
                            bundle.apply {
                                putString("segmentName", data.segmentName ?: "")
                                putInt("segmentPosition", data.segmentPosition ?: -1)
                                putString("source", data.source ?: "")
                            }
                        }
                        "entity_viewed" -> {
                            bundle.apply {
                                putString("segmentName", data.segmentName ?: "")
                                putInt("segmentPosition", data.segmentPosition ?: -1)
                                putString("source", data.source ?: "")
                                putString("entityTitle", data.entityTitle ?: "")
                                putString("entityId", data.entityId ?: "")
                                putInt("entityPosition", data.entityPosition ?: -1)
                                putString("entityType", data.entityType ?: "")
                                putString("entitySubType", data.entitySubType ?: "")
                            }
                        }
                    }

                    AnalyticsLogger.logEvent(eventName, bundle)

                    // Firebase receives the same values under space-separated event names and
                    // keys.
                    if (data.eventName == "segment_viewed") FirebaseTracker.log(
                        BaseApplication.getBaseAppContext(),
                        "segment viewed",
                        Bundle().apply {
                            putString("segment name", data.segmentName ?: "")
                            putInt("segment position", data.segmentPosition ?: -1)
                            putString("source", data.source ?: "")
                        }
                    )

                    if (data.eventName == "entity_viewed") FirebaseTracker.log(
                        BaseApplication.getBaseAppContext(),
                        "entity viewed",
                        Bundle().apply {
                            putString("segment name", data.segmentName ?: "")
                            putInt("segment position", data.segmentPosition ?: -1)
                            putString("source", data.source ?: "")
                            putString("entity title", data.entityTitle ?: "")
                            putString("entity id", data.entityId ?: "")
                            putInt("entity position", data.entityPosition ?: -1)
                            putString("entity type", data.entityType ?: "")
                            putString("entity subType", data.entitySubType ?: "")
                        }
                    )

                    // short pause between events
                    delay(5)
                }
                // Removes exactly the sent count from the front. If 3 were sent while 2 more
                // arrived, the 2 newer ones stay.
                synchronized(eventQueue) { eventQueue.subList(0, size).clear() }
            }

            isSending = false
            flushJob?.cancel()
            // With the reference cleared, ensureFlushRunning sees no active job and can start a
            // new one.
            flushJob = null
            // Events that arrived during the send trigger a fresh flush, posted from the main
            // thread.
            if (synchronized(eventQueue) { eventQueue.isNotEmpty() }) mainHandler.post { ensureFlushRunning() }
        } catch (e: ArrayIndexOutOfBoundsException) {
            e.printStackTrace()
        } catch (e: NullPointerException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Clears the flag even when logging throws, so later tracking can still start a flush.
            isSending = false
        }
    }

    /**
     * Reports an entity the first time its id is seen, and once more if it later appears under a
     * different segment title, compared without case. For example, seen in "Top" and then in "New"
     * gives a second event, but "top" does not.
     */
    fun trackEntityViewed(content: HomeContent?, segmentName: String, segmentPosition: Int, entityPosition: Int, source: String?) {
        if (source !in trackedPages) return
        if (content != null) {
            // Read before the next line overwrites segmentTitle, because the stored entry may be
            // this same object.
            val viewedTitle = viewedEntities[content.id ?: ""]?.segmentTitle
            content.segmentTitle = segmentName
            if (!viewedEntities.containsKey(content.id ?: "")) {
                viewedEntities[content.id ?: ""] = content
                val segmentLabelTitle = if (segmentName.length > 100) segmentName.substring(0, 100) else segmentName
                // The subtype falls back from catalog type to entitySubType to category, then to
                // an empty string.
                val entityCategory = content.catalog?.type ?: content.entitySubType ?: content.category ?: ""
                val extraData = ExtraData(
                    segmentName = segmentLabelTitle,
                    segmentPosition = segmentPosition,
                    source = source ?: "",
                    entityId = content.id,
                    entityTitle = content.title,
                    entityPosition = entityPosition,
                    entityType = content.entityType,
                    entitySubType = entityCategory,
                    eventName = "entity_viewed",
                )
                enqueueEvent(extraData)
            } else if (!updatedEntities.containsKey(content.id ?: "")) {
                val tl = viewedTitle
                if (tl != null && !tl.equals(content.segmentTitle, ignoreCase = true)) {
                    updatedEntities[content.id ?: ""] = content
                    val segmentLabelTitle = if (segmentName.length > 100) segmentName.substring(0, 100) else segmentName
                    val entityCategory = content.catalog?.type ?: content.entitySubType ?: content.category ?: ""
                    val extraData = ExtraData(
                        segmentName = segmentLabelTitle,
                        segmentPosition = segmentPosition,
                        source = source ?: "",
                        entityId = content.id,
                        entityTitle = content.title,
                        entityPosition = entityPosition,
                        entityType = content.entityType,
                        entitySubType = entityCategory,
                        eventName = "entity_viewed",
                    )
                    enqueueEvent(extraData)
                }
            }
            // Runs even when nothing was queued; it does nothing while a flush job is active.
            if (!isSending) ensureFlushRunning()
        }
    }

    /**
     * Reports each segment id once until clearViewedCache. Position is not part of the key, so the
     * same segment at a new position is not reported again.
     */
    fun trackSegmentViewed(segment: HomeSegment?, position: Int, source: String?) {
        if (source !in trackedPages) return
        if (segment != null) {
            if (!viewedSegments.containsKey(segment.id ?: "")) {
                viewedSegments[segment.id ?: ""] = segment
                val segmentLabel = getSegmentLabel(segment)
                val extraData = ExtraData(
                source = source ?: "",
                segmentName = segmentLabel,
                segmentPosition = position,
                eventName = "segment_viewed")
                enqueueEvent(extraData)
            }
            if (!isSending) ensureFlushRunning()
        }
    }
}
