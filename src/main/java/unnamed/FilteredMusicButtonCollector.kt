/*
 * Forwards a player event to the wrapped collector only when its notification data id equals the
 * given id; any other event is dropped.
 */
package unnamed

import kotlinx.coroutines.flow.FlowCollector
import noice.app.player.models.PlayerEvent

internal class FilteredMusicButtonCollector(private val collector: FlowCollector<PlayerEvent>, private val id: String) : FlowCollector<PlayerEvent> {
	override suspend fun emit(value: PlayerEvent) {
		if (value.notificationData?.id == id) collector.emit(value)
	}
}
