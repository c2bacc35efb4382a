package noice.app.workmanager

import android.content.pm.PackageInfo
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkInfo
import androidx.work.WorkManager
import noice.app.BaseApplication
import noice.app.AppProcess
import noice.app.TestBackend
import kotlinx.coroutines.runBlocking
import noice.app.modules.dashboard.activity.HomeActivity
import noice.app.utils.PrefUtils
import unnamed.ApiFacade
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
        AppProcess.start()
    }

    private fun waitFor(what: String, check: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!check()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun asksForNonceAndFailsWithoutIntegrityService() {
        Robolectric.buildActivity(HomeActivity::class.java).setup()
        // The first call the stand-in refuses (no session yet) gets the app its guest token.
        runBlocking { ApiFacade.userApi.getUserDetails(PrefUtils.USER_ACCESS, hashMapOf()) }
        waitFor("the guest session") { PrefUtils.getAccessToken() != null }
        val app = ApplicationProvider.getApplicationContext<BaseApplication>()
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.android.vending" })

        PlayIntegrityWorker.enqueue()

        var state: WorkInfo.State? = null
        waitFor("the worker to finish") {
            state = WorkManager.getInstance(app).getWorkInfosForUniqueWork("PlayIntegrityWorker").get().singleOrNull()?.state
            state?.isFinished == true
        }
        assertEquals(WorkInfo.State.FAILED, state)
        val challenges = TestBackend.server.state.collection("integrityChallenges")
        assertEquals(1, challenges.size)
        assertTrue(TestBackend.server.state.collection("deviceIntegrity").isEmpty())
    }
}
