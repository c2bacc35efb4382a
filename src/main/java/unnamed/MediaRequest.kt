package unnamed

import android.content.Context
import noice.app.enums.Priority
import noice.app.model.ExoNotificationData
import noice.app.modules.podcast.model.Content
import noice.app.player.models.PlayerEvent

/**
 * What the media service is asked to play: the items for the head of the queue, where the request
 * came from and whether playback starts at once.
 */
data class MediaRequest(
    val items: List<ExoNotificationData>,
    val source: String?,
    val autoPlay: Boolean,
    val catalogTitle: String? = null,
    val channelTitle: String? = null,
    val limit: Int = 0
)

/**
 * Builds a MediaRequest and hands it to the player host through the PLAY_REQUEST_EVENT event.
 */
open class PlayRequest {
    open class Builder {
        protected val items = ArrayList<ExoNotificationData>()
        protected var source: String? = null
        protected var autoPlay = true
        protected var catalogTitle: String? = null
        protected var channelTitle: String? = null
        protected var limit = 0

        fun setItems(list: List<ExoNotificationData>) = apply { items.clear(); items.addAll(list) }

        fun setContents(list: List<Content?>) = apply {
            items.clear()
            list.filterNotNull().forEach { content ->
                MediaItemFactory.fromContent(content, Priority.PLAYING.type, "content", source.toString())?.let { items.add(it) }
            }
        }

        fun setSource(value: String?) = apply { source = value }
        fun setAutoPlay(value: Boolean) = apply { autoPlay = value }
        fun setCatalogTitle(value: String?) = apply { catalogTitle = value }
        fun setChannelTitle(value: String?) = apply { channelTitle = value }
        fun setLimit(value: Int) = apply { limit = value }

        fun build(autoPlay: Boolean = this.autoPlay): MediaRequest {
            val list = if (limit > 0) items.take(limit) else ArrayList(items)
            return MediaRequest(list, source, autoPlay, catalogTitle, channelTitle, limit)
        }

        /** Asks the player host to play the items. */
        fun play(context: Context) {
            if (items.isEmpty()) return
            PlayerEvent("PLAY_REQUEST_EVENT", build()).post()
        }

        /** Asks the player host to load the items at the head without starting playback. */
        fun prepare(context: Context) {
            if (items.isEmpty()) return
            PlayerEvent("PLAY_REQUEST_EVENT", build(false)).post()
        }
    }
}

/**
 * A request for a clip (a short piece of a content): items come from contents, playing their clip URL.
 */
class ClipRequest {
    class Builder : PlayRequest.Builder() {
        fun setItems(list: List<Content?>): Builder {
            setContents(list)
            items.forEach { item -> item.clipUrl?.takeIf { it.isNotEmpty() }?.let { item.songUrl = it } }
            return this
        }
    }
}
