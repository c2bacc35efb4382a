/*
 * Turns player events into analytics, attribution, server play and pause posts, and a live
 * Firestore listener count for radio. An IO coroutine started at construction subscribes to the
 * player event bus with PLAYER_EVENT_TYPES as the filter, and onPlayerEvent dispatches each event
 * by name to the send and log helpers. The mutable fields startTimeMillis, playedSeconds,
 * lastEventType and sleepTimerValue carry timing between events: play and next events set the
 * start point, seeks shift it, and pause, media-change and queue-end events measure elapsed time
 * against it. Play and pause posts go to eventQueue or the API when online and to local storage
 * when offline, while radio starts and stops also run a Firestore transaction. cancelScope, or its
 * alias release, stops both the subscription and the radio refresh timer.
 */
package unnamed

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.appsflyer.AppsFlyerLib
import com.google.android.exoplayer2.PlaybackException
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import noice.app.BaseApplication
import noice.app.exoplayer.BasePlayerActivity
import noice.app.model.ExoNotificationData
import noice.app.model.eventbus.PostAction
import noice.app.modules.podcast.model.EventPost
import noice.app.modules.podcast.model.Payload
import noice.app.player.models.PlayerEvent
import noice.app.rest.ApiError
import noice.app.utils.PrefUtils
import java.util.HashMap
import java.util.Timer
import java.util.TimerTask

/**
 * Aggregates and reports all player activity originating from the player event bus.
 */
class PlaybackTracker {

    /**
     * Add value Played time in second
     */
    var playedSeconds = 0
        /**
         * Only this class changes it: STATE_READY_PAUSE and sendContentListened add to it, and
         * ON_NEXT and ON_QUEUE_ENDED reset it to 0.
         */
        private set
    /**
     * Reference point for getElapsedMillis. It holds wall-clock time for radio and the player
     * position for other content, and seek events move it by the seek offset.
     */
    private var startTimeMillis = 0L
    /**
     * Gets the start and end of each loader phase from SHOW_LOADER and END_LOADER.
     */
    private var bufferTracker = BufferTracker()
    /**
     * Last value carried by a SLEEP_TIMER event; isEndOfContentSleep compares it with 9999.
     */
    private var sleepTimerValue = 0
    /**
     * Name of the previously handled event, used so that back-to-back pauses are not counted or
     * reported twice. Branches that return early set it themselves, because they skip the
     * assignment at the end of onPlayerEvent.
     */
    private var lastEventType = ""
    /**
     * Holds the subscription coroutine so that cancelScope can stop event delivery.
     */
    private val job: Job
    /**
     * Periodic radio-user refresher. It is created by a radio start (state 1) and cancelled by any
     * other state or by cancelScope.
     */
    private var playbackTimer: Timer? = null
    /**
     * Batches online play and pause posts from sendPlayPauseEvent, sendContentListened and
     * sendContentPlay.
     */
    private val eventQueue = EventPostQueue()

    init {
        // Subscribes as soon as the tracker is built, inside a coroutine on Dispatchers.IO. job is
        // assigned only here, so a cancelled tracker cannot subscribe again.
        job = CoroutineScope(Dispatchers.IO).launch {
            PlayerEventBus.events().subscribeFilteredPlayerEvents(PLAYER_EVENT_TYPES) { event ->
                onPlayerEvent(event)
            }
        }
    }

    /**
     * Update Start Time
     */
    fun updateStartTime(c: ExoNotificationData?, currentTime: Long) {
        // Radio ignores currentTime and takes the wall clock now, while other content takes the
        // passed position. Example: content resumed at 30000 ms and paused at 45000 ms yields
        // 15000 ms elapsed.
        startTimeMillis = if (c?.isRadio == true) System.currentTimeMillis() else currentTime
    }

    /**
     * Calculate Added Time
     */
    fun addPlayedTime(c: ExoNotificationData?, currentTime: Long) {
        // Does not move startTimeMillis. Calling it twice without an updateStartTime in between
        // counts the same span again.
        val currentPlayedTimeMillis = getElapsedMillis(c, currentTime)
        playedSeconds += DeviceInfo.toSeconds(currentPlayedTimeMillis)
    }

    /**
     * Handle play state of audio
     */
    fun onPlaybackStateChanged(
        state: Int,
        c: ExoNotificationData,
        currentPos: Long,
        taskRemovedListener: (() -> Unit)? = null
    ) {
        // Position in seconds, sent as the listened duration in the stop analytics and the pause
        // post. Callers pass elapsed milliseconds for stops and 0 for starts.
        val d = DeviceInfo.toSeconds(currentPos).toLong()
        // Callers use 1 for a start and -1 for a stop; any value other than 1 is handled as a
        // stop.
        if (state == 1) {
            startTimer(c)
        } else {
            playbackTimer?.cancel()
        }
        // Only the analytics are skipped while tracking is paused; the server post and the radio
        // counter below still run.
        if (!PlayerSettings.isTrackingPaused()) {
            if (state == 1) {
                FirebaseTracker.trackRadioListening(
                    BaseApplication.baseAppContext, "listening started", "0", c, c.extraData
                )
                AnalyticsLogger.logRadioEvent(
                    c.catalogId, "radio_played",
                    c.catalogTitle ?: "",
                    c.id ?: "",
                    c.subTitle ?: "",
                    "", null, c.extraData, null, playScreenSource = BasePlayerActivity.playScreenSource()
                )
                logRadioPlay(c)
            } else {
                FirebaseTracker.trackRadioListening(
                    BaseApplication.baseAppContext, "listening ended", d.toString(), c, c.extraData
                )
                AnalyticsLogger.logRadioEvent(
                    c.catalogId,
                    "radio_stopped",
                    c.catalogTitle ?: "",
                    c.id ?: "",
                    c.subTitle ?: "",
                    "", d, c.extraData
                )
                // Called with the default durations, so the media_minutes event reports
                // duration_played as "0".
                logMediaMinutes(c)
            }
        }
        // Both calls run whether or not tracking is paused.
        sendPlayPauseEvent(c, state, d)
        // taskRemovedListener runs only when the key is empty or the Firestore transaction
        // succeeds.
        updateRadioCounter(c, state, taskRemovedListener)
    }

    // Post play pause event
    fun sendPlayPauseEvent(
        c: ExoNotificationData,
        state: Int,
        d: Long
    ) {
        // Guests and logged-out users post only when a user id is stored; logged-in non-guest
        // users skip the check.
        if (PrefUtils.isGuestUser() || !PrefUtils.isLoggedIn()) {
            val userId = PrefUtils.getUserId()
            if (userId.isNullOrEmpty()) return
        }
        // A play post always carries timeStamp 0, and a pause post carries the seconds in d.
        val pos = if (state == 1) 0 else d.toInt()
        // The payload duration is fixed at -1 for radio play and pause posts.
        val eventPayload = Payload(
            Integer.valueOf(0),
            null,
            c.entityType,
            c.entitySubType,
            c.pageSource,
            session = PrefUtils.getSessionId(),
            duration = Integer.valueOf(-1),
            timeStamp = pos,
            catalogId = c.catalogId ?: ""
        )
        DeviceInfo.setLastPosition(pos)
        val eventPost: EventPost = if (state == 1) {
            EventPost(type = "play", payload = eventPayload, id = c.catalogId ?: "")
        } else {
            EventPost(type = "pause", payload = eventPayload, id = c.catalogId ?: "")
        }

        // Online posts go through eventQueue. Offline ones are inserted into the local database on
        // an IO coroutine.
        if (NetworkUtils.isNetworkAvailable(BaseApplication.baseAppContext)) {
            eventQueue.enqueue(listOf(eventPost))
        } else {
            CoroutineScope(Dispatchers.IO).launch {
                BaseApplication.application.getDatabase().eventPostDao().insert(eventPost)
            }
        }
    }

    // Radio Counter
    fun updateRadioCounter(
        c: ExoNotificationData,
        state: Int,
        taskRemovedListener: (() -> Unit)?
    ) {
        // Per-device, per-content document id in RadioUsers. updateRadioUser builds the same key,
        // so both write the same document.
        val key = DeviceInfo.getDeviceId() + c.id
        if (key.isEmpty()) {
            taskRemovedListener?.invoke()
            return
        }
        val db = PlayerSettings.fireStoreChat
        // Firestore may rerun the transaction body on contention, so updateRadioTransaction must
        // read and write only through transaction. The success listener is the only place the
        // callback is invoked, so a failed transaction never calls it.
        db.runTransaction { transaction ->
            updateRadioTransaction(db, key, c, state, transaction)
        }.addOnSuccessListener {
            Log.d("radio counter", " updated")
            taskRemovedListener?.invoke()
        }
    }

    /**
     * Radio Counter transaction
     */
    private fun updateRadioTransaction(
        db: FirebaseFirestore,
        key: String,
        c: ExoNotificationData,
        state: Int,
        transaction: com.google.firebase.firestore.Transaction
    ) {
        // Firestore transactions require every read before any write, so both documents are
        // fetched before the writes.
        val doc2 = transaction.get(
            db.collection("RadioUsers")
                .document(key)
        )
        val exists = doc2.exists()
        // A null content id falls back to a fixed document id.
        val docContent = transaction.get(
            db.collection("Content")
                .document(c.id ?: "Noice")
        )
        val contentExists = docContent.exists()
        // Set only when this device's presence actually changes, so repeated starts or stops move
        // the count once.
        var doWork = false
        // An existing presence document is deleted on a stop (state < 0). A missing one is created
        // on a start (state > 0). The other two combinations write nothing. Example: a first start
        // creates the document and adds 1 to listeners, and a second start finds the document and
        // changes nothing.
        if (exists) {
            if (state < 0) {
                transaction.delete(
                    db.collection("RadioUsers")
                        .document(key)
                )
                doWork = true
            }
        } else {
            if (state > 0) {
                val data = HashMap<String, Any?>()
                data["radioId"] = c.catalogId.toString()
                // Timestamp in whole seconds since the epoch.
                data["timestamp"] = (System.currentTimeMillis() / 1000)
                data["deviceId"] = DeviceInfo.getDeviceId()
                transaction.set(
                    db.collection("RadioUsers")
                        .document(key), data, SetOptions.merge()
                )
                doWork = true
            }
        }

        if (doWork) {
            // An existing content document is incremented by state, i.e. by +1 or -1. A missing
            // one is created with listeners set to state itself.
            if (contentExists) {
                transaction.update(
                    db.collection("Content")
                        .document(c.id ?: "Noice"), "listeners", FieldValue.increment(state.toLong())
                )
            } else {
                val map = HashMap<String, Any>()
                map["listeners"] = state
                transaction.set(
                    db.collection("Content")
                        .document(c.id ?: "Noice"), map, SetOptions.merge()
                )
            }
        }
    }

    // Current Position Time In Milliseconds
    fun getElapsedMillis(c: ExoNotificationData?, currentPos: Long) =
        if (c?.isRadio == true) System.currentTimeMillis() - startTimeMillis else
            currentPos - startTimeMillis

    // Player Error received
    fun reportPlayerError(e: PlaybackException?, c: ExoNotificationData?, currentTime: Long) {
        // A non-empty payload text routes logContentEvent to its error variant. The text names the
        // radio catalog id or content id, then the message and the error code; currentTime is
        // passed as the start and 0 as the end.
        logContentEvent(
            "content_play_error",
            c,
            currentTime,
            0L,
            (if (c?.isRadio == true) "radio catalog id - ${c.catalogId}" else "content id - ${c?.id}") + ", message : " + e?.message + ", code : " + e?.errorCode.toString(),
            e?.errorCode ?: 0
        )
    }

    /**
     * Sleep End of Content
     */
    fun isEndOfContentSleep(): Boolean = sleepTimerValue == 9999

    /**
     * Stops event delivery and the radio timer for good, because the subscription is launched only
     * in init.
     */
    fun cancelScope() {
        job.cancel()
        playbackTimer?.cancel()
        playbackTimer = null
    }

    // The names PlaybackManager calls these by.
    fun addEvent(event: PlayerEvent) = onPlayerEvent(event)
    /**
     * Aliases keep external callers working while delegating to the methods above.
     */
    fun release() = cancelScope()
    fun onTaskRemoved(taskRemovedListener: () -> Unit, currentPos: Long, currentTime: Long) =
        onAppClosed(taskRemovedListener, currentPos, currentTime)
    /**
     * Returns milliseconds, not seconds.
     */
    fun getListenedDuration(c: ExoNotificationData?, currentPos: Long): Long = getElapsedMillis(c, currentPos)
    fun shouldPauseNow(): Boolean = isEndOfContentSleep()
    /**
     * Returns seconds, despite the name.
     */
    fun getPlayedCount(): Int = playedSeconds
    /**
     * Adds played time without resetting startTimeMillis.
     */
    fun onNextClicked(c: ExoNotificationData?, currentPos: Long) = addPlayedTime(c, currentPos)

    /**
     * Handles one event by name. Names without a branch only update lastEventType.
     */
    fun onPlayerEvent(event: PlayerEvent) {
        val c = event.exoData
        // A missing position counts as 0.
        val currentPos = event.currentPosition ?: 0L

        when (event.eventName) {
            "STATE_READY_PLAY" -> {
                // While tracking is paused, only the event name is recorded; the start point is
                // not moved.
                if (PlayerSettings.isTrackingPaused()) {
                    lastEventType = event.eventName
                    return
                }
                // The start point is set before reporting, so the next pause measures from here.
                updateStartTime(c, currentPos)
                if (c?.isRadio == true) {
                    // A radio start is reported only when resume tracking is enabled or some
                    // seconds are already counted. Other content always sends a play post.
                    if (PlayerSettings.shouldTrackRadioResume() || playedSeconds > 0) onPlaybackStateChanged(1, c, 0L)
                } else sendContentPlay(c, currentPos, event.duration ?: 0L)
            }

            "STATE_READY_PAUSE" -> {
                if (PlayerSettings.isTrackingPaused()) {
                    lastEventType = event.eventName
                    return
                }
                val currentPosMillis = getElapsedMillis(c, currentPos)
                // A second pause in a row adds nothing. Example: started at 10000 ms and paused at
                // 25000 ms adds the seconds for 15000 ms, and a repeated pause event then adds
                // none.
                if (lastEventType != "STATE_READY_PAUSE") {
                    playedSeconds += DeviceInfo.toSeconds(currentPosMillis)
                }
                // Only media-button pauses and content-type switches are reported. Any other
                // reason returns early and leaves lastEventType at its previous value.
                if (event.reason == "REASON_MEDIA_BUTTON_CLICK" || event.reason == "REASON_SWITCH_CONTENT_TYPE") {
                    // Radio reports a stop, passing elapsed milliseconds. Other content reports a
                    // pause with the duration, the elapsed milliseconds and the raw position.
                    if (c?.isRadio == true) onPlaybackStateChanged(-1, c, currentPosMillis)
                    else sendContentPaused(
                        c, event.duration ?: 0L, currentPosMillis, event.currentPosition ?: 0L
                    )
                } else return
            }

            "PLAYER_ERROR" -> reportPlayerError(event.error, event.exoData, currentPos)

            "ON_NEXT" -> {
                // NEXT_REASON_START_SERVICE only records the event name. Any other reason resets
                // timing and the counter before the tracking-paused check, so timing stays current
                // even while tracking is paused.
                if (event.reason != "NEXT_REASON_START_SERVICE") {
                    updateStartTime(c, currentPos)
                    playedSeconds = 0
                    if (PlayerSettings.isTrackingPaused()) {
                        lastEventType = event.eventName
                        return
                    }
                    // Unlike STATE_READY_PLAY, a radio start is reported here unconditionally.
                    if (c?.isRadio == true) onPlaybackStateChanged(1, c, 0L)
                    else sendContentPlay(c, currentPos, event.duration ?: 0L)
                } else
                    lastEventType = event.eventName
            }

            "ON_MEDIA_CHANGED" -> {
                val currentPosMillis = getElapsedMillis(c, currentPos)
                // Radio reports a stop unless it was already paused.
                if (c?.isRadio == true && lastEventType != "STATE_READY_PAUSE")
                    onPlaybackStateChanged(-1, c, currentPosMillis)
                else if (event.currentPosition == event.duration) {
                    sendContentListened(
                        c, event.duration ?: ((c?.duration ?: 0L) * 1000), currentPosMillis
                    )
                } else if (lastEventType != "STATE_READY_PAUSE") {
                    lastEventType = ""
                    sendContentPaused(
                        c, event.duration ?: 0L, currentPosMillis, currentPos
                    )
                }
            }

            "ON_QUEUE_ENDED" -> {
                // The queue end closes the item as listened and resets the counter for the next
                // queue.
                val currentPosMillis = getElapsedMillis(c, currentPos)
                sendContentListened(
                    c, event.duration ?: ((c?.duration ?: 0L) * 1000), currentPosMillis
                )
                playedSeconds = 0
            }

            "SHOW_LOADER" -> {
                // The buffer tracker and analytics both get the raw player position.
                bufferTracker.onBufferStart(c)
                logAnalyticsEvent("buffer_start", c, currentPos)
            }

            "END_LOADER" -> {
                bufferTracker.onBufferEnd()
                logAnalyticsEvent("buffer_completed", c, currentPos)
            }

            "SEEK" -> {
                // For SEEK, extra must be SeekData; any other type throws ClassCastException.
                val seek = event.extra as SeekData
                if (seek.reason == "SEEK_REASON_CLICK") {
                    val eventType: String
                    // Shifting startTimeMillis by the offset keeps elapsed time equal to time
                    // listened. Example: start 10000, forward offset 10000 gives start 20000, so a
                    // pause at 50000 yields 30000 ms instead of 40000.
                    if (seek.isForward) {
                        startTimeMillis += seek.offset
                        eventType = "skip_10s"
                    } else {
                        startTimeMillis -= seek.offset
                        eventType = "rewind_10s"
                    }
                    // For seeks, the position goes in the start slot and the duration in the end
                    // slot.
                    logContentEvent(
                        eventType, c,
                        event.currentPosition ?: 0L, event.duration ?: 0L
                    )
                } else if (seek.reason == "SEEK_REASON_SLIDE") {
                    // A slider seek shifts the start point the same way but logs slider_adjusted.
                    if (seek.isForward)
                        startTimeMillis += seek.offset
                    else
                        startTimeMillis -= seek.offset
                    logContentEvent(
                        "slider_adjusted", c,
                        event.currentPosition ?: 0L, event.duration ?: 0L
                    )
                }
            }

            "SLEEP_TIMER" -> {
                // For SLEEP_TIMER, extra must be an Int.
                val timer = event.extra as Int
                // A value of 0 sends a pause labelled "sleep timer" for both the sleep text and
                // the reason.
                if (timer == 0) {
                    val currentPosMillis = getElapsedMillis(c, currentPos)
                    sendContentPaused(
                        c, event.duration ?: 0L, currentPosMillis, event.currentPosition
                            ?: 0L, null, "sleep timer", "sleep timer"
                    )
                }
                sleepTimerValue = timer
            }
        }
        // Reached by every branch that does not return early.
        lastEventType = event.eventName
    }

    /**
     * App Closed manually
     */
    fun onAppClosed(
        taskRemovedListener: () -> Unit,
        currentPos: Long,
        currentTime: Long
    ) {
        FirebaseTracker.trackEvent(BaseApplication.baseAppContext, "app closed")

        // While tracking is paused, nothing is reported and the listener runs immediately.
        if (PlayerSettings.isTrackingPaused()) taskRemovedListener()
        else {
            val c = PlayQueue.currentItem()
            val currentPosMillis = getElapsedMillis(c, currentPos)
            // Radio goes through onPlaybackStateChanged with a listener that updateRadioCounter
            // runs after the transaction succeeds. That listener logs radio_force_stopped and
            // calls the outer listener 2000 ms later on the main looper. Other content goes to
            // sendContentPaused, which marks the event content_forced_stopped and calls the
            // listener once the pause post finishes or is stored.
            if (c?.isRadio == true)
                onPlaybackStateChanged(-1, c, currentPosMillis) {
                    AnalyticsLogger.logRadioEvent(
                        c.catalogId,
                        "radio_force_stopped",
                        c.catalogTitle ?: "",
                        c.id ?: "",
                        c.title ?: "",
                        "", DeviceInfo.toSeconds(currentPosMillis).toLong(), c.extraData
                    )
                    Handler(Looper.getMainLooper()).postDelayed({ taskRemovedListener() }, 2000)
                }
            else
                sendContentPaused(c, currentTime, currentPosMillis, currentPos, taskRemovedListener, "quit app", "app closed")
        }
    }

    /**
     * Update Radio User
     */
    fun updateRadioUser(c: ExoNotificationData?) {
        // Refreshes the presence document with merge, outside a transaction. It writes the same
        // fields as the transaction's create but leaves the listeners count untouched.
        val data = HashMap<String, Any?>()
        data["radioId"] = c?.catalogId.toString()
        data["timestamp"] = (System.currentTimeMillis() / 1000)
        val deviceId = DeviceInfo.getDeviceId()
        data["deviceId"] = deviceId
        PlayerSettings.fireStoreChat
            .collection("RadioUsers")
            .document(deviceId + c?.id)
            .set(data, SetOptions.merge())
            .addOnSuccessListener {
            }
    }

    // Start Playback Timer
    fun startTimer(c: ExoNotificationData?) {
        // Cancelling first keeps only one timer running.
        playbackTimer?.cancel()
        playbackTimer = Timer()
        val task: TimerTask = object : TimerTask() {
            override fun run() {
                // TimerTask runs on the Timer's own thread; the Firestore write is launched on the
                // main dispatcher.
                CoroutineScope(Dispatchers.Main).launch {
                    updateRadioUser(c)
                }
            }
        }
        // The delay and the period are both the configured interval, so the first refresh comes
        // one interval after the start.
        playbackTimer?.scheduleAtFixedRate(
            task,
            PlayerSettings.getRadioUserUpdateInterval(),
            PlayerSettings.getRadioUserUpdateInterval()
        )
    }

    //App Flyer Logger
    fun logPodcastPlayEvent(c: ExoNotificationData?, currentPos: Long) {
        // A subtype S gives "S_play", and a null subtype gives "podcast_play".
        val s = c?.entitySubType ?: "podcast"
        var eventName = s + "_play"
        if (currentPos == 0L) {
            // Only a play from position 0 by a user whose stored listening time is 0 becomes
            // first_listen. A missing user leaves the default name.
            if (PrefUtils.getUser()?.meta?.aggregations?.listeningTime?.toInt() == 0) {
                eventName = "first_listen"
            }
        }
        val eventParams = hashMapOf<String, Any>()
        eventParams["af_content_id"] = c?.id ?: ""
        eventParams["af_content_type"] = c?.entitySubType ?: ""
        eventParams["af_content"] = c?.title ?: ""
        eventParams["media_parent"] = c?.catalogTitle ?: ""
        eventParams["media_duration"] = c?.duration ?: 0L
        AppsFlyerLib.getInstance()
            .logEvent(BaseApplication.baseAppContext, eventName, eventParams)
    }

    /**
     * durationPlayed is sent as whole seconds in a string. Every call in this class uses the
     * defaults, so it is "0".
     */
    fun logMediaMinutes(c: ExoNotificationData?, durationPlayed: Long = 0L, duration: Long = 0L) {
        val eventParams = hashMapOf<String, Any>()
        eventParams["duration_played"] = (durationPlayed / 1000).toString()
        eventParams["af_content_type"] = c?.entitySubType ?: ""
        eventParams["af_content_id"] = c?.id ?: ""
        eventParams["af_content"] = c?.title ?: ""
        eventParams["media_parent"] = c?.catalogTitle ?: ""
        // media_duration is added only for a known non-radio item.
        if (c != null && !c.isRadio) {
            eventParams["media_duration"] = duration
        }
        AppsFlyerLib.getInstance()
            .logEvent(BaseApplication.baseAppContext, "media_minutes", eventParams)
    }

    fun logRadioPlay(c: ExoNotificationData?) {
        val eventParams = hashMapOf<String, Any>()
        eventParams["af_content_id"] = c?.id ?: ""
        eventParams["af_content_type"] = "radio"
        eventParams["af_content"] = c?.title ?: ""
        eventParams["media_parent"] = c?.catalogTitle ?: ""
        // The event name interpolates entitySubType, so a null subtype gives "null_play".
        AppsFlyerLib.getInstance()
            .logEvent(BaseApplication.baseAppContext, "${c?.entitySubType}_play", eventParams)
    }

    // Log Analytics
    fun logAnalyticsEvent(eventName: String, c: ExoNotificationData?, currentPos: Long) {
        // The stream type depends on whether MediaSourceFactoryHelper finds a download for the
        // item.
        val iSrc = if (MediaSourceFactoryHelper.isDownloaded(c)) "downloaded" else "streamed"
        val bundle = Bundle()
        BundleExtras.putValue(bundle, "contentId", c?.id)
        BundleExtras.putValue(bundle, "contentTitle", c?.title)
        BundleExtras.putValue(
            bundle,
            "contentDuration",
            DeviceInfo.toSeconds(MediaSourceFactoryHelper.getDuration(c))
        )
        BundleExtras.putValue(bundle, "vertical", c?.entitySubType)
        BundleExtras.putValue(
            bundle, "networkType", NetworkUtils.getNetworkType(BaseApplication.baseAppContext)
        )
        BundleExtras.putValue(bundle, "source", c?.pageSource)
        BundleExtras.putValue(bundle, "catalogId", c?.catalogId)
        BundleExtras.putValue(bundle, "catalogTitle", c?.catalogTitle)
        BundleExtras.putValue(bundle, "catalogSource", c?.source)
        // elapsedTime is the raw position, not converted to seconds.
        BundleExtras.putValue(bundle, "elapsedTime", currentPos)
        BundleExtras.putValue(bundle, "streamType", iSrc)
        BundleExtras.putValue(
            bundle, "contentFormat", if (PlayerSettings.isVideoMode()) "video" else "audio"
        )
        AnalyticsLogger.logEvent(eventName, bundle)
    }

    /**
     * Send Content Listened
     */
    fun sendContentListened(
        c: ExoNotificationData?,
        startPosMillis: Long,
        endPosMillis: Long
    ) {
        val iSrc: String =
            if (MediaSourceFactoryHelper.isDownloaded(c)) "downloaded" else "streamed"
        val entityType = c?.entityType ?: ""
        // Time is added before the validity check below, so items without a type still count
        // toward playedSeconds.
        playedSeconds += DeviceInfo.toSeconds(endPosMillis)
        // Callers in this class pass the content duration here. The payload therefore carries it
        // as both position and duration, and the elapsed seconds as timeStamp.
        val startPos: Int = DeviceInfo.toSeconds(startPosMillis)
        val contentId: String? = c?.id
        val contentSubType: String? = c?.entitySubType
        val iSrcPage: String? = c?.pageSource
        val catalogId: String = c?.catalogId ?: ""
        // Both entity type and subtype must be non-empty; otherwise nothing beyond the counter
        // update happens.
        if (entityType.isNotEmpty() && (contentSubType.isNullOrEmpty().not())) {
            DeviceInfo.setLastPosition(DeviceInfo.toSeconds(endPosMillis))
            val eventPayload = Payload(
                Integer.valueOf(startPos),
                contentId,
                entityType,
                contentSubType,
                iSrcPage,
                session = PrefUtils.getSessionId(),
                duration = Integer.valueOf(startPos),
                timeStamp = DeviceInfo.toSeconds(endPosMillis),
                catalogId = catalogId
            )
            // Stores the position on the item itself.
            c?.timeElapsed = startPos.toLong()
            val eventPost = EventPost(type = "pause", payload = eventPayload, id = contentId ?: "")
            AnalyticsLogger.logContentEvent(
                contentSubType,    contentId,    c?.catalogId,    "content_listened",    iSrcPage,    (startPos.toString()),    (DeviceInfo.toSeconds(startPosMillis).toString()),    (DeviceInfo.toSeconds(endPosMillis).toString()),    (c?.catalogTitle ?: ""),    (c?.title ?: ""),    true,    iSrc,    NetworkUtils.getNetworkType(BaseApplication.baseAppContext),    (if (PlayerSettings.isVideoMode()) "video" else "audio"),    (c?.source ?: ""),    c?.extraData
            )
            logMediaMinutes(c)
            // Offline, the post is kept through DeviceInfo.saveOfflineEvent rather than the
            // database insert that sendContentPlay uses.
            if (NetworkUtils.isNetworkAvailable(BaseApplication.baseAppContext)) {
                eventQueue.enqueue(listOf(eventPost))
            } else {
                DeviceInfo.saveOfflineEvent(eventPost)
            }
            // Content reports progress as a fixed "100" because the item is treated as finished.
            if (c?.isRadio == true)
                FirebaseTracker.trackRadioListening(
                    BaseApplication.baseAppContext, "listening ended", DeviceInfo.toSeconds(endPosMillis).toString(), c, c?.extraData
                )
            else
                FirebaseTracker.trackContentListening(
                    BaseApplication.baseAppContext, "listening ended", DeviceInfo.toSeconds(endPosMillis).toString(), DeviceInfo.toSeconds(endPosMillis).toString(), "100", c, c?.extraData
                )
        }
    }

    /**
     * Send Content Paused
     */
    fun sendContentPaused(
        c: ExoNotificationData?,
        startPosMillis: Long,
        endPosMillis: Long,
        currentPos: Long = 0L,
        taskRemovedListener: (() -> Unit)? = null,
        sleepText: String = "",
        reason: String = ""
    ) {
        // Callers pass the total duration as startPosMillis, the elapsed milliseconds as
        // endPosMillis and the raw player position as currentPos.
        val iSrc: String = if (MediaSourceFactoryHelper.isDownloaded(c)) "downloaded" else "streamed"
        val entityType = c?.entityType ?: ""
        val contentId: String? = c?.id
        val contentSubType: String? = c?.entitySubType
        val iSrcPage: String? = c?.pageSource
        val catalogId: String = c?.catalogId ?: ""
        // An item without a type or subtype skips all reporting but still calls
        // taskRemovedListener, so the app-close flow completes.
        if (entityType.isNotEmpty() && (contentSubType.isNullOrEmpty().not())) {
            // Payload: position is currentPos in seconds, duration is startPosMillis in seconds,
            // and timeStamp is the elapsed seconds.
            val eventPayload = Payload(
                Integer.valueOf(DeviceInfo.toSeconds(currentPos)),
                contentId,
                entityType,
                contentSubType,
                iSrcPage,
                session = PrefUtils.getSessionId(),
                duration = Integer.valueOf(DeviceInfo.toSeconds(startPosMillis)),
                timeStamp = DeviceInfo.toSeconds(endPosMillis),
                catalogId = catalogId
            )
            c?.timeElapsed = DeviceInfo.toSeconds(currentPos).toLong()
            val playQueue = PlayQueue
            val videos = playQueue.items()
            // indexOf relies on equals; when the item is not found it returns -1 and the
            // write-back is skipped.
            val videoIndex = videos.indexOf(c)
            if (videoIndex in 0 until videos.size)
                videos[videoIndex] = c
            val eventPost = EventPost(type = "pause", payload = eventPayload, id = contentId ?: "")
            // A listener means the pause comes from app closing, so it is reported as a forced
            // stop.
            val event =
                if (taskRemovedListener == null) "content_paused" else "content_forced_stopped"
            AnalyticsLogger.logContentPauseEvent(
                contentSubType,    contentId,    c?.catalogId,    event,    iSrcPage,    (DeviceInfo.toSeconds(currentPos).toString()),    (DeviceInfo.toSeconds(startPosMillis).toString()),    (DeviceInfo.toSeconds(endPosMillis).toString()),    (c?.catalogTitle ?: ""),    (c?.title ?: ""),    true,    iSrc,    NetworkUtils.getNetworkType(BaseApplication.baseAppContext),    (if (PlayerSettings.isVideoMode()) "video" else "audio"),    sleepText,    (c?.source ?: ""),    c?.extraData,    PlayerSettings.getPlayContext()
            )
            logMediaMinutes(c)
            // A forced stop reaches Firebase only when shouldLogForcedStop allows it.
            if (taskRemovedListener == null || PlayerSettings.shouldLogForcedStop()) {
                // Integer percentage of the position over the duration. Example: 45000 * 100 /
                // 180000 gives "25"; a zero duration gives "0" and avoids division by zero.
                val progress = if (startPosMillis > 0L) "${(currentPos * 100 / startPosMillis)}" else "0"
                FirebaseTracker.trackContentListening(
                    BaseApplication.baseAppContext,
                    "listening ended",
                    DeviceInfo.toSeconds(currentPos).toString(),
                    DeviceInfo.toSeconds(endPosMillis).toString(),
                    progress,
                    c,
                    c?.extraData
                )
            }
            // Radio sends no pause post from here; it only calls the listener.
            if (c?.isRadio == true) taskRemovedListener?.invoke()
            else {
                DeviceInfo.setLastPosition(DeviceInfo.toSeconds(endPosMillis))
                if (NetworkUtils.isNetworkAvailable(BaseApplication.baseAppContext)) {
                    // A direct call rather than eventQueue lets PauseEventCallback run the
                    // listener once the request ends and store the post offline when it fails.
                    BaseApplication.executeApiCall(
                    {
                            ApiFacade.updateActions(PostAction(listOf(eventPost)))
                        }, PauseEventCallback(eventPost, taskRemovedListener)
                    )
                } else {
                    // Offline, the post is stored and the listener runs at once.
                    DeviceInfo.saveOfflineEvent(eventPost)
                    taskRemovedListener?.invoke()
                }
            }
        } else taskRemovedListener?.invoke()
    }

    /**
     * Send Content Play
     */
    fun sendContentPlay(c: ExoNotificationData?, startPosMillis: Long, duration: Long) {
        val iSrc: String =
            if (MediaSourceFactoryHelper.isDownloaded(c)) "downloaded" else "streamed"
        val contentId: String? = c?.id
        val entityType: String = c?.entityType ?: ""
        val contentSubType: String? = c?.entitySubType
        val iSrcPage: String? = c?.pageSource
        val catalogId: String = c?.catalogId ?: ""
        val extraData = c?.extraData
        // Same type and subtype requirement as the other send methods; otherwise nothing is
        // reported.
        if (entityType.isNotEmpty() && (contentSubType.isNullOrEmpty().not())) {
            // The position and duration are converted to whole seconds by integer division by
            // 1000.
            AnalyticsLogger.logContentEvent(
                contentSubType,
                contentId,
                c?.catalogId,
                "content_played",
                iSrcPage,
                (startPosMillis / 1000).toString(),
                (duration / 1000).toString(),   null,
                (c?.catalogTitle ?: ""),
                (c?.title ?: ""), false,
                iSrc,
                NetworkUtils.getNetworkType(BaseApplication.baseAppContext),
                (if (PlayerSettings.isVideoMode()) "video" else "audio"),
                (c?.source ?: ""),  extraData,  PlayerSettings.getPlayContext(),
                playScreenSource = BasePlayerActivity.playScreenSource()
            )
            // Firebase start tracking is skipped while tracking is paused.
            if (!PlayerSettings.isTrackingPaused()) {
                FirebaseTracker.trackContentStart(
                    BaseApplication.baseAppContext, "listening started", (startPosMillis / 1000).toString(), c, c?.extraData
                )
            }
            // Example: start 90000 ms and duration 600000 ms give position 90 and duration 600.
            // timeStamp is always 0 for a play.
            val eventPayload = Payload(
                Integer.valueOf((startPosMillis / 1000).toInt()),
                c?.id ?: "",
                entityType,
                contentSubType,
                iSrcPage,
                session = PrefUtils.getSessionId(),
                duration = Integer.valueOf((duration / 1000).toInt()),
                timeStamp = 0,
                catalogId = catalogId
            )
            val eventPost = EventPost(type = "play", payload = eventPayload, id = contentId ?: "")
            // Online posts are queued; offline ones are inserted into the local database on an IO
            // coroutine.
            if (NetworkUtils.isNetworkAvailable(BaseApplication.baseAppContext)) {
                eventQueue.enqueue(listOf(eventPost))
            } else {
                CoroutineScope(Dispatchers.IO).launch {
                    BaseApplication.application.getDatabase().eventPostDao().insert(eventPost)
                }
            }
            // The position is in milliseconds, so first_listen can only fire for a start at
            // exactly 0 ms.
            logPodcastPlayEvent(c, startPosMillis)
            Log.d("event post - ", "Play")
        }
    }

    /**
     * Log Content Event
     */
    fun logContentEvent(
        type: String,
        c: ExoNotificationData?,
        startPosMillis: Long = 0L,
        endPosMillis: Long = 0L,
        payLoad: String? = null,
        errorCode: Int = 0
    ) {
        val iSrc: String =
            if (MediaSourceFactoryHelper.isDownloaded(c)) "downloaded" else "streamed"

        val contentId: String? = c?.id
        val entityType: String? = c?.entityType
        val contentSubType: String? = c?.entitySubType
        val iSrcPage: String? = c?.pageSource
        val extraData = c?.extraData
        // Without payload text, a plain content event is logged. With text, the error variant also
        // receives the text and errorCode.
        if (payLoad.isNullOrEmpty()) {
            AnalyticsLogger.logContentEvent(
                contentSubType ?: "",
                contentId,
                c?.catalogId,
                type,
                iSrcPage,
                ((startPosMillis / 1000).toString()),
                ((endPosMillis / 1000).toString()),   null,
                (c?.catalogTitle ?: ""),
                (c?.title ?: ""), false,
                iSrc,   null,   null,
                (c?.source ?: ""),  extraData,   PlayerSettings.getPlayContext(),
            )
        } else {
            AnalyticsLogger.logContentErrorEvent(
                contentSubType ?: "",
                contentId,
                c?.catalogId,
                type,
                iSrcPage,
                ((startPosMillis / 1000).toString()),
                ((endPosMillis / 1000).toString()),   null,
                (c?.catalogTitle ?: ""),
                (c?.title ?: ""), false,
                iSrc, payLoad,
                (c?.source ?: ""),  extraData, errorCode
            )
        }
    }

    /**
     * Completes a direct pause post. Every outcome calls onDone once, and failure or error also
     * stores the post offline.
     */
    class PauseEventCallback(
        private val post: EventPost,
        private val onDone: (() -> Unit)?
    ) : ResultCallback<ApiResponse<@JvmSuppressWildcards Any>> {
        override fun onFailure(e: ApiError) {
            DeviceInfo.saveOfflineEvent(post)
            onDone?.invoke()
        }

        override fun onSuccess(
            data: ApiResponse<@JvmSuppressWildcards Any>,
            shouldCache: Boolean
        ) {
            onDone?.invoke()
        }

        override fun onError(e: Throwable) {
            DeviceInfo.saveOfflineEvent(post)
            onDone?.invoke()
        }
    }

    companion object {
        /**
         * Filter passed to the subscription in init. Each name has a branch in onPlayerEvent, so a
         * new event needs both an entry here and a branch there.
         */
        val PLAYER_EVENT_TYPES = listOf(
            "STATE_READY_PLAY",
            "STATE_READY_PAUSE",
            "PLAYER_ERROR",
            "SHOW_LOADER",
            "END_LOADER",
            "SEEK",
            "SLEEP_TIMER",
            "ON_NEXT",
            "ON_QUEUE_ENDED",
            "ON_MEDIA_CHANGED"
        )
    }
}
