package noice.app

import noice.app.utils.PrefUtils
import noice.backend.BackendServer
import org.robolectric.RuntimeEnvironment

/**
 * The backend stand-in for tests: started once for the test JVM (the app's services read their base
 * URL once), its state reset to the seed before each test that asks.
 */
object TestBackend {
    val server: BackendServer by lazy { BackendServer.startForApp() }

    /**
     * Starts the stand-in (once) and resets its state; call before the app makes its first call.
     * Called while a test's Application exists (@Before, a test), it also starts the app's process as
     * Android does (AppProcess: its providers, WorkManager among them, and a network that reaches the
     * internet) and ends the app's saved session, whose tokens the reset stand-in no longer knows.
     */
    fun fresh(): BackendServer = server.also {
        it.reset()
        val app = runCatching { RuntimeEnvironment.getApplication() }.getOrNull()
        if (app is BaseApplication && runCatching { BaseApplication.application }.getOrNull() === app) {
            AppProcess.start()
            PrefUtils.clearSession()
        }
    }
}
