package noice.app.modules.media.model

import com.google.gson.annotations.SerializedName

/**
 * One entry of the server-side queue: the content and how far it was played.
 */
data class QueueItem(
    @SerializedName("contentId")
    val contentId: String? = null,
    @SerializedName("timeElapsed")
    val timeElapsed: Long? = null
) {
    /** The content's id, as the queue's readers name it. */
    val id: String?
        get() = contentId
}
