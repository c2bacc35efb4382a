package noice.app.modules.live.stream.common

import noice.app.modules.live.model.LiveRoom
import unnamed.GiftSheetState

/**
 * What a live room screen shares with its sheets: the gift sheet's state, the room, and the
 * listener's role in it ("host", "speaker", "audience"), reported as the analytics source.
 */
class StreamState(
    val giftState: GiftSheetState = GiftSheetState(),
    var liveRoom: LiveRoom? = null,
    var source: String = "audience"
)
