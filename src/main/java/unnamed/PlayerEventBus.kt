package unnamed

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * The one player event hub (also reached as EventHub.events(), ActionManager.bus and
 * EventsProvider.getEventsBus()) and its request registry.
 */
object PlayerEventBus {
    private val observer = PlayerEventObserver()
    private val registry = DataRequest()

    fun events(): PlayerEventObserver = observer

    fun requests(): DataRequest = registry
}

object ActionManager {
    val bus: PlayerEventObserver get() = PlayerEventBus.events()
    val registry: DataRequest get() = PlayerEventBus.requests()
}

sealed class ActionRequest(val path: String) {
    /** Asks the handler registered for the path's first segment for the value named by the rest. */
    class CallbackRequest(path: String, val callback: (Number?) -> Unit) : ActionRequest(path)
}

/**
 * Lets one screen answer value requests from another ("owner/key"); a handler lives as long as
 * its owner.
 */
class DataRequest {
    class Call<T>(val key: String, private val reply: (T?) -> Unit) {
        fun respond(value: T?) = reply(value)
    }

    private val handlers = HashMap<String, (Call<Any?>) -> Unit>()

    @Suppress("UNCHECKED_CAST")
    fun <T> register(owner: LifecycleOwner, name: String, handler: (Call<T>) -> Unit) {
        val stored = handler as (Call<Any?>) -> Unit
        handlers[name] = stored
        owner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                if (handlers[name] === stored) handlers.remove(name)
            }
        })
    }

    /** Sends the request; with no handler for it the callback gets null. */
    fun register(request: ActionRequest.CallbackRequest) {
        val name = request.path.substringBefore('/')
        val key = request.path.substringAfter('/', "")
        val handler = handlers[name]
        if (handler == null) {
            request.callback(null)
        } else {
            handler(Call(key) { request.callback(it as? Number) })
        }
    }
}
