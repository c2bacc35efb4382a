/*
 * Body that marks onboarding done; the flag defaults to true.
 */
package noice.app.modules.onboarding.models

import com.google.gson.annotations.SerializedName

data class OnBoardingComplete(
    @SerializedName("isOnboardingComplete") val isOnboardingComplete: Boolean = true
)
