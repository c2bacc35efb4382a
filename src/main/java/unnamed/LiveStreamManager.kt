package unnamed

import android.app.Activity
import android.content.Context
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import noice.app.model.ExoNotificationData
import noice.app.model.ExtraData
import noice.app.modules.live.event.LiveTrigger
import noice.app.modules.live.model.LiveRoom

/**
 * Keeps track of the live room the user listens to from the player host: which room, and whether
 * joining was requested or is on. The mini player shows the room while it is on.
 */
class LiveStreamManager {
    enum class State { IDLE, REQUESTED, ACTIVE }

    interface Listener {
        fun onMediaChanged(data: ExoNotificationData)
        fun onClose()
        fun onEnded()
        fun onStart(data: ExoNotificationData)
    }

    var state: State = State.IDLE
        private set
    private var room: LiveRoom? = null
    private var extraData: ExtraData? = null
    private var listener: Listener? = null
    private val joinedRoom = MutableStateFlow<String?>(null)
    private val tracker = LiveRoomTracker()
    private var context: Context? = null
    private var joinedAt = 0L

    /** The id of the room listened to while it is on, else null. */
    val activeRoomId: StateFlow<String?> = joinedRoom.asStateFlow()

    inner class Builder {
        private var room: LiveRoom? = null
        private var extraData: ExtraData? = null
        private var listener: Listener? = null

        fun room(value: LiveRoom) = apply { room = value }
        fun extraData(value: ExtraData?) = apply { extraData = value }
        fun listener(value: Listener) = apply { listener = value }

        fun start(activity: Activity) {
            val target = room ?: return
            this@LiveStreamManager.listener = listener ?: this@LiveStreamManager.listener
            this@LiveStreamManager.extraData = extraData
            state = State.REQUESTED
            this@LiveStreamManager.room = target
            state = State.ACTIVE
            joinedRoom.value = target.id
            joined(activity, target)
            this@LiveStreamManager.listener?.onStart(toMedia(target))
        }
    }

    fun attach(activity: Activity, listener: Listener) {
        this.listener = listener
    }

    fun isActive(): Boolean = state == State.ACTIVE

    fun switchRoom(newRoom: LiveRoom) {
        left()
        room = newRoom
        context?.let { joined(it, newRoom) }
        joinedRoom.value = newRoom.id
        listener?.onMediaChanged(toMedia(newRoom))
    }

    /** Opens the live room screen of the room listened to. */
    fun expand() {
        val current = room ?: return
        LiveTrigger.openLiveRoom(current.id.orEmpty(), current, "player", extraData)
    }

    fun collapse() {}

    fun stop() {
        if (state == State.IDLE) return
        state = State.IDLE
        left()
        room = null
        joinedRoom.value = null
        listener?.onEnded()
    }

    private fun joined(context: Context, room: LiveRoom) {
        this.context = context.applicationContext
        joinedAt = System.currentTimeMillis()
        tracker.logRoomJoined(context, room, extraData)
    }

    /** The room listened to is left; an end time of 0 stands for now. */
    private fun left() {
        val current = room ?: return
        context?.let { tracker.logListeningEndedEvent(it, current, 0L, joinedAt, extraData, current.status.orEmpty()) }
    }

    private fun toMedia(room: LiveRoom) = ExoNotificationData(
        room.id, room.title, room.host?.displayName, null, "live", "livestream"
    )
}

fun isInState(manager: LiveStreamManager, state: LiveStreamManager.State): Boolean = manager.state == state
