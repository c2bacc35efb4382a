package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import noice.app.BaseApplication
import noice.app.model.ExoNotificationData
import noice.app.model.eventbus.PostAction
import noice.app.modules.podcast.model.EventPost

/**
 * Sends play/pause events to the server one batch at a time, in the order they were made; a
 * batch that cannot be sent is kept offline for a later retry.
 */
class EventPostQueue {
    private val channel = Channel<List<EventPost>>(Channel.UNLIMITED)
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    init {
        scope.launch {
            for (batch in channel) {
                val sent = try {
                    ApiFacade.updateActions(PostAction(batch)).isSuccessful
                } catch (e: Exception) {
                    false
                }
                if (!sent) batch.forEach { DeviceInfo.saveOfflineEvent(it) }
            }
        }
    }

    fun enqueue(posts: List<EventPost>) {
        if (posts.isNotEmpty()) channel.trySend(posts)
    }
}

/**
 * Measures how long the player buffers for an item.
 */
class BufferTracker {
    private var startedAt = 0L
    private var item: ExoNotificationData? = null
    var lastBufferMillis = 0L
        private set

    fun onBufferStart(c: ExoNotificationData?) {
        item = c
        startedAt = System.currentTimeMillis()
    }

    fun onBufferEnd() {
        if (startedAt > 0L) lastBufferMillis = System.currentTimeMillis() - startedAt
        startedAt = 0L
        item = null
    }
}
