/*
 * Runs media playback as an Android service around one PlaybackManager, created in onCreate and
 * released in onDestroy or release. start parks a MediaRequest in a static field, and
 * onStartCommand picks it up and clears it. onStartCommand then queues the playable items and
 * either plays at once or restores the saved position. The service enters and leaves the
 * foreground as the manager's notification becomes ongoing or not. Screens bind through the binder
 * and call the control methods, most of which pass straight to the manager.
 */
package noice.app.player.service

import android.app.Notification
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.ServiceInfo
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.google.android.exoplayer2.source.ConcatenatingMediaSource
import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.exoplayer2.ui.StyledPlayerView
import noice.app.exoplayer.AdControlView
import unnamed.MediaRequest
import unnamed.PlayQueue
import unnamed.PlaybackItem
import unnamed.PlaybackManager
import unnamed.PlayerCommands.PlaybackState
import unnamed.PlayerNotificationListener
import unnamed.PlayerSettings
import java.lang.ref.WeakReference

/**
 * The foreground media playback service. It owns the PlaybackManager (and its ExoPlayer); player
 * screens bind to it and start it with a MediaRequest.
 */
class MediaService : Service(), PlayerNotificationListener.Callback {

    /**
     * A local binder: a client in the same process casts the IBinder returned by onBind to this
     * class and calls getService.
     */
    inner class MediaServiceBinder : Binder() {
        fun getService(): MediaService = this@MediaService
    }

    private val binder = MediaServiceBinder()
    private lateinit var playbackManager: PlaybackManager
    /**
     * Tracks whether startForeground is in effect, so notification callbacks switch foreground
     * state only on a change.
     */
    private var isForeground = false

    companion object {
        /**
         * Passes the request from start to the next onStartCommand. A second start before that
         * point replaces the first request.
         */
        @Volatile
        private var pendingRequest: MediaRequest? = null

        /** The service instance while it is created. */
        @Volatile
        var running: MediaService? = null
            private set

        fun isRunning() = running != null

        fun start(context: Context, request: MediaRequest?) {
            // Stored before the service starts, because the intent carries no extras.
            pendingRequest = request
            val intent = Intent(context, MediaService::class.java)
            // Only something to play posts the notification that brings the service to the foreground.
            if (playableItems(request).isNotEmpty() || PlayQueue.getQueue().isNotEmpty()) {
                ContextCompat.startForegroundService(context, intent)
            } else context.startService(intent)
        }

        // A premium item that is not purchased is never queued, so it is never played.
        private fun playableItems(request: MediaRequest?) =
            request?.items?.filterNot { it.isPremium == true && it.hasPurchased != true }.orEmpty()

        fun bind(context: Context, connection: ServiceConnection?): Boolean {
            if (connection == null) return false
            return context.bindService(Intent(context, MediaService::class.java), connection, Context.BIND_AUTO_CREATE)
        }

        fun unbind(context: Context, connection: ServiceConnection?) {
            if (connection == null) return
            // unbindService throws IllegalArgumentException for a connection that is not bound.
            // Here it is only printed, not rethrown.
            try {
                context.unbindService(connection)
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Built before running is published, so code that sees running finds a manager.
        playbackManager = PlaybackManager(applicationContext, this)
        running = this
        PlayerSettings.setPlayerActive(true)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Read and cleared at once, so a later start command does not replay the same request.
        val request = pendingRequest
        pendingRequest = null
        val items = playableItems(request)
        if (request != null && items.isNotEmpty()) {
            PlayQueue.playNow(items)
            if (request.autoPlay) {
                // Re-prepared at once: left to the player, the head it played being dropped would
                // end the queue and pause the new one.
                playbackManager.setPlaybackState(PlaybackState.STATE_PLAY, null)
            } else {
                playbackManager.restartPlaybackFromSaved()
            }
        } else if (PlayQueue.getQueue().isNotEmpty() && !playbackManager.isPlaying()) {
            playbackManager.restartPlaybackFromSaved()
        }
        // START_NOT_STICKY: if the process is killed, the system does not recreate the service on
        // its own.
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder = binder

    override fun onTaskRemoved(rootIntent: Intent?) {
        // The manager decides whether to stop: stopSelf runs only if the manager invokes this
        // block.
        playbackManager.onTaskRemoved {
            stopSelf()
        }
        super.onTaskRemoved(rootIntent)
    }

    override fun onDestroy() {
        running = null
        playbackManager.releasePlayer()
        super.onDestroy()
    }

    override fun onNotificationPosted(notificationId: Int, notification: Notification, ongoing: Boolean) {
        // Foreground is entered on the first ongoing notification, with the media-playback type on
        // Android 10 and above. A non-ongoing notification leaves the foreground but keeps the
        // notification shown.
        if (ongoing && !isForeground) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                startForeground(notificationId, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK)
            } else {
                startForeground(notificationId, notification)
            }
            isForeground = true
        } else if (!ongoing && isForeground) {
            stopForeground(false)
            isForeground = false
        }
    }

    override fun onNotificationCancelled(notificationId: Int, dismissedByUser: Boolean) {
        // Only a dismissal by the user stops the service.
        if (dismissedByUser) stop("REASON_NOTIFICATION_DISMISSED")
    }

    fun reloadVideoQuality() = playbackManager.playPreferredQuality()

    fun pause() = playbackManager.setPlaybackState(PlaybackState.STATE_PAUSE, "REASON_MEDIA_BUTTON_CLICK")

    fun isPlaying(): Boolean = playbackManager.isPlaying()

    fun isLoading(): Boolean = playbackManager.isLoading()

    /**
     * The service counts as prepared when the concatenating source holds at least one item.
     */
    fun isPrepared(): Boolean = playbackManager.getMainConcatenatingSource().size > 0

    /** Pauses with the reason logged, leaves the foreground and stops the service. */
    fun stop(reason: String) {
        // Pauses only when the player is ready to play. The position is saved in either case.
        if (playbackManager.isReadyToPlay()) {
            playbackManager.setPlaybackState(PlaybackState.STATE_PAUSE, reason)
        }
        playbackManager.saveCurrentPosition()
        PlayerSettings.setPlayerActive(false)
        // Passing true also removes the notification, unlike the false passed in
        // onNotificationPosted.
        stopForeground(true)
        isForeground = false
        stopSelf()
    }

    fun seekByTenSeconds(forward: Boolean) = playbackManager.seekByTenSeconds(forward)

    fun setSleepTimer(minutes: Int) = playbackManager.setSleepTimer(minutes)

    fun setStreamType(streamType: String) = playbackManager.switchStreamType(streamType)

    /** A new app session: the position is saved so the session resumes from it. */
    fun reset() = playbackManager.saveCurrentPosition()

    fun setAdContainers(
        adControlView: WeakReference<AdControlView>,
        companionSlot: WeakReference<FrameLayout>,
        miniCompanionSlot: WeakReference<FrameLayout>
    ) {
        // Attaches the ad views only when the manager has no ad controller yet. Views passed in
        // later calls are ignored.
        if (!playbackManager.hasAdController()) {
            playbackManager.attachAdControl(adControlView, companionSlot, miniCompanionSlot)
        }
    }

    fun attachPlayerView(view: PlayerControlView) = playbackManager.attachPlayerControl(view)

    fun attachVideoView(view: StyledPlayerView) = playbackManager.attachStyledPlayerView(view)

    /**
     * Releases the player, then asks the service to stop. onDestroy then clears running.
     */
    fun release() {
        playbackManager.releasePlayer()
        stopSelf()
    }

    fun setPlayWhenReady(playWhenReady: Boolean) {
        if (playWhenReady) {
            playbackManager.setPlaybackState(PlaybackState.STATE_PLAY_WHEN_READY, null)
        } else {
            playbackManager.setPlaybackState(PlaybackState.STATE_PAUSE, "REASON_MEDIA_BUTTON_CLICK")
        }
    }

    fun getPlaybackItem(id: String?): PlaybackItem = playbackManager.getPlaybackFlags(id)

    fun getMediaSource(): ConcatenatingMediaSource = playbackManager.getMainConcatenatingSource()

    fun getSessionTime(): Long = playbackManager.getPlaybackPosition()
}
