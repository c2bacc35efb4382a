/*
 * Drives the app's download paths end to end under Robolectric. Episode rows start downloads
 * through EpisodeViewDownloadHelper, ExoPlayer's DownloadManager fetches the audio from a CDN that
 * BackendServer serves, and each test then checks the downloads table, the download index, the
 * media cache, the downloads page or the notifications. start() marks the network validated,
 * resets the backend, saves a signed-in phone session and empties the download index before each
 * test; stop() tears down the activity, the CDN server and whichever services were created.
 * waitFor is the one loop that moves time on: it idles the main looper, creates and starts the
 * services the app asked for, and polls a condition until a deadline.
 */
package noice.app.exoplayer

import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.offline.Download
import com.google.gson.Gson
import com.google.gson.JsonObject
import noice.app.modules.indexpages.model.OpenIndexEvent
import org.greenrobot.eventbus.EventBus
import unnamed.AudioBookDetailFragment
import noice.app.BaseApplication
import noice.app.R
import noice.app.TestBackend
import noice.app.modules.dashboard.activity.HomeActivity
import noice.app.modules.onboarding.models.LoginResponse
import noice.app.modules.podcast.model.Content
import noice.app.player.service.MediaService
import noice.app.utils.PrefUtils
import noice.backend.BackendServer
import noice.backend.CoreRoutes
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowNetworkCapabilities
import unnamed.LocalCacheStore
import unnamed.PlayQueue

/** Downloads from the catalog's episode rows, the downloads page and the download notifications' actions. */
@RunWith(RobolectricTestRunner::class)
class DownloadsTest {
    companion object {
        /**
         * Downloads rows are looked up by episode id together with this user id, so it must be the
         * id the login response below puts in the session.
         */
        private const val USER = "7d1f2c3a-0000-4000-8000-000000000001"
    }

    private val app: Application get() = ApplicationProvider.getApplicationContext()
    /**
     * Created by waitFor on the first start intent for ExoplayerDownloadService and reused for
     * later intents; it stays null if no test step started one, which is why stop() destroys it
     * null-safely.
     */
    private var downloadService: ServiceController<ExoplayerDownloadService>? = null
    /**
     * Shared by both services: each delivered start intent gets the next id, so no two
     * startCommand calls reuse one.
     */
    private var startId = 1
    private lateinit var home: ActivityController<HomeActivity>
    /**
     * Set only by the test that serves its episode from its own BackendServer, so stop() can shut
     * that server down; it is null in every other test.
     */
    private var cdn: BackendServer? = null
    /**
     * Either created by waitFor from a start intent or built directly by the test that binds to
     * the player service.
     */
    private var mediaService: ServiceController<MediaService>? = null

    @Before
    fun start() {
        // the device's network is up and validated (downloads require one)
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        // A new capabilities object with INTERNET and VALIDATED is set on the active network,
        // replacing what the shadow reported for it.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        })
        // signed in as the phone sign-in leaves it: guests keep no downloads table rows
        val server = TestBackend.fresh()
        // The response comes from the backend's own route for USER and is parsed with the server's
        // Gson; fresh() must run first, since it resets the server and clears the previous
        // session.
        PrefUtils.saveLoginResponse(server.gson.fromJson(CoreRoutes.loginResponse(server, USER, "user", false), LoginResponse::class.java), "phone")
        PrefUtils.setLoggedIn(true)
        PrefUtils.setGuest(false)
        // The play queue is emptied before the activity starts, so the activity starts with no
        // queued items.
        PlayQueue.clear()
        // setup() takes the activity through create, start and resume, so the app's startup work
        // has begun before the downloads are cleared.
        home = Robolectric.buildActivity(HomeActivity::class.java).setup()
        // the download index outlives the app in this process: start without downloads
        BaseApplication.application.getDownloadManager().removeAllDownloads()
        // removeAllDownloads does not finish at once, so the test polls until currentDownloads is
        // empty; waitFor also handles any service starts that happen meanwhile.
        waitFor("no downloads") { BaseApplication.application.getDownloadManager().currentDownloads.isEmpty() }
    }

    @After
    fun stop() {
        // The CDN server stops first, then the activity, then the services; the final idle runs
        // the callbacks these teardowns post.
        cdn?.stop()
        home.pause().stop().destroy()
        downloadService?.destroy()
        mediaService?.destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun tracker() = BaseApplication.application.getDownloadTracker()

    /**
     * The URL is cdnBase followed by audio/<id>.wav, so cdnBase must end in a slash; by default it
     * comes from the noice.cdn.url system property and fails with a null assertion when that is
     * unset.
     */
    private fun episode(id: String, cdnBase: String = System.getProperty("noice.cdn.url")!!) = Gson().fromJson(
        """{"id":"$id","title":"Episode $id","catalogTitle":"Podcast Unduhan","duration":3,"isDownloadable":true,"url":"${cdnBase}audio/$id.wav"}""",
        Content::class.java
    )

    /** Taps the episode row's download button: the catalog pages hand it to their download helper. */
    private fun download(content: Content) {
        // The helper gets the activity as its context and fragment host, a list holding only this
        // episode, a detached RecyclerView and the source label Catalog_Page.
        val helper = EpisodeViewDownloadHelper(home.get(), arrayListOf(content), RecyclerView(home.get()), home.get().supportFragmentManager, "Catalog_Page", null)
        helper.download(content)
    }

    /**
     * Starts the download and returns only once the tracker reports STATE_COMPLETED, failing after
     * waitFor's default 15 seconds.
     */
    private fun downloaded(content: Content) {
        download(content)
        waitFor("the download of ${content.id}") { tracker().getDownloadState(content) == Download.STATE_COMPLETED }
    }

    /** Idles the main looper and plays the system's part: creates the services the app starts. */
    private fun waitFor(what: String, seconds: Int = 15, done: () -> Boolean) {
        // The deadline is wall-clock time: with seconds = 15 the loop runs until 15000 ms after
        // entry, polling about every 20 ms plus the cost of each idle.
        val end = System.currentTimeMillis() + seconds * 1000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            // Drains every pending start intent on each pass; an existing service gets the new
            // intent through withIntent instead of being built again, so onStartCommand runs on
            // the running instance.
            while (true) {
                val intent = shadowOf(app).nextStartedService ?: break
                // Start intents for any other component are taken off the queue and dropped.
                when (intent.component?.className) {
                    ExoplayerDownloadService::class.java.name -> downloadService =
                        (downloadService?.withIntent(intent) ?: Robolectric.buildService(ExoplayerDownloadService::class.java, intent).create())
                            .also { it.startCommand(0, startId++) }
                    MediaService::class.java.name -> mediaService =
                        (mediaService?.withIntent(intent) ?: Robolectric.buildService(MediaService::class.java, intent).create())
                            .also { it.startCommand(0, startId++) }
                }
            }
            // The condition is checked after the looper idles and the services have started, so it
            // sees the effects of this pass.
            if (done()) return
            Thread.sleep(20)
        }
        // On timeout the message lists each download's id and state, which shows where it stalled.
        val downloads = BaseApplication.application.getDownloadManager().currentDownloads.map { "${it.request.id}: ${it.state}" }
        throw AssertionError("timed out waiting for $what; downloads $downloads")
    }

    private fun openDownloadsPage(): List<String> {
        // OPEN_DOWNLOADS reaches the running activity through onNewIntent rather than a new
        // activity.
        home.newIntent(Intent(app, HomeActivity::class.java).setAction("OPEN_DOWNLOADS"))
        var texts = emptyList<String>()
        waitFor("the downloads page") {
            val page = home.get().findViewById<android.view.ViewGroup>(R.id.pageItems)
            // Titles are read again on every poll, so the returned list comes from the last pass,
            // when the page exists and its progress view is no longer visible; the list is empty
            // while the page is absent.
            texts = (0 until (page?.childCount ?: 0)).map { page!!.getChildAt(it).findViewById<TextView>(R.id.rowTitle).text.toString() }
            page != null && home.get().findViewById<android.view.View>(R.id.pageProgress).visibility != android.view.View.VISIBLE
        }
        return texts
    }

    private fun notifications(): List<Notification> =
        shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    /** The completed or failed notification of a download: its title and its text. */
    private fun notification(title: String, text: String): Notification? = notifications().firstOrNull {
        // A notification matches on its title and its big text extra, not its plain text.
        it.extras.getCharSequence(Notification.EXTRA_TITLE)?.toString() == title && it.extras.getCharSequence(Notification.EXTRA_BIG_TEXT)?.toString() == text
    }

    /**
     * Runs the query on Dispatchers.IO, off the test's thread, and blocks until its result is
     * ready.
     */
    private fun <T> db(query: () -> T): T = kotlinx.coroutines.runBlocking(kotlinx.coroutines.Dispatchers.IO) { query() }

    @Test
    fun downloadStoresRowAndFileAndListsIt() {
        val content = episode("dl-ep-1")
        downloaded(content)
        val row = db { BaseApplication.application.getAppDb().downloadsDao().getDownload("dl-ep-1", USER) }
        assertEquals("Episode dl-ep-1", row?.content?.title)
        // 3 s of 8 kHz 8-bit audio and the WAV header, in the media cache under the episode's id
        assertEquals(24044L, BaseApplication.application.getDownloadManager().downloadIndex.getDownload("dl-ep-1")!!.bytesDownloaded)
        // The cache key is the episode id; length -1 counts the cached bytes from position 0 to
        // the end.
        assertEquals(24044L, LocalCacheStore.cache.getCachedBytes(content.id!!, 0, -1))
        assertEquals(listOf("Episode dl-ep-1"), openDownloadsPage())
    }

    @Test
    fun completedNotificationPlaysTheDownloadWithTheStandInStopped() {
        // A separate BackendServer serves this episode, so it can be stopped without affecting the
        // shared backend; cdn keeps it for stop().
        val server = BackendServer().also { cdn = it }
        val content = episode("dl-ep-1", server.start() + "cdn/")
        downloaded(content)
        // Stopping the server after completion means playback can only read the downloaded bytes
        // from the cache.
        server.stop()
        var done: Notification? = null
        waitFor("the completed notification") {
            done = notification(app.getString(R.string.exo_download_completed), "Episode dl-ep-1 - Podcast Unduhan")
            done != null
        }
        // the system creates the player service and hands its binder to bindService
        mediaService = Robolectric.buildService(MediaService::class.java).create().also {
            shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, MediaService::class.java), it.get().onBind(null))
        }
        // The notification's content intent is unwrapped to its saved intent and delivered to the
        // running activity, as a tap on it would do.
        home.newIntent(shadowOf(done!!.contentIntent).savedIntent)
        // The bottom sheet binding is private to BasePlayerActivity, so it is read by reflection;
        // renaming that field breaks this test only when it runs.
        val binding = BasePlayerActivity::class.java.getDeclaredField("bottomSheetBinding").apply { isAccessible = true }
            .get(home.get()) as unnamed.BottomSheetPlayerBinding
        waitFor("the player") { binding.playerControlView.player != null }
        val player = binding.playerControlView.player!!
        waitFor("the player to read the download") { player.playbackState == Player.STATE_READY }
        assertEquals("dl-ep-1", player.currentMediaItem?.mediaId)
        // 3000 ms matches the 3-second duration in the episode's JSON.
        assertEquals(3000L, player.duration)
    }

    @Test
    fun downloadAllOnTheAudiobookPageDownloadsEveryEpisode() {
        // the catalog's episodes are on the stand-in's CDN
        val backend = TestBackend.server
        // Only episodes of cat-book-1 are changed: each gets a URL on the shared CDN and a
        // downloadEpisodes entry with duration 1, which lets the CDN serve its file.
        backend.state.collection("episodes").filter { it.get("catalogId")?.asString == "cat-book-1" }.forEach { ep ->
            val id = ep.get("id").asString
            ep.addProperty("url", "${System.getProperty("noice.cdn.url")}audio/$id.wav")
            backend.state.collection("downloadEpisodes").add(JsonObject().apply { addProperty("id", id); addProperty("duration", 1) })
        }
        // The audiobook page is opened by event, with Home as the source.
        EventBus.getDefault().post(OpenIndexEvent("OPEN_AUDIO_BOOK_PAGE", "cat-book-1", "Home"))
        var page: AudioBookDetailFragment? = null
        waitFor("the download button") {
            // The audiobook page sits in a child fragment manager, so the children of every
            // top-level fragment are searched; lastOrNull takes the newest one if several exist.
            page = home.get().supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<AudioBookDetailFragment>().lastOrNull()
            // The button is tapped only once the page has a view and the button is enabled.
            page?.view != null && page!!.binding.txtDownload.isEnabled
        }
        page!!.binding.txtDownload.performClick()
        // Exactly two completed downloads, matching the two episode titles the downloads page must
        // list afterwards.
        waitFor("both downloads") { tracker().getDownloads(Download.STATE_COMPLETED).size == 2 }
        waitFor("the button to say downloaded") { page!!.binding.txtDownload.text == app.getString(R.string.downloaded) }
        assertEquals(setOf("Bab 1: Pulang", "Bab 2: Laut"), openDownloadsPage().toSet())
    }

    @Test
    fun freshDownloadOfAnEpisodeShowsTheFeedsDownloadTile() {
        // a quick-picks segment of one item on the feed, which shows only with its download tile
        val backend = TestBackend.server
        // The segment is added to the backend's state before the activity restarts below, so the
        // next feed load returns it.
        backend.state.collection("homeSegments").add(com.google.gson.JsonParser.parseString(
            """{"id": "seg-cepat", "target": "home", "order": 0, "title": "Pilihan Cepat", "viewOptions": {"viewType": "quick_picks"},
                "content": [{"id": "cat-pod-1", "title": "Obrolan Pagi", "entityType": "catalog", "type": "podcast"}]}"""
        ).asJsonObject)
        backend.state.collection("episodes").first { it.get("id").asString == "ep-book-1" }
            .addProperty("url", "${System.getProperty("noice.cdn.url")}audio/ep-book-1.wav")
        backend.state.collection("downloadEpisodes").add(JsonObject().apply { addProperty("id", "ep-book-1"); addProperty("duration", 1) })
        // the episode as the app reads it from the backend, not yet played
        downloaded(kotlinx.coroutines.runBlocking { unnamed.ApiFacade.getContent("ep-book-1", HashMap()) }.body()!!.data!!)

        // the next start of the home screen
        home.pause().stop().destroy()
        // Reassigning home makes stop() destroy the new activity; the old one is already destroyed
        // here.
        home = Robolectric.buildActivity(HomeActivity::class.java).setup()
        waitFor("the feed's download tile") {
            val feed = home.get().findViewById<RecyclerView>(R.id.forYouRecycler)
            // Passes once the visible texts in the feed include both the segment's title and the
            // download label.
            texts(feed).containsAll(listOf("Pilihan Cepat", app.getString(R.string.download)))
        }
    }

    /**
     * Collects the text of visible TextViews depth-first; a subtree that is not shown adds
     * nothing.
     */
    private fun texts(view: android.view.View?): List<String> = when {
        view == null || !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun cancelRemovesTheDownload() {
        val content = episode("dl-ep-2")
        downloaded(content)
        // The cancel action reaches the activity as a new intent, with the episode id in
        // ENTITY_ID.
        home.newIntent(Intent(app, HomeActivity::class.java).setAction("noice.app.CANCEL_DOWNLOAD").putExtra("ENTITY_ID", "dl-ep-2"))
        // The tracker reports -1 for an id it has no download for; the cached bytes must also be
        // 0, so both the index entry and the file have to be gone.
        waitFor("the removal") { tracker().getDownloadState(content) == -1 && LocalCacheStore.cache.getCachedBytes(content.id!!, 0, -1) == 0L }
        // The table row gets a wait of its own, because it can be removed after the index entry.
        waitFor("the row to go") { db { BaseApplication.application.getAppDb().downloadsDao().getDownload("dl-ep-2", USER) } == null }
        assertNull(BaseApplication.application.getDownloadManager().downloadIndex.getDownload("dl-ep-2"))
        assertEquals(emptyList<String>(), openDownloadsPage())
    }

    @Test
    fun notFoundEndsInTheFailedNotificationWhoseRetryDownloadsItOnceServed() {
        // dl-late has no downloadEpisodes entry yet, so the CDN cannot serve it and the download
        // fails.
        val content = episode("dl-late")
        download(content)
        // ExoPlayer tries 5 more times, a second apart and longer, before the download fails; the
        // app adds a failed download once more (ExoDownloadAdaptor), so it fails twice
        val failed = app.getString(R.string.exo_download_failed)
        var notices = emptyList<Notification>()
        // 50 seconds leaves room for ExoPlayer's growing retry delays across both failures.
        waitFor("two failed notifications", seconds = 50) {
            notices = notifications().filter {
                it.extras.getCharSequence(Notification.EXTRA_TITLE)?.toString() == failed &&
                    it.extras.getCharSequence(Notification.EXTRA_BIG_TEXT)?.toString() == "Episode dl-late - Podcast Unduhan"
            }
            // The count must be exactly 2 at some poll.
            notices.size == 2
        }
        assertEquals(Download.STATE_FAILED, tracker().getDownloadState(content))
        assertEquals(0L, LocalCacheStore.cache.getCachedBytes(content.id!!, 0, -1))
        assertTrue(tracker().getDownloads(Download.STATE_COMPLETED).isEmpty())

        // Downloads are paused first, so the retry below has to resume them for the download to
        // complete.
        home.newIntent(Intent(app, HomeActivity::class.java).setAction("noice.app.PAUSE_DOWNLOAD"))
        assertTrue(BaseApplication.application.getDownloadManager().downloadsPaused)
        // the CDN holds the file now; the notification's retry resumes downloads and adds it again
        TestBackend.server.state.collection("downloadEpisodes").add(JsonObject().apply { addProperty("id", "dl-late"); addProperty("duration", 1) })
        // The last failed notification's saved intent carries the retry, delivered to the
        // activity.
        home.newIntent(shadowOf(notices.last().contentIntent).savedIntent)
        waitFor("the retried download") { tracker().getDownloadState(content) == Download.STATE_COMPLETED }
        // 8044 is 8000 bytes for the duration of 1 given above plus the same 44-byte header,
        // against the 24044 of a 3-second file.
        assertEquals(8044L, LocalCacheStore.cache.getCachedBytes(content.id!!, 0, -1))
    }
}
