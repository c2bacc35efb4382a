/*
 * Robolectric test that opens the home screen against a fresh test backend and checks the
 * analytics events MoEngage recorded: each feed item gets one entity_viewed event and the "Podcast
 * Pilihan" segment gets one segment_viewed event, even after a further scroll. setUp resets the
 * backend, waits out impressions still queued by an earlier test's screen, and clears the
 * tracker's cache. The test stores MoEngage's event count before launching. moEngage then skips
 * that many events, keeps those whose "N" equals the given name and returns their EVENT_ATTRS
 * objects.
 */
package unnamed

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.moengage.core.internal.CoreInstanceProvider
import com.moengage.core.internal.SdkInstanceManager
import noice.app.R
import noice.app.TestBackend
import noice.app.modules.dashboard.activity.HomeActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ImpressionTrackerTest {
    /** MoEngage's events before the test (its instance lives as long as the process). */
    private var moEngageBefore = 0

    @Before
    fun setUp() {
        TestBackend.fresh()
        // Impressions an earlier test's screen queued go out within about a second.
        Thread.sleep(1500)
        ImpressionTracker.clearViewedCache()
    }

    /**
     * Polls check about every 20 ms and runs the main looper's pending work on each round, so UI
     * posts can make progress. It fails after 10 seconds, and the failure message lists the entity
     * ids MoEngage holds at that point.
     */
    private fun waitFor(what: String, check: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!check()) {
            assertTrue("timed out waiting for $what (MoEngage has ${moEngageEntityIds()})", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /**
     * Walks the tree depth-first and returns the text of each visible TextView in layout order. A
     * ViewGroup that is not VISIBLE drops its whole subtree, even if its children are visible.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The events MoEngage holds (sent and pending). */
    private fun moEngageEvents(): List<String> {
        val instance = SdkInstanceManager.defaultInstance ?: return emptyList()
        val repository = CoreInstanceProvider.getRepository(ApplicationProvider.getApplicationContext(), instance)
        return synchronized(repository) { repository.sentBatches.flatten() + repository.pendingEvents.map { it.dataPoint } }
    }

    /** The attributes of the events of this test that MoEngage got under [name]. */
    private fun moEngage(name: String): List<JSONObject> = moEngageEvents().drop(moEngageBefore)
        .map { JSONObject(it) }.filter { it.getString("N") == name }.map { it.getJSONObject("EVENT_ATTRS") }

    private fun moEngageEntityIds() = moEngage("entity_viewed").map { it.getString("entityId") }

    @Test
    fun showingSegmentLogsEachItemOnce() {
        // The count is taken before the activity starts, so only events this test causes are read,
        // although MoEngage keeps earlier tests' events for the life of the process.
        moEngageBefore = moEngageEvents().size
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        waitFor("the For You feed") { "Podcast Pilihan" in texts(activity.window.decorView) }
        // Waits for the expected item's impression instead of sleeping a fixed time.
        waitFor("the impressions") { "cat-sejarah" in moEngageEntityIds() }

        // Scrolling the feed again reports nothing new.
        activity.findViewById<RecyclerView>(R.id.forYouRecycler).scrollBy(0, 1)
        // The 1.5 s wait matches the send delay noted in setUp, so any impressions the scroll
        // caused would arrive before the ids are read.
        Thread.sleep(1500)
        shadowOf(Looper.getMainLooper()).idle()

        val ids = moEngageEntityIds()
        assertTrue(ids.containsAll(listOf("cat-pod-1", "cat-sejarah")))
        // Equal only when no id repeats; for example, ids of a, b, a gives distinct() a, b and
        // fails.
        assertEquals(ids.distinct(), ids)
        assertEquals(1, moEngage("segment_viewed").count { it.getString("segmentName") == "Podcast Pilihan" })
    }
}
