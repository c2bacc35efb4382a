/*
 * Builds analytics payloads for live-room activity and passes them to AnalyticsLogger,
 * FirebaseTracker and ErrorReporter. Most methods read the title, id, schedule and host of a
 * LiveRoom and replace nulls with empty strings, or with -1 or 0 for numbers. Many events go out
 * twice with the same facts: once with underscore or camel-case keys to AnalyticsLogger, and once
 * with space-separated keys to FirebaseTracker. The class holds no state of its own. The signed-in
 * user comes from PrefUtils and the application context from BaseApplication, both read at call
 * time. logListeningEndedEvent chooses between logRoomEnded and logRoomLeft, and the inner
 * LiveRoomEvents class groups the creation and speaker events.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import io.agora.rtc2.IRtcEngineEventHandler
import noice.app.BaseApplication
import noice.app.exoplayer.BasePlayerActivity
import noice.app.model.ExtraData
import noice.app.modules.live.model.LiveRoom
import noice.app.modules.live.model.Participant
import noice.app.utils.PrefUtils

/**
 * Live room analytics tracking.
 */
class LiveRoomTracker {
    
    /**
     * Sends four events in a fixed order: a screen view, listening started, live_room_joined to
     * AnalyticsLogger, and "live room joined" to FirebaseTracker. The segment fields and appState
     * are only added when extraData is non-null.
     */
    fun logRoomJoined(context: Context, room: LiveRoom, extraData: ExtraData?) {
        val bundle = Bundle().apply {
            // Both screen names are fixed. The player is always logged as the current screen and
            // the detail page as the previous one, whatever the real navigation path was.
            put("screen_name", "Live_Room_Player")
            put("previousScreen", "Live_RoomDetail_Page")
        }
        AnalyticsLogger.logEvent("screen_view", bundle)

        // Track listening started
        FirebaseTracker.logListeningStarted(context, "listening started", room, extraData)
        
        // Track room joined
        val joinBundle = Bundle().apply {
            put("roomName", room.title ?: "")
            put("roomId", room.id ?: "")
            put("hostUserId", room.roomHost?.user?.id ?: "")
            put("schedule", room.scheduledTime ?: "")
            put("hostName", room.roomHost?.user?.userName ?: "")
            // The flag is "Yes" only when isVirtualGiftsEnabled is exactly true. Both false and
            // null give "No".
            put("is_virtual_gifting_enabled", if (room.data?.isVirtualGiftsEnabled == true) "Yes" else "No")
            
            extraData?.let { data ->
                put("segmentId", data.segmentId ?: "")
                put("segmentName", data.segmentName ?: "")
                // A missing position is logged as the number -1 rather than an empty string, so
                // the value stays numeric.
                put("segmentPosition", data.segmentPosition ?: -1)
                put("searchTerm", data.searchTerm ?: "")
                // Read from BasePlayerActivity at the moment of logging. Because it sits inside
                // the extraData block, appState is left out entirely when extraData is null.
                put("appState", if (BasePlayerActivity.isAppInBackground()) "background" else "foreground")
            }
        }
        AnalyticsLogger.logEvent("live_room_joined", joinBundle)

        // This bundle carries only the room and host fields. It has no gifting flag, segment data
        // or appState, unlike joinBundle.
        val fbBundle = Bundle().apply {
            putString("roomName", room.title ?: "")
            putString("roomId", room.id ?: "")
            putString("hostUserId", room.roomHost?.user?.id ?: "")
            putString("schedule", room.scheduledTime ?: "")
            putString("hostName", room.roomHost?.user?.userName ?: "")
        }
        FirebaseTracker.logEvent(context, "live room joined", fbBundle)
    }
    
    /**
     * playTime is in milliseconds. AnalyticsLogger receives whole seconds as a string, while
     * logListeningEnded receives the raw millisecond value and no extraData.
     */
    fun logRoomLeft(context: Context, room: LiveRoom, leftTime: Long, startTime: Long, extraData: ExtraData?) {
        val playTime = (leftTime - startTime)
        
        val standardBundle = Bundle().apply {
            put("roomName", room.title ?: "")
            put("roomId", room.id ?: "")
            // Integer division truncates toward zero. For example, leftTime - startTime = 95_400
            // ms is logged as "95".
            put("durationPlayed", (playTime/1000).toString())
            put("hostUserId", room.roomHost?.user?.id ?: "")
            put("schedule", room.scheduledTime ?: "")
            put("hostName", room.roomHost?.user?.userName ?: "")
            extraData?.let { data ->
                put("segmentId", data.segmentId ?: "")
                put("segmentName", data.segmentName ?: "")
                put("segmentPosition", data.segmentPosition ?: -1)
                put("searchTerm", data.searchTerm ?: "")
            }
        }
        AnalyticsLogger.logEvent("live_room_left", standardBundle)
        
        // Track listening ended
        FirebaseTracker.logListeningEnded(context, "listening ended", playTime, room)
    }
    
    /**
     * Can send up to three events: live_room_ended, "live room listening ended" and listening
     * ended. Only the first depends on the room having a host.
     */
    fun logRoomEnded(context: Context, room: LiveRoom, stopTime: Long, startTime: Long, extraData: ExtraData?) {
        val listeningTime = stopTime - startTime

        // When roomHost is null, live_room_ended is skipped. The two FirebaseTracker events below
        // are still sent.
        room.roomHost?.let { roomHost ->
            AnalyticsLogger.logDetailedEvent(
                eventName = "live_room_ended",
                title =  room.title ?: "",
                id =  room.id ?: "",
                hostName = roomHost.user?.userName,
                hostId =  roomHost.user?.id,
                schedule = room.scheduledTime,
                durationPlayed = listeningTime / 1000,
                data = extraData
            )
        }

        val fbBundle = Bundle().apply {
            putString("vertical", "live room")
            // Seconds are computed the same way as durationPlayed above, e.g. 61_999 ms gives
            // "61". Here the value is stored as a string, while logDetailedEvent receives a Long.
            putString("duration played",  (listeningTime / 1000).toString())
            // The network type is sampled when the event is logged, not when the room ended.
            putString("network type", NetworkUtils.getNetworkType(context))
            putString("live room title", room.title ?: "")
            putString("live room id", room.id ?: "")
            putString("live host username", room.roomHost?.user?.userName ?: "")
            putString("live host user id", room.roomHost?.user?.id ?: "")
            putString("live room schedule", room.scheduledTime ?: "")
            // Fixed trigger value for this path. logRoomLeft sends no stop-trigger key at all.
            putString("live stop trigger", "live room ended")
            extraData?.let { data ->
                putString("segmentId", data.segmentId ?: "")
                putString("segmentName", data.segmentName ?: "")
                // putInt keeps -1 as an integer when the position is missing.
                putInt("segmentPosition", data.segmentPosition ?: -1)
                putString("searchTerm", data.searchTerm ?: "")
                // similarCatalog is sent only on this path. The join and leave events do not
                // include it.
                putString("similar catalog", data.similarCatalog ?: "")
            }
        }
        FirebaseTracker.logEvent(context, "live room listening ended", fbBundle)

        // Unlike logRoomLeft, this call passes extraData through to the listening-ended event.
        FirebaseTracker.logListeningEnded(
            context = context,
            event = "listening ended",
            listeningTime = listeningTime,
            item = room,
            extraData = extraData
        )
    }
    
    fun logMicToggled(isOn: Boolean, room: LiveRoom) {
        // The speaker identity attached by logSpeakerEvent is the signed-in user from PrefUtils,
        // not a participant of the room.
        val eventName = if (isOn) "mic_turned_on" else "mic_turned_off"
        logSpeakerEvent(eventName, room)
    }
    
    /**
     * Sends one AnalyticsLogger event and one FirebaseTracker event. The FirebaseTracker event
     * reads host data from room.host rather than roomHost.
     */
    fun logSpeakerRequestSent(context: Context, room: LiveRoom) {
        logSpeakerEvent("speaker_request_sent", room)
        logLiveRoomTitledEvent(context,"live speaker request sent" , room)
    }
    
    // User interaction tracking
    fun logGiftSent(room: LiveRoom?, giftSheetState: GiftSheetState?, isSendingGift: Boolean = false, sendGiftError: String? = null, clientRole: String) {
        // The name is "gift_sent" only when no send is in progress and the error is null or empty.
        // For example, isSendingGift = false with sendGiftError = "timeout" gives
        // "send_gift_click".
        val eventName = if(!isSendingGift && sendGiftError.isNullOrEmpty()) "gift_sent" else "send_gift_click"
        val selectedGift = giftSheetState?.selectedItem?.gift?.id
        val defaultGift = giftSheetState?.defaultItem?.gift?.id
        val selectionType =
            if(selectedGift == defaultGift) "default" else "userSelected"
        val bundle = Bundle().apply {
            put("source", "Live Room")
            put("roomId", room?.id ?: "")
            put("roomName", room?.title ?: "")
            put("hostName", room?.roomHost?.user?.userName ?: "")
            put("hostUserId", room?.roomHost?.user?.id ?: "")
            put("vertical", "live_room")
            put("selection_type", selectionType)
            put("userType", clientRole)
            put("giftName", giftSheetState?.selectedItem?.gift?.name ?: "")
            put("giftCost", giftSheetState?.selectedItem?.gift?.price ?: 0)
            put("giftType", giftSheetState?.selectedItem?.gift?.config?.animation?.type ?: "")
            // With no sheet state the quantity passed is null; there is no fallback value here.
            put("giftQuantity", giftSheetState?.sendGiftQuantity)
            // The error key is added only for a non-empty error, so successful sends carry no such
            // field.
            if (!sendGiftError.isNullOrEmpty()) {
                put("gift_sending_failed_error", sendGiftError)
            }

            // Converts the zero-based selectedIndex to a one-based position, e.g. index 0 is
            // logged as 1. A null state gives null.
            put("giftPosition", giftSheetState?.selectedIndex?.plus(1))
        }
        AnalyticsLogger.logEvent(eventName, bundle)
    }
    
    fun logGiftIconClicked(room: LiveRoom, clientRole: String, isGift: Boolean) {
        // isGift = true selects the receiver event name, and false the sender one. Both share the
        // bundle built by logRoomEvent.
        logRoomEvent(if (isGift) "gift_icon_clicked_receiver" else "gift_icon_clicked_sender", room, clientRole)
    }
    
    fun logLeaderboardIconClicked(room: LiveRoom, clientRole: String) {
        logRoomEvent("leaderboard_icon_clicked", room, clientRole)
    }
    
    /**
     * The AnalyticsLogger event is always sent. The FirebaseTracker event is sent only when
     * context is non-null.
     */
    fun logCommentAdded(context: Context?, room: LiveRoom?, map: Map<String, Any?>) {
        val bundle = Bundle().apply {
            put("roomName", room?.title ?: "")
            put("roomId", room?.id ?: "")
            // Taken from the stored user, and false when no user is stored.
            put("isVerified", PrefUtils.getUser()?.isVerified ?: false)
            put("hostUserId", room?.roomHost?.user?.id ?: "")
            put("schedule", room?.scheduledTime ?: "")
            // If the map has no "id", Kotlin's toString on null gives the literal string "null",
            // not an empty string.
            put("commentId",  map["id"].toString())
            put("hostName", room?.roomHost?.user?.userName ?: "")
        }
        AnalyticsLogger.logEvent("live_comment_added", bundle)

        context?.let {
            val fbBundle = Bundle().apply {
                putString("live room title", room?.title ?: "")
                putString("live room id", room?.id ?: "")
                putString("live host username", room?.roomHost?.user?.userName ?: "")
                putString("live host user id", room?.roomHost?.user?.id ?: "")
                putString("live schedule", room?.scheduledTime ?: "")
                putString("comment id",  map["id"].toString())
            }
            FirebaseTracker.logEvent(context, "live comment added", fbBundle)
        }
    }

    /**
     * The caller decides the selection type through isDefaultGiftSelected instead of comparing
     * gift ids as logGiftSent does. The quantity is logged as the raw input string.
     */
    fun logCoinTopUpSnackbarClicked(room: LiveRoom?, selectedGiftHolder: GiftHolder?, giftQuantityInput: String?, clientRole: String, coinBalance: String?, position: Int, isDefaultGiftSelected: Boolean ) {
        val selectionType =
        if (isDefaultGiftSelected) "default" else "userSelected"
        val bundle = Bundle().apply {
            put("source", "Gift Screen")
            put("roomName", room?.title ?: "")
            put("roomId", room?.id ?: "")
            put("hostUserId", room?.roomHost?.user?.id ?: "")
            put("hostName", room?.roomHost?.user?.userName ?: "")
            put("vertical", "live_room")
            put("userType", clientRole)
            put("selection_type", selectionType)
            put("coinBalance", coinBalance ?: "")
            put("giftName", selectedGiftHolder?.gift?.name ?: "")
            put("giftCost", selectedGiftHolder?.gift?.price ?: 0)
            put("giftType", selectedGiftHolder?.gift?.config?.animation?.type ?: "")
            put("giftQuantity", giftQuantityInput ?: "")
            // position is zero-based, so 0 is logged as 1.
            put("giftPosition", position + 1)
        }
        AnalyticsLogger.logEvent("coin_top_up_snackbar_clicked", bundle)
    }

    fun logGiftSelected(room: LiveRoom?, giftSheetState: GiftSheetState?, clientRole: String, selectionType: String) {
        // The caller supplies selectionType as-is. No quantity is included, unlike the send and
        // top-up events.
        val bundle = Bundle().apply {
            put("source", "Gift Screen")
            put("roomName", room?.title ?: "")
            put("roomId", room?.id ?: "")
            put("hostUserId", room?.roomHost?.user?.id ?: "")
            put("hostName", room?.roomHost?.user?.userName ?: "")
            put("selection_type", selectionType)
            put("vertical", "live_room")
            put("userType", clientRole)
            put("giftName", giftSheetState?.selectedItem?.gift?.name ?: "")
            put("giftCost", giftSheetState?.selectedItem?.gift?.price ?: 0)
            put("giftType", giftSheetState?.selectedItem?.gift?.config?.animation?.type ?: "")
            put("giftPosition", giftSheetState?.selectedIndex?.plus(1))
        }
        AnalyticsLogger.logEvent("gift_selected", bundle)
    }

    fun logCoinBalanceClicked(room: LiveRoom?, clientRole: String, coinBalance: String?) {
        // Only the room, role and balance are logged, with the balance as a string and an empty
        // string when null.
        val bundle = Bundle().apply {
            put("source", "Gift Screen")
            put("roomName", room?.title ?: "")
            put("roomId", room?.id ?: "")
            put("hostUserId", room?.roomHost?.user?.id ?: "")
            put("hostName", room?.roomHost?.user?.userName ?: "")
            put("vertical", "live_room")
            put("userType", clientRole)
            put("coinBalance", coinBalance ?: "")
        }
        AnalyticsLogger.logEvent("coin_balance_clicked", bundle)
    }
    
    // Performance tracking
    fun logDeviceResourceUsage(room: LiveRoom?, currentUserId: String, batteryPercentage: Int, stats: IRtcEngineEventHandler.RtcStats) {
        // CPU and memory figures are copied unchanged from the engine's RtcStats. roomId has no
        // empty-string fallback, so a null room gives a null id.
        val bundle = Bundle().apply {
            put("cpuAppUsage", stats.cpuAppUsage)
            put("cpuTotalUsage", stats.cpuTotalUsage)
            put("memoryAppUsageRatio", stats.memoryAppUsageRatio)
            put("memoryTotalUsageRatio", stats.memoryTotalUsageRatio)
            // The battery level is formatted as text, e.g. 57 becomes "57%".
            put("batteryPercentage", "$batteryPercentage%")
            put("roomId", room?.id)
            put("userId", currentUserId)
        }
        AnalyticsLogger.logEvent("device_resource_usage", bundle)
    }
    
    // UI interaction tracking
    fun logScreenView(targetPageId: String) {
        val bundle = Bundle().apply {
            // The current screen is fixed as the detail page, and targetPageId is recorded as the
            // previous screen.
            putString("screen_name", "Live_RoomDetail_Page")
            putString("previousScreen", targetPageId)
        }
        AnalyticsLogger.logEvent("screen_view", bundle)
    }
    
    fun logReminderActivated(room: LiveRoom?) {
        // There is no context parameter, so the application context is fetched from
        // BaseApplication for the FirebaseTracker call.
        val applicationContext = BaseApplication.getInstance().applicationContext
        // The host is the first participant whose type is "host", not room.roomHost as in most
        // other methods. If no participant matches, the host fields are empty strings.
        val roomHost = room?.roomParticipants?.find { it.type == "host" }
        val standardBundle = Bundle().apply {
            putString("roomName", room?.title ?: "")
            putString("roomId", room?.id ?: "")
            putString("hostUserId", roomHost?.user?.id ?: "")
            putString("schedule", room?.scheduledTime ?: "")
            putString("hostName", roomHost?.user?.userName ?: "")
            // The two sinks use different spellings of the same source: "Profile_Page" here and
            // "Profile Page" in fbBundle.
            putString("source", "Profile_Page")
        }
        AnalyticsLogger.logEvent("live_reminder_activated", standardBundle)

        val fbBundle = Bundle().apply {
            putString("live room title", room?.title ?: "")
            putString("live room id", room?.id ?: "")
            putString("live host username", roomHost?.user?.userName ?: "")
            putString("live host user id", roomHost?.user?.id ?: "")
            putString("live schedule", room?.scheduledTime ?: "")
            putString("source", "Profile Page")
        }
        FirebaseTracker.logEvent(applicationContext, "live reminder activated", fbBundle)
    }
    
    fun logReminderDeactivated(room: LiveRoom?) {
        val applicationContext = BaseApplication.getInstance().applicationContext
        // The host is found the same way as in logReminderActivated, by participant type rather
        // than from roomHost.
        val roomHost = room?.roomParticipants?.find { it.type == "host" }
        val standardBundle = Bundle().apply {
            putString("roomName", room?.title ?: "")
            putString("roomId", room?.id ?: "")
            putString("hostUserId", roomHost?.user?.id ?: "")
            putString("schedule", room?.scheduledTime ?: "")
            putString("hostName", roomHost?.user?.userName ?: "")
            putString("source", "Profile_Page")
        }

        AnalyticsLogger.logEvent("live_reminder_deactivated", standardBundle)

        val fbBundle = Bundle().apply {
            putString("live room title", room?.title ?: "")
            putString("live room id", room?.id ?: "")
            putString("live host username", roomHost?.user?.userName ?: "")
            putString("live host user id", roomHost?.user?.id ?: "")
            putString("live schedule", room?.scheduledTime ?: "")
            putString("source", "Profile Page")
        }
        FirebaseTracker.logEvent(applicationContext, "live reminder deactivated", fbBundle)
    }
    
    fun logRoomCancelled(room: LiveRoom?) {
        // Only an AnalyticsLogger event is sent; there is no FirebaseTracker counterpart for
        // cancellation.
        val bundle = Bundle().apply {
            put("roomName", room?.title ?: "")
            put("roomId", room?.id ?: "")
            put("hostUserId", room?.roomHost?.user?.id ?: "")
            put("schedule", room?.scheduledTime ?: "")
            put("hostName", room?.roomHost?.user?.userName ?: "")
        }
        AnalyticsLogger.logEvent("live_room_cancelled", bundle)
    }

    fun logReminderActivatedFromDetail(room: LiveRoom?) {
        // Same event names as logReminderActivated, but the host comes from roomHost and the
        // source is the detail page. The source value separates the two entry points.
        val bundle = Bundle().apply {
            put("roomName", room?.title ?: "")
            put("roomId", room?.id ?: "")
            put("hostUserId", room?.roomHost?.user?.id ?: "")
            put("schedule", room?.scheduledTime ?: "")
            put("hostName", room?.roomHost?.user?.userName ?: "")
            put("source", "Live_Detail_Page")
        }
        AnalyticsLogger.logEvent("live_reminder_activated", bundle)

        val applicationContext = BaseApplication.getInstance().applicationContext
        val fbBundle = Bundle().apply {
            putString("live room title", room?.title ?: "")
            putString("live room id", room?.id ?: "")
            putString("live host username", room?.roomHost?.user?.userName ?: "")
            putString("live host user id", room?.roomHost?.user?.id ?: "")
            putString("live schedule", room?.scheduledTime ?: "")
            putString("source", "Live Detail Page")
        }
        FirebaseTracker.logEvent(applicationContext, "live reminder activated", fbBundle)
    }

    fun logReminderDeactivatedFromDetail(room: LiveRoom?) {
        // Mirrors logReminderActivatedFromDetail, with the deactivated event names.
        val bundle = Bundle().apply {
            put("roomName", room?.title ?: "")
            put("roomId", room?.id ?: "")
            put("hostUserId", room?.roomHost?.user?.id ?: "")
            put("schedule", room?.scheduledTime ?: "")
            put("hostName", room?.roomHost?.user?.userName ?: "")
            put("source", "Live_Detail_Page")
        }

        AnalyticsLogger.logEvent("live_reminder_deactivated", bundle)

        val applicationContext = BaseApplication.getInstance().applicationContext
        val fbBundle = Bundle().apply {
            putString("live room title", room?.title ?: "")
            putString("live room id", room?.id ?: "")
            putString("live host username", room?.roomHost?.user?.userName ?: "")
            putString("live host user id", room?.roomHost?.user?.id ?: "")
            putString("live schedule", room?.scheduledTime ?: "")
            putString("source", "Live Detail Page")
        }
        FirebaseTracker.logEvent(applicationContext, "live reminder deactivated", fbBundle)
    }
    
    // Error tracking
    fun logErrorEncountered(errorName: String, errorCode: String, errorMessage: String, errorType: String, source: String) {
        // The five properties are set on the shared ErrorReporter instance, and track is called
        // after them. Keep new properties before the track call.
        val errorReporter = ErrorReporter.getInstance()
        errorReporter.setProperty("error name", errorName)
        errorReporter.setProperty("error code", errorCode)
        errorReporter.setProperty("error message", errorMessage)
        errorReporter.setProperty("error type", errorType)
        errorReporter.setProperty("source", source)
        errorReporter.track("error encountered")
    }
    
    /**
     * Host fields come from room.host, a different field from room.roomHost used by most other
     * methods, so the two can differ for the same room.
     */
    fun logLiveRoomTitledEvent(context: Context, eventName: String, room: LiveRoom) {
        val bundle = Bundle().apply {
            putString("live room title", room.title ?: "")
            putString("live room id", room.id ?: "")
            putString("live host username", room.host?.userName ?: "")
            putString("live host user id", room.host?.id ?: "")
            putString("live schedule", room.scheduledTime ?: "")
        }
        FirebaseTracker.logEvent(context, eventName, bundle)
    }
    
    fun logListeningEndedEvent(context: Context, room: LiveRoom, endTime: Long, startTime: Long, extraData: ExtraData?, endedStatus: String) {
        // Without a recorded end time the current time is used
        val stopTime = if (endTime <= 0L) System.currentTimeMillis() else endTime
        
        // Only the exact string "ended" goes to logRoomEnded. Any other value, including an empty
        // string, is logged as leaving the room.
        when (endedStatus) {
            "ended" -> logRoomEnded(context, room, stopTime, startTime, extraData)
            else -> logRoomLeft(context, room, stopTime, startTime, extraData)
        }
    }
    
    // Room creation and speaker tracking
    inner class LiveRoomEvents {
        /**
         * LiveRoomEvents is an inner class, so it needs a LiveRoomTracker instance to be created.
         * The host fields here come from the signed-in user in PrefUtils, not from the room.
         */
        fun trackRoomCreated(room: LiveRoom?) {
            val bundle = Bundle().apply {
                put("roomName", room?.title ?: "")
                put("roomId", room?.id ?: "")
                put("hostUserId", PrefUtils.getUser()?.id ?: "")
                put("schedule", room?.scheduledTime ?: "")
                put("hostName", PrefUtils.getUser()?.userName ?: "")
            }
            AnalyticsLogger.logEvent("live_room_created", bundle)
        }

        fun trackSpeakerInvites(room: LiveRoom?) {
            // Sends one live_speaker_invited event per participant of type "speaker". Nothing is
            // logged when the room or its participants are null, or when no participant is a
            // speaker.
            room?.roomParticipants
                ?.filter { it.type == "speaker" }
                ?.forEach { speaker ->
                    val bundle = Bundle().apply {
                        put("roomName", room.title ?: "")
                        put("roomId", room.id ?: "")
                        put("speakerUserId", speaker.user?.id ?: "")
                        put("speakerUsername", speaker.user?.userName ?: "")
                        put("speakerName", speaker.user?.displayName ?: "")
                    }
                    AnalyticsLogger.logEvent("live_speaker_invited", bundle)
                }
        }

        fun trackSpeakerCleared(participant: Participant?) {
            // Reads ids and names directly from Participant. A null participant still sends the
            // event, with empty strings.
            val bundle = Bundle().apply {
                put("speakerUserId", participant?.participantUserId ?: "")
                put("speakerUsername", participant?.userName ?: "")
                put("speakerName", participant?.displayName ?: "")
            }
            AnalyticsLogger.logEvent("live_speaker_cleared", bundle)
        }

    }
    
    fun logSpeakerEvent(eventName: String, room: LiveRoom) {
        // Speaker fields describe the signed-in user. PrefUtils.getUser is called once per field,
        // and with no stored user each field is an empty string.
        val bundle = Bundle().apply {
            put("roomName", room.title ?: "")
            put("roomId", room.id ?: "")
            put("speakerUserId", PrefUtils.getUser()?.id ?: "")
            put("speakerUsername", PrefUtils.getUser()?.userName ?: "")
            put("speakerName", PrefUtils.getUser()?.displayName ?: "")
        }
        AnalyticsLogger.logEvent(eventName, bundle)
    }
    
    fun logRoomEvent(eventName: String, room: LiveRoom, clientRole: String?) {
        val bundle = Bundle().apply {
            put("source", "Live Room")
            put("roomId", room.id ?: "")
            put("roomName", room.title ?: "")
            put("hostName", room.roomHost?.user?.userName ?: "")
            put("hostUserId", room.roomHost?.user?.id ?: "")
            put("vertical", "live_room")
            // clientRole is passed through unchanged and may be null. There is no empty-string
            // fallback, unlike the room fields.
            put("userType", clientRole)
        }
        AnalyticsLogger.logEvent(eventName, bundle)
    }
}
