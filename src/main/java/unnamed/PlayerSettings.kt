/*
 * Keeps the player's shared state in one process-wide object: mode flags, ad flags, tracking
 * flags, the current ids, a sleep timer, a server clock offset and small caches. Most fields are
 * plain getter/setter pairs, and PlayerState is only another name for the same object.
 * onPlayerEvent is the one place that updates playing, playerActive and the current ids from
 * player events. A few getters combine fields rather than return one, so a setter alone may not
 * change what they report. reset clears the mode, ad and cache fields and leaves the ids, playing,
 * the tracking flags and the clock offset as they were.
 */
package unnamed

import androidx.lifecycle.MutableLiveData
import com.google.firebase.firestore.FirebaseFirestore
import noice.app.modules.media.model.Playlist
import noice.app.modules.media.model.VideoQuality
import noice.app.player.models.PlayerEvent

/**
 * In-memory state of the player shared between the service, the player screens and the lists
 * (also reached as PlayerState). What is playing is followed from the player events.
 */
object PlayerSettings {
    private var videoMode = false
    private var videoModeRestore = false
    private var videoPromptPending = false
    private var pendingVideo = false
    private var videoSelected = false
    private var switchedToAudio = false
    private var fullScreen = false
    private var playerExpanded = false
    private var adPlaying = false
    private var adStartSent = false
    private var adServerEnabled = true
    private var playerActive = false
    private var trackingPaused = false
    private var trackRadioResume = true
    private var logForcedStop = true
    private var enabled = true
    /**
     * Minutes, as setSleepTimer names them; 0 after reset.
     */
    private var sleepTimer = 0
    /**
     * Milliseconds added to the device clock by getServerTime; it is never cleared by reset.
     */
    private var serverTimeOffset = 0L
    /**
     * Both this and currentContentId are taken from the same data.id in onPlayerEvent, so they
     * only differ after a direct setter call.
     */
    private var currentMediaId = ""
    private var currentContentId = ""
    private var currentEntityId = ""
    private var playing = false
    private var playContext: String? = null
    /**
     * Handed out by reference from getVideoQualities, so callers fill it in place, and reset
     * empties that same list under anyone still holding it.
     */
    private val videoQualities = ArrayList<VideoQuality>()
    /**
     * Null means nothing cached; reset puts it back to null.
     */
    private var cachedPlaylists: ArrayList<Playlist>? = null
    /**
     * Separate from adPlaying: setAdPlaying and reset do not touch it, so its value changes only
     * through callers of getAdPlayingLiveData.
     */
    private val adPlayingLiveData = MutableLiveData(false)

    /**
     * Calls FirebaseFirestore.getInstance() on each read; getFirestore goes through this same
     * getter.
     */
    val fireStoreChat: FirebaseFirestore get() = FirebaseFirestore.getInstance()
    fun getFirestore(): FirebaseFirestore = fireStoreChat

    /** Follows play/pause and item changes posted on the player hub. */
    fun onPlayerEvent(event: PlayerEvent) {
        // Names are matched exactly; any other event leaves playing as it was. playerActive is set
        // here but never cleared here, only through setPlayerActive.
        when (event.name) {
            "STATE_READY_PLAY", "PLAY_SHOW_LOADER", "PLAY" -> {
                playing = true
                playerActive = true
            }
            "STATE_READY_PAUSE", "PAUSE_END_LOADER", "ON_QUEUE_ENDED", "PLAYER_ERROR" -> {
                playing = false
            }
        }
        // Any event carrying notification data replaces the ids, pause events included, except
        // PLAYER_ERROR, which keeps the last good ids; a null id or catalogId is stored as "".
        event.notificationData?.let { data ->
            if (event.name != "PLAYER_ERROR") {
                currentMediaId = data.id.orEmpty()
                currentContentId = data.id.orEmpty()
                currentEntityId = data.catalogId.orEmpty()
            }
        }
    }

    fun isVideoMode() = videoMode
    fun setVideoMode(value: Boolean) { videoMode = value }
    fun shouldRestoreVideoMode() = videoModeRestore
    fun setVideoModeRestore(value: Boolean) { videoModeRestore = value }
    fun setVideoPromptPending(value: Boolean) { videoPromptPending = value }
    fun isVideoPromptPending() = videoPromptPending
    fun setPendingVideo(value: Boolean) { pendingVideo = value }
    fun setVideoSelected(value: Boolean) { videoSelected = value }
    /**
     * True when either flag is set, e.g. video picked while videoMode is false still counts as
     * enabled.
     */
    fun isVideoEnabled() = videoSelected || videoMode
    fun isSwitchedToAudio() = switchedToAudio
    fun setSwitchedToAudio(value: Boolean) { switchedToAudio = value }
    fun isFullScreen() = fullScreen
    fun setFullScreen(value: Boolean) { fullScreen = value }
    fun isPlayerExpanded() = playerExpanded
    fun setPlayerExpanded(value: Boolean) { playerExpanded = value }

    fun isAdPlaying() = adPlaying
    fun setAdPlaying(value: Boolean) { adPlaying = value }
    fun getAdPlayingLiveData(): MutableLiveData<Boolean> = adPlayingLiveData
    fun isAdStartSent() = adStartSent
    fun setAdStartSent(value: Boolean) { adStartSent = value }
    /**
     * Both the local flag and ExperimentManager.isAdProxyEnabled must be true, so
     * setAdServerEnabled(true) alone does not turn this on.
     */
    fun isAdServerEnabled() = adServerEnabled && ExperimentManager.isAdProxyEnabled
    fun setAdServerEnabled(value: Boolean) { adServerEnabled = value }

    fun getVideoQualities(): ArrayList<VideoQuality> = videoQualities
    fun getSleepTimer() = sleepTimer
    fun setSleepTimer(minutes: Int) { sleepTimer = minutes }

    fun setPlayerActive(value: Boolean) { playerActive = value }
    fun isPlayerActive() = playerActive
    /** Listening is not tracked while tracking is switched off or an ad plays. */
    fun isTrackingPaused() = trackingPaused || adPlaying
    fun setTrackingPaused(value: Boolean) { trackingPaused = value }
    fun shouldTrackRadioResume() = trackRadioResume
    fun setTrackRadioResume(value: Boolean) { trackRadioResume = value }
    fun shouldLogForcedStop() = logForcedStop
    fun setLogForcedStop(value: Boolean) { logForcedStop = value }

    fun isPlaying() = playing
    val playingId: String get() = currentContentId
    /**
     * The property getter would otherwise compile to isPlaying(), the same JVM signature as the
     * function above, so it is renamed.
     */
    @get:JvmName("playingState")
    val isPlaying: Boolean get() = playing
    /**
     * Same value as getCurrentContentId and playingId.
     */
    fun getPlayingContentId() = currentContentId
    fun getCurrentContentId() = currentContentId
    fun setCurrentContentId(id: String) { currentContentId = id }
    fun getCurrentEntityId() = currentEntityId
    fun setCurrentMediaId(id: String) { currentMediaId = id }
    fun getCurrentMediaId() = currentMediaId
    fun getPlayContext(): String? = playContext
    fun setPlayContext(value: String?) { playContext = value }

    /** How often (ms) a listening radio device refreshes its listener entry. */
    fun getRadioUserUpdateInterval(): Long = 60_000L
    fun setServerTimeOffset(offset: Long) { serverTimeOffset = offset }
    /**
     * With an offset of 1500 this returns the device time plus 1.5 seconds.
     */
    fun getServerTime(): Long = System.currentTimeMillis() + serverTimeOffset

    fun getCachedPlaylists(): ArrayList<Playlist>? = cachedPlaylists
    fun setCachedPlaylists(list: ArrayList<Playlist>?) { cachedPlaylists = list }

    fun isEnabled() = enabled
    fun setEnabled(value: Boolean) { enabled = value }
    /**
     * Returns the object itself, not a copy.
     */
    fun getConfig(): PlayerSettings = this

    /** Forgets the session's player state (modes, ads, ids and caches). */
    fun reset() {
        // fullScreen, playerExpanded, adServerEnabled, playerActive, the tracking flags, enabled,
        // playing, the three ids, serverTimeOffset and adPlayingLiveData keep their values.
        videoMode = false
        videoModeRestore = false
        videoPromptPending = false
        pendingVideo = false
        videoSelected = false
        switchedToAudio = false
        adPlaying = false
        adStartSent = false
        sleepTimer = 0
        playContext = null
        cachedPlaylists = null
        videoQualities.clear()
    }
}

/**
 * Both names point to one object, so writes through either are seen by both.
 */
typealias PlayerState = PlayerSettings
