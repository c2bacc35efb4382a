/*
 * Collects a flow only while its lifecycle owner is started. Each ON_START launches a fresh
 * collection in the owner's lifecycleScope, and each ON_STOP cancels it.
 */
package noice.app.utils

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

class FlowObserver<T>(lifecycleOwner: LifecycleOwner, private val flow: Flow<T>, private val collector: suspend (T) -> Unit) {
    private var job: Job? = null

    init {
        lifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { owner, event ->
            when (event) {
                // A cold flow restarts from its beginning on every start.
                Lifecycle.Event.ON_START -> job = owner.lifecycleScope.launch {
                    flow.collect { collector(it) }
                }
                Lifecycle.Event.ON_STOP -> {
                    // Clearing the reference means a later stop without a new start does nothing.
                    job?.cancel()
                    job = null
                }
                else -> {}
            }
        })
    }
}
