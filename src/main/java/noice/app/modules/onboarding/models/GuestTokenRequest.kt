package noice.app.modules.onboarding.models

import com.google.gson.annotations.SerializedName

/** Body of the guest-token request: who the device is. */
data class GuestTokenRequest(
    @SerializedName("uniqueId") val uniqueId: String? = null,
    @SerializedName("userToken") val userToken: String? = null,
    @SerializedName("fcmToken") val fcmToken: String? = null,
    @SerializedName("deviceId") val deviceId: String? = null,
    @SerializedName("deviceName") val deviceName: String? = null,
    @SerializedName("appVersion") val appVersion: String? = null
)
