/*
 * Drives catalog, episode and playlist pages inside a signed-in HomeActivity against TestBackend's
 * server, and checks both the views and the records the server keeps. start resets the server,
 * saves a login built from the server's own login response, gives the active network internet and
 * launches HomeActivity. Each test then opens a page by posting an OpenIndexEvent on the default
 * EventBus and finds it with shown. waitFor keeps running the main looper until a condition holds
 * or ten seconds pass. Server effects such as follows, shares and playlists are read back from
 * named collections in the server state.
 */
package unnamed

import android.app.Activity
import android.app.AlertDialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.test.core.app.ApplicationProvider
import com.google.gson.JsonObject
import noice.app.R
import noice.app.TestBackend
import noice.app.modules.dashboard.activity.HomeActivity
import noice.app.modules.dashboard.home.activity.CreatePlaylistActivity
import noice.app.modules.indexpages.model.OpenIndexEvent
import noice.app.modules.media.model.PlaylistContentRequest
import noice.app.modules.onboarding.models.LoginResponse
import noice.app.utils.PrefUtils
import noice.backend.BackendServer
import noice.backend.CoreRoutes
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.time.Duration

/** The catalog page as HomeActivity opens it, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class CatalogPageTest {
    /**
     * Reset by start for each test; tests add rows to its collections and read the app's writes
     * back from them.
     */
    private lateinit var backend: BackendServer
    /**
     * Launched once per test in start; its fragments host every page the tests open.
     */
    private lateinit var home: HomeActivity

    @Before
    fun start() {
        backend = TestBackend.fresh()
        // The login is parsed from the JSON this server produces for USER, so the saved tokens are
        // ones it issued.
        val login = backend.gson.fromJson(CoreRoutes.loginResponse(backend, USER, "user", false), LoginResponse::class.java)
        PrefUtils.saveLoginResponse(login, "phone")
        PrefUtils.setLoggedIn(true)
        PrefUtils.setGuest(false)
        val ctx = ApplicationProvider.getApplicationContext<Context>()
        val cm = ctx.getSystemService(ConnectivityManager::class.java)
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        // Gives the active network the INTERNET capability so that connectivity checks report the
        // device online.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        // Launched only after the login is saved, so the activity starts signed in as USER.
        home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        idle()
    }

    companion object {
        /**
         * The user whose login start saves and whose userActions rows actions reads.
         */
        const val USER = "7d1f2c3a-0000-4000-8000-000000000001"
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Idles before each check, so a condition that turns true on the last pass is still seen;
     * after ten seconds it throws an AssertionError naming what.
     */
    private fun waitFor(what: String, check: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            idle()
            if (check()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out waiting for $what")
    }

    /**
     * Looks one level down, into the child fragments of each top-level fragment; lastOrNull picks
     * the most recently added match, such as the reopened page in aFollowedCatalogOpensFollowed.
     */
    private inline fun <reified T : Fragment> shown(): T? =
        home.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<T>().lastOrNull()

    /**
     * HomeActivity handles OpenIndexEvent from the default bus; the first argument names the kind
     * of page and the second the id to open.
     */
    private fun open(event: OpenIndexEvent): Unit = EventBus.getDefault().post(event)

    private fun openAudiobook(id: String): AudioBookDetailFragment {
        open(OpenIndexEvent("OPEN_AUDIO_BOOK_PAGE", id, "Home"))
        // Waits for the view, not just the fragment, since binding is read right after.
        waitFor("the catalog page") { shown<AudioBookDetailFragment>()?.view != null }
        return shown()!!
    }

    /**
     * A RecyclerView creates no rows until it is measured and laid out; here it is 1080 px wide
     * exactly and at most 4000 px tall, and each laid-out row's episodeTitle is read in order.
     */
    private fun AudioBookDetailFragment.episodesShown(): List<String> {
        val rv = binding.rvEpisode
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        rv.layout(0, 0, 1080, rv.measuredHeight)
        return (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(R.id.episodeTitle).text.toString() }
    }

    /**
     * Collects the non-blank texts of visible TextViews depth-first in child order; a hidden
     * parent hides its whole subtree, so texts of a GONE errorView is empty.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Every userActions row for entityId, whatever its action or user.
     */
    private fun actions(entityId: String) = backend.state.collection("userActions").filter { it.get("entityId").asString == entityId }

    @Test
    fun openingACatalogShowsItsEpisodes() {
        val page = openAudiobook("cat-book-1")
        // The seeded book has two episodes, so itemCount 2 means the list has loaded.
        waitFor("episodes") { page.binding.rvEpisode.adapter?.itemCount == 2 }
        assertEquals(listOf("Bab 1: Pulang", "Bab 2: Laut"), page.episodesShown())
        assertEquals("Laut Bercerita", page.binding.txtTitle.text.toString())
        assertEquals("2 Chapter", page.binding.txtEpisodeCount.text.toString())
    }

    @Test
    fun aPodcastCatalogShowsItsEpisodeSectionAndFollows() {
        // With a podcast id, OPEN_CATALOG_PAGE opens ChannelPodcastFragment rather than the
        // audiobook page.
        open(OpenIndexEvent("OPEN_CATALOG_PAGE", "cat-pod-1", "Home"))
        waitFor("the podcast page") { shown<ChannelPodcastFragment>()?.channel != null }
        val page = shown<ChannelPodcastFragment>()!!
        waitFor("the episode section") {
            // The episode section sits in the podcast page's own child fragments, one level deeper
            // than shown looks, so it is reached directly.
            page.childFragmentManager.fragments.filterIsInstance<PodcastEpisodeListFragment>().firstOrNull()?.view?.let { "Senin Ceria" in texts(it) } == true
        }
        assertEquals("Obrolan Pagi", page.binding.txtTitle.text.toString())
        assertEquals(View.GONE, page.binding.errorView.visibility)

        // Moves the looper clock a second forward, so the tap falls outside the 800 ms window in
        // which repeated taps are ignored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        page.binding.layoutFollow.performClick()
        // The label changes at once, before the server answers; the server side is checked next.
        assertEquals("Tersimpan", page.binding.txtFollow.text.toString())
        // An actionValue of 1.0 marks the follow.
        waitFor("the follow on the stand-in") { actions("cat-pod-1").any { it.get("actionValue").asDouble == 1.0 } }
    }

    /** A podcast with more than four episodes offers "see all": a page with every episode, each opening its page. */
    @Test
    fun seeAllEpisodesListsEveryEpisode() {
        // Episodes 2 to 6 add five to the seeded Senin Ceria, which makes six, more than the four
        // that bring the see-all button; each publishedAt differs by n.
        val titles = listOf("Senin Ceria") + (2..6).map { n ->
            backend.state.collection("episodes").add(JsonObject().apply {
                addProperty("id", "ep-pod-$n"); addProperty("catalogId", "cat-pod-1"); addProperty("title", "Episode $n")
                addProperty("entityType", "content"); addProperty("publishedAt", "2024-02-1${n}T06:00:00.000Z")
            })
            "Episode $n"
        }
        open(OpenIndexEvent("OPEN_CATALOG_PAGE", "cat-pod-1", "Home"))
        // Looked up afresh on every call, because the fragments and views may not exist yet when
        // the wait starts.
        val seeAll = {
            shown<ChannelPodcastFragment>()?.childFragmentManager?.fragments?.filterIsInstance<PodcastEpisodeListFragment>()
                ?.firstOrNull()?.view?.findViewById<View>(R.id.seeAllButton)
        }
        // isShown is true only when the button and all its ancestors are visible and attached.
        waitFor("the see-all button") { seeAll()?.isShown == true }
        seeAll()!!.performClick()
        // containsAll checks that every title is listed, not their order.
        waitFor("every episode") { shown<ChannelEpisodesFragment>()?.view?.let { texts(it).containsAll(titles) } == true }
        val page = shown<ChannelEpisodesFragment>()!!.requireView()
        // Picks the direct child of pageItems whose texts include the title, so the click lands on
        // the whole row.
        val row = { title: String -> page.findViewById<LinearLayout>(R.id.pageItems).let { items ->
            (0 until items.childCount).map { items.getChildAt(it) }.first { title in texts(it) } } }
        row("Episode 4").performClick()
        waitFor("the episode's page") { shown<ContentFragment>()?.view?.let { "Episode 4" in texts(it) } == true }
    }

    @Test
    fun aCatalogTheStandInDoesNotHoldShowsTheErrorState() {
        val page = openAudiobook("cat-missing")
        // Also requires channel to stay null, so the error comes from a failed load and not from a
        // brief state before loading.
        waitFor("the error state") { texts(page.binding.errorView).isNotEmpty() && page.channel == null }
        assertEquals(View.VISIBLE, page.binding.errorView.visibility)
        assertEquals(0, page.binding.rvEpisode.adapter?.itemCount)
        // Nothing loaded, so the title is left empty.
        assertEquals("", page.binding.txtTitle.text.toString())
    }

    @Test
    fun followFlipsAndTheStandInRecordsIt() {
        val page = openAudiobook("cat-book-1")
        // Waits for both the catalog and its episodes, so the follow label reflects loaded data.
        waitFor("the catalog") { page.channel != null && page.binding.rvEpisode.adapter?.itemCount == 2 }
        assertEquals("Simpan", page.binding.txtFollow.text.toString())

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        page.binding.txtFollow.performClick()
        assertEquals("Tersimpan", page.binding.txtFollow.text.toString())
        waitFor("the message") { "Disimpan ke koleksi" in texts(page.binding.root) }
        waitFor("the follow on the stand-in") { actions("cat-book-1").any { it.get("actionValue").asDouble == 1.0 } }
        // single: the follow wrote exactly one row for this catalog.
        assertEquals("follow", actions("cat-book-1").single().get("action").asString)

        // A second tap within 800 ms is ignored; after that it unfollows.
        page.binding.txtFollow.performClick()
        assertEquals("Tersimpan", page.binding.txtFollow.text.toString())
        // Stepping the clock past the 800 ms window lets the next tap count.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        page.binding.txtFollow.performClick()
        assertEquals("Simpan", page.binding.txtFollow.text.toString())
        // single again: the unfollow sets the same row to 0.0 instead of adding a second one.
        waitFor("the unfollow on the stand-in") { actions("cat-book-1").single().get("actionValue").asDouble == 0.0 }
    }

    @Test
    fun aFollowedCatalogOpensFollowed() {
        val page = openAudiobook("cat-book-1")
        waitFor("the catalog") { page.channel != null }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        page.binding.txtFollow.performClick()
        waitFor("the follow on the stand-in") { actions("cat-book-1").isNotEmpty() }
        // Back pops the page, so the next open builds a new fragment.
        home.onBackPressedDispatcher.onBackPressed()
        idle()

        val again = openAudiobook("cat-book-1")
        // again !== page rules out finding the old fragment; 5 followers shows the catalog was
        // fetched from the server again after the follow.
        waitFor("the reloaded catalog") { again !== page && again.channel?.meta?.aggregations?.followers == 5 }
        assertEquals("Tersimpan", again.binding.txtFollow.text.toString())
    }

    @Test
    fun sharingRecordsTheChosenApp() {
        val page = openAudiobook("cat-book-1")
        waitFor("the catalog") { page.channel != null }
        // Sharing first shows a dialog; its positive button leads on to the system chooser.
        page.binding.shareButton.performClick()
        idle()
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        val chooser = shadowOf(home).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)

        // The system tells the app which app the user picked.
        val ctx = ApplicationProvider.getApplicationContext<Context>()
        // The chosen package's application label, Chat App, is what the app later sends as
        // socialMediaType.
        shadowOf(ctx.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.chat.app"
            applicationInfo = ApplicationInfo().apply { packageName = "com.chat.app"; nonLocalizedLabel = "Chat App" }
        })
        @Suppress("DEPRECATION")
        val sender = chooser.getParcelableExtra<IntentSender>(Intent.EXTRA_CHOOSER_RESULT_INTENT_SENDER)!!
        sender.sendIntent(ctx, 0, Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT, ComponentName("com.chat.app", "com.chat.app.Share")), null, null)
        waitFor("the share on the stand-in") { backend.state.collection("shares").isNotEmpty() }
        val share = backend.state.collection("shares").single()
        assertEquals("Chat App", share.get("socialMediaType").asString)
    }

    @Test
    fun addingAnEpisodeToANewPlaylistListsItThere() {
        val page = openAudiobook("cat-book-1")
        waitFor("episodes") { page.binding.rvEpisode.adapter?.itemCount == 2 }
        // Lays out the list so that getChildAt(1) has a row to return.
        page.episodesShown()
        // A long press on the second row, Bab 2: Laut, starts CreatePlaylistActivity.
        page.binding.rvEpisode.getChildAt(1).performLongClick()
        val create = shadowOf(home).nextStartedActivity
        assertEquals(CreatePlaylistActivity::class.java.name, create.component?.className)

        // Started with the intent the page sent, so the screen gets the extras the page put in it.
        val screen = Robolectric.buildActivity(CreatePlaylistActivity::class.java, create).setup().get()
        screen.findViewById<EditText>(R.id.playlistTitleInput).setText("Untuk Perjalanan")
        screen.findViewById<Button>(R.id.playlistSaveButton).performClick()
        // Finishing is the sign that saving is done; the result code is read after.
        waitFor("the playlist to be saved") { screen.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        val playlist = backend.state.collection("playlists").single()
        assertEquals("Untuk Perjalanan", playlist.get("title").asString)

        open(OpenIndexEvent("OPEN_PLAY_LIST_PAGE", playlist.get("id").asString, "Collection"))
        waitFor("the playlist page") { shown<PlaylistFragment>()?.view?.let { texts(it).containsAll(listOf("Untuk Perjalanan", "Bab 2: Laut")) } == true }
        // Only the long-pressed episode went into the playlist.
        assertTrue(!texts(shown<PlaylistFragment>()!!.requireView()).contains("Bab 1: Pulang"))
    }

    @Test
    fun anEpisodeGoesIntoAPlaylistOnceAndCanBeTakenOut() {
        // Talks to the repository directly, without any page.
        val repo = ComponentFactory.get(DashboardApiRepository::class.java)
        val parts = hashMapOf("title" to okhttp3.RequestBody.create(null, "Favorit"))
        var playlistId: String? = null
        // observeForever keeps the LiveData active without a lifecycle owner; only a SUCCESS
        // emission sets the id.
        repo.createPlayList(null, parts).observeForever { if (it?.status == Status.SUCCESS) playlistId = it.data?.id }
        waitFor("the playlist") { playlistId != null }

        val results = ArrayList<noice.app.rest.Resource<noice.app.modules.media.model.AddedContent>>()
        // LOADING emissions are skipped, so results gets one final outcome per call, in call
        // order.
        repo.addContentInPlayList(PlaylistContentRequest("ep-pod-1"), playlistId!!).observeForever { if (it?.status != Status.LOADING) results.add(it!!) }
        waitFor("the first add") { results.size == 1 }
        repo.addContentInPlayList(PlaylistContentRequest("ep-pod-1"), playlistId!!).observeForever { if (it?.status != Status.LOADING) results.add(it!!) }
        waitFor("the second add") { results.size == 2 }
        assertEquals(listOf("ep-pod-1"), results[0].data?.contentIds)
        // Adding the same content again gives ERROR with the app's already-exists string, not a
        // second copy.
        assertEquals(Status.ERROR, results[1].status)
        assertEquals(home.getString(R.string.song_already_exist_in_this_playlist), results[1].message)

        // Passing false as the second argument removes the content instead of adding it.
        repo.addContentInPlayList(PlaylistContentRequest("ep-pod-1", false), playlistId!!).observeForever { if (it?.status != Status.LOADING) results.add(it!!) }
        waitFor("the removal") { results.size == 3 }
        // After removing its only episode, the playlist holds nothing.
        assertEquals(0, results[2].data?.totalContent)
    }
}
