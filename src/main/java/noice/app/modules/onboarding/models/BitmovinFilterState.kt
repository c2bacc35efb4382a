package noice.app.modules.onboarding.models

import com.google.gson.annotations.SerializedName

/** Whether Bitmovin analytics reporting is on for this user, as last decided. */
data class BitmovinFilterState(
    @SerializedName("enabled") val enabled: Boolean = false,
    @SerializedName("checkedAt") val checkedAt: Long = 0L
)
