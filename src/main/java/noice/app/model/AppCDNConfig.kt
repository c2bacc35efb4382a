package noice.app.model

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

/** The app's CDN-hosted remote config: experiments, feature switches and content URLs. */
data class AppCDNConfig(
    @SerializedName("experiments") val experiments: JsonObject? = null,
    @SerializedName("autoVideoEnabled") val autoVideoEnabled: Boolean? = null,
    @SerializedName("banInfoUrl") val banInfoUrl: String? = null
) {
    @JvmName("banInfoUrlValue")
    fun getBanInfoUrl(): String? = banInfoUrl
}
