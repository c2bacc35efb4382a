package noice.app.exoplayer

import androidx.lifecycle.LifecycleOwner
import noice.app.model.AdEventCustom
import noice.app.player.models.PlayerEvent
import unnamed.DataRequest
import unnamed.EventHub
import unnamed.PlayerEventBus
import unnamed.PlayerEventObserver

// The player hub as the player screens reach it: EventHub.events()/requests() and the
// lifecycle-bound subscriptions of PlayerEventObserver under the names these screens call.

fun EventHub.events(): PlayerEventObserver = PlayerEventBus.events()

fun EventHub.requests(): DataRequest = PlayerEventBus.requests()

fun PlayerEventObserver.observeAdEvents(owner: LifecycleOwner, action: suspend (AdEventCustom) -> Unit) =
    subscribeAdsEvent(owner, action)

fun PlayerEventObserver.observePlayerEvents(owner: LifecycleOwner, action: suspend (PlayerEvent) -> Unit) =
    subscribePlayerEvents(owner, emptyList(), action)

fun PlayerEventObserver.observeEvents(owner: LifecycleOwner, names: List<String>, action: suspend (PlayerEvent) -> Unit) =
    subscribePlayerEvents(owner, names, action)

fun PlayerEventObserver.subscribe(owner: LifecycleOwner, names: List<String> = emptyList(), action: suspend (PlayerEvent) -> Unit) =
    subscribePlayerEvents(owner, names, action)


/** The ad tag URL of an ad config: its ad unit id. */
val noice.app.model.appconfig.AdConfig.url: String? get() = adUnitId
