package noice.app.modules.coins.model

import com.google.gson.annotations.SerializedName
import noice.app.modules.podcast.model.Content

/** content is set for an unlocked content, subscriptionPackage for a bought package. */
data class PurchaseResponse(
    @SerializedName("ledgerId") val ledgerId: String? = null,
    @SerializedName("wallet") val wallet: Wallet? = null,
    @SerializedName("content") val content: Content? = null,
    @SerializedName("subscriptionPackage") val subscriptionPackage: SubscriptionPackage? = null,
)
