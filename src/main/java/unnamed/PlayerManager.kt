package unnamed

import android.content.Context
import android.view.View
import noice.app.enums.Priority
import noice.app.exoplayer.BasePlayerActivity
import noice.app.model.ExtraData
import noice.app.modules.podcast.model.Channel
import noice.app.modules.podcast.model.Content

/**
 * Plays, queues or pauses a catalog page's episodes: a PlayRequest that also knows the catalog,
 * the play trigger and the page's play button.
 */
object PlayerManager {

    class Builder : PlayRequest.Builder() {
        private val contents = ArrayList<Content>()
        private var playButton: View? = null
        private var playTrigger: String? = null
        private var extraData: ExtraData? = null
        private var isAudioBook = false
        private var channel: Channel? = null

        fun setContents(list: ArrayList<Content>) = apply {
            contents.clear()
            contents.addAll(list)
            refreshItems()
        }

        fun setPlayButton(view: View?) = apply { playButton = view }

        fun setPlayTrigger(trigger: String?) = apply {
            playTrigger = trigger
            setSource(trigger)
        }

        fun setTitle(title: String?) = apply { setCatalogTitle(title) }

        fun setExtraData(data: ExtraData?) = apply { extraData = data }

        fun setAudioBook(audioBook: Boolean) = apply { isAudioBook = audioBook }

        fun setChannel(value: Channel?) = apply {
            channel = value
            setChannelTitle(value?.title)
            refreshItems()
        }

        private fun refreshItems() {
            contents.forEach { if (it.catalog == null && channel != null) it.catalog = channel }
            super.setContents(contents)
        }

        /** Adds the episodes after the manual entries of the queue; false when the queue is full. */
        fun addToQueue(context: Context?): Boolean {
            var added = false
            contents.forEach { content ->
                if (content.catalog == null && channel != null) content.catalog = channel
                val item = MediaItemFactory.fromContent(content, Priority.MANUAL.type, "content", playTrigger ?: "") ?: return@forEach
                if (PlayQueue.addManual(item)) added = true
            }
            return added
        }

        /** Resumes (true) or pauses (false) the player of the hosting activity. */
        fun togglePlayback(context: Context?, play: Boolean) {
            (context as? BasePlayerActivity)?.setMediaPlayWhenReady(play)
        }
    }
}
