package noice.app.modules.coins.model

import com.android.billingclient.api.Purchase
import com.google.gson.annotations.SerializedName

/**
 * The parts of a Play purchase the server needs to validate it, kept in prefs while a purchase
 * waits for validation.
 */
data class CoinPurchase(
    @SerializedName("orderId") val orderId: String?,
    @SerializedName("sku") val sku: String?,
    @SerializedName("purchaseToken") val purchaseToken: String,
    @SerializedName("orderStatus") val orderStatus: Int,
    @SerializedName("purchaseTime") val purchaseTime: Long,
    @SerializedName("packageName") val packageName: String?,
    @SerializedName("accountId") val accountId: String?,
) {
    constructor(purchase: Purchase) : this(
        purchase.orderId,
        purchase.products.firstOrNull(),
        purchase.purchaseToken,
        purchase.purchaseState,
        purchase.purchaseTime,
        purchase.packageName,
        purchase.accountIdentifiers?.obfuscatedAccountId,
    )
}
