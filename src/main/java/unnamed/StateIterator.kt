/*
 * Base for iterators that produce elements lazily. A subclass's computeNext must call either
 * setNext with a value or markDone; hasNext caches that outcome until next consumes the value.
 */
package unnamed

internal abstract class StateIterator<T> : Iterator<T> {
    private var state = State.NotReady
    protected var nextValue: T? = null

    protected abstract fun computeNext()

    protected fun markDone() {
        state = State.Done
    }

    protected fun setNext(value: T) {
        nextValue = value
        state = State.Ready
    }

    fun tryComputeNext(): Boolean {
        // Set to Failed first, so if computeNext sets nothing this returns false and any later
        // hasNext fails its require check.
        state = State.Failed
        computeNext()
        return state == State.Ready
    }

    override fun hasNext(): Boolean {
        require(state != State.Failed)
        return when (state) {
            State.Done -> {
                false
            }
            State.Ready -> {
                true
            }
            else -> {
                tryComputeNext()
            }
        }
    }

    override fun next(): T {
        if (!hasNext()) throw NoSuchElementException()
        // Resetting makes the following hasNext compute a fresh element instead of returning this
        // one again.
        state = State.NotReady
        return nextValue as T
    }
}
