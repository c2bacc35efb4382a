/*
 * Exercises the Collection and Profile tabs of HomeActivity with a signed-in user against
 * TestBackend's server, and checks both what the screens show and what the server state holds
 * afterwards. signIn resets the server, marks the network online and saves a login built from the
 * server's own response. Each test seeds collections, then opens a tab with tabRoot, which
 * launches HomeActivity, so the first load already sees the seeded rows. The companion helpers
 * work through visible text: texts collects it, find locates a TextView with exactly that text,
 * and click walks up to the nearest ancestor with a click listener.
 */
package unnamed

import android.content.Context
import android.content.DialogInterface
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonObject
import noice.app.R
import noice.app.TestBackend
import noice.app.modules.dashboard.activity.HomeActivity
import noice.app.modules.onboarding.activity.OnBoardingActivity
import noice.app.modules.onboarding.models.LoginResponse
import noice.app.modules.profile.fragment.UserSettingsFragment
import noice.app.utils.PrefUtils
import noice.backend.BackendServer
import noice.backend.CoreRoutes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities

/** The Collection and Profile tabs, user settings and the notification centre, from HomeActivity. */
@RunWith(RobolectricTestRunner::class)
class CollectionTabsTest {
    /**
     * Reset in signIn for each test; tests seed its collections before opening a tab and read
     * results from them after.
     */
    private lateinit var server: BackendServer

    @Before
    fun signIn() {
        server = TestBackend.fresh()
        // Set before any activity starts, so the first connectivity check already sees internet.
        online()
        // The login comes from this server's own response for USER, so the saved tokens are ones
        // it issued.
        val login = server.gson.fromJson(CoreRoutes.loginResponse(server, USER, "user", false), LoginResponse::class.java)
        PrefUtils.saveLoginResponse(login, "phone")
        PrefUtils.setLoggedIn(true)
        PrefUtils.setGuest(false)
    }

    @Test
    fun collectionTabShowsTheUsersPlaylistsAndListening() {
        // pl-2 belongs to another user and must not appear in USER's collection.
        addPlaylist("pl-1", USER, "Teman Pagi")
        addPlaylist("pl-2", "someone-else", "Bukan Punyaku")
        // One content row in pl-1, which the count starting with 1 konten reflects.
        server.state.collection("playlistContents").add(JsonObject().apply { addProperty("playlistId", "pl-1"); addProperty("contentId", "ep-pod-1") })
        val root = tabRoot(R.id.navigation_collection).requireView()
        // Passing texts(root) as shown makes a timeout message list what the screen held.
        waitFor({ texts(root) }) { "Teman Pagi" in texts(root) && "Bab 2: Laut" in texts(root) }
        assertTrue(texts(root).toString(), texts(root).any { it.startsWith("1 konten") })
        assertFalse("Bukan Punyaku" in texts(root))
        assertTrue("Playlist oleh Demo Listener" in texts(root))

        // the playlist is gone on the backend: the next reload shows the empty state, not the old list
        server.state.collection("playlists").removeIf { it.get("id").asString == "pl-1" }
        // LoginChangeEvent makes the tab reload, and the reload must drop the removed playlist.
        org.greenrobot.eventbus.EventBus.getDefault().post(noice.app.modules.onboarding.models.LoginChangeEvent())
        waitFor({ texts(root) }) { "Teman Pagi" !in texts(root) }
        // With no playlists left, the empty state is visible.
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.emptyStateView).visibility)
    }

    @Test
    fun followedCatalogsAreListedByTheirType() {
        // Writes follow rows straight into userActions, as a follow from the app would.
        follow("cat-pod-1")
        follow("cat-book-1")
        val tab = tabRoot(R.id.navigation_collection)
        // Waits until the collection page has wired its buttons; a click before a listener is set
        // would do nothing.
        waitFor { tab.childFragmentManager.fragments.firstOrNull()?.view?.findViewById<View>(R.id.podcastButton)?.hasOnClickListeners() == true }
        tab.requireView().findViewById<View>(R.id.podcastButton).performClick()
        idle()
        val page = tab.requireView()
        // The podcast page lists the followed podcast by title.
        waitFor({ texts(page) }) { "Obrolan Pagi" in texts(page) }
        // The audiobook the user follows belongs to the Audiobook page, not this one.
        assertFalse("Laut Bercerita" in texts(page))
    }

    @Test
    fun historyListsThePlayedEpisodesLastPlayedFirst() {
        val tab = tabRoot(R.id.navigation_collection)
        waitFor { tab.childFragmentManager.fragments.firstOrNull()?.view?.findViewById<View>(R.id.historyButton)?.hasOnClickListeners() == true }
        tab.requireView().findViewById<View>(R.id.historyButton).performClick()
        idle()
        // History is pushed onto the child manager of the tab's first fragment, so the last
        // fragment there is the open page.
        waitFor { tab.childFragmentManager.fragments.firstOrNull()?.childFragmentManager?.fragments?.lastOrNull() is HistoryFragment }
        val page = tab.childFragmentManager.fragments.first().childFragmentManager.fragments.last().requireView()
        waitFor({ texts(page) }) { "Senin Ceria" in texts(page) }
        val shown = texts(page)
        // Bab 2: Laut must be at an index from 0 up to that of Senin Ceria, so it is both present
        // and listed first; if it were missing, indexOf would give -1, outside the range.
        assertTrue(shown.toString(), shown.indexOf("Bab 2: Laut") in 0 until shown.indexOf("Senin Ceria"))

        // Back closes the list; the Collection tab stays.
        @Suppress("DEPRECATION") tab.requireActivity().onBackPressed()
        idle()
        // HistoryFragment is gone from the stack it was pushed on.
        assertTrue(tab.childFragmentManager.fragments.first().childFragmentManager.fragments.none { it is HistoryFragment })
        // Back did not move to another tab.
        assertEquals(R.id.navigation_collection, tab.requireActivity().findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId)
    }

    @Test
    fun guestsGetTheLoginDialogInsteadOfTheCollection() {
        // Without a login the app treats the user as a guest.
        PrefUtils.logout()
        val tab = tabRoot(R.id.navigation_collection)
        // The LoginDialog is added to the activity's fragment manager, not the tab's.
        waitFor { tab.requireActivity().supportFragmentManager.fragments.any { it is LoginDialog } }
        // Twenty rounds of 20 ms sleep and idle, about 400 ms, give any load of the collection
        // time to show before the check.
        repeat(20) { Thread.sleep(20); idle() }
        assertFalse("Bab 2: Laut" in texts(tab.requireView()))
    }

    @Test
    fun profileTabShowsTheUserAndSettingsChangeReachesTheBackend() {
        // The two genre ids are expected back as the joined text Horor, Berita, in stored order.
        server.state.users[USER]!!.add("genreIds", com.google.gson.JsonArray().apply { add("genre-horror"); add("genre-news") })
        val tab = tabRoot(R.id.navigation_profile)
        waitFor({ texts(tab.requireView()) }) { "Demo Listener" in texts(tab.requireView()) && "Horor, Berita" in texts(tab.requireView()) }
        // The Settings row opens UserSettingsFragment, whose views the test taps directly.
        val settings = openFromProfile(tab, "Settings") as UserSettingsFragment
        settings.requireView().findViewById<View>(R.id.notificationLayout).performClick()
        // withList waits for a dialog whose listView exists, since its items are clicked next.
        val dialog = waitForDialog(withList = true)
        val list = dialog.listView
        waitFor { list.adapter?.count == 3 }
        // Clicks the third item, index 2; getChildAt can return null before layout, so the list
        // itself is passed as the view.
        list.performItemClick(list.getChildAt(2) ?: list, 2, list.adapter.getItemId(2))
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // After confirming, the server's preferences for USER must list exactly promo as disabled.
        waitFor({ server.state.collection("notificationPreferences") }) { disabledTypes() == listOf("promo") }
        // The terms row opens the terms, not the privacy policy.
        settings.requireView().findViewById<View>(R.id.linear_terms_and_conditions).performClick()
        // The new page must differ from settings and have its view before its title is read.
        waitFor { tab.childFragmentManager.fragments.last() !== settings && tab.childFragmentManager.fragments.last().view != null }
        assertEquals(settings.getString(R.string.terms_title), tab.childFragmentManager.fragments.last().requireView().findViewById<TextView>(R.id.policyTitle).text.toString())
    }

    @Test
    fun myGenresListsTheUsersGenresAndAChangeReachesTheBackend() {
        server.state.users[USER]!!.add("genreIds", com.google.gson.JsonArray().apply { add("genre-horror") })
        val tab = tabRoot(R.id.navigation_profile)
        val genres = openFromProfile(tab, "My genres")
        val page = genres.requireView()
        waitFor({ texts(page) }) { "Horor" in texts(page) }
        assertFalse("Komedi" in texts(page))
        // Change genres starts another activity, read next from the shadow activity.
        click(page, "Change genres")
        val started = shadowOf(genres.requireActivity()).nextStartedActivity
        // The started intent is replayed as OnBoardingActivity, since Robolectric does not launch
        // it.
        val edit = Robolectric.buildActivity(OnBoardingActivity::class.java, started).setup().get()
        val list = edit.findViewById<ViewGroup>(R.id.genreList)
        // Three genres are offered, so the check box list is complete.
        waitFor { list.childCount == 3 }
        (0 until list.childCount).map { list.getChildAt(it) as CheckBox }.single { it.text == "Komedi" }.performClick()
        edit.findViewById<View>(R.id.saveButton).performClick()
        // The expected order puts the new genre-comedy before the existing genre-horror.
        waitFor({ server.state.users[USER] }) {
            server.state.users[USER]!!.getAsJsonArray("genreIds").map { it.asString } == listOf("genre-comedy", "genre-horror")
        }
        // The saved change comes back to the genre page; the profile beneath it lists the new genre too.
        waitFor { edit.isFinishing }
        // Robolectric delivers no activity result by itself; receiveResult hands RESULT_OK to the
        // genre page as the finished screen would.
        shadowOf(genres.requireActivity()).receiveResult(started, android.app.Activity.RESULT_OK, null)
        // The profile root stays first on the tab's stack beneath the pages opened above it.
        val profile = tab.childFragmentManager.fragments.first { it is noice.app.modules.profile.self.ProfileSelfFragment }.requireView()
        waitFor({ texts(profile) }) { texts(profile).any { "Komedi" in it && "Horor" in it } }
    }

    @Test
    fun logoutEndsTheSessionOnTheBackendAndTheDevice() {
        // Read before logout, so it can be looked up on the server afterwards.
        val refresh = PrefUtils.getRefreshToken()!!
        val settings = openFromProfile(tabRoot(R.id.navigation_profile), "Settings")
        settings.requireView().findViewById<View>(R.id.linear_logout).performClick()
        waitFor { !PrefUtils.isLoggedIn() }
        // The refresh token is gone from the server while the account is kept.
        assertFalse(server.state.refreshTokens.containsKey(refresh))
        assertTrue(server.state.users.containsKey(USER))
    }

    @Test
    fun deleteAccountRemovesTheUserOnlyAfterConfirming() {
        val settings = openFromProfile(tabRoot(R.id.navigation_profile), "Settings")
        settings.requireView().findViewById<View>(R.id.linearDeleteAccount).performClick()
        // Cancelling first must leave the user in place.
        waitForDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertTrue(server.state.users.containsKey(USER))
        settings.requireView().findViewById<View>(R.id.linearDeleteAccount).performClick()
        waitForDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Only the positive button deletes the user, then signs out on the device.
        waitFor { !server.state.users.containsKey(USER) }
        waitFor { !PrefUtils.isLoggedIn() }
        // The user's notifications are gone along with the account.
        assertTrue(server.state.collection("userNotifications").none { it.get("userId").asString == USER })
    }

    @Test
    fun notificationCentreMarksReadAndDeletesOnTheBackend() {
        val centre = openFromProfile(tabRoot(R.id.navigation_profile), "Notifikasi")
        val view = centre.requireView()
        waitFor({ texts(view) }) { "Episode baru: Senin Ceria" in texts(view) && "Selamat datang di Noice" in texts(view) }
        // The filter keeps only the status labels, so this checks that each appears once with Baru
        // above Dibaca.
        assertEquals(listOf("Baru", "Dibaca"), texts(view).filter { it == "Baru" || it == "Dibaca" })
        click(view, "Episode baru: Senin Ceria")
        // Tapping the notification marks notif-1 read on the server.
        waitFor { notification("notif-1")?.get("isRead")?.asBoolean == true }
        // Deleting the second one removes it from the backend and from the screen; the first stays.
        val second = (view.findViewById<ViewGroup>(R.id.notificationList)).getChildAt(1)
        second.findViewById<View>(R.id.notificationDelete).performClick()
        waitFor({ texts(view) }) { "Selamat datang di Noice" !in texts(view) }
        // Only notif-2 was removed; notif-1 is still on the server.
        assertTrue(notification("notif-2") == null && notification("notif-1") != null)
    }

    /**
     * Null when no notification on the server has this id.
     */
    private fun notification(id: String) = server.state.collection("userNotifications").firstOrNull { it.get("id").asString == id }

    /**
     * Null when the server holds no preferences row for USER.
     */
    private fun disabledTypes(): List<String>? = server.state.collection("notificationPreferences")
        .firstOrNull { it.get("userId").asString == USER }?.getAsJsonArray("disabledTypes")?.map { it.asString }

    private fun addPlaylist(id: String, owner: String, title: String) {
        server.state.collection("playlists").add(JsonObject().apply {
            addProperty("id", id); addProperty("userId", owner); addProperty("title", title); addProperty("createdAt", "2024-03-05T00:00:00.000Z")
        })
    }

    private fun follow(catalogId: String) {
        server.state.collection("userActions").add(JsonObject().apply {
            addProperty("userId", USER); addProperty("entityId", catalogId); addProperty("entityType", "catalog")
            addProperty("action", "follow"); addProperty("actionValue", 1.0); addProperty("createdAt", "2024-03-05T00:00:00.000Z")
        })
    }

    /** Taps the profile row with [label]; returns the page it opened on the tab's stack. */
    private fun openFromProfile(tab: Fragment, label: String): Fragment {
        waitFor({ texts(tab.requireView()) }) { label in texts(tab.requireView()) }
        click(tab.requireView(), label)
        waitFor { tab.childFragmentManager.fragments.size > 1 && tab.childFragmentManager.fragments.last().view != null }
        return tab.childFragmentManager.fragments.last()
    }

    companion object {
        /**
         * The user whose login signIn saves and whose server records the tests seed and read.
         */
        const val USER = "7d1f2c3a-0000-4000-8000-000000000001"

        /** Launches HomeActivity and opens the bottom-navigation tab [itemId]; returns the tab's root. */
        fun tabRoot(itemId: Int): Fragment {
            // Each call launches a new HomeActivity, which is not destroyed afterwards.
            val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
            idle()
            // Setting selectedItemId switches tabs as a tap on the item would.
            home.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = itemId
            idle()
            // Waits for the current tab's fragment to have a view before it is returned.
            waitFor { home.getFragmentByIndex()?.view != null }
            return home.getFragmentByIndex()!!
        }

        /** Robolectric's active network has no capabilities: give it internet, as a device online has. */
        fun online() {
            val cm = ApplicationProvider.getApplicationContext<Context>().getSystemService(ConnectivityManager::class.java)
            val caps = ShadowNetworkCapabilities.newInstance()
            shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        }

        fun idle() = shadowOf(Looper.getMainLooper()).idle()

        /**
         * The default shown returns null, so such a timeout reads showing null; the condition is
         * checked before sleeping, so a true one returns without idling.
         */
        fun waitFor(shown: () -> Any? = { null }, condition: () -> Boolean) {
            val end = System.currentTimeMillis() + 10_000
            while (!condition()) {
                if (System.currentTimeMillis() > end) throw AssertionError("timed out; showing ${shown()}")
                Thread.sleep(20)
                idle()
            }
        }

        fun waitForDialog(withList: Boolean = false): AlertDialog {
            var dialog: AlertDialog? = null
            waitFor({ ShadowDialog.getLatestDialog() }) {
                // as? gives null for other dialog types; the dialog must be showing, and with
                // withList its listView must be non-null.
                dialog = (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing && (!withList || it.listView != null) }
                dialog != null
            }
            return dialog!!
        }

        /** Clicks the nearest clickable view around the visible text [text]. */
        fun click(root: View, text: String) {
            // Throws, listing the visible texts, when nothing matches.
            var view: View? = find(root, text) ?: throw AssertionError("no \"$text\" in ${texts(root)}")
            // Climbs parents until one has a click listener, so a plain label passes the click to
            // its clickable container.
            while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
            view!!.performClick()
            idle()
        }

        /**
         * Returns the first TextView in depth-first order whose text equals text exactly; hidden
         * subtrees are skipped.
         */
        private fun find(view: View, text: String): View? = when {
            view.visibility != View.VISIBLE -> null
            view is TextView && view.text?.toString() == text -> view
            view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
            else -> null
        }

        /**
         * Non-blank texts of visible TextViews in depth-first order; a hidden parent hides its
         * whole subtree.
         */
        fun texts(view: View): List<String> = when {
            view.visibility != View.VISIBLE -> emptyList()
            view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
            view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else -> emptyList()
        }
    }
}
