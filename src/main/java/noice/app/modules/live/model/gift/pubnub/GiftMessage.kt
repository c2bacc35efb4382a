/*
 * Gift announcement on a room's channel, turned into the slide shown for it.
 */
package noice.app.modules.live.model.gift.pubnub

import noice.app.model.user.User
import noice.app.modules.live.model.gift.GiftAnimation
import noice.app.modules.live.model.gift.slide.GiftSlide

/** A gift announced on the room's channel ([roomId]): who sent which gift how many times. */
class GiftMessage(
    var id: String? = null,
    var roomId: String? = null,
    var sender: User? = null,
    var giftName: String? = null,
    var giftImage: String? = null,
    var quantity: Int? = null,
    var animation: GiftAnimation? = null
) {
    /**
     * Missing quantity counts as 1, and the display name is preferred over the username; the slide
     * keeps this message for later use.
     */
    fun toGiftSlide(): GiftSlide = GiftSlide(
        id = id,
        senderName = sender?.displayName ?: sender?.userName,
        senderImage = sender?.smallImage,
        giftName = giftName,
        giftImage = giftImage,
        quantity = quantity ?: 1,
        animationUrl = animation?.url,
        giftMessage = this
    )
}
