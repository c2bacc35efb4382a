/*
 * Request body carrying the display name, date of birth and onboarding flag under the server's
 * JSON keys.
 */
package noice.app.modules.onboarding.models

import com.google.gson.annotations.SerializedName

data class CompleteProfileRequest(
    @SerializedName("dob") val dob: String?,
    @SerializedName("displayName") val displayName: String,
    @SerializedName("isOnboardingComplete") val isOnboardingComplete: Boolean
)
