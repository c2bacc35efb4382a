/*
 * Gson model of a user's subscription to one package: its status, its start and end dates as the
 * server's strings, and whether it renews automatically.
 */
package noice.app.modules.coins.model

import com.google.gson.annotations.SerializedName

data class UserSubscription(
    @SerializedName("id") val id: String? = null,
    @SerializedName("packageId") val packageId: String? = null,
    @SerializedName("label") val label: String? = null,
    @SerializedName("status") val status: String? = null,
    @SerializedName("startDate") val startDate: String? = null,
    @SerializedName("endDate") val endDate: String? = null,
    @SerializedName("autoRenew") val autoRenew: Boolean? = null,
)
