/*
 * Runs the shared media player screen: a hidden-by-default bottom sheet with a page pager, a queue
 * list or radio grid, an ad overlay and like, dislike, comment and share buttons, plus a mini
 * player, all backed by a bound MediaService. A playback request goes through sendToMediaService,
 * which starts and binds the service once the activity is resumed. The ServiceConnection then
 * stores the service and hands it the control views and ad containers. Events from EventHub,
 * EventBus and the view models update currentMedia, community and the ad fields, and handlers
 * redraw the sheet from those fields. Most handlers read lateinit views, so any event that arrives
 * before setup throws.
 */
package noice.app.exoplayer

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.res.Resources
import android.graphics.Color
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.AnimationSet
import android.view.animation.AnimationUtils
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.Toast

import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.view.children
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.google.ads.interactivemedia.v3.api.AdError
import com.google.ads.interactivemedia.v3.api.AdEvent
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.firebase.firestore.ListenerRegistration

import java.lang.ref.WeakReference
import java.util.Locale
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.launch

import noice.app.BaseApplication
import noice.app.R
import noice.app.enums.UserAction
import noice.app.layoutmanagers.CustomGLManager
import noice.app.layoutmanagers.CustomLLManager
import noice.app.model.AdErrorCustom
import noice.app.model.AdEventCustom
import noice.app.model.ExoNotificationData
import noice.app.model.ExtraData
import noice.app.modules.chat.ChatSheet
import noice.app.modules.chat.model.Message
import noice.app.modules.dashboard.home.model.UserActionEvent
import noice.app.modules.dashboard.model.HomeContent
import noice.app.modules.indexpages.model.OpenIndexEvent
import noice.app.modules.live.event.LiveTrigger
import noice.app.modules.live.model.LiveRoom
import noice.app.modules.media.model.Community
import noice.app.modules.media.model.MediaAction
import noice.app.modules.podcast.model.Comment
import noice.app.modules.podcast.model.Content
import noice.app.modules.podcast.viewmodel.ChannelPodcastViewModel
import noice.app.modules.radio.model.Radio
import noice.app.player.models.PlayerEvent
import noice.app.player.service.MediaService
import noice.app.utils.CustomImaWebViewClient
import noice.app.utils.PrefUtils
import noice.app.views.CustomToast
import noice.app.views.MiniPlayerView

import org.greenrobot.eventbus.EventBus

import unnamed.AnalyticsTracker
import unnamed.AnalyticsUtil
import unnamed.AppOrientationListener
import unnamed.AppUtils
import unnamed.BottomSheetPlayerBinding
import unnamed.ClipRequest
import unnamed.CommentRepliesSheet
import unnamed.CommentsSheet
import unnamed.ContentMenuSheet
import unnamed.DataRequest
import unnamed.DebounceHandler
import unnamed.EventHub
import unnamed.EventLogger
import unnamed.EventMessage
import unnamed.ImageUtils
import unnamed.InfoDialog
import unnamed.ItemClickListener
import unnamed.LiveStreamManager
import unnamed.MediaActionHandler
import unnamed.MediaRequest
import unnamed.MentionFormatter
import unnamed.NetworkUtils
import unnamed.PlayRequest
import unnamed.PlaybackItem
import unnamed.PlayerAdView
import unnamed.PlayerInitializer
import unnamed.PlayerState
import unnamed.PlayerUtils
import unnamed.QueueAdapter
import unnamed.QueueManager
import unnamed.QueueSheet
import unnamed.RadioAdapter
import unnamed.RadioMenuSheet
import unnamed.RemoteConfigUtils
import unnamed.ResultListener
import unnamed.ServiceCallback
import unnamed.ShareSheet
import unnamed.SpaceItemDecoration
import unnamed.StateLiveData
import unnamed.Status
import unnamed.TimeUtils
import unnamed.VideoAdSheet
import unnamed.createAppOrientationListener
import unnamed.dpToPx
import unnamed.isInState
import unnamed.isTrue
import unnamed.putValue
import unnamed.updateSafely

/**
 * This class hosts the player bottom sheet, the mini player, the queue and the ad UI on top of the
 * media service connection. Subclasses call setViews, then initPlayer.
 */
abstract class BasePlayerActivity : BaseMediaActivity() {
    /**
     * Last reply sheet opened by the 160 or 159 branch of handleStreamEvent; it is kept public so
     * other code can reach the open sheet.
     */
    var commentDialog: CommentRepliesSheet? = null
    /**
     * Last ad event given to handleAdEvent. The companion click area reads it to send its
     * ad_clicked analytics, and handleAdEvent passes it into a new VideoAdSheet.
     */
    private var currentAdEvent: AdEventCustom? = null
    /**
     * Created in setupBottomSheet with adView. It is refreshed whenever the queue changes and gets
     * the ad configuration from observeAds, so both need setupBottomSheet to have run.
     */
    private lateinit var playerPagerAdapter: PlayerPagerAdapter
    /**
     * Debounces page selections made by swiping, so only the page the user settles on triggers a
     * prepare request.
     */
    private lateinit var pagerDelay: DebounceHandler<Int>
    /**
     * Last ad progress as a whole percentage from 0 up. updateAdProgress writes it and
     * resetPlaybackUi sets it back to 0.
     */
    private var progressPercent: Int = 0
    /**
     * Counts and the user's like and dislike actions for the current content. processLikeDislike
     * and handleStreamEvent change this object in place, sendMediaAction replaces it with the
     * server's copy, and refreshCounts draws it.
     */
    private var community: Community? = null
    /**
     * Full content of the current media when an event supplied it (types 104 and 214). The comment
     * button prefers it over a Content built from currentMedia.
     */
    var content: Content? = null
    /**
     * Last comments sheet opened from the player's comment button.
     */
    var commentSheet: CommentsSheet? = null
    /**
     * Firestore chat listener for the current radio. updateToolbar removes it before it may start
     * a new one, and onDestroy removes it, so at most one stays registered through these paths.
     */
    var messageListener: ListenerRegistration? = null
    private lateinit var actionHandler: MediaActionHandler
    /**
     * Becomes true when the connection first reports the service. Event 196 resets the service and
     * session only after that.
     */
    private var serviceConnected: Boolean = false
    /**
     * Once one IMA WebView has been found and handled, setupWebViews returns at once on every
     * later ad event.
     */
    private var webViewConfigured: Boolean = false
    /**
     * Result of MediaService.bind. unbindMediaService unbinds only while this is true and a
     * connection exists.
     */
    private var isBound: Boolean = false
    /**
     * Created in setUpObservers and used only for video. The 215 branch enables it for video and
     * disables it for audio, and onDestroy disables it if it was ever created.
     */
    private lateinit var appOrientationListener: AppOrientationListener
    private lateinit var adView: PlayerAdView
    var liveStreamManager: LiveStreamManager = LiveStreamManager()
    /**
     * Video ad sheet shown while a video ad plays. handleAdEvent creates it only when it is null,
     * so one sheet at most is open, and any non-start ad event or a UI reset dismisses and clears
     * it.
     */
    private var adSession: VideoAdSheet? = null
    private lateinit var bottomSheetBinding: BottomSheetPlayerBinding
    /**
     * Null means there is no connection yet. bindMediaService creates and binds only while it is
     * null, and releaseMediaService clears it so the next request binds again.
     */
    var serviceConnection: ServiceConnection? = null
    private lateinit var miniView: MiniPlayerView
    private var mediaService: MediaService? = null
    /**
     * Item the sheet and mini player are showing. Nearly every UI method reads it: it is set by
     * changeMedia and setFirstQueueItemOnPlayer, and a null value is treated as non-radio,
     * non-video media.
     */
    private var currentMedia: ExoNotificationData? = null
    var bottomSheetBehavior: BottomSheetBehavior<View>? = null
        private set
    /**
     * Assigned the same behavior object as bottomSheetBehavior in setupBottomSheet, so both names
     * drive one sheet.
     */
    var queueBottomSheetBehavior: BottomSheetBehavior<View>? = null
        private set
    private var queueAdapter: QueueAdapter? = null
    private var serviceBinder: MediaService.MediaServiceBinder? = null
    /**
     * One-shot signal for a START_SERVICE caller. It is set by handleServiceEvent, then updated to
     * true and dropped either when the service connects or when bindMediaService finds an already
     * connected service.
     */
    private var serviceBoundLiveData: StateLiveData<Boolean>? = null
    private var radioAdapter: RadioAdapter? = null
    /**
     * Gives video qualities, the radio-loading event flow and the action handler's data.
     */
    private val basePlayerViewModel by viewModels<BasePlayerViewModel>()
    /**
     * Used only to load the media player page's ad configuration in observeAds.
     */
    private val channelViewModel by viewModels<ChannelPodcastViewModel>()
    /**
     * Last speed from UPDATE_PLAYER_SPEED. The queue sheet opened from the queue title receives
     * it; it starts at normal speed, 1.
     */
    var playbackSpeed = 1f
    /**
     * Backing list handed to radioAdapter at construction. loadRadios clears and refills this same
     * list so the adapter sees the new channels.
     */
    private var radioList: ArrayList<Radio> = ArrayList()
    /**
     * Last color given to setPlayerBackgroundColor; setStatusBarColor falls back to it when no
     * color is passed.
     */
    private var statusBarColor: Int = Color.BLACK

    /**
     * Bridges live stream callbacks to the mini player, which shows live media with type 777,
     * beside 888 for radio and 999 for other media in getMiniPlayerType.
     */
    private val liveStreamListener: LiveStreamManager.Listener = object : LiveStreamManager.Listener {
        override fun onMediaChanged(data: ExoNotificationData) {
            miniView.setMedia(data, 777)
        }

        // Closing the live stream hides the sheets and then stops and unbinds the media service
        // through stopPlayback.
        override fun onClose() {
            hidePlayerSheets()
            stopPlayback()
        }

        // The end loader is paused only if the mini player still shows live media. The queue head
        // is then put back on the player with the mini player shown.
        override fun onEnded() {
            if (miniView.getMiniPlayerMediaType() == 777) {
                miniView.onPlayerEvent(PlayerEvent("PAUSE_END_LOADER"))
            }
            setFirstQueueItemOnPlayer(true)
        }

        // A started stream sets the mini player's media, shows it and sends it a PLAY event so its
        // controls read as playing.
        override fun onStart(data: ExoNotificationData) {
            miniView.setMedia(data, 777)
            miniView.show()
            miniView.onPlayerEvent(PlayerEvent("PLAY"))
        }
    }

    /**
     * Process-wide flags shared by every instance of the player activities.
     */
    companion object {
        /**
         * Set false in onResume and true in onPause.
         */
        var isActivityPaused: Boolean = false

        private var inBackground = false

        /**
         * Written from outside; this class only stores the flag and reports it through
         * isAppInBackground.
         */
        fun setInBackground(background: Boolean) {
            inBackground = background
        }

        fun isAppInBackground(): Boolean = inBackground

        /** Where playback is being started from: the full player or the mini player. */
        fun playScreenSource(): String = if (PlayerState.isPlayerExpanded()) "media_player" else "mini_player"
    }

    // ViewPager2 keeps its RecyclerView in a private field
    fun getPagerRecyclerView(pager: ViewPager2): RecyclerView? {
        // Reads the private field by reflection. If the field is missing or can't be read, it
        // prints the stack trace and returns null, so callers must accept null, as
        // setupBottomSheet does with its safe calls.
        try {
            val field = ViewPager2::class.java.getDeclaredField("mRecyclerView")
            field.isAccessible = true
            return field.get(pager) as RecyclerView
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * With the full player expanded, the bar gets the color blended 60% toward black: white
     * 0xFFFFFFFF becomes 0xFF666666, since 255 × 0.4 = 102. In any other state the blend of black
     * with black leaves the bar black.
     */
    fun setStatusBarColor(color: Int = statusBarColor) {
        if (PlayerState.isPlayerExpanded()) {
            window?.statusBarColor = ColorUtils.blendARGB(color, Color.BLACK, 0.6f)
        } else {
            window?.statusBarColor = ColorUtils.blendARGB(Color.BLACK, Color.BLACK, 0.6f)
        }
    }

    /**
     * The selected quality is saved before the shared list is emptied. The list then stays empty
     * until the request succeeds, and stays empty for good when contentId is null or empty or the
     * request fails. Each call adds a new observer for this activity.
     */
    private fun selectVideoQuality(contentId: String?) {
        val selectedQuality = PlayerState.getVideoQualities().find { it.isSelected == true }
        PlayerState.getVideoQualities().clear()
        if (contentId.isNullOrEmpty()) return
        basePlayerViewModel.getVideoQualities(contentId).observe(this) { resource ->
            if (resource?.status == Status.SUCCESS) {
                val qualities = resource.data.orEmpty()
                // keeps the quality that was picked before the list was reloaded
                qualities.forEach { it.isSelected = it == selectedQuality }
                PlayerState.getVideoQualities().addAll(qualities)
            }
        }
    }

    /**
     * Tears the ad overlay down first, so the player returns to normal before the error is logged.
     * The log records whether the expanded or minimized player showed the ad, the error's details,
     * the ad config URL for the media's sub-type and both load times.
     */
    private fun reportAdError(error: AdErrorCustom) {
        resetPlaybackUi()
        val config = PlayerUtils.getAdConfig(currentMedia?.entitySubType.toString())
        val logger = EventLogger.create()
        logger.put(
            "source",
            if (bottomSheetBehavior?.state == BottomSheetBehavior.STATE_EXPANDED) "ad expanded media player"
            else "ad minimize media player"
        )
        logger.put("error source", error.source)
        logger.put("error code", error.code)
        logger.put("error message", error.message)
        // LOAD errors are reported as no ads served, and every other error type gets the other
        // label.
        logger.put("error type", if (error.type == AdError.AdErrorType.LOAD) "No ads served" else "Triton audio ad")
        logger.put("api url", config?.url)
        logger.put("ad load time", error.loadTime)
        logger.put("vast server load time", error.vastLoadTime)
        logger.send("error encountered")
    }

    /**
     * Order matters here. adView must exist before setupBottomSheet hands it to
     * PlayerPagerAdapter, miniView.setUp needs the binding, and observeAds uses
     * playerPagerAdapter, which setupBottomSheet creates.
     */
    fun initPlayer() {
        adView = PlayerAdView(this)
        setupBottomSheet()
        miniView.setUp(bottomSheetBinding)
        setUpObservers()
        PlayerInitializer.initialize()
        registerViewModelEvents()
        observeAds()
    }

    /**
     * A started ad whose content type begins with video opens one VideoAdSheet with the companion
     * view and media. Any other event type dismisses it. After that, only CONTENT_PAUSE_REQUESTED
     * and LOADED build the ad overlay below. CONTENT_RESUME_REQUESTED and ALL_ADS_COMPLETED reset
     * the UI, and every other type stops here.
     */
    private fun handleAdEvent(adEvent: AdEventCustom) {
        currentAdEvent = adEvent
        if (adEvent.type == AdEvent.AdEventType.STARTED && adEvent.ad?.contentType?.startsWith("video") == true) {
            if (adSession == null) {
                adSession = VideoAdSheet.newInstance()
                adSession?.setCompanionView(bottomSheetBinding.companionAdView)
                adSession?.setAdData(currentMedia, currentAdEvent)
                adSession?.show(supportFragmentManager)
            }
        } else {
            adSession?.dismiss()
            adSession = null
        }
        val type = currentAdEvent?.type
        if (type != AdEvent.AdEventType.CONTENT_PAUSE_REQUESTED && type != AdEvent.AdEventType.LOADED) {
            if (type == AdEvent.AdEventType.CONTENT_RESUME_REQUESTED || type == AdEvent.AdEventType.ALL_ADS_COMPLETED) {
                resetPlaybackUi()
            }
            return
        }
        // Builds the ad overlay. It clears both companion slots, keeps the click area hidden until
        // the companion image listener reports a loaded image, points the ad control view at the
        // service player, and zeroes the progress bar and elapsed time.
        val binding = bottomSheetBinding
        binding.companionAdView.reset()
        miniView.getCompanionSlot().reset()
        binding.companionClickArea.visibility = View.GONE
        attachPlayerView(binding.adsControlView)
        binding.adProgressBar.progress = 0
        binding.adElapsedTime.text = getString(R.string.zero_minutes_hours)
        miniView.getCompanionSlot().visibility = View.VISIBLE
        binding.adsLayout.visibility = View.VISIBLE
        // The toolbar switches to a black ad header with no stream switch and no menu;
        // resetPlaybackUi restores all four settings.
        binding.toolbar.setToolbarBackground(ContextCompat.getColor(this, R.color.black))
        binding.toolbar.setStreamSwitchVisibility(View.INVISIBLE)
        binding.toolbar.setToolbarTitle(getString(R.string.advertisement))
        binding.toolbar.setMenuVisible(false)
        miniView.showAd(currentMedia)
        binding.adsLoader.hide()
        // Re-checks the queue's visibility, which updateBottomSheetVisibility hides whenever
        // PlayerState reports an ad.
        updateBottomSheetVisibility()
    }

    /**
     * Registers every listener with this activity as owner, so each one follows the activity's
     * lifecycle as the EventHub and LiveData APIs provide.
     */
    fun setUpObservers() {
        // Turning the device to landscape during windowed video posts a request to enter full
        // screen. The listener is created disabled and only reacts once the 215 handler enables it
        // for video.
        appOrientationListener = createAppOrientationListener(this, false) { orientation ->
            if (PlayerState.isVideoMode() && !PlayerState.isFullScreen() && orientation.isLandscape()) {
                PlayerEvent("ENABLE_FULL_SCREEN_MODE", currentMedia?.id).post()
            }
        }
        // Answers mediaSessionTime requests with the service's session time, which is null when no
        // service is bound.
        EventHub.requests().register(this, "basePlayerActivity") { call: DataRequest.Call<Long> ->
            if (call.key == "mediaSessionTime") {
                call.respond(getPlaybackPosition())
            }
        }
        EventHub.events().observeAdEvents(this) { adEvent ->
            setupWebViews(bottomSheetBinding.adsControlView.getAdViewGroup())
            // The branches are tried in order, so an event carrying both a progress update and a
            // type only updates progress, and codes 123 and 124 win over everything else.
            when {
                adEvent.code == 123 -> updateAdLoaderUi()
                adEvent.code == 124 -> resetPlaybackUi()
                adEvent.progressUpdate != null -> updateAdProgress(adEvent.progressUpdate!!, adEvent)
                adEvent.error != null -> reportAdError(adEvent.error!!)
                adEvent.type != null -> handleAdEvent(adEvent)
            }
        }
        // Each player event goes to the mini player and to whichever control view, radio or
        // standard, matches the current media.
        EventHub.events().observePlayerEvents(this) { event ->
            miniView.onPlayerEvent(event)
            val controller = if (isRadioMedia()) {
                bottomSheetBinding.playerControlViewRadio
            } else {
                bottomSheetBinding.playerControlView
            }
            controller.onPlayerEvent(event)
        }
        EventHub.events().observeEvents(
            this,
            listOf(
                "ON_NEXT", "QUEUE_UPDATE", "QUEUE_INITIALISED", "ADD_TO_MANUAL_QUEUE",
                "UPDATE_PLAYER_SPEED", "SLEEP_TIMER", "PLAY_REQUEST_EVENT", "NOTIFICATION_CLICKS", "SEEK_MEDIA",
                "VIDEO_QUALITY_CHANGED"
            )
        ) { event ->
            handlePlayerEvent(event)
        }
        // Page swiping is turned off while an ad plays and back on when it ends.
        PlayerState.getAdPlayingLiveData().observe(this) { adPlaying ->
            bottomSheetBinding.playerViewPager.isUserInputEnabled = !adPlaying
        }
    }

    /**
     * Negative times are treated as 0, and negative durations as 1 ms, before the percentage is
     * worked out and pushed to the mini player, the ad bar and, for video ads, the ad sheet.
     */
    private fun updateAdProgress(update: VideoProgressUpdate, adEventCustom: AdEventCustom?) {
        var currentTimeMs = update.currentTimeMs
        if (currentTimeMs < 0L) {
            currentTimeMs = 0L
        }
        var durationMs = update.durationMs
        if (durationMs < 0L) {
            durationMs = 1L
        }
        // Example: 15000 ms of a 60000 ms ad gives 15000 / 60000 × 100 = 25, and a negative
        // current time with a 30000 ms ad gives 0.
        val progress = (currentTimeMs.toFloat() / durationMs * 100).toInt()
        progressPercent = progress
        miniView.setProgress(progress)
        val binding = bottomSheetBinding
        binding.adProgressBar.progress = progress
        binding.adElapsedTime.text = TimeUtils.formatDuration(currentTimeMs, "mm:ss")
        binding.adDuration.text = TimeUtils.formatDuration(durationMs, "mm:ss")
        // Only video ads mirror their progress and times in the VideoAdSheet, while audio ads use
        // the sheet's own bar.
        if (adEventCustom?.ad?.contentType?.startsWith("video") == true) {
            adSession?.updateProgress(
                progress,
                TimeUtils.formatDuration(currentTimeMs, "mm:ss"),
                TimeUtils.formatDuration(durationMs, "mm:ss")
            )
        }
    }

    /**
     * The flag is set before the SDK check, so the WebView search stops even on versions below
     * Android O, where the client is left as it is.
     */
    private fun setImaWebViewClient(webView: WebView) {
        webViewConfigured = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            webView.webViewClient = CustomImaWebViewClient(webView)
        }
    }

    /**
     * A successful add shows a long toast. A refused add shows a dialog whose action 88 opens the
     * queue sheet with an empty title.
     */
    private fun showQueueAddedResult(added: Boolean) {
        if (added) {
            Toast.makeText(this, getString(R.string.added_queue), Toast.LENGTH_LONG).show()
        } else {
            InfoDialog.Builder()
                .setTitle(getString(R.string.queue_is_already_full))
                .setMessage(getString(R.string.can_only_accomodate_50_delete_some_to_add_other))
                .setNegativeText(getString(R.string.tutup))
                .setPositiveText(getString(R.string.okay))
                .setListener(object : ItemClickListener<Boolean> {
                    override fun onItemAction(data: Boolean, action: Int) {
                        if (action == 88) {
                            QueueSheet.show(
                                supportFragmentManager,
                                Bundle().apply {
                                    putString("title", "")
                                    putString("source", "HomeActivity")
                                }
                            )
                        }
                    }
                })
                .show(supportFragmentManager)
        }
    }

    /**
     * Handles ad code 123 by showing the ad loader and black ad header before the ad plays. The
     * status bar turns black only while the full player is expanded.
     */
    private fun updateAdLoaderUi() {
        val binding = bottomSheetBinding
        binding.adsLoader.showLoading()
        binding.adsLayout.visibility = View.VISIBLE
        binding.toolbar.setStreamSwitchVisibility(View.GONE)
        binding.toolbar.setToolbarBackground(ContextCompat.getColor(this, R.color.black))
        binding.toolbar.setToolbarTitle(getString(R.string.advertisement))
        binding.toolbar.setMenuVisible(false)
        binding.adProgressBar.progress = 0
        updateBottomSheetVisibility()
        if (PlayerState.isPlayerExpanded()) {
            setStatusBarColor(Color.BLACK)
        }
    }

    /**
     * The mini player follows the queue: it is shown when the queue has any item and hidden when
     * the queue is empty.
     */
    private fun updateMiniPlayerVisibility() {
        if (QueueManager.getQueue().isNotEmpty()) {
            miniView.show()
        } else {
            miniView.hide()
        }
    }

    /**
     * Builds a live session for the room with the shared listener, so its callbacks drive the mini
     * player.
     */
    private fun startLiveStream(room: LiveRoom, data: noice.app.model.ExtraData?) {
        liveStreamManager.Builder()
            .room(room)
            .extraData(data)
            .listener(liveStreamListener)
            .start(this)
    }

    /**
     * Handles the EventHub names registered in setUpObservers, plus a direct SLEEP_TIMER call from
     * stopPlayback. Each branch expects a certain value type: UPDATE_PLAYER_SPEED a Float,
     * SEEK_MEDIA a Boolean and NOTIFICATION_CLICKS a String, and a cast to the wrong type throws.
     */
    private fun handlePlayerEvent(event: PlayerEvent) {
        when (event.name) {
            "QUEUE_INITIALISED" -> {
                // A finished queue setup does not replace the player's media while a live stream
                // is active.
                if (!liveStreamManager.isActive()) {
                    setFirstQueueItemOnPlayer()
                }
            }
            "ADD_TO_MANUAL_QUEUE" -> {
                val added = event.value
                if (added is Boolean) {
                    showQueueAddedResult(added)
                }
            }
            "VIDEO_QUALITY_CHANGED" -> {
                mediaService?.reloadVideoQuality()
            }
            "ON_NEXT" -> {
                changeMedia(event.content)
            }
            "SLEEP_TIMER" -> {
                // Only a value of 0 is acted on, clearing the timer on the matching controller,
                // and on the mini player as well for radio.
                if (event.value == 0) {
                    val controller: PlayerControllerView
                    if (isRadioMedia()) {
                        miniView.setSleepTimer(0)
                        controller = bottomSheetBinding.playerControlViewRadio
                    } else {
                        controller = bottomSheetBinding.playerControlView
                    }
                    controller.setSleepTimer(0)
                }
            }
            "PLAY_REQUEST_EVENT" -> {
                val request = event.value
                if (request is MediaRequest) {
                    sendToMediaService(request)
                }
            }
            "UPDATE_PLAYER_SPEED" -> {
                playbackSpeed = event.value as Float
                bottomSheetBinding.playerControlView.setPlaybackSpeed(playbackSpeed)
            }
            "QUEUE_UPDATE" -> {
                onQueueChanged()
            }
            "SEEK_MEDIA" -> {
                // The flag is the direction: true seeks ten seconds forward, false back.
                mediaService?.seekByTenSeconds(event.value as Boolean)
            }
            "NOTIFICATION_CLICKS" -> {
                // Of the notification actions, only the pause action is handled here.
                if ((event.value as String) == "com.google.android.exoplayer.pause") {
                    mediaService?.pause()
                }
            }
        }
    }

    fun stopLiveStream() {
        liveStreamManager.stop()
    }

    /**
     * Undoes the ad overlay. It clears the ad flag in PlayerState and its LiveData, detaches the
     * ad control view, dismisses the video ad sheet and empties both companion slots. It also
     * restores the toolbar, mini player and status bar for currentMedia.
     */
    private fun resetPlaybackUi() {
        PlayerState.setAdPlaying(false)
        updateSafely(PlayerState.getAdPlayingLiveData(), false)
        updateBottomSheetVisibility()
        progressPercent = 0
        val binding = bottomSheetBinding
        binding.adsControlView.setPlayer(null)
        miniView.getCompanionSlot().visibility = View.GONE
        binding.adsLayout.visibility = View.GONE
        adSession?.dismiss()
        adSession = null
        // Posts a 215 message with extra false. In handleStreamEvent that value only marks the
        // toolbar and records whether video is pending, without switching the service stream.
        if (PlayerState.isVideoMode()) {
            EventBus.getDefault().post(EventMessage("STREAM_TYPE_VIDEO", 215, extra = false))
        } else {
            EventBus.getDefault().post(EventMessage("STREAM_TYPE_AUDIO", 215, extra = false))
        }
        binding.toolbar.setToolbarBackground(0)
        binding.toolbar.setStreamSwitchVisibility(View.VISIBLE)
        // The title is the sub-type with its first letter upper-cased, so "podcast" becomes
        // "Podcast".
        val title = currentMedia?.entitySubType
            ?.substring(0, 1)
            ?.uppercase(Locale.getDefault())
            ?.let { it + currentMedia?.entitySubType?.substring(1) }
        binding.toolbar.setToolbarTitle(title.toString())
        binding.toolbar.setMedia(currentMedia)
        miniView.setMedia(currentMedia, getMiniPlayerType())
        binding.adsLoader.hide()
        binding.companionAdView.getSlot().removeAllViews()
        miniView.getCompanionSlot().getSlot().removeAllViews()
        setStatusBarColor()
    }

    /**
     * Stops the service with a reason while it is still reachable, unbinds, which clears
     * mediaService through releaseMediaService when bound, and then stops the service itself.
     * After that it clears the sleep timer, removes any ad overlay and hides the sheets.
     */
    fun stopPlayback() {
        stopMediaService("REASON_STOPPING_SERVICE")
        unbindMediaService()
        stopService(Intent(this, MediaService::class.java))
        handlePlayerEvent(PlayerEvent("SLEEP_TIMER", 0))
        if (PlayerState.isAdPlaying()) {
            resetPlaybackUi()
        }
        hidePlayerSheets()
        mediaService = null
    }

    /**
     * Stores the views that every later method reads, so it has to come before initPlayer.
     */
    fun setViews(bottomSheetBinding: BottomSheetPlayerBinding, miniView: MiniPlayerView) {
        this.bottomSheetBinding = bottomSheetBinding
        this.miniView = miniView
    }

    /**
     * Switches the sheet between radio and non-radio layouts, and a null media counts as
     * non-radio. Radio shows its own controller, blocks page swipes, hides the content actions and
     * reactions, and shows the channel grid. Other media show the standard controller, reactions
     * and the horizontal queue.
     */
    fun updateLayoutForMedia(media: ExoNotificationData?) {
        val binding = bottomSheetBinding
        val queueTitleParams = binding.queueTitle.layoutParams as LinearLayout.LayoutParams
        if (media?.isRadio == true) {
            binding.playerControlView.visibility = View.GONE
            binding.playerControlViewRadio.visibility = View.VISIBLE
            binding.playerViewPager.isUserInputEnabled = false
            binding.contentActions.visibility = View.GONE
            queueTitleParams.topMargin = dpToPx(24f, binding.playerControlView.context)
            binding.queueLayout.background = ContextCompat.getDrawable(binding.playerControlViewRadio.context, R.color.white10)
            binding.queueTitle.text = getString(R.string.radio_channel)
            binding.playerHint.visibility = View.GONE
        } else {
            // The swipe hint stays visible until the user taps it, which stores the dismissal in
            // PrefUtils.
            if (!PrefUtils.isPlayerHintDismissed()) {
                binding.playerHint.visibility = View.VISIBLE
            } else {
                binding.playerHint.visibility = View.GONE
            }
            binding.playerControlView.visibility = View.VISIBLE
            binding.playerControlViewRadio.visibility = View.GONE
            binding.playerViewPager.isUserInputEnabled = true
            binding.contentActions.visibility = View.VISIBLE
            queueTitleParams.topMargin = dpToPx(12f, binding.playerControlView.context)
            binding.queueLayout.background = ContextCompat.getDrawable(
                binding.playerControlView.context,
                R.drawable.bottom_sheet_rounded_grey_24dp
            )
            binding.queueTitle.text = getString(R.string.diputar_berikutnya)
        }
        binding.toolbar.setTitleGravity(Gravity.CENTER)
        if (media?.isRadio == true) {
            binding.reactionsLayout.visibility = View.GONE
            binding.commentIcon.setImageResource(R.drawable.ic_chat_white)
        } else {
            binding.reactionsLayout.visibility = View.VISIBLE
            binding.commentIcon.setImageResource(R.drawable.ic_comment_white)
        }
        binding.queueRecyclerView.apply {
            setHasFixedSize(true)
            if (itemDecorationCount > 0) {
                val decorationCount = itemDecorationCount
                for (i in 0 until decorationCount) {
                    removeItemDecorationAt(i)
                }
            }
            addItemDecoration(SpaceItemDecoration(resources.getDimensionPixelSize(R.dimen.dp8)))
            // The adapter and layout manager change only when the adapter type differs, so
            // repeated calls for the same media kind keep the list as it is. Radio uses a
            // two-column vertical grid, and other media a horizontal list.
            if (media?.isRadio == true) {
                if (adapter !is RadioAdapter) {
                    layoutManager = CustomGLManager(this@BasePlayerActivity, 2, RecyclerView.VERTICAL, false)
                    adapter = radioAdapter
                }
            } else if (adapter !is QueueAdapter) {
                layoutManager = CustomLLManager(this@BasePlayerActivity, RecyclerView.HORIZONTAL, false)
                adapter = queueAdapter
            }
        }
    }

    /**
     * Builds all adapters, the pager, the sheet behavior and every button listener. initPlayer
     * calls it once after setViews.
     */
    fun setupBottomSheet() {
        actionHandler = MediaActionHandler(basePlayerViewModel, this)
        val queueListener = object : ItemClickListener<ExoNotificationData> {
            override fun onItemClick(data: ExoNotificationData) {
                // Tapping a queue item plays just that item, using the item's source.
                PlayRequest.Builder().setSource(data.source).setItems(listOf(data)).play(this@BasePlayerActivity)
                queueAdapter?.notifyDataSetChanged()
            }
        }
        queueAdapter = QueueAdapter(this, queueListener)
        radioAdapter = RadioAdapter(radioList, "content", "Player")
        val binding = bottomSheetBinding
        // The player layout is made as tall as the whole display.
        binding.playerLayout.layoutParams.height = Resources.getSystem().displayMetrics.heightPixels
        // Turning off state saving stops the pager from restoring its page on recreation; it is
        // always rebuilt from the queue.
        binding.playerViewPager.isSaveEnabled = false
        playerPagerAdapter = PlayerPagerAdapter(this, adView)
        binding.playerViewPager.adapter = playerPagerAdapter
        val pagerRecyclerView = getPagerRecyclerView(binding.playerViewPager)
        pagerRecyclerView?.isNestedScrollingEnabled = false
        pagerRecyclerView?.overScrollMode = View.OVER_SCROLL_NEVER

        // After the debounce, a page at a position above 0 that is still inside the queue prepares
        // that queue item. Position 0, a null position or a handler that isn't ready does nothing.
        pagerDelay = DebounceHandler(action = { isReady: Boolean, position: Int? ->
            if (isReady && position != null && position > 0) {
                if (position < QueueManager.getQueue().size) {
                    val mediaData = QueueManager.getQueue()[position] as ExoNotificationData
                    PlayRequest.Builder().setSource(mediaData.source).setItems(listOf(mediaData))
                        .prepare(this@BasePlayerActivity)
                }
            }
        })

        binding.playerViewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // Last scroll state reported by the pager, read when a page is selected.
            private var scrollState = 0

            override fun onPageScrollStateChanged(state: Int) {
                scrollState = state
            }

            override fun onPageSelected(position: Int) {
                // only pages reached by swiping start playback
                if (scrollState > 0) {
                    // Cancelling before posting means rapid swipes across several pages prepare
                    // only the last page selected.
                    pagerDelay.cancel()
                    pagerDelay.post(position)
                }
            }
        })

        // The sheet can be hidden and skips its collapsed state, so it moves only between hidden
        // and expanded, and it starts hidden.
        bottomSheetBehavior = BottomSheetBehavior.from(binding.bottomSheetPlayer)
        bottomSheetBehavior?.isHideable = true
        bottomSheetBehavior?.skipCollapsed = true
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
        // The radio channel grid is the queue part of the player sheet.
        queueBottomSheetBehavior = bottomSheetBehavior

        binding.adsLoader.setLayoutBackground(R.color.black)
        binding.toolbar.setBackClick {
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
        }
        // Switching to audio needs a network connection. It logs the switch with the player's
        // position and the session time, then asks the toolbar to select the audio stream.
        binding.toolbar.setOnAudioClick { _: View ->
            if (!NetworkUtils.isConnected(this@BasePlayerActivity)) {
                CustomToast.Builder()
                    .setAnchor(bottomSheetBinding.root)
                    .setMessage(getString(R.string.this_action_requires_internet))
                    .show()
                return@setOnAudioClick
            }
            AnalyticsUtil.logEvent(
                "content_type_switched",
                Bundle().apply {
                    putValue(this, "contentId", currentMedia?.id)
                    putValue(this, "contentTitle", currentMedia?.title)
                    putValue(this, "catalogId", currentMedia?.catalogId)
                    putValue(this, "catalogTitle", currentMedia?.catalogTitle)
                    putValue(
                        this,
                        "timestampPosition",
                        AppUtils.toSeconds(bottomSheetBinding.playerControlView.player?.currentPosition)
                    )
                    putValue(this, "durationPlayed", AppUtils.toSeconds(getPlaybackPosition()))
                    putValue(this, "entitySubType", currentMedia?.entitySubType ?: "")
                    putValue(this, "switchTo", "audio")
                }
            )
            bottomSheetBinding.toolbar.selectStreamType("STREAM_TYPE_AUDIO")
        }
        binding.toolbar.setOnVideoClick { _: View ->
            if (!NetworkUtils.isConnected(this@BasePlayerActivity)) {
                CustomToast.Builder()
                    .setAnchor(bottomSheetBinding.root)
                    .setMessage(getString(R.string.this_action_requires_internet))
                    .show()
                return@setOnVideoClick
            }
            // Switching to video first reloads the video qualities for the current media and then
            // follows the same steps as the audio switch.
            selectVideoQuality(currentMedia?.id)
            AnalyticsUtil.logEvent(
                "content_type_switched",
                Bundle().apply {
                    putValue(this, "contentId", currentMedia?.id)
                    putValue(this, "contentTitle", currentMedia?.title)
                    putValue(this, "catalogId", currentMedia?.catalogId)
                    putValue(this, "catalogTitle", currentMedia?.catalogTitle)
                    putValue(
                        this,
                        "timestampPosition",
                        AppUtils.toSeconds(bottomSheetBinding.playerControlView.player?.currentPosition)
                    )
                    putValue(this, "durationPlayed", AppUtils.toSeconds(getPlaybackPosition()))
                    putValue(this, "entitySubType", currentMedia?.entitySubType ?: "")
                    putValue(this, "switchTo", "video")
                }
            )
            bottomSheetBinding.toolbar.selectStreamType("STREAM_TYPE_VIDEO")
        }
        // Radio opens the radio menu with the current media. Other media open the content menu
        // with the page fragment's content when it has one, and otherwise with a Content built
        // from currentMedia and the page's community.
        binding.toolbar.setThreeDotListener {
            if (isRadioMedia()) {
                val menu = RadioMenuSheet()
                val bundle = Bundle()
                bundle.putParcelable("RADIO", currentMedia)
                menu.arguments = bundle
                menu.show(supportFragmentManager, "noiceMenu")
            } else {
                val bundle = Bundle()
                val fragment = getFragmentForData(QueueManager.findById(currentMedia?.id))
                val pageCommunity = fragment?.getCommunity()
                if (fragment?.getContent() != null) {
                    bundle.putParcelable("EPISODE", fragment.getContent())
                } else {
                    bundle.putParcelable("EPISODE", PlayerUtils.toContent(currentMedia, pageCommunity))
                }
                bundle.putString("ENTITY_SUB_TYPE", currentMedia?.entitySubType)
                bundle.putString("PAGE_SOURCE", "podcast_media_player")
                val menu = ContentMenuSheet()
                menu.arguments = bundle
                menu.show(supportFragmentManager, "noiceMenu")
            }
        }
        // Taps on the overlay are passed to the first view in the companion slot. The ad_clicked
        // event is sent only if the slot has a view and an ad event was seen.
        binding.companionClickArea.setOnClickListener {
            val companionViews = bottomSheetBinding.companionAdView.getSlot().children.toList()
            if (companionViews.isNotEmpty()) {
                companionViews[0].performClick()
                currentAdEvent?.let { adEvent ->
                    AnalyticsUtil.sendAdEvent("ad_clicked", adEvent, currentMedia, "audio")
                }
            }
        }
        // The click area appears only after the companion image has loaded.
        binding.companionAdView.setImageListener(object : ResultListener<Boolean> {
            override fun onResult(result: Boolean) {
                if (result) {
                    bottomSheetBinding.companionClickArea.visibility = View.VISIBLE
                } else {
                    bottomSheetBinding.companionClickArea.visibility = View.GONE
                }
            }
        })
        binding.playerHint.setOnClickListener {
            PrefUtils.setPlayerHintDismissed(true)
            bottomSheetBinding.playerHint.visibility = View.GONE
        }
        binding.queueTitle.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("title", PrefUtils.getQueueTitle())
            bundle.putFloat("speed", playbackSpeed)
            bundle.putString("source", "Podcast_Media_Player")
            QueueSheet.show(supportFragmentManager, bundle)
        }
        // Radio opens the chat sheet. Other media open comments keyed by the full content's id
        // when content is set, and otherwise by currentMedia's id with a Content built from it and
        // the community.
        binding.commentButton.setOnClickListener {
            if (currentMedia?.isRadio == true) {
                ChatSheet.newInstance(currentMedia).show(supportFragmentManager, "Chat")
            } else {
                val mediaContent = currentMedia?.let { PlayerUtils.toContent(it, community) }
                val sheet = if (content != null) {
                    CommentsSheet.newInstance(content?.id.toString(), content!!, "Player")
                } else {
                    CommentsSheet.newInstance(currentMedia?.id.toString(), mediaContent, "Player")
                }
                commentSheet = sheet
                sheet?.show(supportFragmentManager, "Comment")
            }
        }
        // A like needs a connection and a logged-in user. Otherwise a snackbar or the login dialog
        // shows and nothing changes.
        binding.likeButton.setOnClickListener {
            if (!NetworkUtils.isConnected(this)) {
                AppUtils.showSnackbar(
                    bottomSheetBinding.bottomSheetPlayer,
                    getString(R.string.this_action_requires_internet)
                )
                return@setOnClickListener
            }
            if (!PrefUtils.isLoggedIn()) {
                showLoginDialog(
                    source = "podcast_media_player",
                    message = RemoteConfigUtils.getString("login-on-content-like-dislike")
                )
                return@setOnClickListener
            }
            // The catalog counts as followed only when its follow action value is exactly 1.0; a
            // missing entry or content counts as not followed.
            val followValue = content?.catalogMeta?.userActions
                ?.find { it.action == UserAction.FOLLOW.action }
                ?.actionValue
            val isFollowing = followValue == 1.0
            processLikeDislike(UserAction.LIKE.action, isFollowing)
            AnalyticsUtil.sendContentEvent(
                currentMedia?.entitySubType ?: "",
                currentMedia?.id ?: "",
                currentMedia?.id,
                "content_liked",
                "queue",
                (currentMedia?.duration ?: 0L).toString(),
                (currentMedia?.progress ?: 0L).toString(),
                "",
                currentMedia?.catalogTitle ?: "",
                currentMedia?.title ?: "",
                catalogFollow = if (isFollowing) "yes" else "no"
            )
        }
        // A dislike has the same connection and login checks as a like, but sends no follow state.
        binding.dislikeButton.setOnClickListener {
            if (!NetworkUtils.isConnected(this)) {
                AppUtils.showSnackbar(
                    bottomSheetBinding.bottomSheetPlayer,
                    getString(R.string.this_action_requires_internet)
                )
                return@setOnClickListener
            }
            if (!PrefUtils.isLoggedIn()) {
                showLoginDialog(
                    source = "podcast_media_player",
                    message = RemoteConfigUtils.getString("login-on-content-like-dislike")
                )
                return@setOnClickListener
            }
            processLikeDislike(UserAction.DISLIKE.action)
            AnalyticsUtil.sendContentEvent(
                currentMedia?.entitySubType ?: "",
                currentMedia?.id ?: "",
                currentMedia?.id,
                "content_disliked",
                "queue",
                (currentMedia?.duration ?: 0L).toString(),
                (currentMedia?.progress ?: 0L).toString(),
                "",
                currentMedia?.catalogTitle ?: "",
                currentMedia?.title ?: ""
            )
        }
        // Opens the share sheet for the current media, marked as coming from the player.
        binding.shareButton.setOnClickListener {
            val sheet = ShareSheet.newInstance(
                currentMedia,
                currentMedia?.isRadio ?: false,
                null,
                fromPlayer = true
            )
            sheet.show(supportFragmentManager, "media_player")
        }
        binding.chatPreview.setOnClickListener {
            ChatSheet.newInstance(currentMedia).show(supportFragmentManager, "Chat")
        }
    }

    /**
     * Unbinds only when a connection exists and binding succeeded. The fields are then released
     * here, so the state is cleared even though the connection's disconnect callback is not used.
     */
    fun unbindMediaService() {
        if (serviceConnection != null && isBound) {
            MediaService.unbind(applicationContext, serviceConnection)
            releaseMediaService()
        }
    }

    private fun isRadioMedia(): Boolean = currentMedia?.isRadio ?: false

    fun isServicePlaying(): Boolean = mediaService?.isPlaying() ?: false

    fun isServiceLoading(): Boolean = mediaService?.isLoading() ?: false

    fun isServicePrepared(): Boolean = mediaService?.isPrepared() ?: false

    /**
     * A content entry matches when its id equals the current media id, and a catalog entry when
     * its id equals the current media's catalog id. Example: catalog "c1" matches while the
     * current episode's catalogId is "c1", and the result is whether PlayerState reports playing.
     */
    fun isPlayingContent(homeContent: HomeContent): Boolean {
        if (homeContent.entityType == "content" && homeContent.id == currentMedia?.id) {
            return PlayerState.isPlaying()
        }
        if (homeContent.entityType != "catalog") {
            return false
        }
        if (homeContent.id != currentMedia?.catalogId) {
            return false
        }
        return PlayerState.isPlaying()
    }

    /**
     * Synchronized so overlapping calls are handled one at a time. A join is dropped while a
     * request is still pending, switches rooms when a stream is active, and otherwise starts a new
     * stream.
     */
    @Synchronized
    fun joinLiveRoom(room: LiveRoom, data: noice.app.model.ExtraData? = null) {
        if (isInState(liveStreamManager, LiveStreamManager.State.REQUESTED)) {
            return
        }
        if (liveStreamManager.isActive()) {
            liveStreamManager.switchRoom(room)
        } else {
            startLiveStream(room, data)
        }
    }

    /**
     * currentMedia is set first, but onQueueChanged calls setFirstQueueItemOnPlayer whenever the
     * queue has items, and that replaces currentMedia with the queue head. So the checks below see
     * the head, and they see newMedia only when the queue is empty.
     */
    fun changeMedia(newMedia: ExoNotificationData?) {
        val previousMedia = currentMedia
        currentMedia = newMedia
        onQueueChanged()
        updateBottomSheetVisibility()
        // Video media post a 215 message with extra true, which switches the service to video,
        // then reload the qualities and open the sheet.
        if (currentMedia?.isVideo == true) {
            EventBus.getDefault().post(EventMessage("STREAM_TYPE_VIDEO", 215, extra = true))
            selectVideoQuality(currentMedia?.id)
            expandSheet()
        } else {
            EventBus.getDefault().post(EventMessage("STREAM_TYPE_AUDIO", 215, extra = false))
        }
        // The layout is rebuilt only when the media moves between radio and non-radio. Otherwise,
        // for non-null, non-radio media, only the queue list is redrawn.
        if (previousMedia?.isRadio != currentMedia?.isRadio) {
            updateLayoutForMedia(currentMedia)
        } else if (currentMedia != null && currentMedia?.isRadio == false) {
            queueAdapter?.notifyDataSetChanged()
        }
        updateToolbar()
        bottomSheetBinding.playerControlView.setMediaContent(currentMedia)
        bottomSheetBinding.playerControlViewRadio.setMediaContent(currentMedia)
        updateMiniPlayerVisibility()
    }

    /**
     * Comment counts go up for type 103 and down for type 125, but only when the event's id is the
     * current media's. Type 104 replaces content and community for the same media. Events of those
     * types for other media fall through to the switch, which has no branch for them.
     */
    fun handleStreamEvent(event: EventMessage) {
        if (event.type == 103) {
            if ((event.data as String) == currentMedia?.id) {
                // A missing count is taken as 0, so the first new comment gives 1. When community
                // or its aggregations is null, the assignment does nothing and only the redraw
                // runs.
                val comments = (community?.aggregations?.comments ?: 0) + 1
                community?.aggregations?.comments = comments
                refreshCounts()
                return
            }
        }
        if (event.type == 125) {
            if ((event.data as String) == currentMedia?.id) {
                val comments = (community?.aggregations?.comments ?: 0) - 1
                community?.aggregations?.comments = comments
                refreshCounts()
                return
            }
        }
        if (event.type == 104) {
            val eventContent = (event.data as UserActionEvent).content
            if (eventContent?.id == currentMedia?.id) {
                content = (event.data as UserActionEvent).content
                community = (event.data as UserActionEvent).community
                refreshCounts()
                return
            }
        }
        when (event.type) {
            105 -> showLoginDialog()
            134 -> {
                // The timer is stored in PlayerState first, so the service and both controllers
                // all read the same value from there.
                PlayerState.setSleepTimer(event.data as Int)
                mediaService?.setSleepTimer(PlayerState.getSleepTimer())
                val controller: PlayerControllerView
                if (isRadioMedia()) {
                    miniView.setSleepTimer(PlayerState.getSleepTimer())
                    controller = bottomSheetBinding.playerControlViewRadio
                } else {
                    controller = bottomSheetBinding.playerControlView
                }
                controller.setSleepTimer(PlayerState.getSleepTimer())
            }
            // Types 160 and 159 open the same replies sheet and differ only in the last argument,
            // false and true; both expect a Comment and a Content in the message.
            160 -> {
                val comment = event.data as Comment
                val dialog = CommentRepliesSheet.newInstance(
                    comment.id.toString(),
                    comment,
                    event.extra as Content,
                    event.source,
                    false
                )
                commentDialog = dialog
                dialog?.show(supportFragmentManager, "Comment")
            }
            159 -> {
                val comment = event.data as Comment
                val dialog = CommentRepliesSheet.newInstance(
                    comment.id.toString(),
                    comment,
                    event.extra as Content,
                    event.source,
                    true
                )
                commentDialog = dialog
                dialog?.show(supportFragmentManager, "Comment")
            }
            // Plays the clip as a Noice Clip list with autoplay and a limit of 20, then opens the
            // sheet.
            164 -> {
                val clipContent = event.data as Content
                ClipRequest.Builder()
                    .setItems(listOf(clipContent))
                    .setCatalogTitle("Noice Clip")
                    .setChannelTitle(clipContent.catalog?.title.toString())
                    .setAutoPlay(true)
                    .setLimit(20)
                    .play(this)
                expandSheet()
            }
            // A false flag stops the service with the clip-request reason, and true does nothing.
            165 -> {
                if (!(event.data as Boolean)) {
                    stopMediaService("REASON_CLIP_REQUEST")
                }
            }
            214 -> {
                val updatedContent = event.data as Content
                content = updatedContent
                community = updatedContent.meta
                refreshCounts()
            }
            // Resets the service and the app session only after the service has connected once.
            196 -> {
                if (serviceConnected) {
                    mediaService?.reset()
                    BaseApplication.resetSession()
                }
            }
            // Selecting audio clears PlayerState's video choice. Media known to have no video
            // clear the pending flag and stop there. With extra false only the pending-video flag
            // is recorded. Otherwise the orientation listener follows the choice and the service
            // switches stream.
            215 -> {
                val viewType = event.data as String
                if (viewType == "STREAM_TYPE_AUDIO") {
                    PlayerState.setVideoSelected(false)
                }
                if (currentMedia != null && currentMedia?.hasVideo == false) {
                    PlayerState.setPendingVideo(false)
                    return
                }
                bottomSheetBinding.toolbar.setSelected(viewType)
                if (event.extra != false) {
                    if (viewType == "STREAM_TYPE_VIDEO") {
                        appOrientationListener.enable()
                    } else {
                        appOrientationListener.disable()
                    }
                    mediaService?.setStreamType(viewType)
                } else {
                    PlayerState.setPendingVideo(viewType == "STREAM_TYPE_VIDEO")
                }
            }
        }
    }

    fun onQueueChanged() {
        // A queue with items takes the full first-item setup, so the sheet shows the item at its
        // head; an empty queue just refreshes. The app and listeners of message 115 are notified
        // either way.
        val queueSize = QueueManager.getQueue().size
        if (queueSize >= 1) {
            setFirstQueueItemOnPlayer()
        } else {
            queueAdapter?.refreshQueue()
            updateBottomSheetVisibility()
            updateMiniPlayerVisibility()
            playerPagerAdapter.refresh(bottomSheetBinding.playerViewPager)
        }
        BaseApplication.onQueueUpdated()
        EventBus.getDefault().post(EventMessage("", 115))
    }

    /**
     * Clears the connection, service and bound flag so the next bindMediaService binds afresh. It
     * also detaches the service player from all three control views.
     */
    private fun releaseMediaService() {
        isBound = false
        serviceConnection = null
        mediaService = null
        val binding = bottomSheetBinding
        binding.playerControlView.setPlayer(null)
        binding.playerControlViewRadio.setPlayer(null)
        binding.adsControlView.setPlayer(null)
    }

    /**
     * An active live stream expands its own view. Otherwise the player sheet is expanded, and
     * because both behavior fields hold one object, the radio and non-radio branches act alike.
     */
    fun expandSheet() {
        if (liveStreamManager.isActive()) {
            liveStreamManager.expand()
        } else if (isRadioMedia()) {
            queueBottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
        } else {
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    /**
     * Plays the slide-up and fade-in animations together with one accelerating interpolator on the
     * chat preview.
     */
    fun animateChatMessage() {
        val fadeIn = AnimationUtils.loadAnimation(this, R.anim.chat_fade_in)
        val slideUp = AnimationUtils.loadAnimation(this, R.anim.chat_slide_up)
        val animationSet = AnimationSet(true)
        animationSet.interpolator = AccelerateInterpolator()
        animationSet.addAnimation(slideUp)
        animationSet.addAnimation(fadeIn)
        bottomSheetBinding.chatMessageLayout.startAnimation(animationSet)
    }

    fun stopMediaService(reason: String): Unit? = mediaService?.stop(reason)

    /**
     * The first call creates the connection and binds. If the service is already connected, a
     * pending START_SERVICE signal fires here, since onServiceConnected will not run again for
     * that caller.
     */
    private fun bindMediaService() {
        if (serviceConnection == null) {
            createServiceConnection()
            isBound = MediaService.bind(applicationContext, serviceConnection)
        }
        if (mediaService != null) {
            if (serviceBoundLiveData != null) {
                serviceBoundLiveData?.update(true)
                serviceBoundLiveData = null
            }
        }
    }

    /**
     * Logged-in users are identified by user id and guests by device id. The server reply's
     * community replaces the local one and the counts are redrawn, replacing the local estimate
     * from processLikeDislike.
     */
    fun sendMediaAction(actionName: String, value: Double) {
        val mediaId = currentMedia?.id.toString()
        val entitySubType = currentMedia?.entitySubType.toString()
        val action = if (PrefUtils.isLoggedIn()) {
            MediaAction(
                actionName, value, mediaId, "content",
                PrefUtils.getUser()?.id.toString(), entitySubType, null
            )
        } else {
            MediaAction(
                actionName, value, mediaId, "content",
                PrefUtils.getDeviceId(), entitySubType, null
            )
        }
        AnalyticsUtil.sendContentEvent(entitySubType, mediaId, "", actionName, "podcast_media_player")
        actionHandler.perform(action, object : ItemClickListener<Community?> {
            override fun onItemClick(data: Community?) {
                community = data
                refreshCounts()
            }
        })
    }

    fun releasePlayer(): Unit? = mediaService?.release()

    /**
     * Toggles the action for the current media: 1.0 becomes 0.0, and anything else, including a
     * missing entry, becomes 1.0. Example: liking while disliked sets like to 1, adds a like, sets
     * dislike to 0 and removes a dislike. The counts change locally before the server is told.
     */
    fun processLikeDislike(actionName: String, isFollowing: Boolean? = null) {
        val userAction = community?.userActions?.find { it.action.equals(actionName, ignoreCase = true) }
        val value = if (userAction?.actionValue == 1.0) 0.0 else 1.0
        userAction?.actionValue = value
        if (actionName == UserAction.LIKE.action) {
            if (value == 1.0) {
                // Counts go up and down on the shared aggregations object, and a null count stays
                // null.
                community?.aggregations?.let { it.likes = community?.aggregations?.likes?.plus(1) }
                val dislikeAction = community?.userActions
                    ?.find { it.action.equals(UserAction.DISLIKE.action, ignoreCase = true) }
                if (dislikeAction != null && dislikeAction.actionValue == 1.0) {
                    dislikeAction.actionValue = 0.0
                    community?.aggregations?.let { it.dislikes = community?.aggregations?.dislikes?.minus(1) }
                }
                val bundle = Bundle()
                bundle.putString("vertical", content?.entitySubType ?: "")
                bundle.putString("catalog title", content?.catalogTitle ?: content?.catalog?.title ?: "")
                bundle.putString("content title", content?.title ?: "")
                bundle.putString("catalog id", content?.catalogId ?: content?.catalog?.id ?: "")
                bundle.putString("content id", content?.id ?: "")
                bundle.putString("catalog source", content?.source ?: content?.catalog?.source ?: "")
                bundle.putString("catalog follow", if (isFollowing == true) "yes" else "no")
                AnalyticsTracker.logEventWithBundle(this, "content liked", bundle)
            } else {
                community?.aggregations?.let { it.likes = community?.aggregations?.likes?.minus(1) }
            }
            // content's meta points at the same community object, so the full content shows the
            // new counts as well.
            content?.meta = community
        } else if (actionName == UserAction.DISLIKE.action) {
            if (value == 1.0) {
                community?.aggregations?.let { it.dislikes = community?.aggregations?.dislikes?.plus(1) }
                val likeAction = community?.userActions
                    ?.find { it.action.equals(UserAction.LIKE.action, ignoreCase = true) }
                if (likeAction != null && likeAction.actionValue == 1.0) {
                    likeAction.actionValue = 0.0
                    community?.aggregations?.let { it.likes = community?.aggregations?.likes?.minus(1) }
                }
                val bundle = Bundle()
                bundle.putString("vertical", content?.entitySubType ?: "")
                bundle.putString("catalog title", content?.catalogTitle ?: content?.catalog?.title ?: "")
                bundle.putString("content title", content?.title ?: "")
                bundle.putString("catalog id", content?.catalogId ?: content?.catalog?.id ?: "")
                bundle.putString("content id", content?.id ?: "")
                bundle.putString("catalog source", content?.source ?: content?.catalog?.source ?: "")
                AnalyticsTracker.logEventWithBundle(this, "content disliked", bundle)
            } else {
                community?.aggregations?.let { it.dislikes = community?.aggregations?.dislikes?.minus(1) }
            }
            content?.meta = community
        }
        refreshCounts()
        // Sends the new value, 0.0 or 1.0, to the server after the local update.
        sendMediaAction(actionName, value)
    }

    /**
     * Hands the shared listener back to the live manager for this activity.
     */
    fun attachLiveStreamListener() {
        liveStreamManager.attach(this, liveStreamListener)
    }

    /**
     * Only START_SERVICE is handled. A new one-shot LiveData replaces any pending one, and its
     * observer calls the callback when the service is bound. A request with null is then sent,
     * which starts and binds the service.
     */
    fun handleServiceEvent(eventId: String, callback: ServiceCallback?) {
        if (eventId == "START_SERVICE") {
            serviceBoundLiveData = null
            val boundLiveData = StateLiveData<Boolean>()
            serviceBoundLiveData = boundLiveData
            boundLiveData.observe(this) {
                callback?.onServiceStarted()
            }
            sendToMediaService(null)
        }
    }

    fun listenToChatMessages(catalogId: String?) {
        // The window starts one day back, so with the clock at 1,000,000,000 ms the query starts
        // at 1,000,000,000 − 86,400,000 = 913,600,000.
        val startTime = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(-1L)
        messageListener = PlayerState.getFirestore().collection("Comment")
            .document(catalogId ?: "Noice")
            .collection("messages")
            .whereEqualTo("parentId", catalogId)
            .orderBy("postedTime")
            .startAt(startTime)
            .addSnapshotListener { value, error ->
                if (error == null && value != null && value.documents.isNotEmpty()) {
                    val messages = value.toObjects(Message::class.java)
                    // toObjects returns one object per document, so the last index of the
                    // documents also picks the last message.
                    val message = messages[value.documents.size - 1]
                    val binding = bottomSheetBinding
                    binding.chatPreview.visibility = View.VISIBLE
                    binding.commentCount.text = AppUtils.formatCount(value.documents.size)
                    ImageUtils.loadImage(
                        binding.chatUserImage,
                        message?.smallUserImage,
                        true,
                        R.drawable.ic_user_profile,
                        message?.userImage
                    )
                    binding.chatMessage.text = MentionFormatter.format(message.chatText)
                    binding.chatUserName.text = message.name
                    // Tapping the avatar opens the author's user page, and tapping the name does
                    // the same by clicking the avatar.
                    binding.chatUserImage.setOnClickListener {
                        EventBus.getDefault().post(
                            OpenIndexEvent("OPEN_USER_PAGE", message?.userId, "Radio_Player")
                        )
                    }
                    binding.chatUserName.setOnClickListener {
                        bottomSheetBinding.chatUserImage.performClick()
                    }
                    animateChatMessage()
                    return@addSnapshotListener
                }
                bottomSheetBinding.commentCount.text = AppUtils.formatCount(0)
                bottomSheetBinding.chatPreview.visibility = View.GONE
            }
    }

    /**
     * Only sheets that are fully expanded are hidden. An active live stream is collapsed, not
     * closed.
     */
    fun hidePlayerSheets() {
        if (bottomSheetBehavior?.state == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
        }
        if (queueBottomSheetBehavior?.state == BottomSheetBehavior.STATE_EXPANDED) {
            queueBottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
        }
        if (liveStreamManager.isActive()) {
            liveStreamManager.collapse()
        }
    }

    /**
     * Any earlier connection object is dropped. On connect, the service is stored, a pending
     * START_SERVICE signal fires, and the ad containers go to the service as weak references so it
     * does not hold these views. Both controllers are then attached.
     */
    fun createServiceConnection() {
        serviceConnection = null
        serviceConnection = object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
                // The cast expects the binder type that MediaService returns in this process.
                serviceBinder = binder as MediaService.MediaServiceBinder
                mediaService = serviceBinder?.getService()
                serviceConnected = true
                serviceBoundLiveData?.update(true)
                serviceBoundLiveData = null
                mediaService?.setAdContainers(
                    WeakReference(bottomSheetBinding.adsControlView),
                    WeakReference(bottomSheetBinding.companionAdView.getSlot()),
                    WeakReference(miniView.getCompanionSlot().getSlot())
                )
                attachPlayerView(bottomSheetBinding.playerControlView)
                attachPlayerView(bottomSheetBinding.playerControlViewRadio)
            }

            // A lost connection clears the same fields and detaches the views as an explicit
            // unbind.
            override fun onServiceDisconnected(name: ComponentName?) {
                releaseMediaService()
            }
        }
    }

    // looks for the IMA web view inside the ad container
    private fun setupWebViews(container: ViewGroup) {
        if (webViewConfigured) {
            return
        }
        val childCount = container.childCount
        for (i in 0 until childCount) {
            val child = container.getChildAt(i)
            if (child is ViewGroup && child !is WebView) {
                setupWebViews(child)
            } else if (child is WebView) {
                setImaWebViewClient(child)
                return
            }
        }
    }

    fun registerViewModelEvents() {
        // Collects view-model events while the lifecycle scope lives. The only one acted on,
        // LoadRadios, is sent by updateToolbar for radio media.
        lifecycleScope.launch {
            basePlayerViewModel.events.collect { event ->
                if (event is BasePlayerViewModel.Event.LoadRadios) {
                    loadRadios()
                }
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Back moves the task behind others instead of finishing, so the activity keeps its
        // service binding and sheets.
        moveTaskToBack(true)
    }

    /**
     * The app-closed event is logged only for a logged-in user with no bound service and no active
     * live stream. The chat listener and orientation listener are released before unbinding.
     */
    override fun onDestroy() {
        if (mediaService == null && !liveStreamManager.isActive() && PrefUtils.isLoggedIn()) {
            AnalyticsTracker.logEvent(this, "app closed")
        }
        messageListener?.remove()
        messageListener = null
        if (::appOrientationListener.isInitialized) appOrientationListener.disable()
        unbindMediaService()
        super.onDestroy()
    }

    /**
     * Leaving the screen outside full screen switches to audio once. It records whether video was
     * on and posts a 215 audio message with extra true, which switches the service.
     */
    override fun onPause() {
        BaseApplication.getInstance().setCurrentActivity(null)
        super.onPause()
        isActivityPaused = true
        if (!PlayerState.isFullScreen() && !PlayerState.isSwitchedToAudio()) {
            PlayerState.setSwitchedToAudio(PlayerState.isVideoMode())
            EventBus.getDefault().post(EventMessage("STREAM_TYPE_AUDIO", 215, extra = true))
        }
        PrefUtils.setPlayerVisible(false)
    }

    override fun onResume() {
        super.onResume()
        isActivityPaused = false
        // Video comes back only if onPause switched to audio and the full player is expanded.
        if (PlayerState.isSwitchedToAudio() && PlayerState.isPlayerExpanded()) {
            PlayerState.setSwitchedToAudio(false)
            EventBus.getDefault().post(EventMessage("STREAM_TYPE_VIDEO", 215, extra = true))
        }
        // A live stream without headphones is played through the speakerphone.
        if (liveStreamManager.isActive() && !AppUtils.isHeadphonesConnected(this)) {
            val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
            audioManager.isSpeakerphoneOn = true
        }
    }

    fun setMediaPlayWhenReady(playWhenReady: Boolean): Unit? = mediaService?.setPlayWhenReady(playWhenReady)

    /**
     * A request that matches the current one resumes it. Any other request resets the live
     * trigger, ends an active live stream, and waits until the activity is resumed to start and
     * bind the service, so a request made while in the background runs on return.
     */
    fun sendToMediaService(request: MediaRequest?) {
        if (QueueManager.isCurrentRequest(request)) {
            QueueManager.resumeRequest(request)
        } else {
            LiveTrigger.reset()
            if (liveStreamManager.isActive()) {
                stopLiveStream()
            }
            lifecycleScope.launch {
                lifecycle.withResumed {
                    MediaService.start(applicationContext, request)
                    bindMediaService()
                }
            }
        }
    }

    fun getPlaybackItem(id: String?): PlaybackItem? = mediaService?.getPlaybackItem(id)

    /**
     * Skipped for radio. Negative like and dislike counts are raised to 0. Missing like or dislike
     * entries are added with value 0.0 so later toggles find them, and the matching button is
     * shown as not selected.
     */
    private fun refreshCounts() {
        if (isRadioMedia()) return
        val likes = community?.aggregations?.likes ?: 0
        if (likes < 0) {
            community?.aggregations?.likes = 0
        }
        bottomSheetBinding.likeButton.text = AppUtils.formatCount(community?.aggregations?.likes ?: 0)

        val dislikes = community?.aggregations?.dislikes ?: 0
        if (dislikes < 0) {
            community?.aggregations?.dislikes = 0
        }
        bottomSheetBinding.commentCount.text = AppUtils.formatCount(community?.aggregations?.comments ?: 0)

        val likeAction = community?.userActions
            ?.find { it.action?.equals(UserAction.LIKE.action, ignoreCase = true) == true }
        if (likeAction != null) {
            // Any non-zero value counts as selected, so 1.0 selects the button and 0.0 clears it.
            bottomSheetBinding.likeButton.isSelected = likeAction.actionValue != 0.0
        } else {
            addUserAction(UserAction.LIKE.action)
            bottomSheetBinding.likeButton.isSelected = false
        }

        val dislikeAction = community?.userActions
            ?.find { it.action.equals(UserAction.DISLIKE.action, ignoreCase = true) }
        if (dislikeAction != null) {
            bottomSheetBinding.dislikeButton.isSelected = dislikeAction.actionValue != 0.0
        } else {
            addUserAction(UserAction.DISLIKE.action)
            bottomSheetBinding.dislikeButton.isSelected = false
        }
    }

    fun getFragmentForData(data: ExoNotificationData?): PlayerPageFragment? {
        // FragmentStateAdapter tags pages "f" plus the item id, so this finds a page only when its
        // item id is the uniqueId's hashCode. Null data or a null uniqueId looks up "f0".
        val fragment = supportFragmentManager.findFragmentByTag("f" + (data?.uniqueId?.hashCode() ?: 0))
        return fragment as? PlayerPageFragment
    }

    /**
     * Shows the queue head on the player, and isPlaying only decides whether the mini player is
     * shown or hidden. The layout is switched for the head before currentMedia changes, and an
     * empty queue only hides the mini player.
     */
    fun setFirstQueueItemOnPlayer(isPlaying: Boolean = true) {
        val firstItem = QueueManager.getFirstItem()
        if (firstItem != null) {
            updateBottomSheetVisibility()
            updateLayoutForMedia(firstItem)
            currentMedia = firstItem
            // PlayerState gets the head's id as text, so a null id becomes the string of null.
            PlayerState.setCurrentContentId(firstItem.id.toString())
            refreshCounts()
            updateToolbar()
            if (currentMedia?.isRadio == true) {
                bottomSheetBinding.playerControlViewRadio.setMediaContent(currentMedia)
            } else {
                bottomSheetBinding.playerControlView.setMediaContent(currentMedia)
            }
            if (isPlaying) {
                miniView.show()
            } else {
                miniView.hide()
            }
            playerPagerAdapter.refresh(bottomSheetBinding.playerViewPager)
            queueAdapter?.refreshQueue()
        } else {
            miniView.hide()
        }
    }

    /**
     * The page ads are applied only on a successful response whose data asks to show ads. The
     * pager is then redrawn in a coroutine on the activity's scope.
     */
    fun observeAds() {
        channelViewModel.getAds("page", "mediaPlayer").observe(this) { resource ->
            if (resource?.status == Status.SUCCESS) {
                if (resource.data?.data?.showAds == true) {
                    playerPagerAdapter.setAdsResponse(resource.data.data)
                    lifecycleScope.launch {
                        // redraws the pages with the ad configuration
                        playerPagerAdapter.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    /**
     * Adds an unset action (value 0.0) for the current media. It creates the list when it is
     * missing, and does nothing when there is no community. Logged-out users get a null user id.
     */
    fun addUserAction(actionName: String) {
        if (community?.userActions == null) {
            community?.userActions = ArrayList()
        }
        val action = MediaAction(
            actionName,
            0.0,
            currentMedia?.id,
            currentMedia?.entityType,
            PrefUtils.getUser()?.id,
            currentMedia?.entitySubType,
            null
        )
        community?.userActions?.add(action)
    }

    fun getMediaSource(): com.google.android.exoplayer2.source.ConcatenatingMediaSource? = mediaService?.getMediaSource()

    /**
     * Synchronized so overlapping calls do not interleave, and skipped once the activity is
     * finishing or destroyed. It replaces the chat listener, so only radio media listen to chat
     * and load the radio list.
     */
    @Synchronized
    private fun updateToolbar() {
        if (isFinishing || isDestroyed) return
        val binding = bottomSheetBinding
        binding.toolbar.setMedia(currentMedia)
        miniView.setMedia(currentMedia, getMiniPlayerType())
        messageListener?.remove()
        if (currentMedia?.isRadio == true) {
            listenToChatMessages(currentMedia?.catalogId)
            basePlayerViewModel.sendEvent(BasePlayerViewModel.Event.LoadRadios)
        } else {
            binding.chatPreview.visibility = View.GONE
        }
        binding.toolbar.setStreamSwitchVisibility(View.VISIBLE)
        if (currentMedia?.entitySubType == "livestream") {
            binding.toolbar.setToolbarTitle("")
        } else {
            // The sub-type is shown with its first letter upper-cased, so "audiobook" becomes
            // "Audiobook"; livestream media get an empty title.
            val first = currentMedia?.entitySubType?.substring(0, 1)?.uppercase(Locale.getDefault())
            val rest = currentMedia?.entitySubType?.substring(1)
            binding.toolbar.setToolbarTitle("$first$rest")
        }
    }

    /**
     * Null when no service is bound.
     */
    fun getPlaybackPosition(): Long? = mediaService?.getSessionTime()

    fun attachPlayerView(playerView: com.google.android.exoplayer2.ui.PlayerControlView) {
        mediaService?.attachPlayerView(playerView)
    }

    private fun getMiniPlayerType(): Int = if (currentMedia?.isRadio == true) 888 else 999

    /**
     * Stores the color for later status bar updates and paints the sheet's root with it.
     */
    fun setPlayerBackgroundColor(color: Int) {
        statusBarColor = color
        bottomSheetBinding.root.setBackgroundColor(color)
        setStatusBarColor(color)
    }

    /**
     * The list is replaced in place only on success. Queue visibility is checked again on every
     * emission, including loading and errors.
     */
    private fun loadRadios() {
        getBaseViewModel().getRadios().observe(this) { resource ->
            if (resource.status == Status.SUCCESS) {
                radioList.clear()
                radioList.addAll(resource.data.orEmpty())
                radioAdapter?.notifyDataSetChanged()
            }
            updateBottomSheetVisibility()
        }
    }

    /**
     * The queue shows only when no ad is playing and there is either more than one queued item or
     * radio media. Example: one podcast in the queue hides it, two show it. The layout becomes
     * INVISIBLE, not GONE, so it keeps its space.
     */
    private fun updateBottomSheetVisibility() {
        val binding = bottomSheetBinding
        if (!PlayerState.isAdPlaying() &&
            (QueueManager.getQueue().size > 1 || isTrue(currentMedia?.isRadio))
        ) {
            binding.queueRecyclerView.visibility = View.VISIBLE
            binding.queueLayout.visibility = View.VISIBLE
        } else {
            binding.queueRecyclerView.visibility = View.GONE
            binding.queueLayout.visibility = View.INVISIBLE
        }
    }

    /**
     * Does nothing when no service is bound.
     */
    fun attachVideoPlayerView(playerView: StyledPlayerView) {
        mediaService?.attachVideoView(playerView)
    }

    /** The fullscreen screen hands its video view over under this name. */
    fun attachPlayerView(playerView: StyledPlayerView) = attachVideoPlayerView(playerView)
}
