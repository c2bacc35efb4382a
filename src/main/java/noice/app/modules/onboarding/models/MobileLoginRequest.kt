package noice.app.modules.onboarding.models

import com.google.gson.annotations.SerializedName

/**
 * Body of POST v2/auth/{method}: "otp" asks for a code, "verify" checks it against requestId.
 */
data class MobileLoginRequest(
    @SerializedName("phoneNumber") val phoneNumber: String,
    @SerializedName("countryCode") val countryCode: String,
    @SerializedName("otp") val otp: String? = null,
    @SerializedName("requestId") val requestId: String? = null,
    @SerializedName("captchaToken") val captchaToken: String? = null
)
