package noice.app

import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import noice.app.utils.PrefUtils
import noice.backend.BackendServer
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The backend stand-in for tests: started once for the test JVM (the app's services read their base
 * URL once), its state reset to the seed before each test that asks.
 */
object TestBackend {
    val server: BackendServer by lazy { BackendServer.startForApp() }

    /**
     * Starts the stand-in (once) and resets its state; call before the app makes its first call.
     * Called while a test's Application exists (@Before, a test), it also puts the device online
     * (Robolectric's default network lacks the internet capability the app checks) and ends the
     * app's saved session, whose tokens the reset stand-in no longer knows.
     */
    fun fresh(): BackendServer = server.also {
        it.reset()
        val app = runCatching { RuntimeEnvironment.getApplication() }.getOrNull()
        if (app is BaseApplication && runCatching { BaseApplication.application }.getOrNull() === app) {
            online(app)
            PrefUtils.clearSession()
        }
    }

    private fun online(app: Application) {
        val cm = app.getSystemService(ConnectivityManager::class.java)
        val network = cm.activeNetwork ?: return
        cm.getNetworkCapabilities(network)?.let { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) }
    }
}
