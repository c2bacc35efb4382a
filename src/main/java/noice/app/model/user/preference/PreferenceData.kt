package noice.app.model.user.preference

import com.google.gson.annotations.SerializedName

/**
 * The user's app preferences as GET/PUT user-preference exchange them.
 */
data class PreferenceData(
    @SerializedName("language") val language: String? = null,
    @SerializedName("contentLanguages") val contentLanguages: List<String>? = null,
    @SerializedName("notificationEnabled") val notificationEnabled: Boolean? = null,
    @SerializedName("autoPlay") val autoPlay: Boolean? = null
)
