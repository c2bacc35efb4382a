/*
 * Turns a tap on a home item into a page-opening event on the default EventBus, or into a
 * live-room call for livestreams. It also resumes or pauses the current player from a tile's
 * button, and offers a substring check that accepts nulls. openContent chooses the target in this
 * order: the item's route, then its kind, then a generic content page.
 */
package unnamed

import noice.app.model.ExtraData
import noice.app.modules.dashboard.model.HomeContent
import noice.app.modules.indexpages.model.OpenIndexEvent
import noice.app.modules.live.event.LiveTrigger
import org.greenrobot.eventbus.EventBus

/** Opens the page of a home item: its route when it has one, otherwise the page for its kind. */
object PlaybackHelper {
    fun openContent(
        content: HomeContent,
        parentType: String?,
        collectionName: String?,
        source: String,
        extraData: ExtraData?
    ) {
        // An item without an id opens nothing and posts no event.
        val id = content.id ?: return
        // The entity fields go on a copy of the caller's extra data, or on a new one, filled with
        // this item's id and title and the parent type.
        val extra = (extraData?.copy() ?: ExtraData()).apply {
            entityId = id
            entityTitle = content.title
            entityType = parentType
        }
        val route = content.route
        // A route is used only when it has both an id and a type; its subType may be null inside
        // the Triple payload.
        if (route?.id != null && route.type != null) {
            post(OpenIndexEvent("OPEN_PAGE", Triple(route.id, route.type, route.subType), source, extra = extra))
            return
        }
        // The kind comes from parentType, then entityType, then type. For example, a null
        // parentType with entityType "podcast" gives the catalog page event, and an unknown or
        // null kind falls to the content page.
        val kind = parentType ?: content.entityType ?: content.type
        when (kind) {
            "livestream" -> LiveTrigger.openLiveRoom(id, null, source, extra)
            "catalog", "podcast" -> post(OpenIndexEvent(ContentPlayer.catalogPageEvent(content.type), id, source, collectionName, extra = extra))
            "audiobook" -> post(OpenIndexEvent("OPEN_AUDIO_BOOK_PAGE", id, source, collectionName, extra = extra))
            "audioseries" -> post(OpenIndexEvent("OPEN_AUDIO_SERIES_PAGE", id, source, collectionName, extra = extra))
            "radio" -> post(OpenIndexEvent("OPEN_RADIO_PAGE", id, source, extra = extra))
            "playlist" -> post(OpenIndexEvent("OPEN_PLAY_LIST_PAGE", id, source, extra = extra))
            else -> post(OpenIndexEvent("OPEN_CONTENT_PAGE", id, source, collectionName, extra = extra))
        }
    }

    private fun post(event: OpenIndexEvent) {
        EventBus.getDefault().post(event)
    }
}

/** Play/pause of what the player already holds, from a home tile's play button. */
object PlayButtonBuilder {
    class Builder {
        /** play = true resumes playback, false pauses it. */
        fun show(context: android.content.Context, play: Boolean) {
            DeviceInfo.getBasePlayerActivity(context)?.setMediaPlayWhenReady(play)
        }
    }
}

object StringUtil {
    /**
     * This gives false when either argument is null; for example, contains("Radio", "radio", true)
     * is true.
     */
    fun contains(text: String?, part: String?, ignoreCase: Boolean = false): Boolean =
        text != null && part != null && text.contains(part, ignoreCase)
}
