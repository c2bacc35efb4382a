package noice.app.modules.live.model.gift

import noice.app.modules.coins.model.Wallet

/** A virtual gift a listener can send in a room, priced in coins. */
class Gift(
    var id: String? = null,
    var name: String? = null,
    var price: Int? = null,
    var config: GiftConfig? = null
)

class GiftConfig(var animation: GiftAnimation? = null)

/** type is "basic" (a slide in the list) or "premium" (a full-screen Lottie); duration in ms. */
class GiftAnimation(
    var type: String? = null,
    var url: String? = null,
    var duration: Long? = null
)

class GiftRequest(
    val giftId: String?,
    val messageId: String,
    val giftName: String,
    val quantity: Int,
    val paidCoins: Int,
    val bonusCoins: Int
)

/** The sender's wallet after a gift was paid. */
class SenderWallet(var wallet: Wallet? = null)
