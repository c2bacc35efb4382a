package noice.app.modules.media.model

import com.google.gson.annotations.SerializedName

/**
 * A video rendition offered for a content; the player picks the selected one's size.
 */
data class VideoQuality(
    @SerializedName("label")
    val label: String? = null,
    @SerializedName("width")
    val width: Int? = null,
    @SerializedName("height")
    val height: Int? = null
) {
    @Transient
    var isSelected: Boolean? = false
}
