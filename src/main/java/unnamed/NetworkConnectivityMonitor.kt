/*
 * Tracks whether any network has internet capability and reports changes to a callback.
 * Construction registers a system callback for internet-capable networks, and each availability or
 * loss event rechecks all networks before reporting the combined result. isConnected queries the
 * same way on demand, and shutdown unregisters the callback.
 */
package unnamed

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest

class NetworkConnectivityMonitor(
    private val connectivityManager: ConnectivityManager,
    private val listener: NetworkMonitor.Callback
) : NetworkMonitor {

    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            updateConnectivity(network, true)
        }

        override fun onLost(network: Network) {
            updateConnectivity(network, false)
        }
    }

    /**
     * Registration happens in the constructor, so events can arrive as soon as the object exists;
     * shutdown is the only matching unregister.
     */
    init {
        val request = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .build()
        connectivityManager.registerNetworkCallback(request, networkCallback)
    }

    override fun isConnected(): Boolean {
        // Returns true if at least one network reports internet capability, and false when there
        // are no networks.
        return connectivityManager.allNetworks.any { hasInternetCapability(it) }
    }

    private fun hasInternetCapability(network: Network): Boolean {
        val capabilities = connectivityManager.getNetworkCapabilities(network)
        return capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
    }

    /**
     * For example, if Wi-Fi is lost while cellular still has internet, Wi-Fi counts as false but
     * the cellular query gives true, so the listener receives true.
     */
    private fun updateConnectivity(network: Network, isConnected: Boolean) {
        // The changed network counts with its reported state; the others are queried.
        val connected = connectivityManager.allNetworks.any {
            if (it == network) isConnected else hasInternetCapability(it)
        }
        // Called on every event, even when the combined value is unchanged, so the listener may
        // receive the same value again.
        listener.onConnectivityChanged(connected)
    }

    override fun shutdown() {
        connectivityManager.unregisterNetworkCallback(networkCallback)
    }
}
