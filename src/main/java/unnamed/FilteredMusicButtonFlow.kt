/*
 * Wraps a player event flow so that each collect goes through FilteredMusicButtonCollector, and
 * downstream code sees only events carrying one id.
 */
package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import noice.app.player.models.PlayerEvent

internal class FilteredMusicButtonFlow(private val flow: Flow<PlayerEvent>, private val id: String) : Flow<PlayerEvent> {
	override suspend fun collect(collector: FlowCollector<PlayerEvent>) {
		flow.collect(FilteredMusicButtonCollector(collector, id))
	}
}
