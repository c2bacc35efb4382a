package unnamed

import org.greenrobot.eventbus.EventBus

/** The app-wide event bus (greenrobot EventBus), and the player's event hub and request registry. */
object EventHub {
    @JvmStatic
    fun getDefault(): EventBus = EventBus.getDefault()

    fun events(): PlayerEventObserver = PlayerEventBus.events()

    fun requests(): DataRequest = PlayerEventBus.requests()
}
