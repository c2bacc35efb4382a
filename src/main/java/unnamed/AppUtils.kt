/*
 * Device, formatting and request helpers used at start and by the player. Many members forward
 * unchanged to DeviceInfo. Version lookup, deep-link opening, duration and amount formatting,
 * headphone detection and the request wrapper are computed here. launchRequest bridges a suspend
 * block to a plain callback: the work runs on IO and a Resource is delivered on Main.
 */
package unnamed

import android.content.Context
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.view.View
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import noice.app.rest.Resource

/** App and device helpers used at start and by the player. */
object AppUtils {
    fun getInstallId(): String = DeviceInfo.getInstallId()
    fun getDeviceId(): String = DeviceInfo.getDeviceId()
    fun getDeviceName(): String = DeviceInfo.getDeviceName()

    /**
     * Any exception, or a null versionName, gives an empty string.
     */
    fun getAppVersion(context: Context): String = try {
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    } catch (e: Exception) {
        ""
    }

    /** Session tracking is off when the app config switches it off. */
    fun isSessionTrackingDisabled(): Boolean =
        noice.app.utils.PrefUtils.getAppConfig()?.session_tracking_disabled == true

    /** Opens a deep link that AppsFlyer resolved, by handing it to the app's link handling. */
    fun handleDeepLink(link: String?) {
        if (link.isNullOrEmpty()) return
        val ctx = noice.app.BaseApplication.getBaseAppContext()
        // setPackage keeps the VIEW intent within this app's own activities. NEW_TASK is required
        // because the start comes from the application context, not an activity.
        val intent = android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(link))
            .setPackage(ctx.packageName)
            .addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
        // With no matching activity the link is ignored rather than throwing
        // ActivityNotFoundException.
        if (intent.resolveActivity(ctx.packageManager) != null) ctx.startActivity(intent)
    }

    /** 65 -> "01:05"; with hours shown, 3725 -> "01:02:05". */
    fun formatDuration(seconds: Long, showHours: Boolean): String {
        // Below one hour, or with showHours false, the hours fold into the minutes: 3725 without
        // hours gives "62:05".
        val h = seconds / 3600
        val m = (seconds % 3600) / 60
        val s = seconds % 60
        return if (showHours && h > 0) String.format(Locale.US, "%02d:%02d:%02d", h, m, s)
        else String.format(Locale.US, "%02d:%02d", h * 60 + m, s)
    }

    fun toSeconds(millis: Number?): Int = DeviceInfo.toSeconds(millis)
    fun formatCount(count: Number?): String = DeviceInfo.formatCount(count)
    fun showSnackbar(view: View, message: String?) = DeviceInfo.showSnackbar(view, message)

    fun isHeadphonesConnected(context: Context): Boolean {
        val am = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager ?: return false
        // Wired headphones, wired headsets, USB headsets and Bluetooth A2DP outputs count; any
        // other output type does not.
        return am.getDevices(AudioManager.GET_DEVICES_OUTPUTS).any {
            it.type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES || it.type == AudioDeviceInfo.TYPE_WIRED_HEADSET ||
                it.type == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP || it.type == AudioDeviceInfo.TYPE_USB_HEADSET
        }
    }
}

/** Small helpers of the wallet and home screens. */
object Utils {
    fun deviceId(): String = DeviceInfo.getDeviceId()

    fun toJson(value: Any?): String = DeviceInfo.toJson(value)

    /** 12500 -> "12.500" (grouped with dots). */
    fun formatAmount(amount: Number): String =
        String.format(Locale.US, "%,d", amount.toLong()).replace(',', '.')

    /** Runs [block] on IO; [callback] gets its result as a Resource on Main. */
    fun <T> launchRequest(block: suspend () -> T?, callback: (Resource<T>?) -> Unit): Job =
        CoroutineScope(Dispatchers.Main).launch {
            // A null result from block is reported as an error carrying Resource.DEFAULT_MESSAGE.
            val result: Resource<T> = try {
                val value = withContext(Dispatchers.IO) { block() }
                if (value != null) Resource.success(value) else Resource.error(Resource.DEFAULT_MESSAGE)
            } catch (e: Exception) {
                // Any exception from block becomes an error Resource instead of escaping the
                // coroutine.
                Resource.error(e)
            }
            // Runs on Main once the IO work returns. The scope is new and tied to no lifecycle, so
            // the returned Job is the only handle for cancelling.
            callback(result)
        }
}
