package noice.app.exoplayer

import com.google.gson.annotations.SerializedName

/**
 * Texts for a download's notifications, stored as JSON in the download request's data.
 */
data class DownloadNotificationData(
    @SerializedName("id")
    val id: String?,
    @SerializedName("catalogTitle")
    val catalogTitle: String?,
    @SerializedName("title")
    val title: String?,
    @SerializedName("source")
    val source: String?
)
