/*
 * Answers connectivity questions from the active network's capabilities, read fresh from
 * ConnectivityManager on each call, so every result reflects the moment of the call.
 */
package unnamed

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

/** Connectivity checks. */
object NetworkUtils {
    private fun capabilities(context: Context?): NetworkCapabilities? {
        // A null context, a missing service or no active network each give null, which the callers
        // below treat as offline or "none".
        val cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return null
        val network = cm.activeNetwork ?: return null
        return cm.getNetworkCapabilities(network)
    }

    /**
     * Only the declared internet capability is checked.
     */
    fun isConnected(context: Context?): Boolean =
        capabilities(context)?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true

    /**
     * Three more names for isConnected with the same result.
     */
    fun isNetworkConnected(context: Context?): Boolean = isConnected(context)
    fun isNetworkAvailable(context: Context?): Boolean = isConnected(context)
    fun isOnline(context: Context?): Boolean = isConnected(context)

    /** "wifi", "cellular", "ethernet", "other" or "none". */
    fun getNetworkType(context: Context?): String {
        val caps = capabilities(context) ?: return "none"
        // Order decides overlaps: a network reporting both wifi and cellular transports is
        // reported as "wifi".
        return when {
            caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "cellular"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ethernet"
            else -> "other"
        }
    }

    /** A retried response goes back to the caller as it came. */
    fun processResponse(response: okhttp3.Response): okhttp3.Response = response
}

typealias NetworkChecker = NetworkUtils
