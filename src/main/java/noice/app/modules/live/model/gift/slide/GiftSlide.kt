package noice.app.modules.live.model.gift.slide

import noice.app.modules.live.model.gift.pubnub.GiftMessage

/** What a gift shows in the room: a slide in the gift list or, when premium, an animation. */
class GiftSlide(
    val id: String?,
    val senderName: String?,
    val senderImage: String?,
    val giftName: String?,
    val giftImage: String?,
    val quantity: Int,
    val animationUrl: String?,
    val giftMessage: GiftMessage?
) {
    /** "Sender: Gift x2" */
    val text: String
        get() = "${senderName ?: ""}: ${giftName ?: ""}" + if (quantity > 1) " x$quantity" else ""
}
