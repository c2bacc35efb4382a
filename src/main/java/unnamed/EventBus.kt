package unnamed

/** The app's name for greenrobot's default EventBus. */
object EventBus {
    fun getInstance(): org.greenrobot.eventbus.EventBus = org.greenrobot.eventbus.EventBus.getDefault()
}
