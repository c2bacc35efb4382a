/*
 * Shows the shared player full-screen in landscape and closes itself when playback ends or fails,
 * the media changes, the back control is used, or a network error arrives while nothing is
 * playing. onCreate reads the content data, posts the player view on EventBus and attaches the
 * notifier, then subscribes to bus events and wires the view's controls, in that order. Every
 * close goes through closeActivity, which detaches the player and switches video mode off. onPause
 * also detaches the player, records video mode and asks for an audio stream; onResume asks for
 * video again when that record is set and rebuilds the media session whenever the view has no
 * player.
 */
package noice.app.exoplayer

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import noice.app.R
import noice.app.model.ExoNotificationData
import noice.app.player.models.PlayerEvent
import org.greenrobot.eventbus.EventBus
import unnamed.ActionManager
import unnamed.ActionRequest.CallbackRequest
import unnamed.AnalyticsLogger
import unnamed.BundleExtras
import unnamed.DeviceInfo
import unnamed.FirebaseTracker
import unnamed.FullscreenPlayerBinding
import unnamed.NetworkUtils
import unnamed.PlaybackNotifier
import unnamed.PlayerSettings
import unnamed.RequestEvent
import unnamed.ViewUtils

class FullscreenPlayerActivity : AppCompatActivity() {
    private lateinit var binding: FullscreenPlayerBinding
    private var contentData: ExoNotificationData? = null
    /**
     * The listener and the player it was added to are kept here because closeActivity and onPause
     * set playerView.player to null, so onDestroy cannot reach that player through the view.
     */
    private var playerListener: Player.Listener? = null
    private var listenedPlayer: Player? = null

    companion object {
        /**
         * data may be null; the screen then shows no titles and analytics get null content fields.
         */
        fun start(ctx: Context, data: ExoNotificationData?) {
            val intent = Intent(ctx, FullscreenPlayerActivity::class.java)
            intent.putExtra("CONTENT_DATA", data)
            ctx.startActivity(intent)
        }
    }

    /**
     * The player is detached before finish, and video mode is switched off on every path that
     * closes this screen.
     */
    private fun closeActivity() {
        binding.playerView.player = null
        PlayerSettings.setVideoMode(false)
        finish()
    }

    private fun readIntentExtras() {
        // Both branches read the same "CONTENT_DATA" extra; the typed getParcelable overload only
        // exists from API 33, and on older versions the safe cast turns an extra of another type
        // into null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            contentData =
                intent.extras?.getParcelable(
                    "CONTENT_DATA",
                    ExoNotificationData::class.java
                )
        } else {
            contentData = intent.extras?.getParcelable("CONTENT_DATA") as? ExoNotificationData
        }
    }

    private fun trackOrientationChange(streamType: String) {
        // The event is logged inside a callback registered under
        // "basePlayerActivity/mediaSessionTime", whose argument becomes durationPlayed; the screen
        // closes only when that callback runs, not on the click itself.
        ActionManager.registry.register(CallbackRequest("basePlayerActivity/mediaSessionTime") {
            val networkType = NetworkUtils.getNetworkType(this@FullscreenPlayerActivity)
            val elapsedTime = DeviceInfo.toIntSafe(binding.playerView.player?.currentPosition)
            val contentType = if (PlayerSettings.isVideoMode()) "video" else "audio"
            val durationPlayed = DeviceInfo.toIntSafe(it)
            val extras = Bundle()
            BundleExtras.put(extras, "orientationTo", "portrait")
            BundleExtras.put(extras, "contentId", contentData?.id)
            BundleExtras.put(extras, "contentTitle", contentData?.title)
            BundleExtras.put(extras, "contentDuration", contentData?.duration)
            BundleExtras.put(extras, "entitySubType", contentData?.entitySubType)
            BundleExtras.put(extras, "networkType", networkType)
            BundleExtras.put(extras, "elapsedTime", elapsedTime)
            BundleExtras.put(extras, "catalogId", contentData?.catalogId)
            BundleExtras.put(extras, "catalogTitle", contentData?.catalogTitle)
            BundleExtras.put(extras, "catalogSource", contentData?.source)
            BundleExtras.put(extras, "streamType", streamType)
            BundleExtras.put(extras, "durationPlayed", durationPlayed)
            BundleExtras.put(extras, "contentFormat", contentType)
            AnalyticsLogger.logEvent("change_orientation", extras)
            closeActivity()
        })
    }

    private fun setupPlayerViews() {
        with(binding.playerView) {
            // The screen is kept on here only if the player is already set to play; the second bus
            // subscription in setObservers changes keepScreenOn later.
            if (player?.playWhenReady == true) {
                keepScreenOn = true
            }
            val listener = object : Player.Listener {
                override fun onPlaybackStateChanged(state: Int) {
                    if (state == Player.STATE_ENDED) {
                        closeActivity()
                    }
                }

                override fun onPlayerError(error: PlaybackException) {
                    super.onPlayerError(error)
                    closeActivity()
                }
            }
            // With no player on the view at this point no listener is added, and listenedPlayer
            // stays null.
            player?.addListener(listener)
            playerListener = listener
            listenedPlayer = player
            ViewUtils.findChildView<TextView>(this, R.id.contentTitle)?.text = contentData?.title
            ViewUtils.findChildView<TextView>(this, R.id.catalogTitle)?.text = contentData?.catalogTitle
            // Rewind and fast-forward do not seek the player here; they post SEEK_MEDIA, false for
            // back and true for forward.
            ViewUtils.findChildView<View>(this, R.id.exo_rew)?.setOnClickListener {
                PlayerEvent("SEEK_MEDIA", false).post()
            }
            ViewUtils.findChildView<View>(this, R.id.exo_ffwd)?.setOnClickListener {
                PlayerEvent("SEEK_MEDIA", true).post()
            }

            // Fixed once at setup; null content data counts as "streamed".
            val streamType = if (contentData?.isDownloaded == true) {
                "downloaded"
            } else {
                "streamed"
            }
            ViewUtils.findChildView<View>(this, R.id.screenOut)?.setOnClickListener {
                trackOrientationChange(streamType)
            }
            ViewUtils.findChildView<View>(this, R.id.backBtn)?.setOnClickListener {
                closeActivity()
            }
        }
    }

    private fun setObservers() {
        ActionManager.bus.subscribe(
            this@FullscreenPlayerActivity,
            listOf(
                "ON_MEDIA_CHANGED",
                "PLAYER_ERROR_NO_INTERNET"
            )
        ) {
            if (it.name == "ON_MEDIA_CHANGED") {
                closeActivity()
            } else if (it.name == "PLAYER_ERROR_NO_INTERNET") {
                // A missing player gives duration 0 and not playing, so the screen closes; an
                // ExoPlayer with unknown duration reports a negative value and closes too, while a
                // paused item of 5000 ms stays open.
                val duration: Long = binding.playerView.player?.duration ?: 0L
                val isPlaying = binding.playerView.player?.isPlaying ?: false
                if (!isPlaying && duration <= 1000L) {
                    closeActivity()
                }
            }
        }

        ActionManager.bus.subscribe(this) {
            // keep the screen on only while a video is being shown
            val shouldBind = it.data?.showVideo == true && PlayerSettings.isVideoMode()
                    && it.name != "PAUSE_END_LOADER"
            binding.playerView.keepScreenOn = shouldBind
        }
    }

    private fun setupMediaSession() {
        // The view is read back right after this post; PlaybackNotifier is attached only if the
        // view then holds an ExoPlayer, otherwise nothing is attached.
        EventBus.getDefault().post(binding.playerView)
        val exoPlayer = binding.playerView.player
        if (exoPlayer is ExoPlayer) {
            PlaybackNotifier.attach(this, exoPlayer, contentData)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FullscreenPlayerBinding.inflate(layoutInflater)
        // Window features must be requested before setContentView, which is why this comes ahead
        // of it.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        setContentView(binding.root)
        BasePlayerActivity.setInBackground(false)
        readIntentExtras()
        // block screen capture while premium video is shown
        if (PlayerSettings.isVideoMode() && contentData?.isPremium == true) {
            window?.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
            )
        } else {
            window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
        // setupMediaSession runs before setupPlayerViews so the listener and the playWhenReady
        // check apply to whatever player the view holds after the post.
        setupMediaSession()
        setObservers()
        setupPlayerViews()

        // Back presses close through closeActivity as well, so video mode is switched off instead
        // of the activity only finishing.
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                closeActivity()
            }
        }
        onBackPressedDispatcher.addCallback(callback)
    }

    override fun onPause() {
        // The player is detached and the current video mode is stored so onResume can ask for
        // video again; the audio request forces an audio stream while the screen is not visible.
        binding.playerView.player = null
        PlayerSettings.setVideoModeRestore(PlayerSettings.isVideoMode())
        EventBus.getDefault().post(
            RequestEvent(
                streamType = "STREAM_TYPE_AUDIO",
                source = 215,
                forceAudioStream = true,
            )
        )
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        FirebaseTracker.trackScreen(null)
        // Restores video only if onPause recorded it. The flag is cleared first so each pause
        // restores at most once. The media session is set up again whenever onPause detached the
        // player.
        if (PlayerSettings.shouldRestoreVideoMode()) {
            PlayerSettings.setVideoModeRestore(false)
            EventBus.getDefault().post(
                RequestEvent(
                    streamType = "STREAM_TYPE_VIDEO",
                    source = 215,
                    forceAudioStream = true,
                )
            )
        }
        // This is true after any onPause, since onPause always clears the player from the view.
        if (binding.playerView.player == null) {
            setupMediaSession()
        }
    }

    override fun onDestroy() {
        // Removes the listener from the player it was actually added to; if none was added,
        // nothing happens.
        playerListener?.let { listenedPlayer?.removeListener(it) }
        super.onDestroy()
    }
}
