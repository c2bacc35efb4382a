package noice.app.modules.podcast.model

import com.google.gson.annotations.SerializedName

/**
 * A listening event (play, pause, mark as played...) for one content, sent to the playback API
 * and kept in the eventpost table while offline. rowId is the table's key and is not sent.
 */
data class EventPost(
    @SerializedName("action") val type: String,
    @SerializedName("payload") val payload: Payload?,
    @SerializedName("id") val id: String
) {
    @Transient
    var rowId: Long = 0
}

/** What an EventPost reports: positions and durations in seconds, the content and the session. */
data class Payload(
    @SerializedName("timeElapsed") val timeElapsed: Int? = null,
    @SerializedName("entityId") val entityId: String? = null,
    @SerializedName("entityType") val entityType: String? = null,
    @SerializedName("entitySubType") val entitySubType: String? = null,
    @SerializedName("pageSource") val pageSource: String? = null,
    @SerializedName("session") val session: String? = null,
    @SerializedName("duration") val duration: Int? = null,
    @SerializedName("timeStamp") val timeStamp: Int? = null,
    @SerializedName("catalogId") val catalogId: String? = null,
    @SerializedName("episodeId") val episodeId: String? = null
)
