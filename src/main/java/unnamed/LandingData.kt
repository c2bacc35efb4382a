package unnamed

import com.google.gson.annotations.SerializedName

/** The welcome page's texts and picture, from the CDN. */
data class LandingData(
    @SerializedName("title") val title: String? = null,
    @SerializedName("subtitle") val subtitle: String? = null,
    @SerializedName("image") val image: String? = null,
)
