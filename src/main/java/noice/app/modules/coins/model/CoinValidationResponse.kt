package noice.app.modules.coins.model

import com.google.gson.annotations.SerializedName

/** status is CANCELLED, PENDING, FAILED or COMPLETED; wallet is the balance after it. */
data class CoinValidationResponse(
    @SerializedName("id") val id: String? = null,
    @SerializedName("status") val status: String? = null,
    @SerializedName("wallet") val wallet: Wallet? = null,
)
