/*
 * Wraps a player event flow so each collect filters by type through FilteredPlayerEventCollector,
 * using the observer's accepts rule; the wrapper holds no state, so each new collect filters the
 * source again.
 */
package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import noice.app.player.models.PlayerEvent

internal class FilteredPlayerEventFlow(private val flow: Flow<PlayerEvent>, private val owner: PlayerEventObserver, private val identifications: List<String>) : Flow<PlayerEvent> {
	override suspend fun collect(collector: FlowCollector<PlayerEvent>) {
		flow.collect(FilteredPlayerEventCollector(collector, owner, identifications))
	}
}
