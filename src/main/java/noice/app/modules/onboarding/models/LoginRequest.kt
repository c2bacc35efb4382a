package noice.app.modules.onboarding.models

import com.google.gson.annotations.SerializedName

/**
 * Body of POST user/login: the provider token (Google id token, Facebook access token or the
 * token returned by the phone OTP verification), the login type and the AppsFlyer id.
 */
data class LoginRequest(
    @SerializedName("token") val token: String,
    @SerializedName("type") val type: String,
    @SerializedName("appsFlyerId") val appsFlyerId: String? = null
)
