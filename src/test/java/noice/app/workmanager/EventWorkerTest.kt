/*
 * Checks that a listening event stored in the local events table before launch is delivered to the
 * test backend by EventWorker.updateEvents and then removed from the table. The test seeds the row
 * off the main thread through io, starts HomeActivity, waits for the server to record a device,
 * then calls updateEvents directly. check polls the server's playbackEvents collection and the
 * table with until, which runs the main looper between polls. HomeActivity is always torn down in
 * finally, even when a wait times out.
 */
package noice.app.workmanager

import android.os.Looper
import noice.app.BaseApplication
import noice.app.TestBackend
import noice.app.modules.dashboard.activity.HomeActivity
import noice.app.modules.podcast.model.EventPost
import noice.app.modules.podcast.model.Payload
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Listening events kept while offline are sent by EventWorker (run when the app comes back to the foreground). */
@RunWith(RobolectricTestRunner::class)
class EventWorkerTest {

    /**
     * Polls every 20 ms for up to 10 seconds and runs queued main-looper tasks before each sleep,
     * so results posted to the main thread can arrive; an already-true condition returns at once
     * without idling.
     */
    private fun until(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** Room refuses the main thread. */
    private fun <T> io(block: () -> T): T = java.util.concurrent.Executors.newSingleThreadExecutor().submit(block).get()

    @Test
    fun storedEventsArePostedWhenTheAppReturns() {
        TestBackend.fresh()
        val dao = BaseApplication.application.getAppDb().eventsDao()
        // check looks for this entityId, play-ep-2, at the backend.
        io { dao.insert(EventPost("pause", Payload(timeElapsed = 42, entityId = "play-ep-2", entityType = "content"), "cat-1")) }

        val home = Robolectric.buildActivity(HomeActivity::class.java).setup()
        try {
            // Sending waits until the server holds a device record, the sign that the app has its
            // guest token.
            until("the app to get its guest token") { TestBackend.server.state.devices.isNotEmpty() }
            // What the app runs when it comes back to the foreground (SyncManager.sync).
            EventWorker().updateEvents()
            check()
        } finally {
            home.pause().stop().destroy()
        }
    }

    private fun check() {
        val dao = BaseApplication.application.getAppDb().eventsDao()
        val events = TestBackend.server.state.collection("playbackEvents")
        until("the stored event at the backend") {
            events.any { it.get("action").asString == "pause" && it.getAsJsonObject("payload").get("entityId").asString == "play-ep-2" }
        }
        // io is needed again for the query; the table must end empty, so the sent row is not kept.
        until("the sent event to leave the table") { io { dao.getEvents() }.isEmpty() }
        val sent = events.first { it.getAsJsonObject("payload").get("entityId").asString == "play-ep-2" }
        // The stored userId must be one of the server's users, so the event was attributed to a
        // real account.
        assertTrue(TestBackend.server.state.users.containsKey(sent.get("userId").asString))
    }
}
