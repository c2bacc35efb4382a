/*
 * Drives HomeActivity under Robolectric against the in-process BackendServer and checks what
 * reaches the screen: the paged home feed, deep links and notification intents, the error and
 * retry state, vertical, radio and theme pages, the update check, the coin-page gate and the
 * first-start tooltips. Each test builds the activity and then polls with idleUntil until the
 * wanted texts appear, because responses arrive asynchronously. idleUntil idles the main looper,
 * collects visible texts with texts and sleeps between rounds. Page navigation is read back from
 * the fragment in R.id.homeContainer of the current tab fragment's child manager. Tests that need
 * special data add entries to server.state collections before building the activity, so the first
 * requests already see them.
 */
package noice.app.modules.dashboard.activity

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.test.core.app.ApplicationProvider
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import noice.app.R
import noice.app.TestBackend
import noice.app.update.InAppUpdateManager
import unnamed.UpdateStateHolder
import com.google.android.play.core.install.InstallException
import com.google.android.play.core.install.model.InstallErrorCode
import unnamed.AudioBookDetailFragment
import unnamed.AudioBookFragment
import unnamed.ContentItemView
import unnamed.HorizontalSegmentView
import unnamed.PodcastVerticalFragment
import unnamed.RadioFragment
import androidx.fragment.app.Fragment
import unnamed.ChannelPodcastFragment
import com.google.android.material.chip.Chip
import unnamed.LoginDialog
import noice.app.modules.indexpages.model.OpenIndexEvent
import noice.app.modules.themedpages.fragment.VideoPlayerActivity
import noice.app.utils.PrefUtils
import unnamed.ThemeFragment
import unnamed.OnboardingTooltips
import unnamed.RadioActionSheet
import unnamed.RadioDetailFragment
import unnamed.RadioScheduleFragment
import unnamed.RadioSegmentView
import unnamed.RecentPlaysView
import unnamed.RecommendationSegmentView
import androidx.appcompat.app.AlertDialog
import android.content.DialogInterface
import com.google.android.material.bottomnavigation.BottomNavigationView
import noice.backend.BackendServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * RobolectricTestRunner supplies the Android framework on the JVM, so activities, views, dialogs
 * and the main looper run in-process, and the test thread drives the looper by hand.
 */
@RunWith(RobolectricTestRunner::class)
class HomeScreenTest {
    /**
     * Replaced in setUp before every test; tests read seeded entries from server.state and add to
     * or clear its collections to shape what later requests return.
     */
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        // Each test starts from the server TestBackend.fresh() returns, so collection edits made
        // by one test are not carried into the next through this field.
        server = TestBackend.fresh()
        // Robolectric's default network lacks the internet capability the app checks before calls.
        val cm = ApplicationProvider.getApplicationContext<Context>().getSystemService(ConnectivityManager::class.java)
        shadowOf(cm.getNetworkCapabilities(cm.activeNetwork)).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    /**
     * Walks the tree depth first and keeps the non-blank text of each shown TextView, in layout
     * order and with duplicates. Buttons and Chips are TextViews, so their labels count too. A
     * view that is not shown prunes its whole subtree. For example, a shown group holding a
     * visible "Home" label, a GONE "Search" label and a blank label yields ["Home"].
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Polls for up to 10 seconds of wall time. Each round runs the main looper's pending tasks,
     * including responses posted back from background threads, then snapshots the screen texts and
     * hands them to check. It returns the snapshot that passed, so callers assert on the same list
     * the check saw. check runs every round, so callers also use it to scroll or to collect into
     * their own sets.
     */
    private fun idleUntil(root: View, what: String, check: (List<String>) -> Boolean): List<String> {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            val shown = texts(root)
            if (check(shown)) return shown
            // The timeout message carries the last snapshot, which shows what the screen held
            // instead.
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what; screen: $shown")
            // The sleep gives background request threads time to finish before the next idle
            // round.
            Thread.sleep(20)
        }
    }

    @Test
    fun startShowsBannersAndSegmentsOfTheBackend() {
        // setup() takes the activity through create, start, resume and visible, so the feed
        // request is already under way when polling starts.
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val root = activity.window.decorView
        // The segment title "Podcast Pilihan" is the sign that the first feed page has been bound;
        // the asserts that follow check the tab labels, two banners and two items of that page.
        val first = idleUntil(root, "the home feed") { it.contains("Podcast Pilihan") }
        assertTrue(first.toString(), first.containsAll(listOf("Home", "Search", "Collection", "Live", "Profile")))
        assertTrue(first.toString(), first.containsAll(listOf("Spesial Ramadan: dengar bersama keluarga", "Podcast baru minggu ini")))
        assertTrue(first.toString(), first.containsAll(listOf("Obrolan Pagi", "Sejarah Nusantara")))

        // Scrolling to the end loads the next page (4 segments a page) below the first one.
        val feed = views(root).filterIsInstance<RecyclerView>().first { it.id == R.id.forYouRecycler }
        // The RecyclerView recycles rows that leave the screen, so no single snapshot holds both
        // pages; the set gathers every text seen across rounds, in the order first seen.
        val seen = LinkedHashSet(first)
        idleUntil(root, "the second page") {
            seen.addAll(it)
            // Scrolling to the last row each round asks for the next page; once it arrives,
            // itemCount grows and the next round scrolls further down.
            feed.scrollToPosition(feed.adapter!!.itemCount - 1)
            // Done only when one item and one genre name from the second page have both been seen
            // in some round.
            seen.contains("Tawa Sore") && seen.contains("Komedi")
        }
        assertTrue(seen.toString(), seen.containsAll(listOf("Episode Baru", "Senin Ceria", "Audiobook Populer", "Laut Bercerita", "Jelajahi Genre", "Komedi")))
        // Another target's banner, an empty segment and another variant's segment stay out.
        assertFalse(seen.toString(), seen.any { it in listOf("Podcast komedi pilihan", "Radio Kamu", "Lagi Tren") })

        // The Ramadan banner routes to its theme page, which lists the segments tied to it.
        feed.scrollToPosition(0)
        // Idles so the scroll back to the top lays out the banner before it is searched for.
        shadowOf(Looper.getMainLooper()).idle()
        // Picks the first shown TextView whose text equals the banner text exactly, and clicks it.
        views(root).filterIsInstance<TextView>().first { it.isShown && it.text == "Spesial Ramadan: dengar bersama keluarga" }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The home tab hosts its pages in R.id.homeContainer of its own child manager, and
        // findFragmentById returns the fragment most recently added there, which is the page the
        // click opened.
        val page = activity.getFragmentByIndex()!!.childFragmentManager.findFragmentById(R.id.homeContainer)
        assertTrue("$page", page is ThemeFragment)
        // requireView throws if the page has no view yet; the idle above lets the transaction run
        // first.
        idleUntil(page!!.requireView(), "the theme page") { it.containsAll(listOf("Obrolan Pagi", "Sejarah Nusantara")) }
    }

    @Test
    fun deepLinkAndNotificationOpenTheCatalogPagesTheyName() {
        // The deep link uses the first seeded catalog; the notification below uses the last one,
        // so the two pages show different titles when the seed holds more than one catalog.
        val catalog = server.state.collection("catalogs").first()
        val id = catalog.get("id").asString
        // A VIEW intent whose path ends with the catalog id, given to the activity at launch.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://noice.id/catalog/$id"))
        val controller = Robolectric.buildActivity(HomeActivity::class.java, intent).setup()
        val activity = controller.get()
        // The launch intent is handled a second after the tabs are set up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Read only after the delayed handling has run; reading it before would find no catalog
        // page.
        val page = activity.getFragmentByIndex()!!.childFragmentManager.findFragmentById(R.id.homeContainer)
        assertTrue("$page", page is ChannelPodcastFragment)
        idleUntil(page!!.requireView(), "the catalog title") { it.contains(catalog.get("title").asString) }

        // A notification tapped while the app runs names the other catalog.
        val other = server.state.collection("catalogs").last()
        // newIntent hands the intent to the running activity as a new intent rather than starting
        // another one; the action plus EVENT_ID and ENTITY_ID extras name the page and the
        // catalog.
        controller.newIntent(Intent("OPEN_INDEX_ACTION").putExtra("EVENT_ID", "OPEN_CATALOG_PAGE").putExtra("ENTITY_ID", other.get("id").asString))
        shadowOf(Looper.getMainLooper()).idle()
        val next = activity.getFragmentByIndex()!!.childFragmentManager.findFragmentById(R.id.homeContainer)
        // The identity check proves a new page was put in the container instead of the first
        // catalog page being reused.
        assertTrue("$next", next is ChannelPodcastFragment && next !== page)
        idleUntil(next!!.requireView(), "the other catalog title") { it.contains(other.get("title").asString) }
    }

    @Test
    fun failedFeedShowsErrorAndRetryLoadsIt() {
        // An outage entry for page "home" makes the backend fail home feed requests; the test then
        // expects the error view with "Service Unavailable" and a try-again label.
        server.state.collection("homeOutages").add(JsonObject().apply { addProperty("page", "home") })
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val root = activity.window.decorView
        val shown = idleUntil(root, "the error state") { it.contains(activity.getString(R.string.try_again)) }
        assertTrue(shown.toString(), shown.contains("Service Unavailable"))
        // The feed's first segment must be absent while the error is shown.
        assertFalse(shown.toString(), shown.contains("Podcast Pilihan"))

        // Cleared before the retry click, so the repeated request succeeds; clearing after the
        // click could let the retry run against the outage.
        server.state.collection("homeOutages").clear()
        // The retry control is found by its string resource text among shown TextViews.
        val retry = views(root).filterIsInstance<TextView>().first { it.isShown && it.text == activity.getString(R.string.try_again) }
        retry.performClick()
        val after = idleUntil(root, "the feed after retry") { it.contains("Podcast Pilihan") }
        // After a successful retry the error view is gone.
        assertFalse(after.toString(), after.contains(activity.getString(R.string.try_again)))
    }

    /** The feed's audiobook tile opens that vertical: its filters from the backend, the first chosen, and a chosen one narrows the segments. */
    @Test
    fun verticalPageFiltersNarrowItsSegments() {
        val page = openGenreTile("Audiobook")
        assertTrue("$page", page is AudioBookFragment)
        // A function rather than a value, because the chip views can be rebuilt when a filter is
        // chosen, so each call reads the current tree.
        fun chips() = views(page.requireView()).filterIsInstance<Chip>()
        idleUntil(page.requireView(), "the filters and both segments") {
            // Waits for the "Semua" chip, two genre chips and one item from each of the two
            // segments.
            it.containsAll(listOf("Semua", "Komedi", "Sejarah", "Kisah Kocak", "Laut Bercerita"))
        }
        // Only "Semua" is checked when the page first loads.
        assertEquals(listOf("Semua"), chips().filter { it.isChecked }.map { it.text.toString() })

        chips().first { it.text == "Sejarah" }.performClick()
        // Choosing "Sejarah" must leave its own segment's item and drop the other segment's item.
        idleUntil(page.requireView(), "the history segment alone") { "Laut Bercerita" in it && "Kisah Kocak" !in it }
        // Exactly one chip stays checked: the choice replaces "Semua" rather than adding to it.
        assertEquals(listOf("Sejarah"), chips().filter { it.isChecked }.map { it.text.toString() })
    }

    /** The feed's podcast tile opens the podcast vertical: the home segments of page "podcast". */
    @Test
    fun podcastTileOpensThePodcastVertical() {
        val page = openGenreTile("Podcast")
        assertTrue("$page", page is PodcastVerticalFragment)
        // The podcast vertical shows the segments of page "podcast", which include these two
        // texts.
        idleUntil(page.requireView(), "the podcast segment") { it.containsAll(listOf("Obrolan Pagi", "Podcast Teratas")) }
    }

    /** The feed's radio tile lists the live radios. */
    @Test
    fun radioTileListsTheLiveRadios() {
        val page = openGenreTile("Radio")
        assertTrue("$page", page is RadioFragment)
        // The radio vertical is filled only once the live radios list has arrived.
        idleUntil(page.requireView(), "the radios") { "Radio Kota" in it }
    }

    /** Starts home and taps the feed's genre tile [name]; returns the page it opened. */
    private fun openGenreTile(name: String): Fragment {
        // Each call builds a new HomeActivity, so every test that uses it starts from an
        // unscrolled feed.
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val root = activity.window.decorView
        val feed = views(root).filterIsInstance<RecyclerView>().first { it.id == R.id.forYouRecycler }
        // The genre tiles sit near the end of the feed; each round scrolls to the current last row
        // until a shown tile label with the given name is bound.
        idleUntil(root, "the genre tiles") {
            feed.scrollToPosition(feed.adapter!!.itemCount - 1)
            views(root).any { it.id == R.id.genreName && it.isShown && (it as TextView).text == name }
        }
        (views(root).first { it.id == R.id.genreName && (it as TextView).text == name }.parent as View).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The double bang makes the test fail at once if the click opened no page in the
        // container.
        return activity.getFragmentByIndex()!!.childFragmentManager.findFragmentById(R.id.homeContainer)!!
    }

    /** The radio page's more button opens its action sheet, whose "view programmes" opens the schedule with each programme's air time. */
    @Test
    fun radioPageMenuOpensTheRadioSchedule() {
        // A launch intent with the OPEN_INDEX_ACTION action and OPEN_RADIO_PAGE event opens the
        // radio page for the entity id "radio-kota".
        val intent = Intent("OPEN_INDEX_ACTION").putExtra("EVENT_ID", "OPEN_RADIO_PAGE").putExtra("ENTITY_ID", "radio-kota")
        val activity = Robolectric.buildActivity(HomeActivity::class.java, intent).setup().get()
        // Advances the looper clock by a second, the same delay the catalog deep link needs, so
        // the delayed intent handling runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val page = activity.getFragmentByIndex()!!.childFragmentManager.findFragmentById(R.id.homeContainer)
        assertTrue("$page", page is RadioDetailFragment)
        idleUntil(page!!.requireView(), "the radio") { "Radio Kota" in it }
        // pageMore is the radio page's more button, which shows the action sheet in the page's own
        // child manager.
        page.requireView().findViewById<View>(R.id.pageMore).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The sheet is found under the tag "radioMenu", and viewRadio is its entry for viewing the
        // programmes.
        val programmes = (page.childFragmentManager.findFragmentByTag("radioMenu") as RadioActionSheet).requireView().findViewById<TextView>(R.id.viewRadio)
        assertEquals(activity.getString(R.string.view_radio_programs), programmes.text.toString())
        programmes.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The schedule replaces the radio page in the same container.
        val schedule = activity.getFragmentByIndex()!!.childFragmentManager.findFragmentById(R.id.homeContainer)
        assertTrue("$schedule", schedule is RadioScheduleFragment)
        idleUntil(schedule!!.requireView(), "the programmes") {
            // Each programme's name is shown with its start and end time plus the WIB suffix.
            it.containsAll(listOf("Pagi Ceria", "06:00 WIB - 09:00 WIB", "Sore Santai", "16:00 WIB - 18:30 WIB"))
        }
    }

    /** A theme page's YouTube tile opens the video screen with its video id; its back button closes it. */
    @Test
    fun themePageVideoTileOpensTheVideoScreen() {
        // A VIEW intent whose path names the theme page "ramadan", handled after the same
        // one-second delay.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://noice.id/themepage/ramadan"))
        val activity = Robolectric.buildActivity(HomeActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val page = activity.getFragmentByIndex()!!.childFragmentManager.findFragmentById(R.id.homeContainer)
        assertTrue("$page", page is ThemeFragment)
        idleUntil(page!!.requireView(), "the video tile") { it.contains("Tips Sahur") }
        (views(page.requireView()).filterIsInstance<TextView>().first { it.text == "Tips Sahur" }.parent as View).performClick()

        // Reads the next intent recorded in the application's list of started activities, which
        // should be the one the tile click started.
        val started = shadowOf(activity.application).nextStartedActivity
        assertEquals(VideoPlayerActivity::class.java.name, started.component?.className)
        // The tile passes its video id under the "video_id" extra.
        assertEquals("sahur2026", started.getStringExtra("video_id"))
        // Builds the video screen from the captured intent, so it gets the same extras the tile
        // sent.
        val video = Robolectric.buildActivity(VideoPlayerActivity::class.java, started).setup().get()
        video.findViewById<View>(R.id.backButton).performClick()
        // Clicking back asks the activity to finish; isFinishing turns true right away, without
        // waiting for destruction.
        assertTrue(video.isFinishing)
    }

    /** A theme page shows the theme's name; a catalog row opens the catalog page. */
    @Test
    fun themePageShowsItsNameAndItsCatalogRowsOpenTheCatalog() {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://noice.id/themepage/ramadan"))
        val activity = Robolectric.buildActivity(HomeActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Opened from the same deep link as the video test, so the container holds the theme page.
        val page = activity.getFragmentByIndex()!!.childFragmentManager.findFragmentById(R.id.homeContainer)!!
        idleUntil(page.requireView(), "the theme's rows") { "Obrolan Pagi" in it }
        // The page title is the theme's name, which is shorter than the banner text that led to it
        // on the home feed.
        assertEquals("Spesial Ramadan", page.requireView().findViewById<TextView>(R.id.pageTitle).text.toString())
        (views(page.requireView()).filterIsInstance<TextView>().first { it.text == "Obrolan Pagi" }.parent as View).performClick()
        // Lets the click's fragment transaction run before the container is read.
        shadowOf(Looper.getMainLooper()).idle()
        val next = activity.getFragmentByIndex()!!.childFragmentManager.findFragmentById(R.id.homeContainer)
        assertTrue("$next", next is ChannelPodcastFragment)
    }

    /** An audiobook tile of the feed, in a vertical or a horizontal segment, opens the audiobook's page. */
    @Test
    fun feedAudiobookTileOpensTheAudiobookPage() {
        // Adds two segments with the same title and order 0 and one audiobook catalog item each;
        // they differ only in viewType, vertical or horizontal.
        for (viewType in listOf("vertical", "horizontal")) {
            server.state.collection("homeSegments").add(JsonParser.parseString("""{"id": "seg-buku-$viewType", "target": "home", "order": 0,
                "title": "Buku Pilihan", "viewOptions": {"viewType": "$viewType"}, "content": [{"id": "cat-book-1", "title": "Laut Bercerita",
                "entityType": "catalog", "type": "audiobook"}]}""").asJsonObject)
        }
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // Both added segments share the title "Buku Pilihan", so its appearance means the added
        // data has reached the feed.
        idleUntil(activity.window.decorView, "the audiobook tiles") { "Buku Pilihan" in it }
        // The vertical tile is the clickArea of the first ContentItemView in the tree; the
        // horizontal tile is the item view of the first HorizontalSegmentView whose texts include
        // the audiobook title.
        val tiles = listOf(views(activity.window.decorView).filterIsInstance<ContentItemView>().first().findViewById<View>(R.id.clickArea),
            views(activity.window.decorView).filterIsInstance<HorizontalSegmentView>().first { "Laut Bercerita" in texts(it) }.viewHolder.itemView)
        for (tile in tiles) {
            tile.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            // Each tile must put an AudioBookDetailFragment in the container.
            val page = activity.getFragmentByIndex()!!.childFragmentManager.findFragmentById(R.id.homeContainer)
            assertTrue("$page", page is AudioBookDetailFragment)
            // Pops back to the feed so the next tile is clicked from the feed and the container is
            // checked again for a newly added page.
            activity.getFragmentByIndex()!!.childFragmentManager.popBackStackImmediate()
        }
    }

    /** The CDN config each start fetches decides the coin flag: off, a coin link does nothing; on, a guest is asked to log in. */
    @Test
    fun cdnConfigFetchedAtStartGatesTheCoinPage() {
        // Sets the variant of the "coin-feature-flag" experiment inside the seeded appCdnConfig,
        // which the app fetches at each start.
        fun coinFlag(variant: String) = server.state.seed.getAsJsonObject("appCdnConfig").getAsJsonObject("experiments")
            .getAsJsonObject("coin-feature-flag").addProperty("variant", variant)
        fun startAndOpenCoinPage(): HomeActivity {
            // Clears the cached config first; otherwise the wait below would end at once on the
            // previous start's config, before the new variant is fetched.
            PrefUtils.setAppCdnConfig(null)
            val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
            val end = System.currentTimeMillis() + 10_000
            // Waits up to 10 seconds for the fetched config to be stored; if it never arrives the
            // loop ends and the event is sent anyway.
            while (PrefUtils.getAppCdnConfig() == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(20)
            }
            // Sends the OPEN_PAGE event for the "coin_package_list" page straight to the activity,
            // as a coin link would.
            activity.onIndexEvent(OpenIndexEvent("OPEN_PAGE", Triple("coin_package_list", "page", null)))
            shadowOf(Looper.getMainLooper()).idle()
            return activity
        }
        coinFlag("off")
        val off = startAndOpenCoinPage()
        // With the flag off, no login dialog is added to the activity's fragment manager.
        assertTrue(off.supportFragmentManager.fragments.none { it is LoginDialog })

        coinFlag("on")
        val on = startAndOpenCoinPage()
        // With the flag on, the guest is shown the LoginDialog; the first activity stays alive,
        // but each check reads only its own activity's fragments.
        assertTrue(on.supportFragmentManager.fragments.any { it is LoginDialog })
    }

    /** Play's update service is absent: the check reports its error, starts no update flow and leaves the app open. */
    @Test
    fun updateCheckWithoutPlayEndsInNoUpdate() {
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // The listener fills these two lists, and the asserts read them once polling ends.
        val states = ArrayList<UpdateStateHolder?>()
        val errors = ArrayList<Pair<Int, Throwable?>>()
        // The manager is built on the running activity and reports state changes and failures to
        // the listener.
        val manager = InAppUpdateManager.Builder(activity).setListener(object : InAppUpdateManager.UpdateListener {
            override fun onUpdateStateChanged(updateStateHolder: UpdateStateHolder?) { states.add(updateStateHolder) }
            override fun onFailure(requestCode: Int, throwable: Throwable?) { errors.add(requestCode to throwable) }
        }).build()
        // Runs the activity's own update check first, and the manager's request follows; the
        // asserts then check that neither started a flow or closed the app.
        activity.checkForUpdate()
        manager.requestUpdateInfo()
        val end = System.currentTimeMillis() + 10_000
        // Polls until the listener reports a failure, for up to 10 seconds.
        while (errors.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // single() also fails if more than one failure was reported, so exactly one failure with
        // request code 103 is expected.
        assertEquals(103, errors.single().first)
        // The failure is an InstallException carrying ERROR_PLAY_STORE_NOT_FOUND.
        assertEquals(InstallErrorCode.ERROR_PLAY_STORE_NOT_FOUND, (errors.single().second as InstallException).errorCode)
        // No update state was reported, no activity was started and the app is still open.
        assertTrue(states.isEmpty())
        assertNull(shadowOf(activity).nextStartedActivity)
        assertFalse(activity.isFinishing)
    }

    /** A "livestream" segment shows its rooms with host and speaker, radio items their programme, played items the time left. */
    @Test
    fun feedShowsLiveRadioAndRecentPlaySegmentsThroughTheirViews() {
        // Participant objects inserted below into the live room's roomParticipants, one host and
        // one verified speaker.
        val host = """{"id": "rp-host-1", "type": "host", "user": {"id": "7d1f2c3a-0000-4000-8000-000000000001", "userName": "demo_listener"}}"""
        val speaker = """{"id": "rp-speaker-1", "type": "speaker", "user": {"id": "u-sari", "userName": "sari_siar", "isVerified": true}}"""
        // Three segments with order 0: a livestream room with a participant count of 12, a radio
        // item with a 06:00:00 to 09:00:00 schedule, and a played episode tied to experiment
        // variant "b" with duration 1800 and timeElapsed 600.
        JsonParser.parseString("""[
            {"id": "seg-live", "target": "home", "order": 0, "title": "Live Sekarang", "viewOptions": {"viewType": "livestream"},
             "content": [{"id": "room-live-1", "title": "Ngobrol Santai Malam", "entityType": "livestream", "category": "livestream",
                          "status": "live", "meta": {"participantCount": 12}, "roomParticipants": [$host, $speaker]}]},
            {"id": "seg-radio", "target": "home", "order": 0, "title": "Radio Pilihan", "viewOptions": {"viewType": "vertical"},
             "content": [{"id": "radio-kota", "title": "Pagi Ceria", "subTitle": "Radio Kota", "entityType": "radio",
                          "contentSchedule": {"id": "sch-1", "startTime": "06:00:00", "endTime": "09:00:00"}}]},
            {"id": "seg-lanjut", "target": "home", "order": 0, "title": "Lanjut Dengarkan", "viewOptions": {"viewType": "vertical"},
             "experiment": {"name": "lanjut-dengerin", "variant": "b"},
             "content": [{"id": "ep-pod-1", "title": "Senin Ceria", "subTitle": "Obrolan Pagi", "entityType": "content",
                          "duration": 1800, "meta": {"timeElapsed": 600}}]}
        ]""").asJsonArray.forEach { server.state.collection("homeSegments").add(it.asJsonObject) }
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val root = activity.window.decorView
        // The live segment's title shows that the added data has reached the feed.
        idleUntil(root, "the home feed") { it.contains("Live Sekarang") }
        val feed = views(root).filterIsInstance<RecyclerView>().first { it.id == R.id.forYouRecycler }
        // Keyed by view class, so each of the three row types keeps the texts from the latest
        // round in which it was bound.
        val seen = HashMap<Class<*>, List<String>>()
        // Keeps the bound row view of each class, for the clicks at the end of the test.
        val shown = HashMap<Class<*>, View>()
        var step = 0
        idleUntil(root, "the live, radio and recent play rows") {
            // step++ modulo itemCount scrolls to rows 0, 1, 2 and so on, wrapping at the end, so
            // every row is bound at some point even while rows are recycled.
            feed.scrollToPosition(step++ % feed.adapter!!.itemCount)
            views(feed).filter { it is RecommendationSegmentView || it is RadioSegmentView || it is RecentPlaysView }
                .forEach { seen[it.javaClass] = texts(it); shown[it.javaClass] = it }
            // Done once all three row classes have been seen.
            seen.size == 3
        }
        assertTrue("$seen", seen.getValue(RecommendationSegmentView::class.java)
            .containsAll(listOf("Ngobrol Santai Malam", "LIVE", "12", "@demo_listener", "@sari_siar")))
        // The schedule is shown without seconds: "06:00:00" to "09:00:00" becomes "06:00 - 09:00".
        assertTrue("$seen", seen.getValue(RadioSegmentView::class.java).containsAll(listOf("Pagi Ceria", "06:00 - 09:00")))
        // The time left is the duration minus the elapsed time: 1800 - 600 = 1200 seconds, shown
        // as minutes and seconds after "Sisa", as 20:00.
        assertTrue("$seen", seen.getValue(RecentPlaysView::class.java).containsAll(listOf("Senin Ceria", "Obrolan Pagi", "Sisa 20:00")))

        // A radio row opens that radio's page.
        (shown.getValue(RadioSegmentView::class.java) as RadioSegmentView).viewHolder.radioSegmentView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val page = activity.getFragmentByIndex()!!.childFragmentManager.findFragmentById(R.id.homeContainer)
        // The radio page gets the item's id "radio-kota" in its "id" argument.
        assertTrue("$page", page is RadioDetailFragment && page.arguments?.getString("id") == "radio-kota")

        // A live room card joins that room.
        (shown.getValue(RecommendationSegmentView::class.java) as RecommendationSegmentView).viewHolder.itemView.performClick()
        val end = System.currentTimeMillis() + 10_000
        // Joining is asynchronous, so this polls until liveStreamManager reports an active room,
        // for up to 10 seconds.
        while (activity.liveStreamManager.activeRoomId.value == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals("room-live-1", activity.liveStreamManager.activeRoomId.value)
    }

    /** The first start walks through the tab tooltips once; Skip ends it too; later starts show none. */
    @Test
    fun firstStartShowsTheTooltipsOnce() {
        // Each call builds a new HomeActivity and idles so the tooltip dialog, if any, is shown.
        fun start() = Robolectric.buildActivity(HomeActivity::class.java).setup().get().also { shadowOf(Looper.getMainLooper()).idle() }
        // singleOrNull gives null both when no tooltip dialog is present and when more than one
        // is.
        fun tooltip(activity: HomeActivity) = activity.supportFragmentManager.fragments.filterIsInstance<OnboardingTooltips.TooltipDialog>().singleOrNull()
        // The tooltip's text is read from the standard message view of its dialog.
        fun message(activity: HomeActivity) = tooltip(activity)?.dialog?.findViewById<TextView>(android.R.id.message)?.text?.toString()
        // Clicks a tooltip dialog button and idles so the next step or dismissal runs.
        fun press(activity: HomeActivity, which: Int) {
            (tooltip(activity)!!.dialog as AlertDialog).getButton(which).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        // The selected bottom-navigation item shows which tab the walkthrough has moved to.
        fun tab(activity: HomeActivity) = activity.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId

        // The first start shows the home tab's tooltip.
        val first = start()
        assertEquals(first.getString(R.string.tooltip_title_home), message(first))
        // The positive button moves on to the search tab and its tooltip.
        press(first, DialogInterface.BUTTON_POSITIVE)
        assertEquals(R.id.navigation_search, tab(first))
        assertEquals(first.getString(R.string.tooltip_title_search), message(first))
        // The shown flag stays unset until the last tooltip is passed.
        assertFalse(PrefUtils.isTooltipShown())
        press(first, DialogInterface.BUTTON_POSITIVE)
        assertNull(tooltip(first))
        // Passing the last tooltip closes the walkthrough and sets the flag that PrefUtils stores.
        assertTrue(PrefUtils.isTooltipShown())

        // A later start reads the stored flag and shows no tooltip.
        assertNull(tooltip(start()))

        // Resets the flag so the next start runs the walkthrough again.
        PrefUtils.setTooltipShown(false)
        val again = start()
        assertEquals(again.getString(R.string.tooltip_title_home), message(again))
        // The negative button, Skip, ends the walkthrough at once, leaves the home tab selected
        // and still sets the flag.
        press(again, DialogInterface.BUTTON_NEGATIVE)
        assertNull(tooltip(again))
        assertEquals(R.id.navigation_home, tab(again))
        assertTrue(PrefUtils.isTooltipShown())
    }

    /**
     * Lists a view and all of its descendants in preorder, hidden ones included, unlike texts,
     * which keeps only shown text.
     */
    private fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()
}
