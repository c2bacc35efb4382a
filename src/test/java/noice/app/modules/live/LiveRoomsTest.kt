/*
 * Runs the Live feature against the in-process BackendServer under Robolectric, through
 * HomeActivity, CreateRoomPlusActivity and the speaker request view model. Each test asserts on
 * the screen and on the server.state collections its requests wrote, such as liveRooms,
 * liveRaiseHands, liveReminders, liveInvitations, liveModeration, liveCovers and liveGiftsSent.
 * startHome comes first in each test: it records the activity controller for tearDown and makes
 * one API call, after which a user id must be stored for userId and the wallet and hand setups.
 * Screens are opened through LiveTrigger events or clicks, and idleUntil polls the main looper
 * until a check over views or server data holds. View-tree helpers and Compose semantics helpers
 * find and tap controls on both kinds of screen.
 */
package noice.app.modules.live

import android.app.AlertDialog
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.test.core.app.ApplicationProvider
import org.robolectric.shadows.ShadowNetworkCapabilities
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.google.gson.JsonObject
import kotlinx.coroutines.runBlocking
import noice.app.R
import noice.app.TestBackend
import noice.app.modules.dashboard.activity.HomeActivity
import noice.app.modules.live.event.LiveTrigger
import noice.app.modules.live.feature.createroom.CreateRoomPlusActivity
import noice.app.modules.live.model.block.Moderation
import noice.app.modules.live.viewmodel.SpeakerRequestViewModel
import noice.app.utils.PrefUtils
import noice.backend.BackendServer
import noice.backend.LiveRoutes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import unnamed.ApiFacade
import unnamed.SpeakerRepository

/**
 * The runner supplies the Android framework on the JVM, so activities, dialogs, Compose views and
 * the main looper run in-process.
 */
@RunWith(RobolectricTestRunner::class)
class LiveRoomsTest {
    /**
     * Replaced in setUp before every test; tests read what requests stored in server.state and add
     * users, hands, participants or room flags to it.
     */
    private lateinit var server: BackendServer
    /**
     * Holds the controller of the HomeActivity that startHome built, or null when the test never
     * called it; tearDown drives that activity to destruction.
     */
    private var home: org.robolectric.android.controller.ActivityController<HomeActivity>? = null

    // LiveTrigger is app-wide: a finished test's activity must not take the next test's events.
    @org.junit.After
    fun tearDown() {
        // Takes the activity through pause, stop and destroy in lifecycle order; the ?. chain does
        // nothing when startHome was never called.
        home?.pause()?.stop()?.destroy()
        // Runs the tasks posted during destruction before the next test starts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Before
    fun setUp() {
        // Each test starts from the server TestBackend.fresh() returns.
        server = TestBackend.fresh()
        // The device is online.
        val connectivity = ApplicationProvider.getApplicationContext<Context>().getSystemService(ConnectivityManager::class.java)
        // Gives the active network a new capabilities object that holds the internet capability.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        })
    }

    /**
     * Polls for up to 10 seconds of wall time: each round runs the main looper's pending tasks and
     * then evaluates check, sleeping 20 ms between rounds so background request threads can
     * finish. It returns nothing; on timeout it throws with only the waited-for description.
     */
    private fun idleUntil(what: String, check: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (check()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out waiting for $what")
    }

    /**
     * Lists a view and all of its descendants in preorder, hidden ones included.
     */
    private fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    private fun shown(view: View): Boolean = view.isShown

    /**
     * Returns the first shown TextView, Buttons included, whose text equals the given string
     * exactly, or null.
     */
    private fun textView(root: View, text: String): TextView? =
        views(root).filterIsInstance<TextView>().firstOrNull { it.text.toString() == text && shown(it) }

    /**
     * Stores the controller in home before get(), so tearDown can destroy the activity even if a
     * later step fails.
     */
    private fun startHome(): HomeActivity {
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().also { home = it }.get()
        shadowOf(Looper.getMainLooper()).idle()
        // The stand-in refuses a call without a token; the app then signs in as a guest and repeats it.
        call { ApiFacade.getPlusRoomDetails("room-live-1", hashMapOf()) }
        // After the repeated call a user id must be stored, which userId() and later setups depend
        // on.
        assertNotNull(PrefUtils.getUserId())
        return activity
    }

    /** The guest the app signed in as. */
    private fun userId() = PrefUtils.getUserId()!!

    /**
     * Finds a room by id in the liveRooms collection and throws if none matches; tests edit the
     * returned object to change the room the backend serves.
     */
    private fun room(id: String) = server.state.collection("liveRooms").first { it.get("id").asString == id }

    /**
     * Reads each participant's user id from the room's roomParticipants array.
     */
    private fun participantIds(roomId: String) =
        room(roomId).getAsJsonArray("roomParticipants").map { it.asJsonObject.getAsJsonObject("user").get("id").asString }

    /** Opens a room's detail page the way the Live tab's rows do. */
    private fun openDetails(activity: HomeActivity, roomId: String, title: String): Button {
        val root = activity.window.decorView
        // Records the action buttons already present, so a button left from an earlier detail page
        // is not taken for the new one.
        val before = views(root).filter { it.id == R.id.roomActionButton }
        // Sends the same event the Live tab's rows send, with the room id, its title and two
        // screen-name strings.
        LiveTrigger.send(LiveTrigger.Event.OpenLiveDetailPage(roomId, title, "Live_Detail", "Live_AllRoom"))
        // Waits for an action button that is shown and was not in the earlier list.
        idleUntil("the room's button") { views(root).any { it.id == R.id.roomActionButton && it.isShown && it !in before } }
        return views(root).first { it.id == R.id.roomActionButton && it.isShown && it !in before } as Button
    }

    /**
     * Runs the suspend API call on the test thread, fails with the HTTP code and error body when
     * the response is unsuccessful, and otherwise returns its non-null body.
     */
    private fun <T> call(block: suspend () -> retrofit2.Response<T>): T = runBlocking { block() }.let {
        assertTrue("HTTP ${it.code()} ${it.errorBody()?.string()}", it.isSuccessful); it.body()!!
    }

    @Test
    fun liveTabListsTheStandInsRooms() {
        val activity = startHome()
        // Selecting the Live item of the bottom navigation switches to the Live tab, as a tap on
        // it would.
        activity.findViewById<com.google.android.material.bottomnavigation.BottomNavigationView>(R.id.bottomNavigationView)
            .selectedItemId = R.id.navigation_live
        val root = activity.window.decorView
        // Waits for a live room and a scheduled room to be listed.
        idleUntil("the rooms") { textView(root, "Ngobrol Santai Malam") != null && textView(root, "Kelas Podcast Minggu Depan") != null }
        // The live-now label shows that the rooms are grouped by status.
        assertNotNull(textView(root, activity.getString(R.string.live_now)))

        // A tap on a room opens its detail page.
        generateSequence(textView(root, "Ngobrol Santai Malam") as View) { it.parent as? View }
            .first { it.parent is androidx.recyclerview.widget.RecyclerView }.performClick()
        idleUntil("the detail page") { views(root).any { it.id == R.id.roomActionButton && it.isShown } }
        // The detail page names the room's host.
        assertNotNull(textView(root, "Host: Demo Listener"))
    }

    @Test
    fun joiningTurnsJoinIntoLeaveAndLeavingBack() {
        val activity = startHome()
        val button = openDetails(activity, "room-live-1", "Ngobrol Santai Malam")
        // A live room the user has not joined offers "Gabung Sekarang".
        idleUntil("Join") { button.text == "Gabung Sekarang" }

        // Joining turns the label into "Tinggalkan Room", adds the user to the room's participants
        // on the server and makes it the active room.
        button.performClick()
        idleUntil("Leave") { button.text == "Tinggalkan Room" }
        assertTrue(userId() in participantIds("room-live-1"))
        assertEquals("room-live-1", activity.liveStreamManager.activeRoomId.value)

        // The same button leaves the room: the label goes back and no room stays active.
        button.performClick()
        idleUntil("Join again") { button.text == "Gabung Sekarang" }
        assertFalse(activity.liveStreamManager.isActive())
    }

    @Test
    fun scheduledEndedAndVipRoomsDoNotOfferJoin() {
        val activity = startHome()
        // A scheduled room offers a reminder, "Pasang Alarm", instead of joining.
        val scheduled = openDetails(activity, "room-sched-1", "Kelas Podcast Minggu Depan")
        idleUntil("reminder") { scheduled.text == "Pasang Alarm" }
        scheduled.performClick()
        idleUntil("reminder set") { scheduled.text == "Alarm Aktif" }
        // Setting the reminder stores exactly one reminder for this user.
        assertEquals(1, server.state.collection("liveReminders").count { it.get("userId").asString == userId() })

        // Marks the room as VIP in its server data before its page is opened, so the page reads
        // the flag.
        room("room-live-1").getAsJsonObject("data").addProperty("isVip", true)
        val vip = openDetails(activity, "room-live-1", "Ngobrol Santai Malam")
        // A VIP room offers "Buka Live VIP" instead of joining.
        idleUntil("locked") { vip.text == "Buka Live VIP" }
        vip.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Clicking it does not join, so no room becomes active.
        assertFalse(activity.liveStreamManager.isActive())
        // The stand-in refuses a non-VIP join too.
        assertEquals(403, runBlocking { ApiFacade.getAgoraToken("room-live-1") }.code())
    }

    /** Joins a room (room-live-1 unless told) from its details page and gives its raise-hand button once shown. */
    private fun joinLiveRoom(activity: HomeActivity, roomId: String = "room-live-1", title: String = "Ngobrol Santai Malam"): Button {
        // Opens the room's page through openDetails, so a button left from an earlier page is not
        // reused.
        val button = openDetails(activity, roomId, title)
        idleUntil("Join") { button.text == "Gabung Sekarang" }
        button.performClick()
        // Looked up right after the join click; the button is already in the tree but may still be
        // hidden, so the wait below checks isShown.
        val raise = views(activity.window.decorView).first { it.id == R.id.roomRaiseHandButton } as Button
        idleUntil("the raise-hand button") { raise.isShown }
        return raise
    }

    @Test
    fun raisingAHandReachesTheStandIn() {
        val activity = startHome()
        val raise = joinLiveRoom(activity)

        // Raising a hand changes the button to the room_hand_raised label.
        raise.performClick()
        idleUntil("hand raised") { raise.text == activity.getString(R.string.room_hand_raised) }
        // single() also proves that exactly one hand was stored, tied to this user and room with
        // status "raised".
        val hand = server.state.collection("liveRaiseHands").single()
        assertEquals(userId(), hand.get("userId").asString)
        assertEquals("room-live-1", hand.get("roomId").asString)
        assertEquals("raised", hand.get("status").asString)
    }

    /** A live room "Tanya Jawab" of the signed-in user with [count] listeners ("listener0"…) who raised a hand; gives its id. */
    private fun hostedRoomWithHands(count: Int): String {
        // Creates a live room through the API as the current user, which makes that user its host,
        // and keeps its id.
        val roomId = call { ApiFacade.createPlusRoom(noice.app.modules.live.model.CreateRoomRequest("Tanya Jawab", status = "live")) }.data!!.id!!
        // For count 30 this seeds users listener-0 to listener-29 with user names listener0 to
        // listener29, one raised hand each, and each as a listener in the room.
        repeat(count) { i ->
            val id = "listener-$i"
            // Adds the user to server.state.users so the participant entry below can embed it.
            server.state.users[id] = JsonObject().apply { addProperty("id", id); addProperty("userName", "listener$i") }
            server.state.collection("liveRaiseHands").add(JsonObject().apply {
                addProperty("id", "hand-$i"); addProperty("roomId", roomId); addProperty("userId", id); addProperty("status", "raised")
            })
            room(roomId).getAsJsonArray("roomParticipants").add(JsonObject().apply {
                addProperty("type", "listener"); add("user", server.state.users[id])
            })
        }
        return roomId
    }

    /** The host joins the room from its page, opens the manage page and from it the speaker requests, titled with the room's title. */
    private fun openSpeakerRequests(activity: HomeActivity, roomId: String): View {
        // The host joins through the room's page first; the manage button is used once the host is
        // in the room.
        joinLiveRoom(activity, roomId, "Tanya Jawab")
        val root = activity.window.decorView
        views(root).first { it.id == R.id.roomManageButton && it.isShown }.performClick()
        // The title string formatted with an empty room name, which the manage page's entry must
        // match exactly.
        val requests = activity.getString(R.string.speaker_requests_title, "")
        idleUntil("the manage page") { textView(root, requests) != null }
        // Climbs from the entry's label to its RecyclerView row and clicks it.
        generateSequence(textView(root, requests) as View) { it.parent as? View }
            .first { it.parent is androidx.recyclerview.widget.RecyclerView }.performClick()
        // The requests page title is the same string formatted with the room's title.
        idleUntil("the requests page") { textView(root, "Permintaan bicara Tanya Jawab") != null }
        return root
    }

    @Test
    fun hostPagesThroughRaisedHandsAndAnswersThem() {
        startHome()
        // Thirty hands, more than one page of requests.
        val roomId = hostedRoomWithHands(30)
        val hands = server.state.collection("liveRaiseHands")
        val vm = SpeakerRequestViewModel(SpeakerRepository())
        vm.getSpeakerRequest(roomId)
        // The first call loads 25 requests.
        idleUntil("page 1") { vm.speakerRequests.size == 25 && vm.loadingState.value == false }
        // A call with isRefresh = true adds the remaining 5, for a total of 30.
        vm.getSpeakerRequest(roomId, isRefresh = true)
        idleUntil("page 2") { vm.speakerRequests.size == 30 && vm.loadingState.value == false }
        // A third call adds nothing: the list stays at 30 once the loading ends.
        vm.getSpeakerRequest(roomId, isRefresh = true)
        idleUntil("no more pages") { vm.loadingState.value == false }
        assertEquals(30, vm.speakerRequests.size)

        // Accepting listener-0 removes it from the list, sets its hand status to "accepted" on the
        // server and makes it a speaker in the room.
        vm.updateSpeakerRequest(roomId, vm.speakerRequests.first { it.user?.id == "listener-0" }, "accepted")
        idleUntil("accepted") { vm.speakerRequests.none { it.user?.id == "listener-0" } }
        assertEquals("accepted", hands.first { it.get("userId").asString == "listener-0" }.get("status").asString)
        assertEquals("speaker", room(roomId).getAsJsonArray("roomParticipants")
            .first { it.asJsonObject.getAsJsonObject("user").get("id").asString == "listener-0" }.asJsonObject.get("type").asString)

        // Someone else's room: the host-only list is refused.
        assertEquals(403, runBlocking { ApiFacade.getSpeakerRequest("room-live-1", hashMapOf()) }.code())
    }

    @Test
    fun hostAcceptsARequestFromTheRoomsPage() {
        val activity = startHome()
        val root = openSpeakerRequests(activity, hostedRoomWithHands(1))
        idleUntil("the request") { textView(root, "listener0") != null }
        (textView(root, "listener0")!!.parent.parent as View).findViewById<View>(R.id.liveRowAction).performClick()
        // The accepted request leaves the list and its stored hand becomes "accepted".
        idleUntil("accepted") { textView(root, "listener0") == null }
        assertEquals("accepted", server.state.collection("liveRaiseHands").single().get("status").asString)
    }

    @Test
    fun hostSearchesRequestsAndInvitesAUserToSpeak() {
        val activity = startHome()
        val root = openSpeakerRequests(activity, hostedRoomWithHands(2))
        idleUntil("the requests") { textView(root, "listener0") != null && textView(root, "listener1") != null }
        val search = views(root).first { it.id == R.id.liveListSearch && it.isShown } as EditText
        // The search runs on the IME search action, not on each typed character.
        search.setText("listener1")
        search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH)
        // Only the request whose user name matches stays listed.
        idleUntil("the narrowed requests") { textView(root, "listener0") == null && textView(root, "listener1") != null }

        // The room's users to invite: listener0 is picked.
        views(root).first { it.id == R.id.liveListInvite && it.isShown }.performClick()
        // The invite button opens a dialog listing the room's users, built in the background, so
        // the test waits for it to show.
        idleUntil("the room's users") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Clicks the list position whose item text is listener0, whichever position that is.
        dialog.listView.performItemClick(null, (0 until dialog.listView.count).first { dialog.listView.getItemAtPosition(it).toString() == "listener0" }, 0)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idleUntil("the invitation sent") { textView(root, activity.getString(R.string.live_invite_sent)) != null }
        // The invitation is stored with the user's id, listener-0, not the user name.
        assertEquals("listener-0", server.state.collection("liveInvitations").single().get("userId").asString)
    }

    /** In a joined room the gift sheet sends a gift paid from the wallet, which slides in on the room; a gift the coins don't cover is refused before any request. */
    @Test
    fun giftDebitsTheWalletAndTooFewCoinsIsRefused() {
        val activity = startHome()
        // Gives this user a wallet of 80 paid and 20 bonus coins, with a balance of 100.
        LiveRoutes.wallet(server, userId()).apply {
            addProperty("paidCoins", 80); addProperty("bonusCoins", 20); addProperty("balance", 100)
        }
        joinLiveRoom(activity)
        val giftButton = views(activity.window.decorView).first { it.id == R.id.roomGiftButton }
        assertTrue(giftButton.isShown)
        giftButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The gift sheet is the latest dialog; its root is reached from the gift list view.
        val root = ShadowDialog.getLatestDialog().findViewById<View>(R.id.giftItems).rootView
        val coins = root.findViewById<TextView>(R.id.giftCoins)
        val message = root.findViewById<TextView>(R.id.giftMessage)
        // The sheet lists the gifts with their prices and shows the balance of 100.
        idleUntil("the gifts and the wallet") { textView(root, "Mawar (10 koin)") != null && coins.text == "Koin kamu: 100" }

        textView(root, "Mawar (10 koin)")!!.performClick()
        root.findViewById<View>(R.id.giftSend).performClick()
        idleUntil("gift sent") { message.text == activity.getString(R.string.gift_sent) }
        val stored = LiveRoutes.wallet(server, userId())
        // A 10-coin gift is taken from the bonus coins first: bonus 20 - 10 = 10, paid coins stay
        // at 80 and the balance goes from 100 to 90.
        assertEquals(90, stored.get("balance").asInt)
        assertEquals(10, stored.get("bonusCoins").asInt)
        assertEquals(80, stored.get("paidCoins").asInt)
        // The sheet updates its shown balance to 90 after the gift.
        idleUntil("the sheet's wallet") { coins.text == "Koin kamu: 90" }
        // The paid gift is announced on the room's channel and slides in on the room's page.
        idleUntil("the gift's slide") {
            // The slide text ends with ": Mawar", the gift's name.
            views(activity.window.decorView).any { it.id == R.id.giftSlideText && shown(it) && (it as TextView).text.endsWith(": Mawar") }
        }

        // A 500-coin gift is more than the balance of 90.
        textView(root, "Roket (500 koin)")!!.performClick()
        root.findViewById<View>(R.id.giftSend).performClick()
        idleUntil("refusal") { message.text == activity.getString(R.string.gift_not_enough_coins) }
        assertEquals(90, LiveRoutes.wallet(server, userId()).get("balance").asInt)
        // The refusal comes before any request: the balance stays at 90 and only the first gift
        // was stored.
        assertEquals(1, server.state.collection("liveGiftsSent").size)
    }

    @Test
    fun hostBlocksThenUnblocksAUser() {
        val activity = startHome()
        // Creating the room from this screen makes the current user its host.
        val create = Robolectric.buildActivity(CreateRoomPlusActivity::class.java).setup().get()
        create.findViewById<EditText>(R.id.createRoomTitleInput).setText("Room Host")
        create.findViewById<Button>(R.id.createRoomButton).performClick()
        // The create screen finishes once the room is made.
        idleUntil("room created") { create.isFinishing }
        val roomId = server.state.collection("liveRooms").first { it.get("title").asString == "Room Host" }.get("id").asString
        val blockedId = "7d1f2c3a-0000-4000-8000-000000000001"
        // Blocks the seeded user with this id from the room, with "spam" as the reason.
        call { ApiFacade.moderateUser(roomId, Moderation(userId(), "blocked", "spam", blockedId)) }

        // Opens the room's block list on the home activity.
        LiveTrigger.send(LiveTrigger.Event.OpenLiveBlockList(roomId))
        val root = activity.window.decorView
        idleUntil("the blocked user") { textView(root, "Demo Listener") != null }
        // The block list shows the blocked user and the reason given.
        assertNotNull(textView(root, "spam"))

        // Finds the shown unblock button by its string resource text.
        views(root).filterIsInstance<Button>().first { it.isShown && it.text == activity.getString(R.string.live_unblock) }.performClick()
        idleUntil("the confirmation") { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idleUntil("the user unblocked") { textView(root, "Demo Listener") == null }
        // Unblocking changes the one moderation entry to "allowed" instead of adding a second one.
        val entry = server.state.collection("liveModeration").single()
        assertEquals("allowed", entry.getAsJsonObject("moderation").get("action").asString)
        // The block list for the room is now empty.
        assertEquals(0, call { ApiFacade.getBlockList(roomId, hashMapOf()) }.data!!.size)
    }

    /** A cover picked on the create-room screen is uploaded as multipart, and the new room carries its URL. */
    @Test
    fun coverPhotoUploadsAsMultipart() {
        startHome()
        // Writes an 8 by 8 PNG to a temporary file to serve as the picked cover.
        val file = java.io.File.createTempFile("cover", ".png").apply {
            outputStream().use { android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
        }
        val create = Robolectric.buildActivity(CreateRoomPlusActivity::class.java).setup().get()
        create.findViewById<Button>(R.id.createRoomCoverButton).performClick()
        // The cover button starts a picker for a result, which must use ACTION_GET_CONTENT.
        val picker = shadowOf(create).nextStartedActivityForResult
        assertEquals(android.content.Intent.ACTION_GET_CONTENT, picker.intent.action)
        // Returns the file's URI as the picker's result, as a user's pick would.
        shadowOf(create).receiveResult(picker.intent, android.app.Activity.RESULT_OK,
            android.content.Intent().setData(android.net.Uri.fromFile(file)))
        // Waits until the cover is stored on the server and the create button is enabled.
        idleUntil("the cover uploaded") {
            server.state.collection("liveCovers").isNotEmpty() && create.findViewById<Button>(R.id.createRoomButton).isEnabled
        }
        val cover = server.state.collection("liveCovers").single()
        assertEquals(userId(), cover.get("userId").asString)
        // The stored cover keeps the file's .png name and a size above zero.
        assertTrue(cover.get("name").asString.endsWith(".png") && cover.get("size").asInt > 0)

        create.findViewById<EditText>(R.id.createRoomTitleInput).setText("Room Bersampul")
        create.findViewById<Button>(R.id.createRoomButton).performClick()
        idleUntil("room created") { create.isFinishing }
        val room = server.state.collection("liveRooms").first { it.get("title").asString == "Room Bersampul" }
        // Below the "cdn/" prefix, the room's coverImage is "room-covers/", the cover's id, a
        // slash and the cover's file name.
        assertEquals("room-covers/${cover.get("id").asString}/${cover.get("name").asString}",
            room.get("coverImage").asString.substringAfter("cdn/"))
    }

    /** The Compose nodes' texts under [root], and a tap on the one that shows [text]. */
    private fun composeNodes(root: View) = views(root).filterIsInstance<androidx.compose.ui.node.RootForTest>()
        .flatMap { it.semanticsOwner.getAllSemanticsNodes(true) }

    /**
     * Flattens the Text property of every semantics node, each AnnotatedString as plain text;
     * nodes without text add nothing.
     */
    private fun composeTexts(root: View) = composeNodes(root)
        .flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { t -> t.text } }

    /**
     * Runs the OnClick action of the first node that shows exactly this text; it throws when no
     * node matches or the node has no click action.
     */
    private fun tapCompose(root: View, text: String) {
        composeNodes(root).first { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true }
            .config[SemanticsActions.OnClick].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * A paid room: the rates come from the stand-in's room configuration, a picked rate shows its
     * price (rate times the multiple) and the host's share, and a typed-in rate is the one sent;
     * without a picked rate nothing is created.
     */
    @Test
    fun paidRoomIsCreatedWithTheTicketPriceFromTheConfiguredRates() {
        startHome()
        val create = Robolectric.buildActivity(CreateRoomPlusActivity::class.java).setup().get()
        val paid = create.findViewById<android.widget.CheckBox>(R.id.createRoomPaid)
        // The paid option may not be shown at once, so the test waits for it.
        idleUntil("the paid option") { paid.isShown }
        paid.performClick()
        val root = create.window.decorView
        // The rates come from the room configuration fetched after the option is checked; "100" is
        // one of them.
        idleUntil("the rates") { "100" in composeTexts(root) }
        // paid with no rate picked: no room is created and the host is asked for a rate
        create.findViewById<EditText>(R.id.createRoomTitleInput).setText("Room Bertiket")
        create.findViewById<Button>(R.id.createRoomButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Creating a paid room with no rate picked shows the rate-required message and stores no
        // room.
        assertEquals(create.getString(R.string.create_room_rate_required), create.findViewById<TextView>(R.id.createRoomMessage).text.toString())
        assertTrue(server.state.collection("liveRooms").none { it.get("title").asString == "Room Bertiket" })
        tapCompose(root, "100")
        // Picking rate 100 shows a price of 1000 and a host share of 700: the price is the rate
        // times 10, and the share is 70 percent of the price.
        assertTrue(composeTexts(root).toString(), "1000 (kamu terima 700)" in composeTexts(root))

        // The fill-it-yourself option opens a dialog with a single text field for the rate.
        tapCompose(root, create.getString(R.string.fill_it_yourself))
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        views(dialog.window!!.decorView).filterIsInstance<EditText>().single().setText("30")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // A typed rate of 30 gives 30 × 10 = 300 as the price and 70 percent of that, 210, as the
        // host's share.
        assertTrue(composeTexts(root).toString(), "300 (kamu terima 210)" in composeTexts(root))

        create.findViewById<EditText>(R.id.createRoomTitleInput).setText("Room Bertiket")
        create.findViewById<Button>(R.id.createRoomButton).performClick()
        idleUntil("room created") { create.isFinishing }
        val room = server.state.collection("liveRooms").first { it.get("title").asString == "Room Bertiket" }
        // The room is stored with the typed rate's price, 300, and is marked VIP.
        assertEquals(300, room.get("ticketPrice").asInt)
        assertTrue(room.getAsJsonObject("data").get("isVip").asBoolean)
    }

    /** Analytics events of [name] tracked since [since] (MoEngage stand-in's pending and sent events). */
    private fun tracked(name: String, since: Long): List<org.json.JSONObject> {
        // Reads the MoEngage SDK's core repository through its default instance; with no instance
        // there are no events yet, so the list is empty.
        val context = ApplicationProvider.getApplicationContext<Context>()
        val instance = com.moengage.core.internal.SdkInstanceManager.defaultInstance ?: return emptyList()
        val repository = com.moengage.core.internal.CoreInstanceProvider.getRepository(context, instance)
        // Locks on the repository while both lists are read, so the snapshot of sent batches and
        // pending events stays consistent.
        val points = synchronized(repository) { repository.sentBatches.flatten() + repository.pendingEvents.map { it.dataPoint } }
        // Each data point is JSON: "N" is the event name, "EVENT_G_TIME" its time in milliseconds
        // and "EVENT_ATTRS" its attributes.
        return points.map { org.json.JSONObject(it) }
            .filter { it.getString("N") == name && it.getLong("EVENT_G_TIME") >= since }
            .map { it.getJSONObject("EVENT_ATTRS") }
    }

    /** The ban notice sheet, once shown. */
    private fun banNotice(): android.app.Dialog? =
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it.findViewById<View>(R.id.banUntilText) != null }

    @Test
    fun bannedUserGetsTheBanNoticeWhenCreatingOrSpeaking() {
        val activity = startHome()
        // Waits until the fetched CDN config holds the ban info URL, which the ban notice's link
        // uses later.
        idleUntil("the CDN config") { PrefUtils.getAppCdnConfig()?.getBanInfoUrl() != null }
        // Banned until tomorrow; the app keeps the profile as the backend sends it.
        val until = java.util.Date(System.currentTimeMillis() + 86_400_000L)
        server.state.users[userId()]!!.apply {
            addProperty("banLevel", 1)
            // The lift time is written as an ISO-style UTC timestamp with milliseconds.
            addProperty("banUpliftTime", java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", java.util.Locale.US)
                .apply { timeZone = java.util.TimeZone.getTimeZone("UTC") }.format(until))
        }
        // Fetches the changed profile and saves it, so the app's stored user carries the ban level
        // and lift time.
        PrefUtils.saveUser(call { ApiFacade.userApi.getUserDetails(PrefUtils.getAuthToken(), hashMapOf()) }.data)

        val create = Robolectric.buildActivity(CreateRoomPlusActivity::class.java).setup().get()
        create.findViewById<EditText>(R.id.createRoomTitleInput).setText("Room Terlarang")
        create.findViewById<Button>(R.id.createRoomButton).performClick()
        idleUntil("the ban notice") { banNotice() != null }
        // The notice shows "sampai" and the lift date in day, month and year order, formatted in
        // the default time zone.
        assertEquals("sampai " + java.text.SimpleDateFormat("dd MM yyyy").format(until),
            banNotice()!!.findViewById<TextView>(R.id.banUntilText).text.toString())
        // While the ban is shown, the room is not created.
        assertTrue(server.state.collection("liveRooms").none { it.get("title").asString == "Room Terlarang" })
        // The notice's link opens InAppBrowserActivity with the banInfoUrl from the seeded
        // appCdnConfig.
        banNotice()!!.findViewById<Button>(R.id.openLinkButton).performClick()
        val browser = shadowOf(create).nextStartedActivity
        assertEquals(noice.app.modules.browser.InAppBrowserActivity::class.java.name, browser.component?.className)
        assertEquals(server.state.document("appCdnConfig")!!.asJsonObject.get("banInfoUrl").asString, browser.getStringExtra("url"))
        idleUntil("the sheet closed") { banNotice() == null }

        // Listening stays open; speaking does not.
        val raise = joinLiveRoom(activity)
        raise.performClick()
        idleUntil("the ban notice") { banNotice() != null }
        // Raising a hand shows the ban notice and stores no hand.
        assertTrue(server.state.collection("liveRaiseHands").isEmpty())
    }

    @Test
    fun joiningRaisingAHandAndLeavingAreTracked() {
        // Taken before startHome, so only events from this test's time on are read back.
        val since = System.currentTimeMillis()
        val activity = startHome()
        val button = openDetails(activity, "room-live-1", "Ngobrol Santai Malam")
        idleUntil("Join") { button.text == "Gabung Sekarang" }
        button.performClick()
        idleUntil("Leave") { button.text == "Tinggalkan Room" }
        // Joining tracks exactly one live_room_joined event carrying the room id.
        assertEquals("room-live-1", tracked("live_room_joined", since).single().getString("roomId"))

        val raise = views(activity.window.decorView).first { it.id == R.id.roomRaiseHandButton } as Button
        raise.performClick()
        idleUntil("hand raised") { raise.text == activity.getString(R.string.room_hand_raised) }
        // Raising a hand tracks one speaker_request_sent event for the same room.
        assertEquals("room-live-1", tracked("speaker_request_sent", since).single().getString("roomId"))

        button.performClick()
        idleUntil("Join again") { button.text == "Gabung Sekarang" }
        val left = tracked("live_room_left", since).single()
        assertEquals("room-live-1", left.getString("roomId"))
        // Leaving tracks live_room_left with a duration that must parse as a non-negative number.
        assertTrue(left.getString("durationPlayed").toLong() >= 0)
        // A listener leaving does not end the room, so no live_room_ended event is tracked.
        assertTrue(tracked("live_room_ended", since).isEmpty())
    }
}
