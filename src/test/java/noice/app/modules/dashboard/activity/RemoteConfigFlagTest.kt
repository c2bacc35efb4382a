package noice.app.modules.dashboard.activity

import android.app.Activity
import android.os.Looper
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import noice.app.TestBackend
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.RequestEvent

@RunWith(RobolectricTestRunner::class)
class RemoteConfigFlagTest {
    @Before
    fun backend() {
        TestBackend.fresh()
    }

    /** A force-update range around this build (240) in Remote Config makes a declined update close the app. */
    @Test
    fun forceUpdateFlagMakesDeclinedUpdateCloseTheApp() {
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        // Before the flag: declining the update keeps the app open.
        shadowOf(activity).callOnActivityResult(530, Activity.RESULT_CANCELED, null)
        assertFalse(activity.isFinishing)

        FirebaseRemoteConfig.setServerValues(
            mapOf(
                "app_config" to """{"app_update_config":{"android":{"minForceUpdateVersionCode":200,
                    "maxForceUpdateVersionCode":300,"current_app_version_code":241}}}"""
            )
        )
        // What pulling the For You feed down posts.
        EventBus.getDefault().post(RequestEvent(null, 194))
        shadowOf(Looper.getMainLooper()).idle()

        shadowOf(activity).callOnActivityResult(530, Activity.RESULT_CANCELED, null)
        assertTrue(activity.isFinishing)
    }
}
