/*
 * Adapts a suspend lambda into a FlowCollector; equality and hash code come from the lambda, so
 * two wrappers around the same function instance compare equal.
 */
package unnamed

import kotlinx.coroutines.flow.FlowCollector

internal class FunctionCollector<T>(private val function: suspend (value: T) -> Unit) : FlowCollector<T> {
	override suspend fun emit(value: T) {
		function(value)
	}
	
	override fun equals(other: Any?): Boolean {
		return other is FunctionCollector<*> && function == other.function
	}
	
	override fun hashCode(): Int {
		return function.hashCode()
	}
}
