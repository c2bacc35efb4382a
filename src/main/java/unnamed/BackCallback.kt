package unnamed

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Back callback that can be enabled or disabled and keeps a list of [Cancellable]s
 * that can be cancelled together.
 */
public abstract class BackCallback(isEnabled: Boolean) {
    /**
     * Copy-on-write list: cancelAll walks a snapshot, so adding or removing during a cancel does
     * not throw.
     */
    private val cancellables = CopyOnWriteArrayList<Cancellable>()
    /**
     * Listener notified whenever [isEnabled] is set.
     */
    public var onEnabledChanged: (() -> Unit)? = null
    private var enabled = isEnabled
    /**
     * Handle a back event.
     */
    public abstract fun handleOnBackPressed()
    /**
     * Adds a [cancellable] to this callback
     */
    public fun addCancellable(cancellable: Cancellable) {
        cancellables += cancellable
    }
    /**
     * Removes a [cancellable] from this callback
     */
    public fun removeCancellable(cancellable: Cancellable) {
        cancellables -= cancellable
    }

    /**
     * Whether this callback is enabled. Setting it notifies [onEnabledChanged].
     */
    public var isEnabled: Boolean
        get() = enabled
        set(value) {
            enabled = value
            // The listener fires on every set, even when the value is unchanged.
            onEnabledChanged?.invoke()
        }
    /**
     * Cancels all of the [Cancellable]s currently associated with this class.
     */
    public fun cancelAll() {
        cancellables.forEach { it.cancel() }
    }
}
