package noice.app.modules.onboarding.models

import com.google.gson.annotations.SerializedName

/**
 * requestId identifies the sent code; token is filled once the code is verified and is then used
 * as the login token.
 */
data class OtpResponse(
    @SerializedName("requestId") val requestId: String? = null,
    @SerializedName("token") val token: String? = null,
    @SerializedName("expiresIn") val expiresIn: Int? = null
)
