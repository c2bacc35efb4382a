/*
 * Checks that starting HomeActivity with the package com.android.vending installed enqueues the
 * unique work PlayIntegrityWorker. That work asks the server for one nonce and then ends FAILED,
 * because no integrity service is present. The backend is reset before each test. waitFor runs the
 * main looper until WorkManager reports a finished state, and the assertions then read the
 * server's collections.
 */
package noice.app.workmanager

import android.content.pm.PackageInfo
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkInfo
import androidx.work.WorkManager
import noice.app.BaseApplication
import noice.app.TestBackend
import noice.app.modules.dashboard.activity.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PlayIntegrityWorkerTest {
    @Before
    fun backend() {
        TestBackend.fresh()
    }

    private fun waitFor(what: String, check: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!check()) {
            // Fails the test once the ten-second deadline has passed, before another idle.
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun asksForNonceAndFailsWithoutIntegrityService() {
        val app = ApplicationProvider.getApplicationContext<BaseApplication>()
        // Registers com.android.vending with the shadow package manager so the app finds that
        // package installed.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.android.vending" })
        // With Play present AppsFlyer binds Play services' advertising-id service, which isn't here.
        shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START")

        // The app's start (its first activity coming to the foreground) enqueues the check.
        Robolectric.buildActivity(HomeActivity::class.java).setup()

        var state: WorkInfo.State? = null
        waitFor("the worker to finish") {
            // singleOrNull yields null while nothing is enqueued under the name, or if there were
            // several entries, so the loop keeps waiting in both cases.
            state = WorkManager.getInstance(app).getWorkInfosForUniqueWork("PlayIntegrityWorker").get().singleOrNull()?.state
            state?.isFinished == true
        }
        assertEquals(WorkInfo.State.FAILED, state)
        val challenges = TestBackend.server.state.collection("integrityChallenges")
        // Exactly one challenge: the worker fetched one nonce and did not retry before failing.
        assertEquals(1, challenges.size)
        // No deviceIntegrity entry, so nothing was recorded as verified.
        assertTrue(TestBackend.server.state.collection("deviceIntegrity").isEmpty())
    }
}
