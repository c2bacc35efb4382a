package unnamed

import org.greenrobot.eventbus.EventBus

/** The app-wide event bus, under the names the search views use. */
object EventDispatcher {
    fun getDefault(): EventBus = EventBus.getDefault()

    fun getInstance(): EventBus = EventBus.getDefault()
}
