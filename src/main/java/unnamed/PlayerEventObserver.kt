/*
 * Acts as a hub for player, music-button and ad events, held in three shared flows with no replay,
 * so an event emitted while nobody collects is lost. Producers call the invoke methods, which emit
 * on an IO scope with a supervisor job, so a failing emit does not cancel the others. Subscribers
 * collect either inside a lifecycle scope, ending with that owner, or in the caller's coroutine
 * through suspend methods that run until cancelled. Type filtering goes through accepts, and
 * music-button events are deduplicated against the last id and type sent.
 */
package unnamed

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collectLatest
import noice.app.model.AdEventCustom
import noice.app.player.models.PlayerEvent

class PlayerEventObserver {
	val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
	val playerEvents = MutableSharedFlow<PlayerEvent>()
	val musicButtonEvents = MutableSharedFlow<PlayerEvent>()
	/**
	 * Id string and type of the last music-button event let through, read and written on the
	 * caller's thread rather than inside the scope.
	 */
	private var lastMusicState = Pair("", "")
	val adEvents = MutableSharedFlow<AdEventCustom>()
	
	// An empty list accepts every event type
	fun accepts(type: String, identifications: List<String>): Boolean {
		return if (identifications.isNotEmpty()) identifications.contains(type) else true
	}
	
	fun invokeAdsEvent(event: AdEventCustom) {
		scope.launch {
			adEvents.emit(event)
		}
	}
	
	fun invokeMusicButtonEvent(event: PlayerEvent) {
		// Skips an event repeating the last item id and type
		if (lastMusicState.first == event.notificationData?.id && lastMusicState.second == event.type) return
		// A null id is stored as the string "null", but the check above compares against the raw
		// null, so a null-id event is never treated as a repeat.
		lastMusicState = Pair(event.notificationData?.id.toString(), event.type)
		scope.launch {
			musicButtonEvents.emit(event)
		}
	}
	
	fun invokePlayerEvent(event: PlayerEvent) {
		scope.launch {
			playerEvents.emit(event)
		}
	}
	
	fun subscribeAdsEvent(lifecycleOwner: LifecycleOwner, action: suspend (adEvent: AdEventCustom) -> Unit) {
		lifecycleOwner.lifecycleScope.launch {
			// collectLatest cancels an action that is still running when a newer ad event arrives.
			adEvents.collectLatest(action)
		}
	}
	
	suspend fun subscribeMusicButtonEvents(action: suspend (playerEvent: PlayerEvent) -> Unit) {
		// Unlike the other subscribers, this one lets each action finish before the next event is
		// handled.
		musicButtonEvents.collect(FunctionCollector(action))
	}
	
	fun subscribeMusicButtonEventsOnLifecycle(lifecycleOwner: LifecycleOwner, action: suspend (playerEvent: PlayerEvent) -> Unit) {
		lifecycleOwner.lifecycleScope.launch {
			musicButtonEvents.collectLatest(action)
		}
	}
	
	suspend fun subscribeMusicButtonEventsFor(id: String, action: suspend (playerEvent: PlayerEvent) -> Unit) {
		// Only events whose notification id matches id reach action, and a running action is
		// cancelled when a newer match arrives.
		FilteredMusicButtonFlow(musicButtonEvents, id).collectLatest(action)
	}
	
	suspend fun subscribeFilteredPlayerEvents(identifications: List<String>, action: suspend (playerEvent: PlayerEvent) -> Unit) {
		FilteredPlayerEventFlow(playerEvents, this, identifications).collectLatest(action)
	}
	
	fun subscribePlayerEvents(lifecycleOwner: LifecycleOwner, list: List<String>, action: suspend (playerEvent: PlayerEvent) -> Unit) {
		lifecycleOwner.lifecycleScope.launch {
			// The label is needed because inside launch, this refers to the CoroutineScope.
			NestedPlayerEventFlow(playerEvents, this@PlayerEventObserver, list).collectLatest(action)
		}
	}
}
