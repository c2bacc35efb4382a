package unnamed

import androidx.arch.core.executor.ArchTaskExecutor as AppTaskExecutor
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Creates a conflated [Flow] that emits the values observed on this [LiveData]. The observer is
 * removed when the flow collection ends.
 */
fun <T> LiveData<T>.asFlow(): Flow<T> = callbackFlow {
    // With conflate(), trySend does not fail; an unread value is replaced by the newer one.
    val observer = Observer<T> { trySend(it) }
    // LiveData observers must be added on the main thread.
    withContext(Dispatchers.Main.immediate) { observeForever(observer) }
    awaitClose {
        // The awaitClose block is not a coroutine, so the removal is launched to reach the main
        // thread.
        GlobalScope.launch(Dispatchers.Main.immediate) { removeObserver(observer) }
    }
}.conflate()

/**
 * Creates a [LiveData] that has values collected from the origin [Flow].
 *
 * If the origin is a [StateFlow], then the latest value is available as
 * [LiveData.getValue] before observation begins.
 *
 * @param context the coroutine context to run in.
 * @param timeoutMillis the timeout in ms handed to the [LiveData] builder. The default value is
 *   5000ms.
 */
fun <T> Flow<T>.asLiveData(
    context: CoroutineContext = EmptyCoroutineContext,
    timeoutMillis: Long = DEFAULT_TIMEOUT_MILLIS,
): LiveData<T> = LiveDataFactory.create(context, timeoutMillis) {
    collect { emit(it) }
}.also {
    if (this is StateFlow<T>) {
        when {
            // setValue is allowed only on the main thread; elsewhere the value is posted.
            AppTaskExecutor.getInstance().isMainThread() -> it.value = value
            else -> it.postValue(value)
        }
    }
}

private const val DEFAULT_TIMEOUT_MILLIS = 5000L
