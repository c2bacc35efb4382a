package unnamed

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.OrientationEventListener
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import noice.app.modules.media.model.Community
import noice.app.modules.media.model.MediaAction
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

interface ItemClickListener<T> {
    fun onItemClick(data: T) {}
    fun onItemAction(data: T, action: Int) {}
}

interface ResultListener<T> {
    fun onResult(result: T)
}

interface ServiceCallback {
    fun onServiceStarted()
}

/** LiveData whose value can be set from any thread. */
class StateLiveData<T> : MutableLiveData<T>() {
    fun update(value: T) {
        if (Looper.myLooper() == Looper.getMainLooper()) setValue(value) else postValue(value)
    }
}

fun <T> updateSafely(liveData: MutableLiveData<T>, value: T) {
    if (Looper.myLooper() == Looper.getMainLooper()) liveData.value = value else liveData.postValue(value)
}

fun dpToPx(dp: Float, context: Context): Int =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics).toInt()

/**
 * Runs the action with the latest posted value once no newer value came within the delay. The
 * action gets whether the value is still current and the value.
 */
class DebounceHandler<T>(
    private val delayMillis: Long = 400L,
    private val action: (isReady: Boolean, value: T?) -> Unit
) {
    private val handler = Handler(Looper.getMainLooper())
    private var pending: Runnable? = null

    fun post(value: T?) {
        cancel()
        val runnable = Runnable {
            pending = null
            action(true, value)
        }
        pending = runnable
        handler.postDelayed(runnable, delayMillis)
    }

    fun cancel() {
        pending?.let { handler.removeCallbacks(it) }
        pending = null
    }
}

/** An analytics event built up key by key. */
/** The player's name for the app's analytics event builder. */
typealias EventLogger = noice.app.utils.EventTracker

object AnalyticsTracker {
    fun logEvent(context: Context?, name: String) = AnalyticsUtil.logEvent(name, Bundle())
    fun logEventWithBundle(context: Context?, name: String, bundle: Bundle) = AnalyticsUtil.logEvent(name, bundle)
}

object TimeUtils {
    /** Formats a duration in ms with a time pattern, e.g. 75_000 with "mm:ss" gives "01:15". */
    fun formatDuration(millis: Long, pattern: String): String {
        val format = SimpleDateFormat(pattern, Locale.US)
        format.timeZone = TimeZone.getTimeZone("UTC")
        return format.format(Date(millis.coerceAtLeast(0L)))
    }
}

object MentionFormatter {
    private val MENTION = Regex("@[\\p{L}\\p{N}_.]+")

    /** Shows @mentions in a chat text in bold. */
    fun format(text: String?): CharSequence {
        val spannable = SpannableString(text.orEmpty())
        MENTION.findAll(spannable).forEach { match ->
            spannable.setSpan(StyleSpan(android.graphics.Typeface.BOLD), match.range.first, match.range.last + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return spannable
    }
}

/** Remote config texts, from the Remote Config stand-in. */
object RemoteConfigUtils {
    fun getString(key: String): String =
        com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().getString(key)
}

/** One-time player set-up on the first player screen: the queue saved on the device comes back. */
object PlayerInitializer {
    private var initialized = false

    fun initialize() {
        if (initialized) return
        initialized = true
        if (PlayQueue.getQueue().isEmpty()) {
            val saved = noice.app.utils.PrefUtils.getLocalQueue()
            if (!saved.isNullOrEmpty()) PlayQueue.setQueue(saved)
        }
    }
}

/**
 * Reports device orientation changes (landscape or portrait) while enabled.
 */
class AppOrientationListener(
    context: Context,
    private val onChange: (Orientation) -> Unit
) : OrientationEventListener(context) {
    enum class Orientation {
        PORTRAIT, LANDSCAPE;

        fun isLandscape() = this == LANDSCAPE
    }

    private var last: Orientation? = null

    override fun onOrientationChanged(degrees: Int) {
        if (degrees == ORIENTATION_UNKNOWN) return
        val orientation = if (degrees in 60..120 || degrees in 240..300) Orientation.LANDSCAPE else Orientation.PORTRAIT
        if (orientation != last) {
            last = orientation
            onChange(orientation)
        }
    }
}

fun createAppOrientationListener(
    activity: Activity,
    enabled: Boolean,
    onChange: (AppOrientationListener.Orientation) -> Unit
): AppOrientationListener {
    val listener = AppOrientationListener(activity, onChange)
    if (enabled && listener.canDetectOrientation()) listener.enable()
    return listener
}

/** Sends like/dislike/follow actions and hands back the content's updated community. */
class MediaActionHandler(private val viewModel: Any?, private val owner: LifecycleOwner) {
    fun perform(action: MediaAction, listener: ItemClickListener<Community?>) {
        owner.lifecycleScope.launch {
            val community = withContext(Dispatchers.IO) {
                try {
                    val response = ApiFacade.performAction(action)
                    if (response.isSuccessful) response.body()?.data else null
                } catch (e: Exception) {
                    null
                }
            }
            if (community != null) listener.onItemClick(community)
        }
    }
}

fun isTrue(value: Boolean?): Boolean = ViewUtils.isTrue(value)

fun putValue(bundle: android.os.Bundle, key: String, value: Any?) = BundleExtras.putValue(bundle, key, value)
