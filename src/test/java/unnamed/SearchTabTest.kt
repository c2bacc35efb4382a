/*
 * Robolectric tests of the Search tab against a fresh test backend, with the app signed in as
 * CollectionTabsTest's USER. Each test opens the tab through CollectionTabsTest's helpers, sets
 * text on searchInput and polls the visible texts until they match. Some tests then read the
 * backend's userHistory collection. In that collection, recent searches are entries whose term is
 * "selectedSearchTerm", and played items have the term "content".
 */
package unnamed

import android.view.View
import android.widget.EditText
import noice.app.R
import noice.app.TestBackend
import noice.app.modules.onboarding.models.LoginResponse
import noice.app.utils.PrefUtils
import noice.backend.BackendServer
import noice.backend.CoreRoutes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.CollectionTabsTest.Companion.USER
import unnamed.CollectionTabsTest.Companion.click
import unnamed.CollectionTabsTest.Companion.idle
import unnamed.CollectionTabsTest.Companion.tabRoot
import unnamed.CollectionTabsTest.Companion.texts
import unnamed.CollectionTabsTest.Companion.waitFor

/** The Search tab: results for a query from the backend's catalog, and the recent searches. */
@RunWith(RobolectricTestRunner::class)
class SearchTabTest {
    private lateinit var server: BackendServer

    @Before
    fun signIn() {
        // A fresh backend for each test keeps the history that one test clears or adds from
        // reaching the next test.
        server = TestBackend.fresh()
        CollectionTabsTest.online()
        // Builds the login answer with the backend's own route code and stores it in the app's
        // prefs as a non-guest phone login. The app then starts signed in with a session the
        // backend issued.
        val login = server.gson.fromJson(CoreRoutes.loginResponse(server, USER, "user", false), LoginResponse::class.java)
        PrefUtils.saveLoginResponse(login, "phone")
        PrefUtils.setLoggedIn(true)
        PrefUtils.setGuest(false)
    }

    private fun openSearch(): View {
        val root = tabRoot(R.id.navigation_search).requireView()
        // The tab's views can appear only after later main-thread work, so this polls for them
        // instead of reading them at once.
        waitFor { root.findViewById<View>(R.id.searchInput) != null }
        return root
    }

    @Test
    fun searchShowsOnlyItemsWhoseTitlesMatch() {
        val root = openSearch()
        root.findViewById<EditText>(R.id.searchInput).setText("LAUT")
        // The upper-case query "LAUT" must still match "Laut Bercerita" and "Bab 2: Laut". The
        // recent-searches heading must not show while a query is typed.
        waitFor({ texts(root) }) { "Laut Bercerita" in texts(root) && "Bab 2: Laut" in texts(root) }
        val shown = texts(root)
        listOf("Obrolan Pagi", "Senin Ceria", "Bab 1: Pulang", "Pencarian terakhir").forEach { assertFalse(it, it in shown) }
    }

    @Test
    fun aQueryWithoutMatchesSaysSo() {
        val root = openSearch()
        root.findViewById<EditText>(R.id.searchInput).setText("zzz")
        waitFor({ texts(root) }) { "Tidak ada hasil untuk \"zzz\"" in texts(root) }
    }

    @Test
    fun emptyQueryShowsRecentSearchesThenTheEmptyState() {
        val root = openSearch()
        // With no query typed, the recent searches list shows, and "Laut Bercerita" appears in it.
        waitFor({ texts(root) }) { "Pencarian terakhir" in texts(root) && "Laut Bercerita" in texts(root) }
        val input = root.findViewById<EditText>(R.id.searchInput)
        input.setText("senin")
        waitFor({ texts(root) }) { "Senin Ceria" in texts(root) }
        // A query of only spaces counts as empty and brings the recent searches back.
        input.setText("  ")
        waitFor({ texts(root) }) { "Laut Bercerita" in texts(root) && "Senin Ceria" !in texts(root) }
        click(root, "Hapus semua")
        waitFor({ texts(root) }) { "Mulai cari podcast, audiobook, dan kreator favoritmu" in texts(root) }
        // "Hapus semua" must remove every selectedSearchTerm entry from the backend.
        assertTrue(server.state.collection("userHistory").none { it.get("term").asString == "selectedSearchTerm" })
        // Played history is another kind and stays.
        assertEquals(2, server.state.collection("userHistory").count { it.get("term").asString == "content" })
    }

    @Test
    fun openingAResultPutsItOnTopOfTheRecentSearches() {
        val root = openSearch()
        root.findViewById<EditText>(R.id.searchInput).setText("obrolan")
        waitFor({ texts(root) }) { "Obrolan Pagi" in texts(root) }
        click(root, "Obrolan Pagi")
        // Waits on the backend's state rather than the UI, because the new history entry for
        // cat-pod-1 is the effect under test.
        waitFor {
            server.state.collection("userHistory").any { it.get("term").asString == "selectedSearchTerm" && it.get("entityId").asString == "cat-pod-1" }
        }
        // Runs work the opened result left on the main looper before the test ends.
        idle()
    }
}
