package unnamed

/** Watches whether any network with internet access is up. */
interface NetworkMonitor {
    fun isConnected(): Boolean

    /** Stops watching. */
    fun shutdown()

    interface Callback {
        fun onConnectivityChanged(connected: Boolean)
    }
}
