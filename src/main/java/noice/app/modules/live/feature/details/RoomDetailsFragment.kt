/*
 * Shows one live room and keeps its main button in step with the room and the user. onViewCreated
 * binds the views, starts the gift slides and fetches the room; show stores the result in room and
 * calls render. render turns the room's status, the joined state and reminderSet into a
 * RoomDetailButtonState, then styles the button and wires its click to onAction. render runs again
 * when a reminder call succeeds and whenever the live stream's active room id changes, and does
 * nothing until a room has been loaded. Raise-hand, gift and manage buttons appear only while the
 * user is in this room.
 */
package noice.app.modules.live.feature.details

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.compose.ui.graphics.toArgb
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.launch
import noice.app.R
import noice.app.exoplayer.BasePlayerActivity
import noice.app.model.ExtraData
import noice.app.modules.live.event.LiveTrigger
import noice.app.modules.live.model.LiveReminder
import noice.app.modules.live.model.LiveRoom
import noice.app.modules.live.model.RaiseHand
import noice.app.modules.live.model.RaiseHandRequest
import noice.app.modules.live.model.gift.pubnub.GiftMessage
import noice.app.modules.live.stream.feature.gift.GiftSheet
import noice.app.utils.PrefUtils
import unnamed.ApiFacade
import unnamed.ApiResponse
import unnamed.BaseFragment
import unnamed.GiftsBinding
import unnamed.LiveRoomTracker
import unnamed.PlayerGifts
import unnamed.PubNubEventBus
import unnamed.Status
import unnamed.liveApiFlow
import unnamed.showBanNotice

/**
 * A room's detail page: title, host and schedule, with one button whose look and action follow
 * the room's status (join a live room, set or remove a reminder for a scheduled one).
 */
class RoomDetailsFragment : BaseFragment() {

    private lateinit var title: TextView
    private lateinit var hostName: TextView
    private lateinit var schedule: TextView
    private lateinit var progress: ProgressBar
    private lateinit var message: TextView
    private lateinit var actionButton: Button
    private lateinit var raiseHandButton: Button
    private lateinit var giftButton: Button
    private lateinit var manageButton: Button
    private val tracker = LiveRoomTracker()
    /**
     * Set only by show after a successful fetch; while it is null, render and openGifts return
     * without doing anything.
     */
    private var room: LiveRoom? = null
    /**
     * Starts false and changes only after a reminder call succeeds, so a scheduled room first
     * offers to set a reminder.
     */
    private var reminderSet = false
    /**
     * Null when the activity is not a BasePlayerActivity; then joined is false for every room, no
     * re-render on room changes is wired, and Leave's stop call does nothing.
     */
    private val liveStream get() = (activity as? BasePlayerActivity)?.liveStreamManager

    /**
     * Read from the arguments on each access; newInstance puts it there.
     */
    private val roomId: String get() = arguments?.getString(ARG_ROOM_ID) ?: ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_room_details, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        title = view.requireViewById(R.id.roomTitle)
        hostName = view.requireViewById(R.id.roomHostName)
        schedule = view.requireViewById(R.id.roomSchedule)
        progress = view.requireViewById(R.id.roomProgress)
        message = view.requireViewById(R.id.roomMessage)
        actionButton = view.requireViewById(R.id.roomActionButton)
        raiseHandButton = view.requireViewById(R.id.roomRaiseHandButton)
        raiseHandButton.setOnClickListener { raiseHand() }
        giftButton = view.requireViewById(R.id.roomGiftButton)
        giftButton.setOnClickListener { openGifts() }
        manageButton = view.requireViewById(R.id.roomManageButton)
        manageButton.setOnClickListener { LiveTrigger.send(LiveTrigger.Event.OpenManageParticipantsPage("Live_RoomDetail_Page")) }
        // Uses the title passed in so the page has a heading before the fetch returns; show
        // replaces it with the loaded title.
        title.text = arguments?.getString(ARG_ROOM_TITLE) ?: ""
        showGifts(GiftsBinding.bind(view.requireViewById(R.id.roomGifts)))
        loadRoom()
        // Each change of the stream's active room re-renders, so the button switches between Join
        // and Leave when the user enters or leaves a room from elsewhere.
        liveStream?.let { stream ->
            viewLifecycleOwner.lifecycleScope.launch { stream.activeRoomId.collect { render() } }
        }
    }

    private fun loadRoom() {
        viewLifecycleOwner.lifecycleScope.launch {
            liveApiFlow<ApiResponse<LiveRoom>> {
                // The query asks the endpoint to include the room's participants in the response.
                ApiFacade.getPlusRoomDetails(roomId, hashMapOf("includeEntities" to "[\"roomParticipants\"]"))
            }.collect { resource ->
                progress.visibility = if (resource.status == Status.LOADING) View.VISIBLE else View.GONE
                when (resource.status) {
                    // The room sits inside the response's data field; a success without a body
                    // leaves the page as it was.
                    Status.SUCCESS -> resource.data?.data?.let { show(it) }
                    Status.ERROR -> showMessage(resource.message)
                    Status.LOADING -> Unit
                }
            }
        }
    }

    private fun show(room: LiveRoom) {
        this.room = room
        title.text = room.title ?: ""
        // The host is the roomHost participant's user, else host; its display name is preferred,
        // then its username, else an empty name.
        val host = room.roomHost?.user ?: room.host
        hostName.text = getString(R.string.room_host_by, host?.displayName ?: host?.userName ?: "")
        schedule.text = room.scheduledTime ?: ""
        render()
    }

    /**
     * A room without an id never counts as joined, even if the stream's active id is also null.
     */
    private fun joined(room: LiveRoom) = room.id != null && liveStream?.activeRoomId?.value == room.id

    // A VIP room stays locked to users without a VIP subscription.
    private fun buttonState(room: LiveRoom): RoomDetailButtonState = when (room.status) {
        "live" -> when {
            joined(room) -> RoomDetailButtonState.Leave()
            room.data?.isVip == true && PrefUtils.getUser()?.isSubscribed != true -> RoomDetailButtonState.Locked()
            else -> RoomDetailButtonState.Join()
        }
        "ended" -> RoomDetailButtonState.Ended()
        else -> if (reminderSet) RoomDetailButtonState.ReminderRemove() else RoomDetailButtonState.ReminderSet()
    }

    private fun render() {
        val room = room ?: return
        val detailState = buttonState(room)
        val state = detailState.state
        actionButton.visibility = View.VISIBLE
        actionButton.text = state.text
        actionButton.isEnabled = state.enable
        actionButton.setTextColor(state.textColor.toArgb())
        actionButton.backgroundTintList = ColorStateList.valueOf(state.contentColor.toArgb())
        // An icon of 0 clears the start drawable.
        actionButton.setCompoundDrawablesRelativeWithIntrinsicBounds(state.icon ?: 0, 0, 0, 0)
        // The listener captures this room and state, so each render replaces it and a click acts
        // on what the button currently shows.
        actionButton.setOnClickListener { onAction(room, detailState) }
        raiseHandButton.visibility = if (detailState is RoomDetailButtonState.Leave) View.VISIBLE else View.GONE
        giftButton.visibility =
            if (detailState is RoomDetailButtonState.Leave && room.data?.isVirtualGiftsEnabled == true) View.VISIBLE else View.GONE
        // The host of the joined room manages its participants.
        manageButton.visibility =
            if (detailState is RoomDetailButtonState.Leave && (room.roomHost?.user ?: room.host)?.id == PrefUtils.getUserId()) View.VISIBLE else View.GONE
    }

    private fun openGifts() {
        val room = room ?: return
        // Logged with the "audience" source.
        tracker.logGiftIconClicked(room, "audience", false)
        GiftSheet.newInstance(room).show(childFragmentManager, "gifts")
    }

    /** Gifts announced on this room's channel show as slides (premium ones as an animation). */
    private fun showGifts(binding: GiftsBinding) {
        val gifts = PlayerGifts()
        gifts.SlideBinder().bind(binding, viewLifecycleOwner.lifecycleScope)
        viewLifecycleOwner.lifecycleScope.launch {
            // The event bus is shared, so only messages whose roomId matches this page's room
            // reach the slides; gifts for any other room are dropped.
            PubNubEventBus.sharedFlow().filterIsInstance<GiftMessage>().filter { it.roomId == roomId }
                .collect { gifts.onGiftMessage(it) }
        }
    }

    private fun onAction(room: LiveRoom, state: RoomDetailButtonState) {
        // Ended, and any other state, falls to else, so its button does nothing.
        when (state) {
            is RoomDetailButtonState.Join -> LiveTrigger.openLiveRoom(
                room.id ?: roomId, room, arguments?.getString(ARG_PREVIOUS_SCREEN), extraData()
            )
            is RoomDetailButtonState.Leave -> liveStream?.stop()
            is RoomDetailButtonState.Locked -> showMessage(getString(R.string.room_vip_only))
            is RoomDetailButtonState.ReminderSet -> updateReminder(room, true)
            is RoomDetailButtonState.ReminderRemove -> updateReminder(room, false)
            else -> Unit
        }
    }

    private fun updateReminder(room: LiveRoom, set: Boolean) {
        viewLifecycleOwner.lifecycleScope.launch {
            // The two calls return different types; only the status and message of each emission
            // are used.
            val flow = if (set) {
                liveApiFlow<ApiResponse<LiveReminder>> { ApiFacade.setReminder(roomId) }
            } else {
                liveApiFlow<ApiResponse<Boolean>> { ApiFacade.removeReminder(roomId, PrefUtils.getUser()?.id ?: "") }
            }
            flow.collect { resource ->
                actionButton.isEnabled = resource.status != Status.LOADING
                when (resource.status) {
                    Status.SUCCESS -> {
                        // Recorded only on success; render then swaps ReminderSet and
                        // ReminderRemove.
                        reminderSet = set
                        if (set) tracker.logReminderActivatedFromDetail(room) else tracker.logReminderDeactivatedFromDetail(room)
                        // Clears any earlier error.
                        showMessage(null)
                        render()
                    }
                    Status.ERROR -> showMessage(resource.message)
                    Status.LOADING -> Unit
                }
            }
        }
    }

    /** Asks the host to let the user speak. */
    private fun raiseHand() {
        viewLifecycleOwner.lifecycleScope.launch {
            // The request carries the status "raised".
            liveApiFlow<ApiResponse<RaiseHand>> { ApiFacade.raiseHand(RaiseHandRequest("raised"), roomId) }.collect { resource ->
                raiseHandButton.isEnabled = resource.status == Status.ERROR
                when (resource.status) {
                    Status.SUCCESS -> {
                        raiseHandButton.text = getString(R.string.room_hand_raised)
                        room?.let { tracker.logSpeakerRequestSent(requireContext(), it) }
                    }
                    // A ban response shows the ban notice instead of the message.
                    Status.ERROR -> if (!childFragmentManager.showBanNotice(resource)) showMessage(resource.message)
                    // Clears any earlier message when the request starts.
                    Status.LOADING -> showMessage(null)
                }
            }
        }
    }

    private fun showMessage(text: String?) {
        message.text = text ?: ""
        // A null or empty text hides the message view.
        message.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * getParcelable with only a key is deprecated on newer Android versions.
     */
    @Suppress("DEPRECATION")
    private fun extraData(): ExtraData? = arguments?.getParcelable(ARG_EXTRA_DATA)

    companion object {
        private const val ARG_ROOM_ID = "roomId"
        private const val ARG_ROOM_TITLE = "roomTitle"
        private const val ARG_PREVIOUS_SCREEN = "previousScreen"
        private const val ARG_EXTRA_DATA = "extraData"

        // Title, previous screen and extra data may be null; the room id is required.
        fun newInstance(roomId: String, roomTitle: String?, previousScreen: String?, extraData: ExtraData?): RoomDetailsFragment =
            RoomDetailsFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_ROOM_ID, roomId)
                    putString(ARG_ROOM_TITLE, roomTitle)
                    putString(ARG_PREVIOUS_SCREEN, previousScreen)
                    putParcelable(ARG_EXTRA_DATA, extraData)
                }
            }
    }
}
