package noice.app.modules.coins.model

import com.google.gson.annotations.SerializedName

/** GET wallet-transaction/{id}: one transaction in detail. */
data class CoinTransaction(
    @SerializedName("id") val id: String? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("type") val type: String? = null,
    @SerializedName("amount") val amount: Int? = null,
    @SerializedName("status") val status: String? = null,
    @SerializedName("paymentGateway") val paymentGateway: String? = null,
    @SerializedName("storeTransactionId") val storeTransactionId: String? = null,
    @SerializedName("createdAt") val createdAt: String? = null,
)
