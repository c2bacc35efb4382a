package unnamed

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerNotificationManager
import noice.app.R
import noice.app.model.ExoNotificationData
import noice.app.modules.dashboard.activity.HomeActivity
import kotlin.math.abs

object PlayerCommands {
    enum class PlaybackState { STATE_PLAY, STATE_PAUSE, STATE_PLAY_WHEN_READY }
}

/** For one content: whether play was pressed, and whether it waits to play (buffering). */
data class PlaybackFlags(val isPlayPressed: Boolean, val isWaitingToPlay: Boolean)

typealias PlaybackItem = PlaybackFlags

/** A seek: its direction, how far it moved (ms) and what caused it (click or slide). */
data class SeekInfo(val isForward: Boolean, val offset: Long, val reason: String)

typealias SeekData = SeekInfo

interface PlayerNotificationListener {
    /** Told when the media notification is posted or removed, to run the service in the foreground. */
    interface Callback : PlayerNotificationManager.NotificationListener
}

/**
 * Turns ExoPlayer's listener calls into the player's own callbacks: item transitions in queue
 * terms (9898 = played to the end, 9899 = the head was replaced), seeks with direction and
 * distance, the queue's end, and ad playback changes.
 */
abstract class BasePlaybackListener : Player.Listener {
    private var player: Player? = null
    private var lastData: ExoNotificationData? = null
    private var playingAd = false

    /** The queue item of the latest media item transition. */
    fun lastNotificationData(): ExoNotificationData? = lastData

    open fun onNotificationNext(data: ExoNotificationData?, playerPositionMs: Long, duration: Long, reason: String) {}
    open fun onPositionDiscontinuity(currentData: ExoNotificationData, nextData: ExoNotificationData?, reason: Int) {}
    open fun onQueueEnded() {}
    open fun onSeekRequested(eventTime: Boolean, newPosition: Long) {}
    open fun onPlaybackStateChangedEnd() {}
    open fun onFirstFrameReady() {}
    open fun onAdPlaybackChanged(adPlaying: Boolean) {}
    open fun S(playbackState: Int) {}

    override fun onEvents(player: Player, events: Player.Events) {
        this.player = player
        // A pre-roll starts with the timeline that brings it, without a position discontinuity.
        if (player.isPlayingAd != playingAd) {
            playingAd = player.isPlayingAd
            onAdPlaybackChanged(playingAd)
        }
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        S(playbackState)
        if (playbackState == Player.STATE_ENDED) onQueueEnded()
    }

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        if (isPlaying) {
            onFirstFrameReady()
        } else if (player?.playWhenReady == false) {
            onPlaybackStateChangedEnd()
        }
    }

    // An item change is reported once, from onPositionDiscontinuity, with the item left.
    override fun onMediaItemTransition(mediaItem: com.google.android.exoplayer2.MediaItem?, reason: Int) {
        lastData = PlayQueue.findItem(mediaItem)
    }

    override fun onPositionDiscontinuity(oldPosition: Player.PositionInfo, newPosition: Player.PositionInfo, reason: Int) {
        when (reason) {
            Player.DISCONTINUITY_REASON_SEEK -> {
                if (oldPosition.mediaItemIndex == newPosition.mediaItemIndex) {
                    onSeekRequested(
                        newPosition.positionMs >= oldPosition.positionMs,
                        abs(newPosition.positionMs - oldPosition.positionMs)
                    )
                }
            }
        }
        // The same item under a new source (e.g. with its pre-roll) is no item change.
        if (oldPosition.mediaItemIndex == newPosition.mediaItemIndex && oldPosition.mediaItem?.mediaId == newPosition.mediaItem?.mediaId) return
        // A head dropped from the queue (next) is no longer in it: it is the item of the last transition.
        val current = PlayQueue.findItem(oldPosition.mediaItem)
            ?: lastData?.takeIf { it.id != null && it.id == oldPosition.mediaItem?.mediaId } ?: return
        val next = PlayQueue.findItem(newPosition.mediaItem)
        val queueReason = if (reason == Player.DISCONTINUITY_REASON_AUTO_TRANSITION) 9898 else 9899
        // The item left, where it was left (its end on an automatic transition), before the next one starts.
        val left = oldPosition.positionMs
        onNotificationNext(current, left, if (queueReason == 9898) left else (current.duration ?: 0L) * 1000, "REASON_MEDIA_TRANSITION")
        onPositionDiscontinuity(current, next, queueReason)
    }
}

/**
 * The media notification of the player: title, catalog and artwork of the playing item, and a tap
 * that opens the app. The listener is told when it is posted so the service can go foreground.
 */
class NotificationManager(
    private val context: Context,
    listener: PlayerNotificationListener.Callback,
    private val currentData: () -> ExoNotificationData?
) {
    private var artwork: Pair<String, Bitmap>? = null

    private val manager: PlayerNotificationManager =
        PlayerNotificationManager.Builder(context, NOTIFICATION_ID, CHANNEL_ID)
            .setChannelNameResourceId(R.string.playback_channel_name)
            .setNotificationListener(listener)
            .setMediaDescriptionAdapter(object : PlayerNotificationManager.MediaDescriptionAdapter {
                override fun getCurrentContentTitle(player: Player): CharSequence =
                    currentData()?.title ?: context.getString(R.string.app_name)

                override fun getCurrentContentText(player: Player): CharSequence? =
                    currentData()?.catalogTitle ?: currentData()?.subTitle

                override fun createCurrentContentIntent(player: Player): PendingIntent? {
                    val intent = Intent(context, HomeActivity::class.java).apply {
                        action = "OPEN_PLAYER"
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
                    }
                    return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                }

                override fun getCurrentLargeIcon(player: Player, callback: PlayerNotificationManager.BitmapCallback): Bitmap? {
                    val url = currentData()?.image ?: return null
                    artwork?.let { (loadedUrl, bitmap) -> if (loadedUrl == url) return bitmap }
                    Glide.with(context).asBitmap().load(url).into(object : CustomTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            artwork = Pair(url, resource)
                            callback.onBitmap(resource)
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {}
                    })
                    return null
                }
            })
            .build()

    fun attachPlayer(player: Player?) {
        manager.setPlayer(player)
        PlaybackNotifier.register(this)
    }

    fun invalidate() = manager.invalidate()

    fun release() {
        manager.setPlayer(null)
        PlaybackNotifier.unregister(this)
    }

    companion object {
        const val NOTIFICATION_ID = 101
        const val CHANNEL_ID = "playback_channel"
    }
}

/** Lets other screens refresh the media notification or hand it another view's player. */
object PlaybackNotifier {
    private var manager: NotificationManager? = null

    fun register(notificationManager: NotificationManager) {
        manager = notificationManager
    }

    fun unregister(notificationManager: NotificationManager) {
        if (manager === notificationManager) manager = null
    }

    fun update(context: Context, player: ExoPlayer, data: ExoNotificationData?) {
        manager?.invalidate()
    }

    fun attach(context: Context, player: ExoPlayer, data: ExoNotificationData?) {
        manager?.attachPlayer(player)
    }
}
