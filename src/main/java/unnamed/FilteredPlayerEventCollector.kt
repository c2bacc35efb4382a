/*
 * Passes an event downstream only when the owning PlayerEventObserver accepts its type for the
 * given identifications; an empty list lets every event through.
 */
package unnamed

import kotlinx.coroutines.flow.FlowCollector
import noice.app.player.models.PlayerEvent

internal class FilteredPlayerEventCollector(private val collector: FlowCollector<PlayerEvent>, private val owner: PlayerEventObserver, private val identifications: List<String>) : FlowCollector<PlayerEvent> {
	override suspend fun emit(value: PlayerEvent) {
		if (owner.accepts(value.type, identifications)) collector.emit(value)
	}
}
