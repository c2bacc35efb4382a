package noice.app.modules.live.model.gift.pubnub

/** Keys of the realtime messaging account the rooms' channels live on. */
class PubNubKeys(
    var publishKey: String? = null,
    var subscribeKey: String? = null
)
