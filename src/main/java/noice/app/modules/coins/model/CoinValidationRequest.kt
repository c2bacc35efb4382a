package noice.app.modules.coins.model

import com.google.gson.annotations.SerializedName

/**
 * What is sealed and sent to v1/transaction/buy for one store purchase.
 */
data class CoinValidationRequest(
    @SerializedName("storeTransactionId") val storeTransactionId: String?,
    @SerializedName("sku") val sku: String?,
    @SerializedName("purchaseToken") val purchaseToken: String,
    @SerializedName("packageName") val packageName: String?,
    @SerializedName("purchaseTime") val purchaseTime: Long,
    @SerializedName("status") val status: String,
    @SerializedName("paymentGateway") val paymentGateway: String = "google",
    @SerializedName("error") val error: Error? = null,
) {
    data class Error(
        @SerializedName("code") val code: String?,
        @SerializedName("message") val message: String?,
    )
}
