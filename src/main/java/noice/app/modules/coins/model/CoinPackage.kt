package noice.app.modules.coins.model

import com.android.billingclient.api.SkuDetails
import com.google.gson.annotations.SerializedName

/**
 * A coin package from GET coin-package. sku is the Play product id; details holds the Play
 * product once it has been queried and is never serialized.
 */
data class CoinPackage(
    @SerializedName("id") val id: String? = null,
    @SerializedName("sku") val sku: String? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("quantity") val quantity: Int? = null,
    @SerializedName("freeQuantity") val freeQuantity: Int? = null,
    @SerializedName("price") val price: Price? = null,
) {
    @Transient
    var details: SkuDetails? = null

    data class Price(
        @SerializedName("value") val value: Double? = null,
        @SerializedName("currency") val currency: String? = null,
    )
}
