/*
 * Sets up process-wide services when the app starts and gives the rest of the app shared helpers.
 * The companion's doServerCall checks connectivity and launches on the main dispatcher. It runs
 * the request on IO through invokeApi, then passes the result through handleResponse and
 * handleErrorResponse to an ApiCallback. When no access token is saved, it fetches and stores a
 * guest token first. onCreate sets the static application reference and firebaseAnalytics before
 * other code reads them, then runs AppsFlyer, lifecycle, analytics and remote-config setup on an
 * IO coroutine. Instance members lazily build the Room database and the single download manager
 * and tracker, keep AppsFlyer conversion data and run a countdown timer that posts ticks on the
 * event bus.
 */
package noice.app

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.CountDownTimer
import android.util.Base64
import android.util.Log
import androidx.appcompat.AppCompatViewHelper
import androidx.appcompat.view.PKeys
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.appsflyer.share.LinkGenerator
import com.appsflyer.share.ShareInviteHelper
import com.google.android.gms.ads.MobileAds
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.moengage.core.MoEngage
import java.lang.reflect.Type
import java.nio.charset.StandardCharsets
import java.util.ConcurrentModificationException
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import noice.app.exoplayer.DownloadQueue
import noice.app.exoplayer.ExoPlayerDownloadTracker
import noice.app.model.ExoNotificationData
import noice.app.modules.live.event.LiveTrigger
import noice.app.modules.onboarding.models.GuestTokenRequest
import noice.app.rest.ApiError
import noice.app.rest.apiinterfaces.AccountingApiInterface
import noice.app.room.AppDatabase
import noice.app.room.DbMigrations
import noice.app.utils.PrefUtils
import noice.app.workmanager.PlayIntegrityWorker
import noice.app.workmanager.UpdateQueueWorker
import org.json.JSONObject
import org.json.JSONTokener
import unnamed.ApiCallback
import unnamed.ApiFacade
import unnamed.ApiServiceFactory
import unnamed.AppEntryPoint
import unnamed.AppEventBus
import unnamed.AppSettings
import unnamed.AppSignatureHelper
import unnamed.AppUtils
import unnamed.AuthApi
import unnamed.BackgroundDetector
import unnamed.ComponentFactory
import unnamed.ConfigProvider
import unnamed.CustomKeyBuilder
import unnamed.DbFactory
import unnamed.EventMessage
import unnamed.ExoDownloadAdaptor
import unnamed.HttpResult
import unnamed.InjectingApplication
import unnamed.InstallStatus
import unnamed.MediaCacheProvider
import unnamed.MediaDownloadManager
import unnamed.MessageHandler
import unnamed.MessagingRegistry
import unnamed.NetworkChecker
import unnamed.NotificationSettings
import unnamed.PlayerSettings
import unnamed.QueueManager
import unnamed.RemoteDocument
import unnamed.ReportingRoot
import unnamed.SdkFlagConfig
import unnamed.SessionTracker
import unnamed.StatusReporter
import unnamed.SyncManager
import unnamed.TypeReference
import unnamed.UsageTimer
import unnamed.UserTracking
import unnamed.crashReporter
import unnamed.setCustomKeys

/**
 * Most companion members read application or firebaseAnalytics, both lateinit and set only in
 * onCreate, so calling them before onCreate has run throws instead of returning.
 */
class BaseApplication : InjectingApplication() {
    companion object {
        private val tag = BaseApplication::class.simpleName

        /**
         * Assigned as the first step of onCreate; every context helper below reads it.
         */
        lateinit var application: BaseApplication

        // One download manager per process, like the media cache and download index it runs on
        // (ExoPlayer's DownloadService also keeps its manager per process).
        private var downloadManager: MediaDownloadManager? = null
        /**
         * Set only together with downloadManager inside initDownloadManager, so both are null or
         * both are set.
         */
        private var downloadTracker: ExoPlayerDownloadTracker? = null

        lateinit var firebaseAnalytics: FirebaseAnalytics

        /**
         * Built on first access from the application context, so it needs application to be
         * assigned; the lazy delegate's default synchronized mode builds it only once.
         */
        val appComponent: AppEntryPoint by lazy {
            ComponentFactory.get(application.applicationContext, AppEntryPoint::class.java)
        }

        /**
         * Runs the api call once an access token is present, requesting a guest token first if needed.
         */
        fun <T> doServerCall(method: suspend () -> HttpResult<T>, cp: ApiCallback<T>?): Job? {
            // With no connection nothing is launched; cp gets a connection error and the caller
            // gets null instead of a Job.
            if (!NetworkChecker.isConnected(getBaseAppContext())) {
                cp?.onFailure(ApiError.connectionError())
                return null
            }
            // The same handler is installed on the new scope and on the launch, so an exception
            // thrown inside the coroutine goes to cp.onError. Each call creates its own scope, so
            // the returned Job is the only handle for cancelling the call.
            return CoroutineScope(Dispatchers.Main + getExceptionHandler(cp)).launch(getExceptionHandler(cp)) {
                // Three cases: a saved access token runs the request at once; a logged-in
                // non-guest with no token is logged out and cp gets no callback; anyone else gets
                // a guest token first.
                if (!PrefUtils.getAccessToken().isNullOrEmpty()) {
                    val result = invokeApi(method, cp)
                    handleResponse(result, cp)
                } else if (!PrefUtils.isGuestUser() && PrefUtils.isLoggedIn()) {
                    PrefUtils.logout(context = getBaseAppContext())
                } else {
                    // guest login
                    val s1 = AppUtils.getInstallId()
                    // The token request runs with a null callback, so its problems reach cp only
                    // through the outer exception handler or the two failure branches below.
                    val tokenResponse = invokeApi({
                        AuthApi.getGuestToken(
                            GuestTokenRequest(
                                s1, "dasd",
                                PrefUtils.getFcmToken(), AppUtils.getDeviceId(),
                                AppUtils.getDeviceName(), AppUtils.getAppVersion(getBaseAppContext())
                            )
                        )
                    }, null)
                    // If the guest-token response fails, cp gets the response message and the
                    // original request is never run.
                    if (tokenResponse.isSuccessful()) {
                        val s = tokenResponse.body()?.getData()?.getToken()
                        // Only a non-empty token that contains a dot is accepted, because the code
                        // below splits it on dots and reads the second segment.
                        if (!s.isNullOrEmpty() && s.contains(".")) {
                            val respBody = tokenResponse.body()?.getData()
                            PrefUtils.setAccessToken(respBody?.getToken().toString())
                            PrefUtils.setStatusCode("20")
                            val data = tokenResponse.body()?.getData()?.getData()
                            // Marks a returning user only when the server says isNewUser is false;
                            // a missing data object counts as not returning.
                            PrefUtils.setReturningUser(data?.isNewUser() == false)
                            // Reads the token back from prefs and decodes its second dot-separated
                            // segment as URL-safe Base64 JSON, the payload of a JWT-style token;
                            // for a token a.b.c this decodes b.
                            val split = PrefUtils.getAccessToken().toString().split(".")
                            val secondSegmentString = split[1]
                            val secondSegmentBytes =
                                Base64.decode(secondSegmentString, Base64.URL_SAFE)
                            val json = String(secondSegmentBytes, StandardCharsets.UTF_8)

                            val jsonTokner = JSONTokener(json).nextValue()
                            val jsonObj: JSONObject = jsonTokner as JSONObject
                            // The guest id is updated only when the payload has an id field.
                            // Otherwise the analytics calls below use whatever guest id was stored
                            // before.
                            if (jsonObj.has("id"))
                                PrefUtils.setGuestUserId(jsonObj.getString("id"))
                            // set App flyer id
                            AppsFlyerLib.getInstance()
                                .setCustomerUserId(PrefUtils.getGuestUserId())

                            AppsFlyerLib.getInstance().setAdditionalData(
                                hashMapOf<String, Any>(
                                    "userId" to PrefUtils.getGuestUserId().toString(),
                                    "buildNumber" to "3.34"
                                )
                            )

                            // set firebase user id
                            firebaseAnalytics.setUserProperty(
                                "guest_user_id", PrefUtils.getGuestUserId() ?: ""
                            )

                            // set Firebase device id
                            firebaseAnalytics.setUserProperty("device_id", AppUtils.getDeviceId())

                            // set Firebase Analytics
                            firebaseAnalytics.setUserId(PrefUtils.getGuestUserId())
                            // Tags the analytics user as a guest, matching the guest id set as the
                            // user id just above.
                            firebaseAnalytics.setUserProperty("appUserType", "guest")
                            AppsFlyerLib.getInstance()
                                .setCustomerIdAndLogSession(
                                    PrefUtils.getGuestUserId(), application
                                )
                            // The original request runs only after the guest token and the ids
                            // have been saved, so it runs with the token now stored in PrefUtils.
                            val result = invokeApi(method, cp)
                            handleResponse(result, cp)
                        } else {
                            // An empty token, or one without a dot, is reported as a failure with
                            // the response message.
                            cp?.onFailure(ApiError.fromMessage(tokenResponse.message()))
                        }
                    } else {
                        cp?.onFailure(ApiError.fromMessage(tokenResponse.message()))
                    }
                }
            }
        }

        /**
         * Synchronized on the companion object, so concurrent resets do not overlap. It shares
         * that lock with updateLocalQueue.
         */
        @Synchronized
        fun resetDataStore() {
            appComponent.getDataStore().reset()
        }

        fun getBaseAppContext(): Context = application.applicationContext

        /**
         * Returns a new handler on each call. It forwards uncaught coroutine exceptions to
         * cp.onError and drops them silently when cp is null.
         */
        fun <T> getExceptionHandler(cp: ApiCallback<T>?): CoroutineExceptionHandler =
            CoroutineExceptionHandler { _, exception ->
                cp?.onError(exception)
            }

        /**
         * The error body is read once into errorDetails, so every branch passes the same text. A
         * 500 always gets the localized general error message. Other codes use the response
         * message and fall back to the general message only if building or delivering that first
         * ApiError throws.
         */
        fun <T> handleErrorResponse(response: HttpResult<T>, cp: ApiCallback<T>?) {
            val errorDetails = response.errorBody()?.string()
            if (response.code() != 500) {
                if (cp != null) {
                    try {
                        cp.onFailure(
                            ApiError(response.message().toString(), response.code(), errorDetails)
                        )
                    } catch (e: Exception) {
                        // Resources are read through a safe call, so the message is empty if they
                        // are null.
                        val message = getBaseAppContext().resources?.getString(R.string.general_error) ?: ""
                        cp.onFailure(ApiError(message, response.code(), errorDetails))
                    }
                }
            } else if (cp != null) {
                val message = getBaseAppContext().resources?.getString(R.string.general_error) ?: ""
                cp.onFailure(ApiError(message, response.code(), errorDetails))
            }
        }

        /**
         * A success with a null body, or a failure with no error body, gives cp no callback at
         * all.
         */
        fun <T> handleResponse(response: HttpResult<T>, cp: ApiCallback<T>?) {
            val body = response.body()
            if (response.isSuccessful() && body != null) {
                cp?.onSuccess(body, false)
            } else if (!response.isSuccessful() && response.errorBody() != null) {
                handleErrorResponse(response, cp)
            }
        }

        /**
         * Runs the request on the IO dispatcher and returns its result to the caller's dispatcher,
         * which is the main one when called from doServerCall.
         */
        suspend fun <T> invokeApi(method: suspend () -> HttpResult<T>, cp: ApiCallback<T>?): HttpResult<T> {
            return withContext(Dispatchers.IO + getExceptionHandler(cp)) {
                method()
            }
        }

        fun saveDeviceUuid() {
            // Each Build field's length is taken modulo 10, so each term is 0 to 9 and the twelve
            // terms add up to 0 to 108; for example, lengths 12 and 7 add 2 and 7.
            val i = Build.BOARD.length % 10 + Build.BRAND.length % 10 + Build.DEVICE.length % 10 +
                Build.DISPLAY.length % 10 + Build.HOST.length % 10 + Build.ID.length % 10 +
                Build.MANUFACTURER.length % 10 + Build.MODEL.length % 10 + Build.PRODUCT.length % 10 +
                Build.TAGS.length % 10 + Build.TYPE.length % 10 + Build.USER.length % 10
            // A random UUID, the current millis and that sum are joined as text, so each call
            // saves a new value; onForeground calls this every time the app comes to the
            // foreground.
            val s = UUID.randomUUID().toString() + System.currentTimeMillis() + i
            PrefUtils.setDeviceUuid(s)
        }

        /**
         * The lock covers only launching the coroutine; the serialization runs afterwards on an IO
         * thread, outside the lock.
         */
        @Synchronized
        fun updateLocalQueue() {
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    // The TypeReference subclass captures List<ExoNotificationData>, so Gson
                    // writes the queue items with that element type.
                    val listType: Type = object : TypeReference<List<ExoNotificationData>>() {}.getType()
                    // save queue preference after adding
                    PrefUtils.setLocalQueue(Gson().toJson(
                        QueueManager.getQueueItems(),
                        listType
                    ))
                } catch (exception: ConcurrentModificationException) {
                    // This exception is thrown when the queue changes while it is being read. That
                    // save is then skipped and the stored queue keeps its previous value.
                    exception.printStackTrace()
                }
            }
        }

        fun syncQueue() {
            // By operator precedence this reads as (not logged in and not a guest) or an empty
            // queue; either case returns without saving or syncing.
            if (!PrefUtils.isLoggedIn() && !PrefUtils.isGuestUser() || QueueManager.getQueueItems().isEmpty()) {
                return
            }
            updateLocalQueue()
            // The worker is enqueued right after the save is launched, without waiting for the
            // save to finish.
            UpdateQueueWorker.enqueue()
        }

        // Other names callers use for the application, its context and its services.
        fun getInstance(): BaseApplication = application
        /**
         * Each JvmName gives a getter or function a JVM name that would otherwise clash with
         * another companion member. For example, instance's getter would clash with getInstance(),
         * and getFirebaseAnalytics() would clash with the firebaseAnalytics property's getter.
         */
        val instance: BaseApplication
            @JvmName("instanceValue") get() = application
        @JvmName("getApplicationInstance")
        fun getApplication(): BaseApplication = application
        fun getBaseApplication(): BaseApplication = application
        fun getTag(): String? = tag
        val baseAppContext: Context
            @JvmName("baseAppContextValue") get() = getBaseAppContext()
        val baseAppContext2: Context
            get() = getBaseAppContext()
        fun getAppContext(): Context = getBaseAppContext()
        val appContext: Context
            @JvmName("appContextValue") get() = getBaseAppContext()
        fun getContext(): Context = getBaseAppContext()
        val analytics: FirebaseAnalytics
            get() = firebaseAnalytics
        @JvmName("getFirebaseAnalyticsInstance")
        fun getFirebaseAnalytics(): FirebaseAnalytics = firebaseAnalytics
        val component: AppEntryPoint
            get() = appComponent
        /**
         * Returns the ApiFacade object itself, not a new instance.
         */
        fun getApiClient(): ApiFacade = ApiFacade

        /**
         * All five call aliases pass their arguments unchanged to doServerCall, so they share its
         * connectivity check and guest-token path.
         */
        fun <T> callApi(method: suspend () -> HttpResult<T>, cp: ApiCallback<T>?): Job? = doServerCall(method, cp)
        fun <T> execute(task: suspend () -> HttpResult<T>, callback: ApiCallback<T>?): Job? = doServerCall(task, callback)
        fun <T> executeApiCall(method: suspend () -> HttpResult<T>, cp: ApiCallback<T>?): Job? = doServerCall(method, cp)
        fun <T> launchApiCall(method: suspend () -> HttpResult<T>, cp: ApiCallback<T>?): Job? = doServerCall(method, cp)
        fun <T> launchRequest(method: suspend () -> HttpResult<T>, cp: ApiCallback<T>?): Job? = doServerCall(method, cp)

        /** Starts a new listening session id. */
        fun resetSession() = PrefUtils.resetSessionId()

        /** Saves the changed queue and syncs it to the server. */
        fun onQueueUpdated() = syncQueue()

        /** Forgets the player state of the session that just stopped. */
        fun clearPlaybackSession() = PlayerSettings.reset()
    }

    // media download manager variables,
    // these variables are initialised lazily,
    // using initDownloadManager method
    private var downloadQueue: DownloadQueue? = null
    /**
     * Volatile, so any thread reading the field sees the database once getAppDb has published it;
     * building it is guarded by the instance lock.
     */
    @Volatile
    private var database: AppDatabase? = null
    /* public fields */
    var timerValue = 0L
    var intent: Intent? = null
    /**
     * Set in initAppsFlyer, which runs on the IO coroutine started in onCreate, so
     * getLinkGenerator returns null until that step has run.
     */
    private var linkGenerator: LinkGenerator? = null

    @Synchronized
    fun getDownloadQueue(): DownloadQueue {
        // Created on the first request under the instance lock, so all callers share one queue.
        if(downloadQueue == null) downloadQueue = DownloadQueue()
        return downloadQueue!!
    }

    @Synchronized
    fun getDownloadManager(): MediaDownloadManager {
        // initDownloadManager makes sure both companion fields are set, which is what lets the
        // non-null assertions here and in getDownloadTracker hold.
        initDownloadManager()
        return downloadManager!!
    }

    @Synchronized
    fun getDownloadTracker(): ExoPlayerDownloadTracker {
        initDownloadManager()
        return downloadTracker!!
    }

    fun getLinkGenerator(): LinkGenerator? = linkGenerator

    val appDatabase: AppDatabase
        get() = getAppDb()

    fun getDatabase(): AppDatabase = getAppDb()

    private var currentActivity: java.lang.ref.WeakReference<android.app.Activity>? = null

    /**
     * The activity is held weakly, so storing it here does not stop it from being garbage
     * collected; passing null clears it.
     */
    fun setCurrentActivity(activity: android.app.Activity?) {
        currentActivity = activity?.let { java.lang.ref.WeakReference(it) }
    }

    /**
     * A new service is created through ApiServiceFactory on each call; nothing here caches it.
     */
    fun getAccountingApi(): AccountingApiInterface =
        ApiServiceFactory.createAccountingService(AccountingApiInterface::class.java)

    @Synchronized
    fun getAppDb(): AppDatabase {
        // Built once under the instance lock, with the name app-db and every migration from
        // DbMigrations; later calls return the same database.
        if (database == null) {
            database =
                DbFactory.databaseBuilder(applicationContext, AppDatabase::class.java, "app-db")
                    .addMigrations(*DbMigrations().getMigrations()).build()
        }
        return database!!
    }

    @Synchronized
    fun initDownloadManager() {
        if(downloadManager == null) {
            // The manager gets a pool of six threads, but the parallel limit set below lets only
            // one download run at a time.
            downloadManager = MediaDownloadManager(
                applicationContext,
                MediaCacheProvider.getDatabaseProvider(),
                MediaCacheProvider.getCache(),
                MediaCacheProvider.createDataSourceFactory(),
                Executors.newFixedThreadPool(6)
            )
            downloadManager!!.addListener(ExoDownloadAdaptor(1))
            downloadManager!!.setMaxParallelDownloads(1)
            // The tracker needs the download manager created above
            downloadTracker = ExoPlayerDownloadTracker(applicationContext, downloadManager!!)
        }
    }

    /**
     * Order matters here: application must be assigned before MoEngage, the analytics lookup and
     * the IO block, because they all reach the context through it.
     */
    override fun onCreate() {
        super.onCreate()
        // Keep this as the first statement after super.onCreate(), since every companion helper
        // reads this lateinit field.
        application = this
        // Initialize App Compat View
        AppCompatViewHelper.init()
        // Initialize MoEngage
        initMoEngage()

        if (!AppUtils.isSessionTrackingDisabled()) {
            SessionTracker.with(this).start()
        }

        // firebaseAnalytics is lateinit and assigned here, before the IO work and any server call
        // that reads it.
        firebaseAnalytics = FirebaseAnalytics.getInstance(getBaseAppContext())
        // Launched on IO without waiting for it, so onCreate can return while this setup is still
        // running; the lifecycle callbacks are registered only once this point is reached.
        CoroutineScope(Dispatchers.IO).launch {

            // initialise app flyer
            initAppsFlyer()

            // listen to app lifecycle
            BackgroundDetector.register(this@BaseApplication,
                object: BackgroundDetector.Callback {

                // Stores background state 1 and posts event 196 with no payload to bus
                // subscribers, then pauses the usage timer.
                override fun onBackground() {
                    // app is in background
                    Log.d("visibility -", "app is from foreground to background")
                    AppSettings.setBackgroundState(1L)
                    AppEventBus.getDefault().post(EventMessage(null, 196))

                    UsageTimer.pause()
                }

                // On every return to the foreground, this stores state 0 and writes a new device
                // uuid. It then runs a sync, enqueues the integrity worker and resumes the usage
                // timer, in that order.
                override fun onForeground() {
                    // app is in foreground
                    Log.d("visibility -", "app is from background to foreground")
                    AppSettings.setBackgroundState(0L)

                    // save device uuid
                    saveDeviceUuid()

                    SyncManager.sync()
                    PlayIntegrityWorker.enqueue()

                    UsageTimer.resume()
                }
            })

            if (!PrefUtils.getReferrerUserId().isNullOrEmpty()) {
                firebaseAnalytics.setUserProperty(
                    "referrerUserId",
                    PrefUtils.getReferrerUserId()
                )
            }
            // Logged-in users get crash keys and a cached AppsFlyer id; the id is fetched only
            // when none is stored, so it is read once and then reused.
            if (PrefUtils.isLoggedIn()) {
                UserTracking.onLoggedIn()
                // crashlytics
                ReportingRoot.crashReporter.setCustomKeys(::setCrashKeys)

                if (PrefUtils.getAppsFlyerId().isNullOrEmpty()) {
                    val id =
                        AppsFlyerLib.getInstance()
                            .getAppsFlyerUID(application)
                    PrefUtils.setAppsFlyerId(id)
                }

            } else {
                UserTracking.onGuest()
            }

            // The session id and FCM token are written on every launch; a missing FCM token is
            // sent as an empty string.
            firebaseAnalytics.setUserProperty("sessionId", PrefUtils.getSessionId().toString())

            firebaseAnalytics.setUserProperty("fcmToken", PrefUtils.getFcmToken() ?: "")

            firebaseAnalytics.setAnalyticsCollectionEnabled(true)

            // log the app signatures for specific accounts
            if (PrefUtils.isLoggedIn() && (PrefUtils.getUser()?.id == "0f5a28a7-b311-4ba4-b2eb-0301bd4fe53c" || PrefUtils.getUser()
                    ?.userName == "demo_listener_a" || PrefUtils.getUser()
                    ?.userName == "demo_listener_b")
            ) {
                // Reached only when the stored user matches one of the fixed ids or user names in
                // the condition above; no other user logs the signatures.
                Log.d("AppSignatureHelper - ", AppSignatureHelper(this@BaseApplication).getAppSignatures().toString())
            }

            // Reads the interval field in seconds from a remote document and stores it in
            // milliseconds; a value of 30 is stored as 30000. A failed task or a missing field
            // leaves the interval unchanged.
            AppSettings.getRemoteStore().collection("Timer")
                .document("RadioUser")
                .get()
                .addOnCompleteListener { task ->
                    if (task.isSuccessful()) {
                        val document = task.getResult() as RemoteDocument?
                        document?.getLong("interval")?.let {
                            AppSettings.setSyncInterval(TimeUnit.SECONDS.toMillis(it))
                        }
                    }
                }

            AppSettings.setConfig(ConfigProvider.getConfig())

            MobileAds.initialize(this@BaseApplication)
        }

        // handle uncaught exceptions
        val defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler()
        // The previous handler is captured before it is replaced, so the stack trace is printed
        // first and the earlier behaviour still runs; if there was no earlier handler, the
        // exception is only printed.
        Thread.setDefaultUncaughtExceptionHandler { thread, e ->
            run {
                e.printStackTrace()
                defaultUncaughtExceptionHandler?.uncaughtException(thread, e)
            }
        }
    }

    /**
     * The deep-link subscription and customer-id waiting are set before init and start. As a
     * result, the SDK holds its session until setCustomerIdAndLogSession is called for a logged-in
     * user or a stored guest.
     */
    fun initAppsFlyer() {
        AppsFlyerLib.getInstance().subscribeForDeepLink { deepLinkResult ->
            AppUtils.handleDeepLink(deepLinkResult.deepLink?.deepLinkValue)
        }
        // A guest with no stored id skips that call here. The first guest-token success in
        // doServerCall then makes the call and releases the wait.
        AppsFlyerLib.getInstance().waitForCustomerUserId(true)
        val conversionDataListener = object: AppsFlyerConversionListener {
            override fun onConversionDataSuccess(data: MutableMap<String, Any>) {
                for (attrName in data.keys) {
                    Log.d(tag, "attribute: " + attrName + " = " + data[attrName])
                }
                // Only the first conversion result is kept; see storeConversionData.
                storeConversionData(data)
            }

            override fun onConversionDataFail(error: String) {
                Log.d(tag, "error getting conversion data: $error")
            }

            override fun onAppOpenAttribution(attributionData: MutableMap<String, String>) {
                for (attrName in attributionData.keys) {
                    Log.d(tag,"attribute: " + attrName + " = " + attributionData[attrName])
                }
            }

            override fun onAttributionFailure(errorMessage: String) {
                Log.d(tag, "error onAttributionFailure : $errorMessage")
            }
        }

        // Logged-in users are identified by their user id and guests by the stored guest id; a
        // guest with no id yet sets nothing here.
        if(PrefUtils.isLoggedIn()) {
            AppsFlyerLib.getInstance()
                .setCustomerUserId(PrefUtils.getUser()?.id)
            AppsFlyerLib.getInstance().setCustomerIdAndLogSession(
                PrefUtils.getUser()?.id, this)
            AppsFlyerLib.getInstance().setAdditionalData(
                hashMapOf<String, Any>(
                    "userId" to PrefUtils.getUser()
                        ?.id.toString(),
                    "buildNumber" to "3.34"
                ))
        } else {
            PrefUtils.getGuestUserId().let { userId ->
                if (!userId.isNullOrEmpty()) {
                    AppsFlyerLib.getInstance().setCustomerUserId(PrefUtils.getGuestUserId())
                    AppsFlyerLib.getInstance()
                        .setCustomerIdAndLogSession(PrefUtils.getGuestUserId(),
                            this)
                    AppsFlyerLib.getInstance()
                        .setAdditionalData(hashMapOf<String, Any>(
                            "userId" to PrefUtils.getGuestUserId().toString(),
                            "buildNumber" to "3.34"))
                }
            }
        }
        AppsFlyerLib.getInstance().setAppInviteOneLink("ONELINK_TEMPLATE_ID")
        // Built from the application context and exposed through getLinkGenerator.
        linkGenerator = ShareInviteHelper.generateInviteUrl(applicationContext)
        // init comes after the customer-id and invite settings above, and start comes after init.
        AppsFlyerLib.getInstance().init(PKeys.appsflyer_api_key.toString(),
            conversionDataListener, this)
        AppsFlyerLib.getInstance().start(this)
        AppsFlyerLib.getInstance().setOneLinkCustomDomain("listen.app.example")
    }

    // Conversion data is stored only for the first callback
    var conversionCount = 0
    /**
     * Each trimmed piece becomes "Label: value" followed by one line break, so the text has one
     * line per field; a missing key prints null.
     */
    var conversionInfo = ""
    fun storeConversionData(conversionData: Map<String, Any>) {
        // conversionInfo is appended to, but this guard means it is written at most once per
        // process.
        if (conversionCount == 0) {
            conversionInfo += """
            Install Type: ${conversionData["af_status"]}
            
            """.trimIndent() + """
            Media Source: ${conversionData["media_source"]}
            
            """.trimIndent() + """
            Install Time(GMT): ${conversionData["install_time"]}
            
            """.trimIndent() + """
            Click Time(GMT): ${conversionData["click_time"]}
            
            """.trimIndent() + """
            Is First Launch: ${conversionData["is_first_launch"]}
            
            """.trimIndent()
            conversionCount++
        }
    }

    /**
     * Builds and installs the default MoEngage instance before registering the message listener,
     * then reports install or update status.
     */
    fun initMoEngage() {
        // moengage
        val builder: MoEngage =
            MoEngage.Builder(this, PKeys.moengage_app_id.toString())
                .c(NotificationSettings(R.drawable.ic_noice_logo_notification, R.mipmap.ic_launcher,
                    R.color.white, true, true, true))
                .b(SdkFlagConfig(false))
                .build()
        MoEngage.initialiseDefaultInstance(builder)

        MessagingRegistry.getInstance().setMessageListener(MessageHandler(applicationContext))

        sendInstallEvent()
    }

    /**
     * Any running timer is cancelled and dropped before a new one starts, so only one countdown
     * ticks at a time. Ticks come once a second, and for l = 90000 the first tick shows 90 or 89
     * seconds.
     */
    fun startCountdown(l: Long) {
        // cancel the previous timer
        countDownTimer?.cancel()
        countDownTimer = null
        countDownTimer = object : CountDownTimer(l, 1000L) {
            override fun onFinish() {
                // clear the status
                timerValue = 0L
                AppEventBus.getDefault()
                    .post(EventMessage("", 183))
                LiveTrigger.clearTimer()
            }

            override fun onTick(millisUntilFinished: Long) {
                // Integer division drops the remainder, so 4500 ms left gives 4 seconds, which is
                // stored in timerValue and formatted for display.
                val seconds = millisUntilFinished / 1000
                val formattedTime: String =
                    AppUtils.formatDuration(seconds, true)
                timerValue = seconds
                AppEventBus.getDefault()
                    .post(EventMessage(formattedTime, 184))
                LiveTrigger.updateTimer(formattedTime)
            }
        }.start()
    }

    /**
     * Unlike onFinish, this posts no bus event. CountDownTimer.cancel also stops onFinish from
     * running, so LiveTrigger is cleared here directly.
     */
    fun stopCountdown() {
        timerValue = 0
        LiveTrigger.clearTimer()
        countDownTimer?.cancel()
    }

    private var countDownTimer: CountDownTimer? = null
    /**
     * Reports the install status once per install, or the update status
     * for existing users with an older stored version code.
     */
    fun sendInstallEvent() {
        val APP_VERSION_FILE = "app-moengage-prefs"
        val DID_SEND_INSTALL = "has_sent_install"
        val APP_VERSION_CODE = "app_version_code"
        val EXISTING_USER = "existing"
        val prefs: SharedPreferences =
            getSharedPreferences(APP_VERSION_FILE, Context.MODE_PRIVATE)
        val didSendInstall: Boolean = prefs.getBoolean(DID_SEND_INSTALL, false)

        // On first run, reports INSTALL, then stores the sent flag, version code 240 and the
        // existing-user flag with three separate apply calls.
        if (!didSendInstall) {
            StatusReporter.reportAppStatus(applicationContext, InstallStatus.INSTALL)

            // Record that we've sent the install event and label this user as having
            // the current version
            prefs.edit().putBoolean(DID_SEND_INSTALL, true).apply()
            prefs.edit().putInt(APP_VERSION_CODE, 240).apply()

            prefs.edit().putBoolean(EXISTING_USER, true).apply()
        } else if (prefs.getBoolean(EXISTING_USER, false) && prefs.getInt(APP_VERSION_CODE, 240) < 240) {
            // An update is reported only for users already marked existing whose stored code is
            // below 240; a missing code defaults to 240 and does not count. Storing 240 afterwards
            // means it is reported once.
            StatusReporter.reportAppStatus(applicationContext, InstallStatus.UPDATE)
            prefs.edit().putInt(APP_VERSION_CODE, 240).apply()
        }
    }
}

/**
 * Called through the function reference passed in onCreate; each key falls back to an empty string
 * when there is no user or the field is null.
 */
fun setCrashKeys(builder: CustomKeyBuilder) {
    builder.key("userName", PrefUtils.getUser()?.userName ?: "")
    builder.key("displayName",  PrefUtils.getUser()?.displayName ?: "")
    builder.key("userId",  PrefUtils.getUser()?.id ?: "")
}
