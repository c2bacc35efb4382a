package noice.app.modules.coins.model

import com.google.gson.annotations.SerializedName

/** One row of GET wallet-transaction. */
data class CoinTransactionHistory(
    @SerializedName("id") val id: String? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("type") val type: String? = null,
    @SerializedName("amount") val amount: Int? = null,
    @SerializedName("status") val status: String? = null,
    @SerializedName("createdAt") val createdAt: String? = null,
)
