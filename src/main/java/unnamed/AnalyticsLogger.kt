/*
 * Routes app analytics into two SDKs. AnalyticsSink converts parameters into a Bundle and sends it
 * either to Firebase Analytics (send) or to MoEngage (track). AnalyticsLogger and AnalyticsUtil
 * send through track, and FirebaseTracker and ErrorReporter send through send. Most helpers pass
 * positional values to AnalyticsSink.named, which pairs them by index with a fixed list of
 * parameter names, so the order of a caller's arguments decides the keys. Some helpers also take
 * the event name from a position in those values.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.moengage.core.Properties
import com.moengage.core.analytics.MoEAnalyticsHelper
import noice.app.BaseApplication

/** Turns event parameters (Bundle, Map or pairs) into a Bundle and sends it to Firebase Analytics or MoEngage. */
internal object AnalyticsSink {
    /**
     * A Bundle is passed through as the same instance and a Map is copied key by key. Anything
     * else, including null, gives an empty Bundle.
     */
    fun bundleOf(params: Any?): Bundle = when (params) {
        is Bundle -> params
        is Map<*, *> -> Bundle().also { b -> params.forEach { (k, v) -> put(b, k.toString(), v) } }
        else -> Bundle()
    }

    /**
     * Null values are dropped. Booleans are stored as "true" or "false", a Float is widened to a
     * double, and a nested Bundle is merged flat into this one. Other types are stored as their
     * toString text.
     */
    fun put(bundle: Bundle, key: String, value: Any?) {
        when (value) {
            null -> Unit
            is String -> bundle.putString(key, value)
            is Int -> bundle.putInt(key, value)
            is Long -> bundle.putLong(key, value)
            is Double -> bundle.putDouble(key, value)
            is Float -> bundle.putDouble(key, value.toDouble())
            is Boolean -> bundle.putString(key, value.toString())
            is Bundle -> bundle.putAll(value)
            else -> bundle.putString(key, value.toString())
        }
    }

    /**
     * Values are paired with names by index, and extra names go unused. With names (vertical,
     * event) and values (a, b, c), the keys are vertical, event and param_2.
     */
    fun named(names: List<String>, values: Array<out Any?>): Bundle {
        val b = Bundle()
        values.forEachIndexed { i, v -> put(b, names.getOrElse(i) { "param_$i" }, v) }
        return b
    }

    /**
     * When no context is given, the application context is used. If it is not yet initialised the
     * result is null, and send or track quietly drops the event.
     */
    private fun appContext(context: Context?): Context? = context ?: try {
        BaseApplication.getBaseAppContext()
    } catch (e: UninitializedPropertyAccessException) {
        null
    }

    /** To Firebase Analytics, whose event and parameter names take no spaces. */
    fun send(name: String, params: Bundle, context: Context? = null) {
        val ctx = appContext(context) ?: return
        val firebaseParams = Bundle()
        // Keys and the event name have spaces turned into underscores, so "listening started" is
        // logged as listening_started. Values are re-put through put, which keeps their types.
        params.keySet().forEach { key -> put(firebaseParams, key.replace(' ', '_'), params.get(key)) }
        FirebaseAnalytics.getInstance(ctx).logEvent(name.replace(' ', '_'), firebaseParams)
    }

    /** To MoEngage, whose events drive its in-app campaigns. */
    fun track(name: String, params: Bundle, context: Context? = null) {
        val ctx = appContext(context) ?: return
        val properties = Properties()
        // MoEngage gets the keys unchanged, spaces included.
        params.keySet().forEach { key -> properties.addAttribute(key, params.get(key)) }
        MoEAnalyticsHelper.trackEvent(ctx, name, properties)
    }
}

/** Event logging for screens, clicks, content, search and live rooms. */
object AnalyticsLogger {
    /**
     * Lets Java callers reach the object as AnalyticsLogger.getInstance().
     */
    @JvmStatic
    val instance: AnalyticsLogger
        get() = this

    /**
     * Despite the name, this goes to MoEngage through track, not to Firebase.
     */
    fun logEvent(name: String, params: Any? = null) = AnalyticsSink.track(name, AnalyticsSink.bundleOf(params))

    fun logEvent(name: String, id: String?, title: String, source: String) =
        AnalyticsSink.track(name, AnalyticsSink.named(listOf("id", "title", "source"), arrayOf(id, title, source)))

    fun log(name: String, params: Any?) = logEvent(name, params)

    fun logAction(vertical: String, event: String) =
        AnalyticsSink.track(event, AnalyticsSink.named(listOf("vertical"), arrayOf(vertical)))

    /**
     * Needs at least one value. With three or more values the second is the event name, otherwise
     * the first: logClick("home", "play", "banner") sends "play", and logClick("home", "play")
     * sends "home".
     */
    fun logClick(vararg values: Any?) {
        val event = values.getOrNull(1)?.toString()?.takeIf { values.size > 2 } ?: values[0].toString()
        AnalyticsSink.track(event, AnalyticsSink.named(listOf("vertical", "event", "source"), values))
    }

    fun logUserEvent(vertical: String, event: String) = logAction(vertical, event)

    fun logPageClick(event: String, id: String?, title: String, source: String) = logEvent(event, id, title, source)

    private val contentNames = listOf(
        "vertical", "id", "catalogId", "event", "source", "position", "startTime", "endTime",
        "catalogTitle", "title", "isPlaying", "sourceScreen", "networkType", "mode", "contentSource",
        "extraData", "errorCode"
    )

    fun logContentEvent(vararg values: Any?, playScreenSource: String? = null, catalogFollow: String? = null) {
        // The fourth value is the event name when it is a String and more than seven values are
        // given. Otherwise the second value's text is used, or "content_event" when the second
        // value is missing or null.
        val event = if (values.getOrNull(3) is String && values.size > 7) values[3] as String else values.getOrNull(1)?.toString() ?: "content_event"
        val params = AnalyticsSink.named(contentNames, values)
        // These two are added only when non-null, because put drops nulls.
        AnalyticsSink.put(params, "playScreenSource", playScreenSource)
        AnalyticsSink.put(params, "catalogFollow", catalogFollow)
        AnalyticsSink.track(event, params)
    }

    /**
     * The fourth value names the event; when it is absent or null, the default name is used.
     */
    fun logContentPauseEvent(vararg values: Any?) =
        AnalyticsSink.track(values.getOrNull(3)?.toString() ?: "content_paused", AnalyticsSink.named(contentNames, values))

    fun logContentErrorEvent(vararg values: Any?) =
        AnalyticsSink.track(values.getOrNull(3)?.toString() ?: "content_error", AnalyticsSink.named(contentNames, values))

    fun logCatalogEvent(event: String, id: String?, title: String, source: String, nativeChannel: Any? = null) =
        AnalyticsSink.track(event, AnalyticsSink.named(listOf("id", "title", "source", "channel"), arrayOf(id, title, source, nativeChannel)))

    /**
     * Needs at least two values. The second is both the event name and the "event" parameter.
     */
    fun logPlaylistEvent(vararg values: Any?) =
        AnalyticsSink.track(values[1].toString(), AnalyticsSink.named(listOf("vertical", "event", "title", "id", "owner", "source", "channel"), values))

    fun logRadioEvent(
        id: String?, event: String, title: String, contentId: String, subTitle: String,
        source: String? = null, position: Any? = null, extraData: Any? = null, duration: Any? = null,
        nativeChannel: Any? = null, playScreenSource: String? = null
    ) = AnalyticsSink.track(
        event,
        AnalyticsSink.named(
            listOf("id", "title", "contentId", "subTitle", "source", "position", "extraData", "duration", "channel", "playScreenSource"),
            arrayOf(id, title, contentId, subTitle, source, position, extraData, duration, nativeChannel, playScreenSource)
        )
    )

    private val searchNames = listOf("vertical", "event", "source", "title", "position", "query", "params")

    /**
     * The same rule applies: the second value names the event, so callers need at least two
     * values.
     */
    fun logSearchEvent(vararg values: Any?) = AnalyticsSink.track(values[1].toString(), AnalyticsSink.named(searchNames, values))

    fun logSearchClick(vararg values: Any?) = logSearchEvent(*values)

    fun logDetailedEvent(
        eventName: String, title: String? = null, id: String? = null, hostName: String? = null,
        hostId: String? = null, schedule: Any? = null, durationPlayed: Any? = null, data: Any? = null
    ) = AnalyticsSink.track(
        eventName,
        AnalyticsSink.named(
            listOf("title", "id", "hostName", "hostId", "schedule", "durationPlayed", "extraData"),
            arrayOf(title, id, hostName, hostId, schedule, durationPlayed, data)
        )
    )

    fun trackEvent(
        vertical: String?, event: String, id: String? = null, title: String? = null, buttonClicked: String? = null
    ) = AnalyticsSink.track(
        event,
        AnalyticsSink.named(listOf("vertical", "id", "title", "buttonClicked"), arrayOf(vertical, id, title, buttonClicked))
    )

    /**
     * buttonClicked is used only as the event name and is not sent as a parameter; when it is null
     * the name is "content_event".
     */
    fun trackContentEvent(
        vertical: String? = null, id: String? = null, title: String? = null, buttonClicked: String? = null,
        source: String? = null, startTime: String? = null, elapsedTime: String? = null,
        parentName: String? = null, value: String? = null
    ) = AnalyticsSink.track(
        buttonClicked ?: "content_event",
        AnalyticsSink.named(
            listOf("vertical", "id", "title", "source", "startTime", "elapsedTime", "parentName", "value"),
            arrayOf(vertical, id, title, source, startTime, elapsedTime, parentName, value)
        )
    )

    fun trackPageOpened(event: String, id: String?, title: String, source: String, extraData: Any? = null) =
        AnalyticsSink.track(event, AnalyticsSink.named(listOf("id", "title", "source", "extraData"), arrayOf(id, title, source, extraData)))
}

/** Analytics calls of the login and player screens. */
object AnalyticsUtil {
    fun logEvent(name: String, params: Any? = null) = AnalyticsLogger.logEvent(name, params)

    fun trackEvent(name: String, params: Any?) = logEvent(name, params)

    /** Sets the user properties of the signed-in or guest user. */
    fun setUserProperties() {
        // The Firebase user id is the signed-in user's id, falling back to the guest id.
        // appUserType is "user" or "guest" depending on the login flag, not on whether a user
        // object exists.
        val ctx = BaseApplication.getBaseAppContext()
        val analytics = FirebaseAnalytics.getInstance(ctx)
        val user = noice.app.utils.PrefUtils.getUser()
        analytics.setUserId(user?.id ?: noice.app.utils.PrefUtils.getGuestUserId())
        analytics.setUserProperty("appUserType", if (noice.app.utils.PrefUtils.isLoggedIn()) "user" else "guest")
    }

    fun sendAdEvent(event: String, adEvent: Any?, content: Any?, mode: String) =
        AnalyticsSink.track(event, AnalyticsSink.named(listOf("adEvent", "content", "mode"), arrayOf(adEvent, content, mode)))

    /**
     * Both of these follow logContentEvent's event-name rule.
     */
    fun sendContentEvent(vararg values: Any?, catalogFollow: String? = null) =
        AnalyticsLogger.logContentEvent(*values, catalogFollow = catalogFollow)

    fun sendEvent(vararg values: Any?) = AnalyticsLogger.logContentEvent(*values)
}

/** Product analytics with readable event names ("listening started", "order completed", ...). */
object FirebaseTracker {
    /** Puts one property into a Bundle or a mutable map of event properties. */
    @Suppress("UNCHECKED_CAST")
    fun put(target: Any?, key: String, value: Any?) {
        // A Bundle gets AnalyticsSink's type conversions, while a mutable map stores the raw
        // value. Any other target, including null, is ignored.
        when (target) {
            is Bundle -> AnalyticsSink.put(target, key, value)
            is MutableMap<*, *> -> (target as MutableMap<String, Any?>)[key] = value
        }
    }

    fun addProperty(target: Any?, key: String, value: Any?) = put(target, key, value)

    /**
     * All FirebaseTracker events go through send, so names with spaces are logged with
     * underscores.
     */
    fun log(context: Context?, name: String, params: Any?) = AnalyticsSink.send(name, AnalyticsSink.bundleOf(params), context)

    fun track(context: Context?, name: String, params: Any?) = log(context, name, params)

    fun logEvent(context: Context?, name: String, key: String, value: Any?) {
        val b = Bundle()
        // An empty key sends the event with no parameters.
        if (key.isNotEmpty()) AnalyticsSink.put(b, key, value)
        AnalyticsSink.send(name, b, context)
    }

    fun trackEvent(context: Context?, name: String, key: String = "", value: Any? = null) = logEvent(context, name, key, value)

    fun setUserId(context: Context?, id: String?) {
        val ctx = context ?: BaseApplication.getBaseAppContext()
        FirebaseAnalytics.getInstance(ctx).setUserId(id)
    }

    fun setUserId(id: String?) = setUserId(null, id)

    fun setLoggedIn(context: Context?, loggedIn: Boolean) {
        val ctx = context ?: BaseApplication.getBaseAppContext()
        FirebaseAnalytics.getInstance(ctx).setUserProperty("logged_in", loggedIn.toString())
    }

    /**
     * The tags are joined with commas into one "tags" value of a "tags_set" event.
     */
    fun setTags(tags: Set<String>) = AnalyticsSink.send("tags_set", AnalyticsSink.named(listOf("tags"), arrayOf(tags.joinToString(","))))

    fun showOnboarding(context: Context?, shown: Boolean) = logEvent(context, "onboarding shown", "shown", shown)

    fun trackScreen(screen: String?) = AnalyticsSink.send("screen_view", AnalyticsSink.named(listOf("screen_name"), arrayOf(screen)))

    fun trackContentShare(context: Context?, name: String, type: String, source: String, data: Any?, shareType: Any?, channel: Any?) =
        AnalyticsSink.send(name, AnalyticsSink.named(listOf("type", "source", "data", "shareType", "channel"), arrayOf(type, source, data, shareType, channel)), context)

    fun trackRadioShare(context: Context?, name: String, source: String, data: Any?, channel: Any?) =
        AnalyticsSink.send(name, AnalyticsSink.named(listOf("source", "data", "channel"), arrayOf(source, data, channel)), context)

    fun trackLiveRoomShare(context: Context?, name: String, source: String, data: Any?, channel: Any?) =
        trackRadioShare(context, name, source, data, channel)

    fun trackRadioListening(context: Context?, name: String, duration: String, item: Any?, extraData: Any?) =
        AnalyticsSink.send(name, AnalyticsSink.named(listOf("duration", "item", "extraData"), arrayOf(duration, item, extraData)), context)

    fun trackContentListening(context: Context?, name: String, position: String, end: String, progress: String, item: Any?, extraData: Any?) =
        AnalyticsSink.send(name, AnalyticsSink.named(listOf("position", "end", "progress", "item", "extraData"), arrayOf(position, end, progress, item, extraData)), context)

    fun trackContentStart(context: Context?, name: String, start: String, item: Any?, extraData: Any?) =
        AnalyticsSink.send(name, AnalyticsSink.named(listOf("start", "item", "extraData"), arrayOf(start, item, extraData)), context)

    fun trackDetailPageViewed(context: Context?, name: String, source: String, pageSource: Any?, item: Any?, extraData: Any?) =
        AnalyticsSink.send(name, AnalyticsSink.named(listOf("source", "pageSource", "item", "extraData"), arrayOf(source, pageSource, item, extraData)), context)

    fun logListeningStarted(context: Context?, event: String, item: Any?, extraData: Any? = null) =
        AnalyticsSink.send(event, AnalyticsSink.named(listOf("item", "extraData"), arrayOf(item, extraData)), context)

    fun logListeningEnded(context: Context?, event: String, listeningTime: Any?, item: Any?, extraData: Any? = null) =
        AnalyticsSink.send(event, AnalyticsSink.named(listOf("listeningTime", "item", "extraData"), arrayOf(listeningTime, item, extraData)), context)
}

/** Puts values into an event Bundle. */
object BundleExtras {
    fun put(target: Any?, key: String, value: Any?) = FirebaseTracker.put(target, key, value)

    fun putValue(target: Any?, key: String, value: Any?) = put(target, key, value)
}

/** Collects properties of one event, then sends it under a name. getInstance() starts a new event. */
class ErrorReporter private constructor() {
    /**
     * Each instance starts empty. Properties added through any of the four setters accumulate
     * until the instance is dropped.
     */
    private val properties = Bundle()

    fun add(key: String, value: Any?) = AnalyticsSink.put(properties, key, value)
    fun putAttribute(key: String, value: Any?) = add(key, value)
    fun setKey(key: String, value: Any?) = add(key, value)
    fun setProperty(key: String, value: Any?) = add(key, value)

    /**
     * A copy of the properties is sent, so the same instance can send again with everything added
     * so far.
     */
    fun log(event: String) = AnalyticsSink.send(event, Bundle(properties))
    fun track(event: String) = log(event)
    fun sendEvent(event: String) = log(event)

    companion object {
        @JvmStatic
        fun getInstance() = ErrorReporter()
    }
}
