package unnamed

import androidx.databinding.ObservableArrayList
import androidx.databinding.ObservableList
import com.google.android.exoplayer2.MediaItem
import noice.app.BaseApplication
import noice.app.enums.Priority
import noice.app.model.ExoNotificationData
import noice.app.player.models.PlayerEvent
import noice.app.player.service.MediaService

/**
 * The play queue (also reached as QueueManager). Item 0 is the one playing; the media service
 * mirrors the list into its concatenating source through the list's change callbacks.
 */
object PlayQueue {
    private const val MAX_MANUAL_ITEMS = 50

    private val list = ObservableArrayList<ExoNotificationData>()

    @get:JvmName("queueItems")
    val queue: ObservableArrayList<ExoNotificationData> get() = list

    fun getQueue(): ObservableArrayList<ExoNotificationData> = list

    fun items(): ObservableArrayList<ExoNotificationData> = list

    fun getQueueItems(): List<ExoNotificationData> = ArrayList(list)

    fun getCurrentItem(): ExoNotificationData? = list.firstOrNull()
    fun currentItem(): ExoNotificationData? = getCurrentItem()
    fun getCurrentData(): ExoNotificationData? = getCurrentItem()
    fun getFirstItem(): ExoNotificationData? = getCurrentItem()

    fun findById(id: String?): ExoNotificationData? =
        if (id.isNullOrEmpty()) null else list.firstOrNull { it.id == id }

    /** The queue entry the player's media item was built from (by unique id, then media id). */
    fun findItem(mediaItem: MediaItem?): ExoNotificationData? {
        if (mediaItem == null) return null
        val uniqueId = mediaItem.mediaMetadata.extras?.getString("MEDIA_UNIQUE_ID")
        return list.firstOrNull { uniqueId != null && it.uniqueId == uniqueId }
            ?: list.firstOrNull { it.id == mediaItem.mediaId }
    }

    /** Replaces the whole queue, e.g. with the one restored from the server. */
    fun setQueue(items: List<ExoNotificationData>) {
        list.clear()
        list.addAll(items)
        if (list.isNotEmpty()) list[0].priority = Priority.PLAYING.type
        save()
        PlayerEvent("QUEUE_INITIALISED").post()
    }

    /** Puts the requested items at the head, replacing the one playing. */
    fun playNow(items: List<ExoNotificationData>) {
        if (items.isEmpty()) return
        val headRequested = list.isNotEmpty() && items.any { it.id != null && it.id == list[0].id }
        items.forEach { item -> list.removeAll { it.id == item.id && it.id != null } }
        if (!headRequested && list.isNotEmpty()) list.removeAt(0)
        items.forEachIndexed { i, item ->
            item.priority = if (i == 0) Priority.PLAYING.type else Priority.MANUAL.type
        }
        list.addAll(0, items)
        save()
        PlayerEvent("QUEUE_UPDATE").post()
    }

    /** Adds to the user's part of the queue, after the items already added; false when it is full. */
    fun addManual(item: ExoNotificationData): Boolean {
        if (list.count { it.priority == Priority.MANUAL.type } >= MAX_MANUAL_ITEMS) return false
        item.priority = Priority.MANUAL.type
        val lastManual = list.indexOfLast { it.priority == Priority.MANUAL.type }
        val at = if (lastManual >= 0) lastManual + 1 else minOf(1, list.size)
        list.add(at, item)
        save()
        PlayerEvent("QUEUE_UPDATE").post()
        return true
    }

    fun removeItem(index: Int) {
        if (index in list.indices) {
            list.removeAt(index)
            save()
        }
    }

    fun removeCurrentItem() = removeItem(0)

    fun setPriority(index: Int, priority: Priority) {
        if (index in list.indices) list[index].priority = priority.type
    }

    /** Called after the player moved on to the next item. */
    fun onQueueAdvanced() {
        save()
        PlayerEvent("QUEUE_UPDATE").post()
    }

    /** Re-publishes the queue to its observers (e.g. after the caching setting changed). */
    fun refresh() {
        PlayerEvent("QUEUE_UPDATE").post()
    }

    fun clear() {
        list.clear()
        save()
        PlayerEvent("QUEUE_UPDATE").post()
    }

    fun clearQueue() = clear()

    fun isCurrentRequest(request: MediaRequest?): Boolean {
        val first = request?.items?.firstOrNull() ?: return false
        val current = getCurrentItem() ?: return false
        return MediaService.isRunning() && first.id != null && first.id == current.id
    }

    /** The request names what is already at the head: only its play state is applied. */
    fun resumeRequest(request: MediaRequest?) {
        MediaService.running?.setPlayWhenReady(request?.autoPlay ?: true)
    }

    private fun save() {
        BaseApplication.updateLocalQueue()
    }
}

typealias QueueManager = PlayQueue

/** Change notifications of the queue list for the media source mirror. */
interface QueueChangeCallback {
    fun onQueueChanged(i: Int, isRemoved: Boolean)
}

/** Adds [callback] to the list and returns the listener, so its owner can remove it on release. */
fun <T> ObservableList<T>.r1(callback: QueueChangeCallback): ObservableList.OnListChangedCallback<ObservableList<T>> =
    object : ObservableList.OnListChangedCallback<ObservableList<T>>() {
        override fun onChanged(sender: ObservableList<T>) {
            for (i in 0 until sender.size) callback.onQueueChanged(i, false)
        }

        override fun onItemRangeChanged(sender: ObservableList<T>, positionStart: Int, itemCount: Int) {
            for (i in positionStart until positionStart + itemCount) callback.onQueueChanged(i, false)
        }

        override fun onItemRangeInserted(sender: ObservableList<T>, positionStart: Int, itemCount: Int) {
            for (i in positionStart until positionStart + itemCount) callback.onQueueChanged(i, false)
        }

        override fun onItemRangeMoved(sender: ObservableList<T>, fromPosition: Int, toPosition: Int, itemCount: Int) {
            callback.onQueueChanged(minOf(fromPosition, toPosition), false)
        }

        override fun onItemRangeRemoved(sender: ObservableList<T>, positionStart: Int, itemCount: Int) {
            for (i in (positionStart + itemCount - 1) downTo positionStart) callback.onQueueChanged(i, true)
        }
    }.also { addOnListChangedCallback(it) }
