/*
 * Applies the same type filter as FilteredPlayerEventCollector, forwarding an event only when the
 * observer accepts its type for the given identifications.
 */
package unnamed

import kotlinx.coroutines.flow.FlowCollector
import noice.app.player.models.PlayerEvent

internal class NestedPlayerEventCollector(private val collector: FlowCollector<PlayerEvent>, private val owner: PlayerEventObserver, private val identifications: List<String>) : FlowCollector<PlayerEvent> {
	override suspend fun emit(value: PlayerEvent) {
		if (owner.accepts(value.type, identifications)) collector.emit(value)
	}
}
