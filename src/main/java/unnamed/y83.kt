package unnamed

import org.greenrobot.eventbus.EventBus

/** greenrobot EventBus under its short names: c = getDefault, l = post. */
class y83 private constructor(private val bus: EventBus) {
    fun l(event: Any) = bus.post(event)

    companion object {
        @JvmStatic
        fun c() = y83(EventBus.getDefault())
    }
}
