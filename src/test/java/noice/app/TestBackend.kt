package noice.app

import noice.backend.BackendServer

/**
 * The backend stand-in for tests: started once for the test JVM (the app's services read their base
 * URL once), its state reset to the seed before each test that asks.
 */
object TestBackend {
    val server: BackendServer by lazy { BackendServer.startForApp() }

    /** Starts the stand-in (once) and resets its state; call before the app makes its first call. */
    fun fresh(): BackendServer = server.also { it.reset() }
}
