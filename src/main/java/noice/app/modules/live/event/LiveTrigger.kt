package noice.app.modules.live.event

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import noice.app.model.ExtraData
import noice.app.modules.live.model.LiveRoom

/**
 * App-wide entry point for live navigation. Room ids to open go to [events] (HomeActivity loads
 * and joins them); page and dialog requests go to [navigation] as [Event]s; the scheduled-room
 * countdown text is in [timer].
 */
object LiveTrigger {

    private val roomIds = MutableSharedFlow<String>(extraBufferCapacity = 8)
    val events: SharedFlow<String> = roomIds.asSharedFlow()

    /** The room last asked for, until [reset]. */
    @Volatile
    var lastRoomId: String? = null
        private set

    /** Its title, when the room was given with it. */
    @Volatile
    var lastRoomTitle: String? = null
        private set

    private val navigationEvents = MutableSharedFlow<Event>(extraBufferCapacity = 8)
    val navigation: SharedFlow<Event> = navigationEvents.asSharedFlow()

    private val timerText = MutableStateFlow<String?>(null)
    val timer: StateFlow<String?> = timerText.asStateFlow()

    sealed class Event {
        data class JoinLiveRoom(val roomId: String) : Event()
        data class OpenSpeakerRequest(val room: LiveRoom) : Event()
        data class OpenAllParticipants(
            val quadruple: Quadruple<String?, Any?, String?, String?>,
            val source: String?
        ) : Event()
        data class OpenLiveBlockList(val roomId: String?) : Event()
        data class OpenManageParticipantsPage(val previousScreen: String?) : Event()
        data class OpenUserPage(
            val userId: String?,
            val previousScreen: String?,
            val extraData: ExtraData? = null
        ) : Event()
        object OpenHomeEvent : Event()
        object UpdateAvailableEvent : Event()
        data class OpenLiveDetailPage(
            val roomId: String?,
            val roomTitle: String?,
            val screenName: String,
            val previousScreen: String?,
            val extraData: ExtraData? = null
        ) : Event()
        data class OpenViewAll(
            val sourceScreen: String?,
            val previousScreen: String?,
            val extraData: ExtraData? = null
        ) : Event()
        object OpenDialogEvent : Event()
    }

    data class Quadruple<out A, out B, out C, out D>(
        val first: A,
        val second: B,
        val third: C,
        val fourth: D
    )

    fun send(event: Event) {
        navigationEvents.tryEmit(event)
    }

    /** Opens a room by id; the room argument, when given, is only a hint and is reloaded. */
    fun openLiveRoom(id: String, room: Any?, source: String? = null, extra: ExtraData? = null) {
        if (id.isEmpty()) return
        lastRoomId = id
        lastRoomTitle = (room as? LiveRoom)?.title
        roomIds.tryEmit(id)
    }

    /** The live listing from a home or deep-link entry. */
    fun openLive(extra: ExtraData? = null) {
        send(Event.OpenViewAll(null, "Home", extra))
    }

    fun openLiveListing(name: String, source: String, extra: ExtraData?) {
        send(Event.OpenViewAll(source, name, extra))
    }

    fun openLiveTab() {
        send(Event.OpenViewAll("Home_Jelajah", "Home", null))
    }

    /** Live needs a newer app than this one: tells the user so. */
    fun showLive() {
        send(Event.OpenDialogEvent)
    }

    fun updateTimer(text: String) {
        timerText.value = text
    }

    fun clearTimer() {
        timerText.value = null
    }

    /** Forgets the last room asked for and the countdown, e.g. when other media starts. */
    fun reset() {
        lastRoomId = null
        lastRoomTitle = null
        timerText.value = null
    }
}
