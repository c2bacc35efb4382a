/*
 * Runs playback on Robolectric from the app's real rows, sheets and EventBus events through
 * MediaService to its ExoPlayer, and checks the results in the queue, the views and TestBackend's
 * collections. setUp resets the backend and the shared PlayQueue, starts HomeActivity and creates
 * the service, then registers the service's binder for every bindService call to it. The app's
 * start requests for MediaService are not run by Robolectric: each test drains the pending starts
 * before a tap, and startRequestedService later hands the matching intent to the
 * ServiceController. The waits use `until`, which moves the paused main looper forward and also
 * sleeps in real time, because the player works on a thread of its own. The player is read from
 * the sheet's control view after the activity has bound to the service.
 */
package noice.app.player.service

import android.content.ComponentName
import android.os.Looper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.Player
import noice.app.TestBackend
import noice.app.exoplayer.BasePlayerActivity
import noice.app.exoplayer.EpisodeViewDownloadHelper
import noice.app.modules.dashboard.activity.HomeActivity
import noice.app.modules.podcast.model.Channel
import noice.app.modules.podcast.model.Content
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.greenrobot.eventbus.EventBus
import unnamed.EventMessage
import java.time.Duration
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import noice.app.R
import unnamed.BottomSheetPlayerBinding
import unnamed.PlayQueue

/** Playback from a catalog page's episode rows through MediaService and its ExoPlayer. */
@RunWith(RobolectricTestRunner::class)
class MediaServiceTest {
    /**
     * Reassigned after home.recreate(), so later lookups reach the new activity instance and not
     * the destroyed one.
     */
    private lateinit var activity: HomeActivity
    private lateinit var home: org.robolectric.android.controller.ActivityController<HomeActivity>
    /**
     * Created in setUp with no start command, and destroyed in tearDown after the activity.
     */
    private lateinit var service: ServiceController<MediaService>

    @Before
    fun setUp() {
        // Both resets run before the activity is built, so the queue and backend assertions in
        // each test see only what that test caused.
        TestBackend.fresh()
        PlayQueue.clear()
        // The device's accelerometer, which the player's orientation listener reads.
        shadowOf(androidx.test.core.app.ApplicationProvider.getApplicationContext<android.content.Context>().getSystemService(android.hardware.SensorManager::class.java))
            .addSensor(org.robolectric.shadows.ShadowSensor.newInstance(android.hardware.Sensor.TYPE_ACCELEROMETER))
        // setup() takes the activity through create, start and resume; the idle after it runs the
        // main-thread work those steps posted.
        home = Robolectric.buildActivity(HomeActivity::class.java).setup()
        activity = home.get()
        idle()
        // Robolectric plays the system: it creates the service and hands its binder to bindService.
        service = Robolectric.buildService(MediaService::class.java).create()
        // From here each bindService for the MediaService component is answered with this binder,
        // so the activity and the test reach the same service instance.
        shadowOf(activity.application).setComponentNameAndServiceForBindService(
            ComponentName(activity, MediaService::class.java), service.get().onBind(null)
        )
    }

    @org.junit.After
    fun tearDown() {
        // The activity is torn down while the service still exists; the final idle runs whatever
        // the activity and the service left posted on the main looper.
        home.pause().stop().destroy()
        service.destroy()
        idle()
    }

    /**
     * Runs every task that is due now on the paused main looper, without moving its clock.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Polls the condition for up to 10 s of wall-clock time and throws an AssertionError naming
     * what was awaited; each round moves the looper clock 20 ms, so a condition met after 3 rounds
     * has advanced it 60 ms.
     */
    private fun until(what: String, condition: () -> Boolean) {
        // The deadline uses wall-clock time, because the looper's clock only moves when this loop
        // moves it.
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            // The player's own thread schedules its work on the (paused) system clock: move it on.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            // Gives the player's and the network's threads real time to do their work between
            // checks.
            Thread.sleep(20)
        }
    }

    /**
     * The title comes from the backend's playerEpisodes entry with this id; first() throws if the
     * backend has no such entry.
     */
    private fun episode(id: String, premium: Boolean = false) = Content(id).apply {
        title = TestBackend.server.state.collection("playerEpisodes").first { it.get("id").asString == id }.get("title").asString
        // Each id streams its own .wav file from the backend's cdn path.
        url = TestBackend.server.baseUrl() + "cdn/stream/$id.wav"
        duration = 20
        entitySubType = "podcast"
        isPremium = premium
        // With hasPurchased false, premium = true makes an episode the user has no access to,
        // which paidEpisodeWithoutAccessIsNotPlayed relies on.
        hasPurchased = false
    }

    /** Shows a catalog's episode rows in the activity and taps the row at [index]. */
    private fun tapEpisode(episodes: ArrayList<Content>, index: Int) {
        // The app's own helper and adapter are shown in a plain list set as the activity's
        // content, so the row's click runs the same handler a catalog page row runs.
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        val helper = EpisodeViewDownloadHelper(activity, episodes, list, activity.supportFragmentManager, "catalog_page", null)
        list.adapter = unnamed.EpisodeListAdapter(episodes, helper, "catalog_page", Channel().apply { id = "cat-1"; title = "Kota" }, null, "catalog_page")
        activity.setContentView(list)
        // The rows only appear after the list has been laid out on the looper, which until drives.
        until("the episode rows") { list.findViewHolderForAdapterPosition(index) != null }
        // Each nextStartedService call removes one pending intent, so this empty loop empties the
        // queue and the MediaService start found later is the one this tap asked for.
        while (shadowOf(activity.application).nextStartedService != null) Unit
        // The until above has already waited for this holder to exist.
        list.findViewHolderForAdapterPosition(index)!!.itemView.performClick()
        startRequestedService()
    }

    /** Hands the start of MediaService that the app asked for to the service. */
    private fun startRequestedService() {
        // Stays null until the loop finds a MediaService start; the intent is then passed to
        // withIntent.
        var start: android.content.Intent? = null
        until("the app to start MediaService") {
            // generateSequence stops at the first null, and firstOrNull removes intents until it
            // reaches a MediaService one; starts of other services taken before it are dropped.
            start = generateSequence { shadowOf(activity.application).nextStartedService }
                .firstOrNull { it.component?.className == MediaService::class.java.name }
            start != null
        }
        // Delivers the intent as start id 1 with no flags; the idle runs what onStartCommand
        // posted.
        service.withIntent(start).startCommand(0, 1)
        idle()
    }

    private fun player(): Player {
        // bottomSheetBinding is private to BasePlayerActivity, so it is read by reflection from
        // the HomeActivity instance.
        val field = BasePlayerActivity::class.java.getDeclaredField("bottomSheetBinding").apply { isAccessible = true }
        val binding = field.get(activity) as BottomSheetPlayerBinding
        // The control view gets its player only once the activity is connected to the service, so
        // this wait also covers the binding.
        until("the player view to get the service's player") { binding.playerControlView.player != null }
        return binding.playerControlView.player!!
    }

    @Test
    fun tappingAnEpisodePlaysItThroughMediaService() {
        tapEpisode(arrayListOf(episode("play-ep-1"), episode("play-ep-2")), 0)

        // The queue holds both tapped rows in list order, and the player starts at the row tapped.
        assertTrue(MediaService.isRunning())
        assertEquals(listOf("play-ep-1", "play-ep-2"), PlayQueue.getQueueItems().map { it.id })
        val player = player()
        // Either state shows that the media item was prepared; READY itself is not required.
        until("ExoPlayer to buffer or play") { player.playbackState == Player.STATE_BUFFERING || player.playbackState == Player.STATE_READY }
        assertEquals("play-ep-1", player.currentMediaItem?.mediaId)
        assertTrue(player.playWhenReady)
    }

    /**
     * Same reflection as player(), but with no wait, for views that exist as soon as the activity
     * does.
     */
    private fun binding(): BottomSheetPlayerBinding {
        val field = BasePlayerActivity::class.java.getDeclaredField("bottomSheetBinding").apply { isAccessible = true }
        return field.get(activity) as BottomSheetPlayerBinding
    }

    private fun playing(player: Player) =
        until("ExoPlayer to buffer or play") { player.playbackState == Player.STATE_BUFFERING || player.playbackState == Player.STATE_READY }

    /**
     * Reads the title shown in the sheet's control view.
     */
    private fun sheetTitle() = binding().playerControlView.findViewById<TextView>(R.id.contentTitle).text.toString()

    @Test
    fun nextMovesAlongTheQueue() {
        tapEpisode(arrayListOf(episode("play-ep-1"), episode("play-ep-2"), episode("play-ep-3")), 0)
        val player = player()
        playing(player)
        until("the sheet to show the episode tapped") { sheetTitle() == "Pagi di Pasar" }

        // After a next, the queue keeps the current item and those after it: [1, 2, 3] becomes [2,
        // 3].
        binding().playerControlView.findViewById<View>(R.id.exo_next).performClick()
        until("the player to move to the next episode") { player.currentMediaItem?.mediaId == "play-ep-2" }
        assertEquals(listOf("play-ep-2", "play-ep-3"), PlayQueue.getQueueItems().map { it.id })
        playing(player)
        until("the sheet to show the next episode") { sheetTitle() == "Hujan Sore" }
        // The episode left is reported once, as paused, and the next one as played.
        val events = TestBackend.server.state.collection("playbackEvents")
        until("the next episode's play") { events.any { it.get("action").asString == "play" && it.get("id").asString == "play-ep-2" } }
        // (Each is posted on its own, so the backend may get them in another order.)
        assertEquals(listOf("pause" to "play-ep-1", "play" to "play-ep-1", "play" to "play-ep-2"),
            events.map { it.get("action").asString to it.get("id").asString }.sortedBy { it.toString() })

        binding().playerControlView.findViewById<View>(R.id.exo_next).performClick()
        until("the player to move to the last episode") { player.currentMediaItem?.mediaId == "play-ep-3" }
        // At the last item the queue holds that item alone.
        assertEquals(listOf("play-ep-3"), PlayQueue.getQueueItems().map { it.id })
    }

    @Test
    fun anAudiobookChapterPlaysInTheSheetWhenChaptersShareAFile() {
        // An audiobook whose chapters are parts of one file.
        val url = TestBackend.server.baseUrl() + "cdn/stream/play-ep-1.wav"
        // Every chapter of catalog cat-book-1 gets the same url, so the chapters are parts of one
        // file.
        TestBackend.server.state.collection("episodes").filter { it.get("catalogId").asString == "cat-book-1" }.forEach { it.addProperty("url", url) }
        // Posting this event on the default EventBus opens the audiobook's page.
        EventBus.getDefault().post(noice.app.modules.indexpages.model.OpenIndexEvent("OPEN_AUDIO_BOOK_PAGE", "cat-book-1", "Home"))
        // The page is looked up one level down, among the child fragments of the activity's
        // fragments; lastOrNull picks the most recently added page.
        fun page() = activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<unnamed.AudioBookDetailFragment>().lastOrNull()
        // Waits for the page's view and for an adapter holding both chapters.
        until("the audiobook's chapters") { page()?.view != null && page()!!.binding.rvEpisode.adapter?.itemCount == 2 }
        val rows = page()!!.binding.rvEpisode
        // Measures and lays out the list by hand (width exactly 1080, height at most 4000) so it
        // creates row views and getChildAt(0) returns the first chapter.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        rows.layout(0, 0, 1080, rows.measuredHeight)
        // Empties the pending service starts, as tapEpisode does, so the next start found is this
        // tap's.
        while (shadowOf(activity.application).nextStartedService != null) Unit
        rows.getChildAt(0).performClick()
        startRequestedService()

        // The first chapter plays to its end: the sheet shows the second chapter and its own page.
        until("the sheet to show the second chapter") { sheetTitle() == "Bab 2: Laut" }
        // getFragmentForData gives the fragment for the current queue item; its "DATA" argument
        // must name the second chapter.
        until("the second chapter's page") {
            activity.getFragmentForData(PlayQueue.getCurrentItem())?.arguments?.getParcelable<noice.app.model.ExoNotificationData>("DATA")?.id == "ep-book-2"
        }
    }

    /** Opens the player's queue sheet and gives its list once row [last] shows. */
    private fun queueSheet(last: Int): RecyclerView {
        // A tap on the queue title opens the sheet; idle lets the fragment transaction commit.
        binding().queueTitle.performClick()
        idle()
        // The cast throws if the fragment tagged "QueueSheet" is not a QueueSheet.
        val sheet = activity.supportFragmentManager.findFragmentByTag("QueueSheet") as unnamed.QueueSheet
        // The sheet's list is taken as the second child of its root view, so this depends on the
        // sheet's layout order.
        val list = (sheet.requireView() as android.view.ViewGroup).getChildAt(1) as RecyclerView
        until("the sheet's rows") { list.findViewHolderForAdapterPosition(last) != null }
        return list
    }

    /**
     * Every row of the queue sheet's list is a TextView.
     */
    private fun RecyclerView.row(i: Int) = findViewHolderForAdapterPosition(i)!!.itemView as TextView

    @Test
    fun queueSheetChangesThePlaybackSpeed() {
        tapEpisode(arrayListOf(episode("play-ep-1"), episode("play-ep-2")), 0)
        val player = player()
        // Row 0 is the speed row and row 3 shows the second episode's title; waiting for row 3
        // makes sure both exist.
        val sheet = queueSheet(3)
        fun row(i: Int) = sheet.row(i)
        assertEquals(activity.getString(R.string.player_speed, "1.0"), row(0).text.toString())
        assertEquals("Hujan Sore", row(3).text.toString())

        // A tap on the speed row moves the speed from 1.0 to 1.25.
        row(0).performClick()
        // The event hub hands the event on from its IO scope, so the player changes a little later.
        until("the player to take the new speed") { player.playbackParameters.speed != 1f }
        // A delta of 0 works because 1.25 is exact in binary floating point.
        assertEquals(1.25f, player.playbackParameters.speed, 0f)
        assertEquals(activity.getString(R.string.player_speed, "1.25"), row(0).text.toString())
    }

    @Test
    fun sleepTimerPausesWhenItRunsOut() {
        tapEpisode(arrayListOf(episode("play-ep-1")), 0)
        val player = player()
        playing(player)

        // The queue sheet's sleep row sets the timer it names.
        val row = queueSheet(1).row(1)
        // Row 1 is the sleep row, labelled with a 15-minute timer.
        assertEquals(activity.getString(R.string.sleep_minutes, 15), row.text.toString())
        row.performClick()
        // idle lets the tap's work reach the sheet's timer label before it is checked.
        idle()
        val label = binding().playerControlView.findViewById<TextView>(R.id.sleepTimerText)
        assertEquals(View.VISIBLE, label.visibility)
        assertEquals(activity.getString(R.string.sleep_minutes, 15), label.text.toString())

        // The service's timer runs out: it pauses and the label goes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15).plusSeconds(1))
        // Checked right after idleFor, so the pause must have run on the main looper during that
        // step.
        assertFalse(player.playWhenReady)
        until("the timer's label to go") { label.visibility == View.GONE }
    }

    @Test
    fun paidEpisodeWithoutAccessIsNotPlayed() {
        // A premium episode with no purchase is not queued: the player exists but holds no media
        // items.
        tapEpisode(arrayListOf(episode("play-ep-3", premium = true)), 0)
        val player = player()
        assertTrue(PlayQueue.getQueueItems().isEmpty())
        assertEquals(0, player.mediaItemCount)
        assertFalse(player.isPlaying)

        // From a list that mixes them, only the free episode is queued and played.
        tapEpisode(arrayListOf(episode("play-ep-3", premium = true), episode("play-ep-1")), 0)
        assertEquals(listOf("play-ep-1"), PlayQueue.getQueueItems().map { it.id })
        playing(player)
        assertEquals("play-ep-1", player.currentMediaItem?.mediaId)
    }

    @Test
    fun listeningEventsReachTheBackend() {
        tapEpisode(arrayListOf(episode("play-ep-1")), 0)
        val player = player()
        until("the episode to play") { player.isPlaying }
        val events = TestBackend.server.state.collection("playbackEvents")
        // The play event is matched by the id inside its payload, not by its top-level id.
        until("the play event at the backend") {
            events.any { it.get("action").asString == "play" && it.getAsJsonObject("payload").get("entityId").asString == "play-ep-1" }
        }
        // The catalog page's play button pauses through the service.
        unnamed.PlayerManager.Builder().togglePlayback(activity, false)
        until("the pause event at the backend") { events.any { it.get("action").asString == "pause" } }
        // Nothing before the first play, which is sent once. (Robolectric's audio may reach the
        // episode's end before the tap, whose listened event is a pause too.)
        assertEquals(events.toString(), "play", events.first().get("action").asString)
        assertEquals(events.toString(), 1, events.count { it.get("action").asString == "play" })
        val pause = events.first { it.get("action").asString == "pause" }
        assertEquals("play-ep-1", pause.get("id").asString)
        val play = events.first { it.get("action").asString == "play" }
        assertEquals("podcast", play.getAsJsonObject("payload").get("entitySubType").asString)
        // The play event's userId must be a key in the backend's users map, i.e. a user the
        // backend knows.
        assertTrue(TestBackend.server.state.users.containsKey(play.get("userId").asString))
    }

    /**
     * The mini player's and the sheet's play/pause go through the service: each tap sends its one
     * event. (Robolectric's audio plays an episode to its end at once, which reports it listened,
     * a pause too; so a pause is tapped as the episode starts again from its end.)
     */
    @Test
    fun sheetAndMiniPlayerPlayPauseSendOneEventEach() {
        tapEpisode(arrayListOf(episode("play-ep-1")), 0)
        val player = player()
        val events = TestBackend.server.state.collection("playbackEvents")
        val expected = ArrayList<String>()
        // Adds the actions to those expected and waits until the episode's events, sorted, equal
        // them exactly: after two calls the expected list is [play, pause, play, pause], sorted
        // [pause, pause, play, play]. An extra event therefore ends in a timeout.
        fun untilSent(vararg actions: String) {
            expected += actions
            until("$expected at the backend") {
                events.filter { it.get("id").asString == "play-ep-1" }.map { it.get("action").asString }.sorted() == expected.sorted()
            }
        }
        // The listener removes itself the first time playback starts and taps pause then, so the
        // episode is paused right as it starts again from its end.
        fun playThenPause(play: View, pause: View) {
            player.addListener(object : Player.Listener {
                override fun onIsPlayingChanged(isPlaying: Boolean) {
                    // Removing the listener before the click makes it act only once, even though
                    // the pause changes isPlaying again.
                    if (isPlaying) player.removeListener(this).also { pause.performClick() }
                }
            })
            play.performClick()
            untilSent("play", "pause")
        }
        // One play event, then the pause sent when the episode reaches its end, then a wait for
        // STATE_ENDED.
        fun playToTheEnd(play: View) {
            play.performClick()
            untilSent("play", "pause")
            until("the episode's end") { player.playbackState == Player.STATE_ENDED }
        }
        // The mini player's view is read by reflection from BasePlayerActivity's private miniView
        // field.
        val mini = BasePlayerActivity::class.java.getDeclaredField("miniView").apply { isAccessible = true }.get(activity) as ViewGroup
        // Lists the view and all its descendants, depth first, with the root first.
        fun views(v: View): List<View> = listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()
        // single() throws unless the mini player holds exactly one ImageButton, which is taken as
        // its play/pause button.
        val miniPlayPause = views(mini).filterIsInstance<android.widget.ImageButton>().single()
        val sheet = binding().playerControlView

        // The first tap's play, and the pause sent when Robolectric's audio ends the episode.
        untilSent("play", "pause")
        until("the episode's end") { player.playbackState == Player.STATE_ENDED }
        // The mini player's button serves as both play and pause.
        playThenPause(miniPlayPause, miniPlayPause)
        // Starts from the end once more and plays through; with the calls above and below,
        // expected ends at four plays and four pauses.
        playToTheEnd(sheet.findViewById(R.id.exo_play))
        playThenPause(sheet.findViewById(R.id.exo_play), sheet.findViewById(R.id.exo_pause))
    }

    @Test
    fun likeFromThePlayerSheetReachesTheBackend() {
        // A fixed user id that the login response is built for and the like must carry.
        val user = "7d1f2c3a-0000-4000-8000-000000000001"
        val backend = TestBackend.server
        // The backend builds the login response JSON, which is parsed into the app's LoginResponse
        // model.
        val login = backend.gson.fromJson(noice.backend.CoreRoutes.loginResponse(backend, user, "user", false), noice.app.modules.onboarding.models.LoginResponse::class.java)
        // The login is stored before the tap, so the like request goes out as this logged-in,
        // non-guest user.
        noice.app.utils.PrefUtils.saveLoginResponse(login, "phone")
        noice.app.utils.PrefUtils.setLoggedIn(true)
        noice.app.utils.PrefUtils.setGuest(false)
        tapEpisode(arrayListOf(episode("play-ep-1")), 0)
        playing(player())

        val likes = backend.state.collection("userActions")
        binding().likeButton.performClick()
        until("the like at the backend") {
            likes.any { it.get("userId").asString == user && it.get("entityId").asString == "play-ep-1" && it.get("action").asString == "like" }
        }
        // The like's actionValue is 1.
        assertEquals(1.0, likes.first { it.get("userId").asString == user }.get("actionValue").asDouble, 0.0)
        // The sheet's like count comes back as 1 after the like.
        until("the sheet to show the new count") { binding().likeButton.text.toString() == "1" }
    }

    @Test
    fun landscapeVideoOpensTheFullscreenPlayer() {
        tapEpisode(arrayListOf(episode("play-ep-1").apply {
            // The video stream is a different file from the audio, so the player's uri shows which
            // one is playing.
            videoUrl = TestBackend.server.baseUrl() + "cdn/stream/play-ep-2.wav"
            isVideoPremium = true
            hasVideoAccess = true
        }), 0)
        val player = player()
        playing(player)

        // The sheet's audio/video switch: the user picks video, then pauses it.
        val toolbar = binding().toolbar
        // The audio/video switch is searched one level below the toolbar's child groups, as the
        // TextView whose text is the player_video string.
        val videoSwitch = (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.filterIsInstance<android.view.ViewGroup>()
            .flatMap { group -> (0 until group.childCount).map { group.getChildAt(it) } }
            .filterIsInstance<TextView>().first { it.text == activity.getString(R.string.player_video) }
        assertEquals(View.VISIBLE, videoSwitch.visibility)
        videoSwitch.performClick()
        // Video mode is set, and the player's current uri now ends with the video stream's file
        // name.
        until("the video stream") { unnamed.PlayerSettings.isVideoMode() && player.currentMediaItem?.localConfiguration?.uri.toString().endsWith("play-ep-2.wav") }
        binding().playerControlView.findViewById<View>(R.id.exo_pause).performClick()
        assertFalse(player.playWhenReady)
        // The paused video must still be prepared before the phone turns.
        until("the video to be ready") { player.playbackState == Player.STATE_READY }

        // The phone turns to landscape.
        val sensors = activity.getSystemService(android.hardware.SensorManager::class.java)
        val accelerometer = sensors.getDefaultSensor(android.hardware.Sensor.TYPE_ACCELEROMETER)
        // Gravity of 9.8 along x with none along y and z is the reading of a phone held on its
        // side, which the activity's orientation listener receives.
        shadowOf(sensors).sendSensorEventToListeners(
            org.robolectric.shadows.SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(floatArrayOf(9.8f, 0f, 0f)).build()
        )
        var started: android.content.Intent? = null
        until("the fullscreen player to open") {
            // Each call removes one started activity; the loop waits until the activity has
            // started one.
            started = shadowOf(activity).nextStartedActivity
            started != null
        }
        assertEquals(noice.app.exoplayer.FullscreenPlayerActivity::class.java.name, started!!.component?.className)
        // The home activity is paused before the fullscreen one is built, as it would be when the
        // new activity comes to the front.
        home.pause()
        val fullscreen = Robolectric.buildActivity(noice.app.exoplayer.FullscreenPlayerActivity::class.java, started).setup()
        val videoView = fullscreen.get().findViewById<com.google.android.exoplayer2.ui.StyledPlayerView>(R.id.playerView)
        assertFalse(fullscreen.get().isFinishing)
        // The sheet's player is a ForwardingPlayer; the fullscreen view holds the player it wraps,
        // i.e. the same underlying ExoPlayer.
        assertTrue(videoView.player === (player as com.google.android.exoplayer2.ForwardingPlayer).wrappedPlayer)
        assertEquals("play-ep-1", videoView.player?.currentMediaItem?.mediaId)

        // Back closes it and the home screen's player sheet holds the player again.
        fullscreen.get().onBackPressedDispatcher.onBackPressed()
        assertTrue(fullscreen.get().isFinishing)
        fullscreen.pause().stop().destroy()
        // With the fullscreen activity destroyed and home resumed, the player moves back to the
        // sheet.
        home.resume()
        idle()
        // The fullscreen view no longer holds a player, and the sheet again holds the same
        // forwarding player.
        assertTrue(videoView.player == null)
        assertTrue(binding().playerControlView.player === player)
        assertEquals("play-ep-1", player.currentMediaItem?.mediaId)
    }

    /** Plays the radio "radio-1" through MediaService and waits until the player has it. */
    private fun playRadio() {
        // A radio Channel built from JSON: its data field is the stream url and its type is
        // "radio".
        val channel = com.google.gson.Gson().fromJson(
            """{"id":"radio-1","title":"Radio Kota","description":"Kota FM","type":"radio","data":"${TestBackend.server.baseUrl()}cdn/stream/play-ep-1.wav"}""",
            Channel::class.java
        )
        // Empties the pending service starts so that startRequestedService finds the start this
        // play request asks for.
        while (shadowOf(activity.application).nextStartedService != null) Unit
        // fromChannel returns a nullable item; the !! makes the test fail at once if no item is
        // built for this channel.
        unnamed.PlayRequest.Builder().setSource("radio").setItems(listOf(unnamed.MediaItemFactory.fromChannel(channel)!!)).play(activity)
        startRequestedService()
        val radioPlayer = player()
        // The player is only checked after it is loaded with the radio's id.
        until("the radio to load") { radioPlayer.currentMediaItem?.mediaId == "radio-1" }
    }

    @Test
    fun radioMenuOpensTheRadioPage() {
        playRadio()
        // The sheet's BottomSheetBehavior is read to check its state before and after the event.
        val sheet = com.google.android.material.bottomsheet.BottomSheetBehavior.from(binding().bottomSheetPlayer)
        assertEquals(View.VISIBLE, binding().playerControlViewRadio.visibility)
        // The sheet starts collapsed, so the expansion checked below comes from the event.
        assertTrue(sheet.state != com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED)

        // A tap on the player notification opens the radio's sheet.
        EventBus.getDefault().post(EventMessage(null, 181))
        idle()
        assertEquals(com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED, sheet.state)

        // The sheet's more button opens the radio's action sheet; "view radio" opens the radio page.
        val toolbar = binding().toolbar
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }
            .first { it.contentDescription == activity.getString(R.string.player_menu) }.performClick()
        idle()
        // The action sheet is added under the tag "noiceMenu".
        val menu = activity.supportFragmentManager.findFragmentByTag("noiceMenu") as unnamed.RadioActionSheet
        assertEquals("Radio Kota", menu.requireView().findViewById<TextView>(R.id.radioTitle).text.toString())
        val viewRadio = menu.requireView().findViewById<TextView>(R.id.viewRadio)
        assertEquals(activity.getString(R.string.lihat_radio), viewRadio.text.toString())
        viewRadio.performClick()
        idle()
        // Collects the fragments at every depth, since the radio page can be nested in child
        // fragment managers.
        fun all(fm: androidx.fragment.app.FragmentManager): List<androidx.fragment.app.Fragment> =
            fm.fragments.flatMap { listOf(it) + all(it.childFragmentManager) }
        // single() fails if no RadioDetailFragment or more than one is open.
        val page = all(activity.supportFragmentManager).filterIsInstance<unnamed.RadioDetailFragment>().single()
        assertEquals("radio-1", page.requireArguments().getString("id"))
        // Choosing "view radio" also closes the action sheet.
        assertFalse(menu.isAdded)
    }

    @Test
    fun radioChatShowsTheRadiosMessagesAlsoAfterTheScreenIsRecreated() {
        // The message is stored in the radio's messages collection before the radio plays, so the
        // chat finds it when it opens.
        com.google.firebase.firestore.FirebaseFirestore.getInstance().collection("Comment").document("radio-1").collection("messages")
            .document("m-1").set(noice.app.modules.chat.model.Message(parentId = "radio-1", name = "Ani", chatText = "Halo", postedTime = 1L))
        playRadio()
        binding().commentButton.performClick()
        // True once the fragment tagged "Chat" has a view whose texts include the stored message's
        // line.
        fun chatShowsTheMessage() = activity.supportFragmentManager.findFragmentByTag("Chat")?.view?.let { "Ani: Halo" in unnamed.CollectionTabsTest.texts(it) } == true
        until("the chat to show the radio's message") { chatShowsTheMessage() }
        // The system recreates the screen (e.g. on rotation); the restored chat is still the radio's.
        home.recreate()
        // recreate() makes a new activity instance, so the field is pointed at it before the chat
        // is looked up again.
        activity = home.get()
        until("the restored chat to show the radio's message") { chatShowsTheMessage() }
    }

    @Test
    fun episodeCommentsSheetClosesWhenTheScreenIsRecreated() {
        tapEpisode(arrayListOf(episode("play-ep-1")), 0)
        val player = player()
        until("the episode to load") { player.currentMediaItem?.mediaId == "play-ep-1" }
        binding().commentButton.performClick()
        idle()
        // The comment button opens a CommentsSheet tagged "Comment".
        assertTrue(activity.supportFragmentManager.findFragmentByTag("Comment") is unnamed.CommentsSheet)
        // The recreated sheet would have lost its episode: it closes instead of showing another's comments.
        home.recreate()
        activity = home.get()
        idle()
        // After recreation, no fragment with that tag remains.
        assertEquals(null, activity.supportFragmentManager.findFragmentByTag("Comment"))
    }

    @Test
    fun radioPageRowPlaysTheRadioAndATapOnTheChannelGridPlaysThatChannel() {
        // Two radios the user follows, streaming from the stand-in's CDN.
        val backend = TestBackend.server
        val catalogs = backend.state.collection("catalogs")
        // radio-kota's catalog entry gets a playable stream url.
        catalogs.first { it.get("id").asString == "radio-kota" }.addProperty("data", backend.baseUrl() + "cdn/stream/play-ep-1.wav")
        // A second radio catalog, so the player's channel grid has another tile to tap.
        catalogs.add(com.google.gson.JsonObject().apply {
            addProperty("id", "radio-pantai"); addProperty("title", "Radio Pantai"); addProperty("type", "radio")
            addProperty("data", backend.baseUrl() + "cdn/stream/play-ep-2.wav")
        })
        // Both radios get a follow action for the current user id from PrefUtils.
        listOf("radio-kota", "radio-pantai").forEach { id ->
            backend.state.collection("userActions").add(com.google.gson.JsonObject().apply {
                addProperty("userId", noice.app.utils.PrefUtils.getUserId()); addProperty("entityId", id); addProperty("action", "follow")
            })
        }
        while (shadowOf(activity.application).nextStartedService != null) Unit
        // Posting the event opens radio-kota's page.
        EventBus.getDefault().post(noice.app.modules.indexpages.model.OpenIndexEvent("OPEN_RADIO_PAGE", "radio-kota", "Home"))
        var row: View? = null
        until("the radio page's row") {
            val page = activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
                .filterIsInstance<unnamed.RadioDetailFragment>().lastOrNull()
            // The first child of the page's pageItems group is the row that plays the radio.
            row = page?.view?.findViewById<android.view.ViewGroup>(R.id.pageItems)?.getChildAt(0)
            row != null
        }
        row!!.performClick()
        startRequestedService()
        val player = player()
        until("the radio to play") { player.currentMediaItem?.mediaId == "radio-kota" }
        // The player sheet switches to its radio controls.
        assertEquals(View.VISIBLE, binding().playerControlViewRadio.visibility)

        // The player sheet's channel grid: a tap plays that channel.
        val grid = binding().queueRecyclerView
        var tile: View? = null
        until("the grid's tile of the other radio") {
            // A tile is a ViewGroup whose child at index 1 is the TextView holding the channel's
            // title.
            tile = (0 until grid.childCount).map { grid.getChildAt(it) as android.view.ViewGroup }
                .firstOrNull { (it.getChildAt(1) as TextView).text == "Radio Pantai" }
            tile != null
        }
        // Empties the pending service starts so the grid tap's start is the one delivered.
        while (shadowOf(activity.application).nextStartedService != null) Unit
        tile!!.performClick()
        startRequestedService()
        until("the other radio to play") { player.currentMediaItem?.mediaId == "radio-pantai" }
    }

    @Test
    fun podcastPrerollPlaysBeforeTheNextEpisodeAndAFailingTagIsSkipped() {
        // The ad configs the home screen fetched at its start: podcasts get a pre-roll each time.
        assertEquals("preroll-podcast", unnamed.PlayerUtils.getAdConfig("podcast")?.adUnitId?.substringAfterLast('/'))
        val tag = TestBackend.server.state.collection("adTags").first { it.get("id").asString == "preroll-podcast" }
        // While the tag is marked failing, the backend refuses to serve it.
        tag.addProperty("failing", true)
        // The first episode has no preroll flags, so it plays straight away.
        tapEpisode(arrayListOf(episode("play-ep-2")), 0)
        val player = player()
        // What the player plays, in order: an ad or the episode's id.
        val played = mutableListOf<String>()
        // Records what is playing each time it changes: "ad" while an ad plays, otherwise the
        // media id. An entry is added only while playing and only when it differs from the last
        // one, so repeated events for one item add it once.
        player.addListener(object : Player.Listener {
            override fun onEvents(p: Player, events: Player.Events) {
                val now = if (p.isPlayingAd) "ad" else p.currentMediaItem?.mediaId
                if (p.isPlaying && now != null && played.lastOrNull() != now) played.add(now)
            }
        })
        // The ad events the player screen gets.
        val adEvents = mutableListOf<Any?>()
        // Subscribes with the activity to the ad events that PlayerEventBus hands to the player
        // screen, and records their types.
        unnamed.PlayerEventBus.events().subscribeAdsEvent(activity) { adEvents.add(it.type) }
        until("the first episode") { played.isNotEmpty() }

        // The next episode's ad tag fails: the episode plays without its pre-roll.
        tapEpisode(arrayListOf(episode("play-ep-1").apply { prerollEnabled = true; displayAdsEnabled = true }), 0)
        until("the second episode") { played.last() == "play-ep-1" }
        val requests = TestBackend.server.state.collection("adRequests")
        // One ad request so far, and it was not served.
        assertEquals(listOf(false), requests.map { it.get("served").asBoolean })

        // Served again, the tag's pre-roll plays before the episode tapped next.
        tag.addProperty("failing", false)
        tapEpisode(arrayListOf(episode("play-ep-3").apply { prerollEnabled = true; displayAdsEnabled = true }), 0)
        until("the third episode") { played.last() == "play-ep-3" }
        // The ad appears only before play-ep-3; play-ep-1 played without one.
        assertEquals(listOf("play-ep-2", "play-ep-1", "ad", "play-ep-3"), played)
        until("the ad events") { adEvents.filterNotNull().size >= 3 }
        // The expected types are looked up by name among the AdEventType constants and compared as
        // sets, so their order does not matter.
        val types = com.google.ads.interactivemedia.v3.api.AdEvent.AdEventType::class.java.enumConstants
        // Each is emitted on its own (unordered) coroutine.
        assertEquals(setOf("CONTENT_PAUSE_REQUESTED", "STARTED", "CONTENT_RESUME_REQUESTED").map { n -> types.first { it.name == n } }.toSet(), adEvents.filterNotNull().toSet())
        // The second request, made before play-ep-3, was served.
        assertEquals(listOf(false, true), requests.map { it.get("served").asBoolean })
        assertFalse(unnamed.PlayerSettings.isAdPlaying())
        // Each tapEpisode replaces the queue, so only the last tapped episode remains.
        assertEquals(listOf("play-ep-3"), PlayQueue.getQueueItems().map { it.id })

        // A tag the ad server doesn't know: its request is refused too, and the episode plays without a pre-roll.
        tag.addProperty("id", "preroll-gone")
        tapEpisode(arrayListOf(episode("play-ep-2").apply { prerollEnabled = true; displayAdsEnabled = true }), 0)
        until("the fourth episode") { played.last() == "play-ep-2" }
        // A third request was made and not served.
        assertEquals(listOf(false, true, false), requests.map { it.get("served").asBoolean })
    }
}
