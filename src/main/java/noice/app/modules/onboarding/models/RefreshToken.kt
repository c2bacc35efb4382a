package noice.app.modules.onboarding.models

import com.google.gson.annotations.SerializedName

/** Body of the token-refresh request. */
data class RefreshToken(
    @SerializedName("refreshToken") val refreshToken: String? = null,
    @SerializedName("fcmToken") val fcmToken: String? = null,
    @SerializedName("deviceId") val deviceId: String? = null,
    @SerializedName("deviceModel") val deviceModel: String? = null,
    @SerializedName("deviceName") val deviceName: String? = null
)
