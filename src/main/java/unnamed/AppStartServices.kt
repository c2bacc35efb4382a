/*
 * Process-wide helpers used while the app starts. They cover settings and session state kept in
 * singletons, and foreground and background detection from activity lifecycle callbacks. They also
 * cover foreground time accounting, marking the analytics user, MoEngage and Crashlytics hooks,
 * and the SMS-retriever hashes of the signing certificates. BackgroundDetector fires its callback
 * only when the count of started activities crosses zero. UsageTimer adds up elapsed time between
 * resume and pause.
 */
package unnamed

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.SystemClock
import android.util.Base64
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.crashlytics.ktx.setCustomKeys as ktxSetCustomKeys
import com.google.firebase.firestore.FirebaseFirestore
import com.moengage.core.analytics.AppStatus
import com.moengage.core.analytics.MoEAnalyticsHelper
import com.moengage.pushbase.MoEPushHelper
import com.moengage.pushbase.PushMessageListener
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import noice.app.BaseApplication
import noice.app.model.appconfig.AppConfig
import noice.app.utils.PrefUtils
import noice.app.workmanager.EventWorker

/**
 * These are aliases only and create no new types, so AuthApi, GuestAuthService and ApiFacade name
 * one and the same type.
 */
typealias AuthApi = ApiFacade
typealias GuestAuthService = ApiFacade
typealias DbFactory = androidx.room.Room
typealias SdkFlagConfig = com.moengage.core.config.FcmConfig
typealias InstallStatus = AppStatus
typealias MessagingRegistry = MoEPushHelper
typealias CustomKeyBuilder = com.google.firebase.crashlytics.ktx.KeyValueBuilder
typealias RemoteDocument = com.google.firebase.firestore.DocumentSnapshot

/** App-wide settings kept for the running process. */
object AppSettings {
    @Volatile var backgroundState: Long = 0L
        private set
    @Volatile var syncInterval: Long = 0L
        private set
    @Volatile var config: AppConfig? = null
        private set

    fun setBackgroundState(state: Long) { backgroundState = state }
    fun setSyncInterval(interval: Long) { syncInterval = interval }
    fun setConfig(value: AppConfig?) { config = value }
    fun getRemoteStore(): FirebaseFirestore = FirebaseFirestore.getInstance()

    /** Placeholder drawable for images; none is configured. */
    fun getImageOptions(): Int? = null
}

/** The app config the start applies. */
object ConfigProvider {
    fun getConfig(): AppConfig? = PrefUtils.getAppConfig()
}

/** Starts a listening session: a new session id each time the app starts. */
class SessionTracker private constructor(private val app: Application) {
    /**
     * Resets the stored session id and records the wall-clock start. startedAt lives in the
     * companion, so it is shared by every tracker instance and holds the most recent start.
     */
    fun start() {
        PrefUtils.resetSessionId()
        startedAt = System.currentTimeMillis()
    }

    companion object {
        @Volatile var startedAt: Long = 0L
            private set

        /**
         * The only way to get a tracker, because the constructor is private.
         */
        fun with(app: Application) = SessionTracker(app)
    }
}

/** Tells when the app goes to the background (no started activity) and comes back. */
object BackgroundDetector {
    interface Callback {
        fun onBackground()
        fun onForeground()
    }

    /**
     * One counter is shared by every registration. Lifecycle callbacks arrive on the main thread,
     * so it is not locked.
     */
    private var started = 0

    fun register(app: Application, callback: Callback) {
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityStarted(activity: Activity) {
                // Post-increment means only the 0-to-1 step fires onForeground. Going from
                // activity A to activity B runs A started (1), B started (2), then A stopped (1),
                // so nothing fires.
                if (started++ == 0) callback.onForeground()
            }

            override fun onActivityStopped(activity: Activity) {
                // Pre-decrement means onBackground fires only when the last started activity
                // stops, taking the count from 1 to 0.
                if (--started == 0) callback.onBackground()
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit
            override fun onActivityResumed(activity: Activity) = Unit
            override fun onActivityPaused(activity: Activity) = Unit
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
            override fun onActivityDestroyed(activity: Activity) = Unit
        })
    }
}

/** Time spent with the app in the foreground. */
object UsageTimer {
    /**
     * Zero means no stretch is running. elapsedRealtime is monotonic, so changes to the wall clock
     * do not skew the totals.
     */
    private var resumedAt = 0L
    @Volatile var totalMillis = 0L
        private set

    @Synchronized fun resume() {
        // A second resume without a pause in between is ignored, which keeps the first start of
        // the stretch.
        if (resumedAt == 0L) resumedAt = SystemClock.elapsedRealtime()
    }

    @Synchronized fun pause() {
        if (resumedAt != 0L) {
            // Adds the finished stretch: resumed at 10000 and paused at 25000 adds 15000 ms. It
            // then clears the start, so a repeated pause adds nothing.
            totalMillis += SystemClock.elapsedRealtime() - resumedAt
            resumedAt = 0L
        }
    }
}

/** Sends what was kept while offline when the app comes back. */
object SyncManager {
    /**
     * Calls updateEvents on a newly created EventWorker each time.
     */
    fun sync() = EventWorker().updateEvents()
}

/** Marks the analytics user as signed in or guest. */
object UserTracking {
    private fun analytics() = FirebaseAnalytics.getInstance(BaseApplication.getBaseAppContext())

    fun onLoggedIn() {
        // Firebase Analytics clears the user id when it is given null. The user-type property is
        // set either way.
        analytics().setUserId(PrefUtils.getUser()?.id)
        analytics().setUserProperty("appUserType", "user")
    }

    fun onGuest() {
        analytics().setUserId(PrefUtils.getGuestUserId())
        analytics().setUserProperty("appUserType", "guest")
    }
}

/** Firebase products as the KTX accessors reach them. */
object ReportingRoot

val ReportingRoot.crashReporter: FirebaseCrashlytics
    get() = FirebaseCrashlytics.getInstance()

/**
 * Forwards to the KTX setCustomKeys, imported under another name so this extension and that
 * function stay apart.
 */
fun FirebaseCrashlytics.setCustomKeys(init: (CustomKeyBuilder) -> Unit) = ktxSetCustomKeys(init)

/** Reports the install or update of the app to MoEngage. */
object StatusReporter {
    fun reportAppStatus(context: Context, status: InstallStatus) = MoEAnalyticsHelper.setAppStatus(context, status)
}

/** Receives MoEngage pushes for the app. */
class MessageHandler(private val context: Context) : PushMessageListener()

/** The app's signing hashes as SMS retriever codes (11 characters each). */
class AppSignatureHelper(private val context: Context) {
    @Suppress("DEPRECATION")
    fun getAppSignatures(): List<String> {
        // A missing package gives an empty list instead of an exception.
        val info = try {
            context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES)
        } catch (e: PackageManager.NameNotFoundException) {
            return emptyList()
        }
        // Produces one code per signature; a null signatures array gives an empty list.
        return info.signatures.orEmpty().map { hash(context.packageName, it.toCharsString()) }
    }

    private fun hash(packageName: String, signature: String): String {
        val digest = MessageDigest.getInstance("SHA-256")
        // The hashed input is the package name, one space, then the signature as hex characters.
        digest.update("$packageName $signature".toByteArray(StandardCharsets.UTF_8))
        // Keeps the first 9 of the 32 digest bytes. Nine bytes encode to exactly 12 Base64
        // characters with no padding, and the first 11 are taken.
        val bytes = digest.digest().copyOfRange(0, 9)
        return Base64.encodeToString(bytes, Base64.NO_PADDING or Base64.NO_WRAP).substring(0, 11)
    }
}
