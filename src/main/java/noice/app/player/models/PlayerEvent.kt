/*
 * Describes one player event and delivers it. post hands the event to PlayerSettings, then to the
 * player event bus, and also to the music-button channel when the name is a play, pause, loader or
 * next event. The primary constructor sorts its loose value and second arguments into
 * notificationData, previousData and extra. The alias properties expose the same fields under the
 * names readers use. postSticky also keeps the event in lastSticky for readers that arrive later.
 */
package noice.app.player.models

import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import noice.app.model.ExoNotificationData
import unnamed.PlayerEventBus
import unnamed.PlayerSettings

/**
 * One player event on the player event hub. The hub's readers know it under several field names:
 * name/type/eventName, notificationData/exoData/data/content/currentData, value, extra.
 */
class PlayerEvent private constructor(
    val name: String,
    val value: Any?,
    second: Any?,
    val currentPosition: Long?,
    val duration: Long?
) {
    var notificationData: ExoNotificationData? = null
    var previousData: ExoNotificationData? = null
    var extra: Any? = null
    var reason: String? = null
    val position: Long? = currentPosition

    /**
     * When both arguments are notification data, the event is a change from the first to the
     * second. When only value is notification data, second becomes extra. Otherwise value becomes
     * extra, and second is used only if it is notification data. For example, (name, old, new)
     * sets previousData to old and notificationData to new.
     */
    init {
        if (value is ExoNotificationData) {
            if (second is ExoNotificationData) {
                previousData = value
                notificationData = second
            } else {
                notificationData = value
                extra = second
            }
        } else {
            notificationData = second as? ExoNotificationData
            extra = value
        }
    }

    constructor(name: String) : this(name, null, null, null, null)

    constructor(name: String, value: Any?) : this(name, value, null, null, null)

    constructor(name: String, value: Any?, second: Any?) : this(name, value, second, null, null)

    /**
     * Passes second as null, so data becomes notificationData and extra stays null.
     */
    constructor(name: String, data: ExoNotificationData?, position: Long?, duration: Long?) :
        this(name, data, null, position, duration)

    val type: String get() = name
    val eventName: String get() = name
    val exoData: ExoNotificationData? get() = notificationData
    val data: ExoNotificationData? get() = notificationData
    val content: ExoNotificationData? get() = notificationData
    val currentData: ExoNotificationData? get() = notificationData
    /**
     * Non-null only when value was a PlaybackException. init has also stored that exception in
     * extra.
     */
    val error: PlaybackException? get() = value as? PlaybackException

    fun post() {
        PlayerSettings.onPlayerEvent(this)
        PlayerEventBus.events().invokePlayerEvent(this)
        if (name in MUSIC_BUTTON_EVENTS) PlayerEventBus.events().invokeMusicButtonEvent(this)
    }

    /** Posts and keeps the event as the latest state, so late subscribers can read it. */
    fun postSticky() {
        lastSticky = this
        post()
    }

    /** Posts without waiting for the caller's turn on the main thread (loader state changes). */
    fun postNow() {
        post()
    }

    companion object {
        private val MUSIC_BUTTON_EVENTS = setOf("PLAY", "PLAY_SHOW_LOADER", "PAUSE_END_LOADER", "SHOW_LOADER", "END_LOADER", "ON_NEXT")

        @Volatile
        var lastSticky: PlayerEvent? = null
            private set

        fun create(name: String, data: ExoNotificationData?, player: Player, reason: String? = null): PlayerEvent {
            return PlayerEvent(name, data, player.currentPosition, player.duration).also { it.reason = reason }
        }
    }
}
