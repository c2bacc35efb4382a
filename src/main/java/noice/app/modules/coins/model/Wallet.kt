/*
 * Gson model of a coin wallet's balances and amounts. Every field is nullable, so a missing JSON
 * key reads as null, and the JSON "id" is held in walletId.
 */
package noice.app.modules.coins.model

import com.google.gson.annotations.SerializedName

data class Wallet(
    @SerializedName("id") val walletId: Int? = null,
    @SerializedName("balance") val balance: Int? = null,
    @SerializedName("freeBalance") val freeBalance: Int? = null,
    @SerializedName("diamondBalance") val diamondBalance: Int? = null,
    @SerializedName("paidCoins") val paidCoins: Int? = null,
    @SerializedName("bonusCoins") val bonusCoins: Int? = null,
    @SerializedName("availableAmount") val availableAmount: Int? = null,
    @SerializedName("pendingAmount") val pendingAmount: Int? = null,
    @SerializedName("lockedAmount") val lockedAmount: Int? = null,
)
