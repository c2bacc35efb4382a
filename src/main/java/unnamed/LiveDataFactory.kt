package unnamed

import androidx.lifecycle.LiveDataScope
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.liveData
import kotlin.coroutines.CoroutineContext

/**
 * Builds lifecycle's coroutine [liveData] and exposes it as a [MediatorLiveData], whose value can be
 * set from outside androidx.lifecycle. The block runs while the result is observed.
 */
object LiveDataFactory {
    fun <T> create(
        context: CoroutineContext,
        timeoutMillis: Long,
        block: suspend LiveDataScope<T>.() -> Unit
    ): MediatorLiveData<T> {
        val result = MediatorLiveData<T>()
        result.addSource(liveData(context, timeoutMillis, block)) { result.value = it }
        return result
    }
}
