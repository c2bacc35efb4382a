package noice.app.model.eventbus

import com.google.gson.annotations.SerializedName
import noice.app.modules.podcast.model.EventPost

/**
 * Body of the playback events call: the batch of play/pause events to record.
 */
data class PostAction(
    @SerializedName("events")
    val events: List<EventPost>
)
