package noice.app.modules.live.model.gift.history

import noice.app.model.user.User
import noice.app.modules.live.model.gift.Gift

/** One gift sent in a room. */
class GiftHistory(
    var id: String? = null,
    var sender: User? = null,
    var gift: Gift? = null,
    var quantity: Int? = null,
    var createdAt: String? = null
)
