/*
 * Plays a shared play queue through one ExoPlayer, whose ConcatenatingMediaSource mirrors the
 * front of that queue. Queue changes reach the source through the callback that observeQueue
 * registers. Player callbacks (discontinuities, errors, play-when-ready changes, metadata) turn
 * into posted PlayerEvent objects, saved positions and queue edits. switchStreamType,
 * reloadQueueHead, replaceMediaSource and the error path each stop the player, swap source index 0
 * and prepare again. An optional ad controller, created in attachAdControl, decides in loadStream
 * when the head is rebuilt with ad insertion, and stream-type switches requested during an ad wait
 * until the ad completes.
 */
package unnamed

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.FrameLayout
import androidx.databinding.ObservableList as f
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.metadata.Metadata
import com.google.android.exoplayer2.metadata.icy.IcyInfo
import com.google.android.exoplayer2.metadata.id3.TextInformationFrame
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelector
import com.google.android.exoplayer2.upstream.DefaultAllocator
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy
import com.google.android.exoplayer2.source.ConcatenatingMediaSource
import com.google.android.exoplayer2.ui.StyledPlayerView
import java.lang.ref.WeakReference
import noice.app.BaseApplication
import noice.app.enums.Priority
import noice.app.exoplayer.AdControlView
import noice.app.model.AdEventCustom
import noice.app.model.ExoNotificationData
import noice.app.player.models.PlayerEvent
import noice.app.utils.PrefUtils
import unnamed.PlayerCommands.PlaybackState

/**
 * Owns the ExoPlayer instance and the concatenating media source.
 */
class PlaybackManager(
    private val applicationContext: Context,
    notificationListener: PlayerNotificationListener.Callback
) : BasePlaybackListener(), AnalyticsListener {

    /**
     * Assigned in initPlayer, which the init block calls, so any use before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var exoPlayer: ExoPlayer
    /**
     * Null until attachAdControl runs. Every use goes through ?., so without it ad checks are
     * skipped and sources are built without ad data.
     */
    private var adController: AdController? = null
    /**
     * Holds the content id and requested stream type when a switch arrives during an ad.
     * onAdCompleted replays it only if the head's mediaId still equals that id, and clears it
     * either way.
     */
    private var pendingSwitch: Pair<String, String>? = null
    /** The queue listener that observeQueue adds; releasePlayer removes it from the shared queue. */
    private var queueCallback: f.OnListChangedCallback<f<ExoNotificationData>>? = null
    /**
     * Written by setPlaybackState on each pause and used as the default reason by logPlayerState.
     */
    var pauseReason = ""

    /** ConcatenatingMediaSource backing the play queue. */
    private val mediaSource: ConcatenatingMediaSource = com.google.android.exoplayer2.source.ConcatenatingMediaSource()

    /** Records playback events and listening progress. */
    private val playbackTracker = PlaybackTracker()

    /**
     * Bound to the main looper, so the sleep timer task runs on the main thread.
     */
    private var handler = Handler(Looper.getMainLooper())

    /** Media notification bound to the player. */
    private val notificationManager = NotificationManager(
        applicationContext,
        notificationListener
    ) { getCurrentNotificationData() }

    /** Pauses playback when the sleep timer fires. */
    private val sleepTimerTask = Runnable { pauseOnSleepTimerEnd() }

    // Audio Video state handling

    fun switchStreamType(streamType: String) {
        // Does nothing when the queue has no current item. Otherwise the URL the requested type
        // would play is compared with the URI loaded at source index 0 before any work is done.
        val currentMediaInQueue = PlayQueue.getCurrentItem() ?: return

        // A video request for an item without a video URL resolves to the audio URL, so it can
        // match an already loaded audio manifest and only flip the flag.
        val currentManifest = if (streamType == "STREAM_TYPE_VIDEO") {
            if (currentMediaInQueue.videoUrl.isNullOrEmpty()) currentMediaInQueue.audioUrl
            else currentMediaInQueue.videoUrl.toString()
        } else {
            currentMediaInQueue.audioUrl
        }

        val mediaItemsCount = mediaSource.size
        
        // With an empty source the comparison value is "". With no local configuration,
        // (null).toString() yields "null", which never equals a real URL.
        val loadedManifest = if (mediaItemsCount > 0) {
            val mediaItem = mediaSource.getMediaSource(0).mediaItem.localConfiguration
            (mediaItem?.uri).toString()
        } else {
            ""
        }

        if (currentManifest == loadedManifest) {
            // Already loaded, just update the flag
            PlayerSettings.setVideoMode(streamType == "STREAM_TYPE_VIDEO")
            return
        }

        // Returns before stop(), so the ad keeps playing and the item's stream stays as it is.
        if (PlayerSettings.isAdPlaying()) {
            // Ad in progress, store pending switch
            pendingSwitch = Pair(currentMediaInQueue.contentId.toString(), streamType)
            return
        }
        // A switch that gets past the ad check replaces any request parked earlier.
        pendingSwitch = null
        
        // The track selector is updated before the rebuilt source is prepared, so the new stream
        // is selected with the matching constraints.
        if (streamType == "STREAM_TYPE_VIDEO")
            playPreferredQuality()
        else applyAudioQuality()
        
        // Read before stop() so the play event posted afterwards carries the position and duration
        // from before the switch.
        val playbackPosition = exoPlayer.currentPosition
        val currentContentDuration = exoPlayer.duration
        val wasReady = isReadyToPlay()
        
        if (wasReady) playbackTracker.addEvent(
            PlayerEvent.create(
                "STATE_READY_PAUSE",
                currentMediaInQueue,
                exoPlayer,
                "REASON_SWITCH_CONTENT_TYPE"
            )
        )

        exoPlayer.stop()

        // Must come before createMediaSource, which reads isVideoSelected when it picks between
        // the video and audio URL.
        currentMediaInQueue.selectVideo(streamType == "STREAM_TYPE_VIDEO")
        val newSource = createMediaSource(currentMediaInQueue, false, streamType == "STREAM_TYPE_VIDEO")

        if (mediaSource.size > 0) {
            mediaSource.removeMediaSource(0)
        }

        mediaSource.addMediaSource(0, newSource)
        // Passing false keeps the player's position instead of resetting it for the rebuilt head.
        exoPlayer.setMediaSource(mediaSource, false)
        exoPlayer.prepare()
        
        PlayerSettings.setVideoMode(streamType == "STREAM_TYPE_VIDEO")

        // Playback resumes only if play had been requested before the switch, so a paused item
        // stays paused in the new mode.
        if (wasReady) {
            exoPlayer.play()
            playbackTracker.addEvent(
                PlayerEvent(
                    "STATE_READY_PLAY",
                    currentMediaInQueue,
                    playbackPosition,
                    currentContentDuration
                )
            )
        }
    }

    /** Applies audio format preference to the given selector. */
    fun applyAudioQuality(trackSelector: TrackSelector? = null) {
        // A null selector argument falls back to exoPlayer.trackSelector. If that is also null, nothing is
        // applied.
        val selector = trackSelector ?: exoPlayer.trackSelector ?: return
        selector.setParameters(
            uf2.d
                .a(applicationContext)
                .A0(PrefUtils.getAudioQuality())
                .B()
        )
    }

    /** Persists the position to the current queue item and local resume cache. */
    fun saveCurrentPosition(duration: Long? = null) {
        // Despite its name the argument is a position in ms. Null takes the player's current
        // position.
        val position = duration ?: exoPlayer.currentPosition

        // Only the queue head gets the position, converted with DeviceInfo.toSeconds. The cache
        // gets the raw ms value for whatever item the player's current media item maps to.
        if (getQueueObservable().isNotEmpty()) {
            getQueueObservable()[0]
                .updatePosition(DeviceInfo.toSeconds(position).toLong())
        }
        LocalCacheStore.savePosition(getCurrentNotificationData(), position)
    }

    override fun onNotificationNext(
        data: ExoNotificationData?,
        playerPositionMs: Long,
        duration: Long,
        reason: String,
    ) {
        // The audio preference is reapplied on every media change reported by the notification.
        applyAudioQuality()

        // Only an explicit next click forces play and informs the tracker. Other reasons only post
        // the change and save the position.
        if (reason == "REASON_NOTIFICATION_NEXT_CLICK") {
            exoPlayer.play()
            playbackTracker.onNextClicked(data, playerPositionMs)
        }
        PlayerEvent(
            "ON_MEDIA_CHANGED",
            data,
            playerPositionMs,
            duration
        ).post()
        LocalCacheStore.savePosition(data, playerPositionMs)
    }

    override fun onPositionDiscontinuity(
        currentData: ExoNotificationData,
        nextData: ExoNotificationData?,
        reason: Int,
    ) {
        // The sleep timer is checked first, so a transition that happens after the timer ran out
        // pauses before the stream is loaded.
        checkAndPauseIfNeeded()
        
        // Radio items never touch the queue here. They reset speed, load the stream, post ON_NEXT
        // and return before the reason is examined.
        if (currentData.isRadio) {
            // Posts a reset to 1f unless playbackParameters.speed already equals 1f.
            if (exoPlayer.playbackParameters.speed != 1f) PlayerEvent(
                "UPDATE_PLAYER_SPEED",
                1f
            ).post()
            loadStream(nextData?.entitySubType)
            PlayerSettings.setVideoPromptPending(false)
            // startedFromService is set by restartPlaybackFromSaved. It tags only the first
            // ON_NEXT after that call and is then cleared.
            if (startedFromService) {
                PlayerEvent.create(
                    "ON_NEXT",
                    currentData,
                    exoPlayer,
                    "NEXT_REASON_START_SERVICE"
                ).post()
            } else PlayerEvent.create(
                "ON_NEXT",
                currentData,
                exoPlayer
            ).post()
            startedFromService = false
            return
        }

        when (reason) {
            /** Automatic transition: drop the finished head, then load the next stream at its saved position. */
            9898 -> {
                // At least two entries are needed so that removing the finished head still leaves
                // an item to play.
                if (getQueueObservable().isEmpty() || getQueueObservable().size < 2) {
                    return
                }
                PlayQueue.removeItem(0)
                if (getQueueObservable().isEmpty()) return
                PlayQueue.setPriority(
                    0,
                    Priority.PLAYING
                )

                // The video checks, the selection and the prompt all apply to the new head. When
                // video mode is on, the head switches to video without a prompt.
                if (!getQueueObservable()[0].isVideoSelected) {
                    val config = PrefUtils.getAppCdnConfig()
                    val autoVideoEnabled = config?.autoVideoEnabled == true
                    val hasVideoUrl = getQueueObservable()[0].videoUrl.isNullOrEmpty().not()

                    // The prompt stays off unless the CDN config enables auto video, the head has
                    // a video URL and videoAvailable is true.
                    if (!autoVideoEnabled || !hasVideoUrl || getQueueObservable()[0].videoAvailable != true ||
                        getQueueObservable().isEmpty() ) {
                        PlayerSettings.setVideoPromptPending(false)
                    } else {
                        // Example: auto video on, head has a video URL, video mode on → video is
                        // selected with no prompt. Same case with video mode off → the prompt is
                        // left pending.
                        if (PlayerSettings.isVideoMode()) {
                            getQueueObservable()[0].selectVideo(true)
                            PlayerSettings.setVideoPromptPending(false)
                        } else {
                            PlayerSettings.setVideoPromptPending(true)
                        }
                    }
                } else {
                    PlayerSettings.setVideoPromptPending(false)
                }
                // Passing true makes loadStream seek to the head's safe resume position after any
                // rebuild.
                loadStream(nextData?.entitySubType, true)
                PlayQueue.onQueueAdvanced()
                // PLAY is posted only if the player still wants to play. A pause by the sleep
                // timer check above leaves playWhenReady false and suppresses it.
                if (exoPlayer.playWhenReady) PlayerEvent(
                    "PLAY",
                    currentData,
                    nextData
                ).postSticky()
                PlayerEvent.create(
                    "ON_NEXT",
                    currentData,
                    exoPlayer
                ).post()
                Log.e("player-bitmovin","TRANSITION_REASON_AUTO")
                notifyPlaybackChanged()
            }

            /** Marks the head as playing, then loads its stream. */
            9899 -> {
                // Unlike 9898 this path leaves the queue as it is and only marks index 0 as
                // playing.
                PlayQueue.setPriority(
                    0,
                    Priority.PLAYING
                )
                loadStream(nextData?.entitySubType)
                PlayerSettings.setVideoPromptPending(false)
                
                if (startedFromService) {
                    PlayerEvent.create(
                        "ON_NEXT",
                        currentData,
                        exoPlayer,
                        "NEXT_REASON_START_SERVICE"
                    ).post()
                } else PlayerEvent.create(
                    "ON_NEXT",
                    currentData,
                    exoPlayer
                ).post()
                startedFromService = false
                notifyPlaybackChanged()
            }

            else -> {}
        }
    }

    override fun onQueueEnded() {
        // If the sleep timer has just paused, its reason stands. Otherwise the pause is tagged as
        // queue ended.
        if (!checkAndPauseIfNeeded())
            setPlaybackState(PlaybackState.STATE_PAUSE, "REASON_QUEUE_ENDED")

        adController?.onQueueEnded(
            playbackTracker.getPlayedCount(),
            getCurrentNotificationData()
        )

        val mediaItemData = getCurrentNotificationData()
        PlayerEvent.create(
            "ON_QUEUE_ENDED",
            mediaItemData,
            exoPlayer
        ).post()
    }

    /**
     * Seeks ten seconds forward or back, clamped to the content bounds.
     */
    fun seekByTenSeconds(forward: Boolean) {
        // With currentPosition at 55000 and duration at 60000, seeking forward goes to 60000. Seeking backward
        // from 4000 goes to 0.
        val targetPosition = when {
            forward -> {
                val advanced = exoPlayer.currentPosition + 10000L
                if (advanced >= exoPlayer.duration) exoPlayer.duration
                else exoPlayer.currentPosition + 10000L
            }

            else -> {
                if (exoPlayer.currentPosition - 10000L > 0L) exoPlayer.currentPosition - 10000L
                else 0L
            }
        }
        // Read and then cleared by onSeekRequested, so the seek event is tagged as a click.
        seekReason = "SEEK_REASON_CLICK"
        exoPlayer.seekTo(targetPosition)
    }

    /**
     * Set just before programmatic seeks and consumed once by onSeekRequested. When it is empty
     * there, the seek is reported as a slide.
     */
    var seekReason: String = ""
    /**
     * True only between restartPlaybackFromSaved with a non-empty queue and the next ON_NEXT post,
     * which clears it.
     */
    var startedFromService = false

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so mediaSource,
     * playbackTracker and notificationManager already exist when the player is built and attached
     * here.
     */
    init {
        initPlayer()
        notificationManager.attachPlayer(exoPlayer)
    }

    /**
     * Posts a seek event tagged with the pending seek reason, defaulting to a slide.
     */
    override fun onSeekRequested(eventTime: Boolean, newPosition: Long) {
        // The reason is used for exactly one event and then reset, so the next seek without a
        // preset reason counts as a slide.
        if (seekReason.isEmpty()) seekReason = "SEEK_REASON_SLIDE"
        val xl = SeekInfo(eventTime, newPosition, seekReason)
        PlayerEvent(
            "SEEK",
            xl,
            getCurrentNotificationData()
        ).post()
        seekReason = ""
    }

    /** Posts a ready-pause event for the current item with the supplied reason code. */
    fun logPlayerState(pReason: String = pauseReason) =
        PlayerEvent.create(
            "STATE_READY_PAUSE",
            getCurrentNotificationData(),
            exoPlayer,
            pReason
        ).post()

    /** Pushes the player and current item to the media notification. */
    fun notifyPlaybackChanged() {
        PlaybackNotifier.update(applicationContext, exoPlayer, getCurrentNotificationData())
    }

    /**
     * Uses the default pauseReason, so a pause started by setPlaybackState is logged with the
     * reason it was given.
     */
    override fun onPlaybackStateChangedEnd() {
        logPlayerState()
    }

    override fun onFirstFrameReady() {
        val mediaItemData = getCurrentNotificationData()
        PlayerEvent.create(
            "STATE_READY_PLAY",
            mediaItemData,
            exoPlayer
        ).post()
    }

    override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
        // Cleared when playback is requested; a pause keeps the reason setPlaybackState gave it
        // until onPlaybackStateChangedEnd has logged it.
        if (playWhenReady) pauseReason = ""
        val currentData = getCurrentNotificationData()
        if (playWhenReady) {
            // Radio gets its ready-play event here unless playbackState is 3. Other items get theirs from
            // onFirstFrameReady.
            if (currentData != null && currentData.isRadio && exoPlayer.playbackState != 3)
                PlayerEvent.create(
                    "STATE_READY_PLAY",
                    currentData,
                    exoPlayer
                ).post()
            // The loader event is posted sticky, so subscribers that register later still receive
            // it.
            PlayerEvent(
                "PLAY_SHOW_LOADER",
                currentData
            ).postSticky()
        } else {
            PlayerEvent.create(
                "PAUSE_END_LOADER",
                currentData,
                exoPlayer
            ).postSticky()
            // The position of the current item is saved on every pause, whatever caused it.
            LocalCacheStore.savePosition(currentData, exoPlayer.currentPosition)
        }
    }

    override fun onLoadingChanged(isLoading: Boolean) {
        // Each loading change posts a show or end loader event for the current item.
        if (isLoading) {
            PlayerEvent.create(
                "SHOW_LOADER",
                getCurrentNotificationData(),
                exoPlayer
            ).postNow()
        } else {
            PlayerEvent.create(
                "END_LOADER",
                getCurrentNotificationData(),
                exoPlayer
            ).postNow()
        }
    }

    override fun onMetadata(eventTime: AnalyticsListener.EventTime, metadata: Metadata) {
        try {
            // Only radio items use metadata, and only the first entry is inspected.
            getCurrentNotificationData()?.let { notificationData ->
                if (notificationData.isRadio) {
                    val firstEntry = metadata.get(0)

                    if (firstEntry is TextInformationFrame) {
                        if (firstEntry.values.isNotEmpty()) {
                            // Control characters and spaces at the ends are trimmed and runs of
                            // spaces collapse to one, e.g. "  Artist   -  Song " becomes "Artist -
                            // Song".
                            PlayerEvent(
                                "RADIO_META_DATA",
                                firstEntry.values[0].trim { it <= ' ' }.replace(" +".toRegex(), " "),
                                notificationData
                            ).post()
                            return
                        }
                    } else if (firstEntry is IcyInfo) {
                        PlayerEvent(
                            "RADIO_META_DATA",
                            firstEntry.title.toString(),
                            notificationData
                        ).post()
                    }
                }
            }
        } catch (error: Exception) {
            // Any exception while reading metadata is printed and dropped, so playback carries on
            // without a metadata event.
            error.printStackTrace()
        }
    }

    override fun S(playbackState: Int) {
        super.S(playbackState)
        // When the state is 3, the player's duration is copied into the last notification data.
        if (playbackState == 3) {
            lastNotificationData()?.let { notificationData ->
                notificationData.updateDuration(exoPlayer.duration)
            }
        }
    }

    /** Retries live radio on error 1002; otherwise pauses and reloads the radio source or drops the failed item and resumes the queue. */
    override fun onPlayerError(error: PlaybackException) {
        PlayerEvent(
            "PLAYER_ERROR",
            error,
            getCurrentNotificationData()
        ).post()

        val mediaItemData = getCurrentNotificationData()
        // Error 1002 restarts only radio at the default position. For non-radio items this code
        // does nothing beyond posting PLAYER_ERROR.
        if (error.errorCode == 1002) {
            if (mediaItemData != null && mediaItemData.isRadio) {
                exoPlayer.seekToDefaultPosition()
                exoPlayer.prepare()
                exoPlayer.play()
            }
        } else {
            // Any other error first lets the ad controller react if an ad is playing, then pauses
            // with the error reason.
            if (PlayerSettings.isAdPlaying()) {
                adController?.onPlayerError(exoPlayer)
            }
            setPlaybackState(PlaybackState.STATE_PAUSE, "REASON_PLAYER_ERROR")
            // For radio the head source is rebuilt and set again without prepare() or play(), so
            // playback stays paused.
            if (mediaItemData != null && mediaItemData.isRadio) {
                val reloadedSource = createMediaSource(mediaItemData)
                mediaSource.removeMediaSource(0)
                mediaSource.addMediaSource(0, reloadedSource)
                exoPlayer.setMediaSource(mediaSource)
            } else {
                // For other items the failed entry is dropped and the new head is marked playing.
                // If the queue still has items, the source is set at the new head's safe position
                // and played.
                PlayQueue.removeCurrentItem()
                PlayQueue.setPriority(
                    0,
                    Priority.PLAYING
                )
                PlayerEvent("QUEUE_UPDATE").post()
                if (getQueueObservable().isNotEmpty()) {
                    exoPlayer.setMediaSource(
                        mediaSource,
                        getSafeSeekPosition()
                    )
                    exoPlayer.prepare()
                    exoPlayer.play()
                }
            }
        }
    }

    /** Applies explicit playback state transitions and captures their reason code. */
    fun setPlaybackState(state: PlaybackState, reason: String?) {
        when (state) {
            // STATE_PLAY always stops and sets the source again through playWithoutReset, unlike
            // STATE_PLAY_WHEN_READY.
            PlaybackState.STATE_PLAY -> playWithoutReset()
            PlaybackState.STATE_PAUSE -> {
                // A null reason is stored as the string "null" because of toString().
                pauseReason = reason.toString()
                Log.d("pauseReason", pauseReason)
                exoPlayer.pause()
            }
            PlaybackState.STATE_PLAY_WHEN_READY -> {
                // Because && binds tighter than ||, this reads (mediaItemCount == 0 && size > 0) || playbackState == 1.
                if (exoPlayer.mediaItemCount == 0 &&
                    mediaSource.size > 0 || exoPlayer.playbackState == 1
                ) {
                    // The source is set at the safe resume position only under the condition
                    // above. Otherwise the already loaded item plays from where it is.
                    exoPlayer.setMediaSource(mediaSource, getSafeSeekPosition())
                    exoPlayer.prepare()
                }
                // When isCurrentMediaItemLive is false and playbackState is 4, the position restarts from 0 before play().
                if (exoPlayer.isCurrentMediaItemLive) exoPlayer.seekToDefaultPosition()
                else {
                    if (exoPlayer.playbackState == 4) { exoPlayer.seekTo(0L) }
                }
                exoPlayer.play()
            }
            else -> {}
        }
    }

    /** Re-prepares the current source and plays; non-radio items seek to their saved position. */
    private fun playWithoutReset() {
        // Stopping first lets setMediaSource and prepare start cleanly. Radio is not seeked, so it
        // begins at its default position.
        exoPlayer.stop()

        val currentMedia = PlayQueue.getCurrentItem()

        if (currentMedia != null && currentMedia.isRadio) {
            exoPlayer.setMediaSource(mediaSource)
        } else {
            exoPlayer.setMediaSource(mediaSource)
            // Set before seekTo so onSeekRequested reports this seek as a content change rather
            // than a slide.
            seekReason = "SEEK_REASON_CONTENT_CHANGE"
            exoPlayer.seekTo(getSafeSeekPosition())
        }

        exoPlayer.prepare()
        exoPlayer.play()
    }

    /** Promotes the selected preferred video quality to the active track selector. */
    fun playPreferredQuality() {
        // Uses the quality whose isSelected is true. If none is selected, or it lacks width or
        // height, the audio preference applies instead.
        val vQuality = PlayerSettings.getVideoQualities().find { it.isSelected == true }

        if (vQuality?.width == null || vQuality.height == null)
            applyAudioQuality()
        else {
            // If the player has no track selector, nothing is applied.
            exoPlayer.trackSelector?.setParameters(
                uf2.d
                    .a(applicationContext)
                    .D0(vQuality.width!!)
                    .C0(vQuality.height!!)
                    .B()
            )
        }
    }

    /**
     * Replaces the active source with ad media when required, otherwise reloads a stale video source
     * and optionally seeks to the saved position.
     */
    fun loadStream(nextEntitySubType: String?, isAutoLoad: Boolean = false) {
        // When the controller wants an ad for this played count and next subtype, the head is
        // rebuilt with ad insertion data. replaceMediaSource then seeks it to the safe resume
        // position and keeps the play state.
        if (adController?.shouldPlayAd(playbackTracker.getPlayedCount(), nextEntitySubType) == true) {
            val timestampRange = adController?.getAdStartRange()
            val playedRange = adController?.getAdPlayedFlags()
            val pendingSource = createMediaSource(
                media = getQueueObservable()[0],
                isDuringVastAds = true,
                vastAdsStartDuration = timestampRange,
                vastAdsPlayedList = playedRange
            )
            replaceMediaSource(pendingSource)
            // The custom ad event is sent only if PlayerSettings shows the ad start as not yet
            // sent.
            if (!PlayerSettings.isAdStartSent()) {
                AdEventCustom(123).send()
            }
        } else {
            val mediaItemData = getQueueObservable()[0]
            // Only video heads are checked here, and they are rebuilt only when the player's
            // current URI differs from the head's videoUrl. Audio heads keep their source.
            if (mediaItemData.isVideoSelected) {
                val mediaItem = exoPlayer.currentMediaItem
                val currentManifest = mediaItem?.localConfiguration?.uri?.toString() ?: ""
                val pendingManifest = getQueueObservable()[0].videoUrl
                if (currentManifest != pendingManifest) {
                    replaceMediaSource(createMediaSource(getQueueObservable()[0]))
                }
            }
            // The seek happens on auto loads whether or not the source was rebuilt.
            if (isAutoLoad) {
                seekReason = "SEEK_REASON_CONTENT_CHANGE"
                exoPlayer.seekTo(getSafeSeekPosition())
            }
        }
    }

    /**
     * Pauses playback when the tracker reports the sleep timer has run out; returns whether it did.
     */
    fun checkAndPauseIfNeeded(): Boolean {
        // The tracker decides whether the timer has run out. On true the pause and the SLEEP_TIMER
        // reset event both happen here.
        val pauseTriggered = playbackTracker.shouldPauseNow()
        if (pauseTriggered) pauseOnSleepTimerEnd()
        return pauseTriggered
    }

    /**
     * Reports play-when-ready and waiting-to-play flags for the given content id; both are false for other items.
     */
    fun getPlaybackFlags(mediaId: String?): PlaybackFlags {
        val data = getCurrentNotificationData()
        // A null or empty id never matches, so both flags come back false.
        val isSameItem = !(mediaId.isNullOrEmpty()) && data?.contentId == mediaId

        return if (isSameItem) {
            val isPlayPressed = exoPlayer.playWhenReady
            // True when play is requested but the player is not playing yet, e.g. while buffering.
            val isReadyState = !exoPlayer.isPlaying && exoPlayer.playWhenReady
            PlaybackFlags(isPlayPressed, isReadyState)
        } else {
            PlaybackFlags(false, false)
        }
    }

    /** Maps the player's current media item to its queue entry. */
    fun getCurrentNotificationData(): ExoNotificationData? = PlayQueue.findItem(exoPlayer.currentMediaItem)

    /** Saved resume position of the current item in ms, or 0 when it lies within four seconds of the end. */
    fun getSafeSeekPosition(): Long {
        // The resume position and the duration are compared in seconds. Example: duration 120 s
        // and resume 118 → 122 < 120 is false, so 0 is returned. Resume 100 → 104 < 120, so
        // DeviceInfo.toMillis(100) is returned.
        val current = PlayQueue.getCurrentItem()
        val currentDePos = current?.resumePosition ?: 0L
        val playerDuration = DataSourceProvider.getDuration(current)
        val adjustedPosition = DeviceInfo.toSeconds(playerDuration)
        return when (currentDePos + 4 < adjustedPosition) {
            true -> DeviceInfo.toMillis(currentDePos)
            false -> DeviceInfo.toMillis(0)
        }
    }

    /** Returns the concatenating source backing the queue. */
    fun getMainConcatenatingSource(): ConcatenatingMediaSource = mediaSource

    /**
     * Listened duration reported by the tracker for the current item at the player position.
     */
    fun getPlaybackPosition(): Long =
        playbackTracker.getListenedDuration(getCurrentNotificationData(), exoPlayer.currentPosition)


    /**
     * Resolves the stream URL, optionally attaches the ads loader, and builds the media source.
     */
    fun createMediaSource(
        media: ExoNotificationData,
        isDuringVastAds: Boolean = false,
        overrideCdn: Boolean = false,
        vastAdsStartDuration: Pair<Int, Int>? = null,
        vastAdsPlayedList: Pair<Boolean, Boolean>? = null,
    ): com.google.android.exoplayer2.source.MediaSource {
        // Video is chosen only when a video URL exists and either overrideCdn or isVideoSelected
        // is true. Otherwise the audio URL is used.
        val isVideo =
            (!media.videoUrl.isNullOrEmpty() && (overrideCdn || media.isVideoSelected))
        val streamUrl = if(isVideo) {
            // Download state is checked against the audio URL. A downloaded item played offline
            // falls back to that audio URL even when video was chosen.
            val isDownloaded = BaseApplication.getInstance().getDownloadManager().isDownloaded(
                media.contentId, media.audioUrl
            )
            if(isDownloaded && ViewUtils.isTrue(DeviceInfo.isOffline())){
                media.audioUrl
            }else media.videoUrl.toString()
        }else media.audioUrl

        // Radio uses the radio factory. Other items are first marked downloaded or not for the
        // chosen URL, then passed to dataSourceFactory.
        val httpDataSourceFactory = if (media.isRadio) {
            DataSourceProvider.radioDataSourceFactory()
        } else {
            media.markDownloaded(BaseApplication.getInstance().getDownloadManager().isDownloaded(
                media.contentId, streamUrl
            ))
            DataSourceProvider.dataSourceFactory(media)
        }

        val mediaSourceFactory = com.google.android.exoplayer2.source.DefaultMediaSourceFactory(httpDataSourceFactory)

        // Ad insertion components are attached only while the ad control view is still referenced.
        // If it has been collected, the ad-flagged source is built without them.
        if (isDuringVastAds) {
            adController?.getAdControlView()?.get()?.let { adControlView ->
                mediaSourceFactory.setLocalAdInsertionComponents(
                    { adController?.getAdsLoader() }, adControlView
                )
            }
        }

        // Ad tag, start duration and ad ranges go into the media item, and each source gets its
        // own default load error policy.
        return mediaSourceFactory
            .setLoadErrorHandlingPolicy(DefaultLoadErrorHandlingPolicy())
            .createMediaSource(
                MediaItemFactory.create(
                    media,
                    streamUrl,
                    isDuringVastAds,
                    adController?.getAdTag(),
                    adController?.getAdStartDuration(),
                    vastAdsStartDuration,
                    vastAdsPlayedList
                )
            )
    }

    fun getQueueObservable(): f<ExoNotificationData> =
        PlayQueue.getQueue()

    /** Creates the ad controller for the given views, registers its callbacks, and fills the source from the queue. */
    fun attachAdControl(
        adControlView: WeakReference<AdControlView>,
        companionAdSlot: WeakReference<FrameLayout>,
        miniCompanionAdSlot: WeakReference<FrameLayout>
    ) {
        // The lambda lets the controller ask for the current item each time it needs it, not just
        // once at construction.
        adController = AdController(
            adControlView,
            companionAdSlot,
            miniCompanionAdSlot
        ) {
            getCurrentNotificationData()
        }

        adController?.attachPlayer(exoPlayer)
        adController?.setAdServerListener(AdEventListener())
        adController?.setAdStateListener(object : AdController.AdStateListener {
            override fun onAdStateChanged(adShowing: Boolean) {
                // The controller resyncs with the player on every ad state change. When an ad
                // starts showing, the head source is rebuilt.
                adController?.syncPlayer(exoPlayer)

                if(adShowing) {
                    reloadQueueHead()
                }
            }

            override fun onAdCompleted() {
                // Posts the ready-play event for the content that follows the ad.
                onFirstFrameReady()
                val currentId = mediaSource.getMediaSource(0).mediaItem.mediaId
                // A switch parked during the ad is replayed only if the head is still the item it
                // was requested for.
                pendingSwitch?.let { (pendingId, streamType) ->
                    if (currentId == pendingId) {
                        switchStreamType(streamType)
                    }
                }
                pendingSwitch = null
                Log.e("player-bitmovin","on ad completed")
                notifyPlaybackChanged()
            }
        })
        // Filling the source and mirroring the queue start here, after the controller exists, so
        // the first sources get its ad tag and start duration.
        observeQueue()
    }

    /**
     * Builds the ExoPlayer with its load control, track selector and audio attributes, and registers the listeners.
     */
    fun initPlayer() {
        exoPlayer = run {
            // Buffer bounds: at least 50000 ms, at most 1200000 ms, 2500 ms needed to start and
            // 5000 ms after a rebuffer. The allocator uses 64 KiB segments and trims on reset.
            val builder = DefaultLoadControl.Builder()
            builder.setAllocator(DefaultAllocator(true, 64 * 1024))
            builder.setBufferDurationsMs(
                50000,
                20 * 60000,
                2500,
                5000
            )
            val loadControl = builder.build()

            val trackSelector =
                DefaultTrackSelector(applicationContext, AdaptiveTrackSelection.Factory())

            // The selector is passed explicitly because exoPlayer is not assigned yet. Falling
            // back to exoPlayer.trackSelector here would throw.
            applyAudioQuality(trackSelector)
            com.google.android.exoplayer2.ExoPlayer.Builder(applicationContext).also { b ->
                b.setLoadControl(loadControl)
                b.setBandwidthMeter(DataSourceProvider.bandwidthMeter())
                b.setTrackSelector(trackSelector)
                // These 10000 ms increments govern the player's own seek back and forward
                // commands. seekByTenSeconds computes its target separately.
                b.setSeekBackIncrementMs(
                    10000L
                )
                b.setSeekForwardIncrementMs(
                    10000L
                )
                b.setWakeMode(2)
                b.setHandleAudioBecomingNoisy(true)
                // The second argument, true, lets the player handle audio focus itself.
                b.setAudioAttributes(
                    com.google.android.exoplayer2.audio.AudioAttributes.Builder()
                        .setUsage(1)
                        .setContentType(2)
                        .build(), true
                )
            }.build()
        }.apply{
            // The manager listens both as a player listener and as an analytics listener.
            // onMetadata arrives through the analytics path.
            addListener(this@PlaybackManager)
            addAnalyticsListener(this@PlaybackManager)
        }
    }

    /** Mirrors observable queue mutations into the live concatenating source. */
    fun observeQueue() {
        // Seeds the source with up to the first two queue entries before any change arrives.
        if (getQueueObservable().isNotEmpty()) {
            mediaSource.addMediaSource(createMediaSource(getQueueObservable()[0]))
            if (getQueueObservable().size > 1) {
                mediaSource.addMediaSource(
                    createMediaSource(getQueueObservable()[1])
                )
            }
        }

        // The returned callback is kept so that releasePlayer can remove it from the queue.
        queueCallback = getQueueObservable().r1(object : QueueChangeCallback {
            override fun onQueueChanged(i: Int, isRemoved: Boolean) {
                // A removal at i drops source i. If the source still has entries and the queue has
                // more than one item, queue[1] goes in at index 1. If the source became empty, the
                // queue head is added again. Removals past the source size are ignored.
                if (isRemoved) {
                    // Element(s) removed
                    if (i < mediaSource.size) {
                        mediaSource.removeMediaSource(i)
                        if (mediaSource.size > 0) {
                            if (PlayQueue.getQueue().size > 1) {
                                mediaSource.addMediaSource(1, createMediaSource(getQueueObservable()[1]))
                            }
                        } else {
                            if (PlayQueue.getQueue().isNotEmpty()) mediaSource.addMediaSource(
                                createMediaSource(getQueueObservable()[0])
                            )
                        }
                    }
                } else {
                    // Element(s) changed or inserted
                    if (i < mediaSource.size) {
                        // A change within the source is ignored when the unique id in the extras
                        // matches the queue entry, unless it is a video item whose loaded URI
                        // differs from its videoUrl.
                        val currentMediaSource = mediaSource.getMediaSource(i).mediaItem

                        val newItem = PlayQueue.getQueue()[i]
                        val extras = currentMediaSource.mediaMetadata.extras
                        val uniqueId = extras?.getString("MEDIA_UNIQUE_ID")

                        if (PlayQueue.getQueue()[i].uniqueId == uniqueId) {
                            if (newItem.isVideoSelected) {
                                val sourceId = (currentMediaSource.localConfiguration?.uri).toString()
                                val dataId = newItem.videoUrl
                                if (sourceId == dataId) {
                                    return
                                }
                            } else {
                                return
                            }
                        }

                        // Example: source [A, B] and X inserted at 0 → [X, A, B], then trimmed to
                        // [X, A].
                        mediaSource.addMediaSource(
                            i,
                            createMediaSource(getQueueObservable()[i])
                        )
                        // After an insert at i, entries from index 2 on are passed to removeMediaSourceRange whenever
                        // size exceeds 2.
                        if (mediaSource.size > 2) {
                            mediaSource.removeMediaSourceRange(2, mediaSource.size)
                        }
                    } else {
                        // Indexes at or past the source size are added at i without trimming.
                        mediaSource.addMediaSource(
                            i,
                            createMediaSource(getQueueObservable()[i])
                        )
                    }
                }
            }
        })
    }

    fun hasAdController() = adController != null

    /** True when play was requested but playback is not advancing yet. */
    fun isPlayingOrPausedAtEnd(): Boolean = (!exoPlayer.isPlaying && exoPlayer.playWhenReady)

    /** Returns the player's play-when-ready flag. */
    fun isReadyToPlay(): Boolean = exoPlayer.playWhenReady

    /** Returns whether the player is currently playing. */
    fun isPlaying() = exoPlayer.isPlaying

    fun isLoading() = exoPlayer.isLoading

    /** Stops playback and releases player, ad, notification, and tracker resources. */
    fun releasePlayer() {
        // Removing the timer and the queue callback first keeps later timer fires and queue
        // changes from reaching this instance after release.
        handler.removeCallbacks(sleepTimerTask)
        queueCallback?.let { getQueueObservable().removeOnListChangedCallback(it) }
        exoPlayer.stop()
        notificationManager.release()

        adController?.release()
        exoPlayer.release()
        playbackTracker.release()
    }

    /** Schedules the sleep timer for the given minutes; 0 or 9999 cancels it. */
    fun setSleepTimer(minutes: Int) {
        // The event carries the raw minutes, including the cancel values 0 and 9999.
        PlayerEvent("SLEEP_TIMER", minutes).post()
        // 0 and 9999 cancel the timer. Other values schedule it, e.g. 30 gives 1800000 ms. The
        // product is computed in Int before toLong(), so minutes above 35791 wrap. A new value
        // replaces an earlier pending task.
        handler.removeCallbacks(sleepTimerTask)
        if (!(minutes == 0 || minutes == 9999)) handler.postDelayed(
            sleepTimerTask,
            (minutes * 60000).toLong()
        )
    }

    /** Pauses playback when the sleep timer ends and reports the timer as cleared. */
    fun pauseOnSleepTimerEnd() {
        // Pausing here stores the sleep-timer reason in pauseReason. The zero event tells
        // listeners the timer is cleared.
        setPlaybackState(PlaybackState.STATE_PAUSE, "REASON_SLEEP_TIMED_END")
        PlayerEvent("SLEEP_TIMER", 0).post()
    }

    /** Clears stored media identity and saves the elapsed position before task removal. */
    fun onTaskRemoved(taskRemovedListener: Function0<Unit>) {
        // Stored media id and active flag are cleared before the position is saved and the session
        // is cleared.
        PlayerSettings.setCurrentMediaId("")
        PlayerSettings.setPlayerActive(false)
        // Read once so the saved position and the value given to the tracker agree.
        val elapsedDuration = exoPlayer.currentPosition
        saveCurrentPosition(elapsedDuration)
        BaseApplication.clearPlaybackSession()
        playbackTracker.onTaskRemoved(
            taskRemovedListener, elapsedDuration,
            exoPlayer.getDuration()
        )
        // The player is only stopped here, not released.
        exoPlayer.stop()
    }

    /** Rebuilds the first source and restores its play-when-ready state. */
    fun reloadQueueHead() {
        // An empty queue leaves the player untouched.
        if (getQueueObservable().isEmpty()) {
            return
        }
        // Captured before stop() and passed to playWhenReady once the head is rebuilt.
        val wasPlaying = exoPlayer.playWhenReady
        exoPlayer.stop()

        val queueItem = createMediaSource(getQueueObservable()[0])
        mediaSource.removeMediaSource(0)
        mediaSource.addMediaSource(0, queueItem)
        exoPlayer.setMediaSource(mediaSource, false)
        exoPlayer.prepare()
        exoPlayer.playWhenReady = wasPlaying
    }

    /** Replaces the first source, seeks to the saved position, and restores its play-when-ready state. */
    fun replaceMediaSource(it: com.google.android.exoplayer2.source.MediaSource) {
        // Captured before stop() and restored once the new head is prepared.
        val wasPlaying = exoPlayer.playWhenReady
        exoPlayer.stop()

        mediaSource.removeMediaSource(0)
        mediaSource.addMediaSource(0, it)
        // The new head starts at the safe resume position, so a position near the end restarts
        // from 0.
        exoPlayer.setMediaSource(mediaSource, getSafeSeekPosition())
        exoPlayer.prepare()

        exoPlayer.playWhenReady = wasPlaying
    }

    fun restartPlaybackFromSaved() {
        // Only prepares and does not call play(). The flag is set only when the queue has items.
        startedFromService = getQueueObservable().isNotEmpty()
        exoPlayer.setMediaSource(mediaSource, getSafeSeekPosition())
        exoPlayer.prepare()
    }

    fun attachPlayerControl(playerControlView: com.google.android.exoplayer2.ui.PlayerControlView) {
        playerControlView.setPlayer(exoPlayer)
    }

    fun attachStyledPlayerView(playerControlView: StyledPlayerView) {
        playerControlView.setPlayer(exoPlayer)
    }

    override fun onAdPlaybackChanged(adPlaying: Boolean) {
        // Forwards the flag together with the player's isPlayingAd state, so the controller sees
        // both.
        adController?.onAdPlaybackChanged(adPlaying, exoPlayer.isPlayingAd)
    }

    /**
     * Sends the custom ad event on a load only while an ad is playing. Failed responses are
     * ignored.
     */
    class AdEventListener : AdServer.Listener {
        override fun onAdLoaded(adServerResponse: AdServerResponse) {
            if (PlayerSettings.isAdPlaying())
                AdEventCustom(123).send()
        }

        override fun onAdFailed(adServerResponse: AdServerResponse) {

        }
    }

    companion object
}
