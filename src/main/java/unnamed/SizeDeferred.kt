/*
 * awaitSize suspends its callers until setSize supplies a GiftSize, and only the first setSize
 * counts.
 */
package unnamed

import kotlinx.coroutines.CompletableDeferred

class SizeDeferred {

	private val size: CompletableDeferred<GiftSize> = CompletableDeferred()

	suspend fun awaitSize(): GiftSize = size.await()

	fun setSize(size: GiftSize) {
		this.size.complete(size)
	}

}
