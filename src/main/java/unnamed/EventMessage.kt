package unnamed

import org.greenrobot.eventbus.EventBus

/** App event on the EventBus: some data and an int type telling what happened. */
open class EventMessage(val data: Any?, val type: Int, val extra: Any? = null, val source: String? = null) {
    val value: Any? get() = data
    val payload: Any? get() = data
    val code: Int get() = type
}

typealias ApiEvent = EventMessage

/** A request posted to whoever handles it; the stream-switch form names its fields. */
class RequestEvent(data: Any?, type: Int, extra: Any? = null) : EventMessage(data, type, extra) {
    constructor(streamType: String?, source: Int, forceAudioStream: Boolean) :
        this(streamType as Any?, source, forceAudioStream as Any?)
}

/** The app's event bus (greenrobot EventBus). */
object AppEventBus {
    @JvmStatic
    fun getDefault(): EventBus = EventBus.getDefault()
}
