/*
 * Wraps a player event flow so every collect passes through NestedPlayerEventCollector, keeping
 * only the event types that the observer accepts.
 */
package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import noice.app.player.models.PlayerEvent

internal class NestedPlayerEventFlow(private val flow: Flow<PlayerEvent>, private val owner: PlayerEventObserver, private val identifications: List<String>) : Flow<PlayerEvent> {
	override suspend fun collect(collector: FlowCollector<PlayerEvent>) {
		flow.collect(NestedPlayerEventCollector(collector, owner, identifications))
	}
}
