/*
 * Reads and writes the app's settings and session in one private SharedPreferences file, with Gson
 * turning objects into JSON text under fixed keys. Many public members are alternate names that
 * forward to one getter or setter, so each key is read and written in one place. Session state
 * spans several keys (token, user, user id, guest id, logged-in and guest flags), which
 * clearSession removes together. Device ids, configs and UI flags survive clearSession. Every call
 * needs the application context to be available first.
 */
package noice.app.utils

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import java.lang.reflect.Type
import java.util.UUID
import noice.app.BaseApplication
import noice.app.model.AppCDNConfig
import noice.app.model.appconfig.AdConfig
import noice.app.model.appconfig.AppConfig
import noice.app.model.appconfig.FirebaseVariant
import noice.app.model.user.User
import noice.app.model.user.preference.PreferenceData
import noice.app.modules.coins.model.CoinPurchase
import noice.app.modules.onboarding.models.Genre
import noice.app.modules.onboarding.models.LoginResponse

/**
 * The app's stored settings and session: tokens, the signed-in user, guest state, configs and
 * small flags, kept in one SharedPreferences file; objects are stored as Gson JSON.
 */
object PrefUtils {
    /**
     * Renaming the file or any key string below leaves values stored under the old name unread.
     */
    private const val FILE = "noice-prefs"

    private const val ACCESS_TOKEN = "access_token"
    private const val REFRESH_TOKEN = "refresh_token"
    private const val GUEST_USER_ID = "guest_user_id"
    private const val USER_ID = "user_id"
    private const val USER = "user"
    private const val LOGGED_IN = "logged_in"
    private const val GUEST = "guest"
    private const val LOGIN_TYPE = "login_type"
    private const val FCM_TOKEN = "fcm_token"
    private const val FIREBASE_TOKEN = "firebase_token"
    private const val APPS_FLYER_ID = "apps_flyer_id"
    private const val REFERRER_USER_ID = "referrer_user_id"
    private const val SESSION_ID = "session_id"
    private const val DEVICE_UUID = "device_uuid"
    private const val STATUS_CODE = "status_code"
    private const val RETURNING_USER = "returning_user"
    private const val LAST_VERSION = "last_version"
    private const val ONBOARDING_STATUS = "onboarding_status"
    private const val APP_CONFIG = "app_config"
    private const val APP_CDN_CONFIG = "app_cdn_config"
    private const val AD_CONFIGS = "ad_configs"
    private const val GENRES = "genres"
    private const val PREFERENCE_DATA = "preference_data"
    private const val LOCAL_QUEUE = "local_queue"
    private const val QUEUE_TITLE = "queue_title"
    private const val ENTITY_SUB_TYPE = "entity_sub_type"
    private const val ALL_PURCHASES = "all_purchases"
    private const val PENDING_PURCHASES = "pending_purchases"
    private const val OTP_ATTEMPT = "otp_attempt"
    private const val DOWNLOAD_QUALITY = "download_quality"
    private const val AUDIO_QUALITY = "audio_quality"
    private const val DOWNLOAD_ACTIVE = "download_active"
    private const val INTEGRITY_STATE = "integrity_state"
    private const val APP_REVIEWED = "app_reviewed"
    private const val TOOLTIP_SHOWN = "tooltip_shown"
    private const val PLAYER_VISIBLE = "player_visible"
    private const val PLAYER_HINT_DISMISSED = "player_hint_dismissed"
    private const val SIMILAR_TAB_VISITED = "similar_tab_visited"
    private const val SIMILAR_CATALOG_VARIANT = "similar_catalog_variant"
    private const val FLEXIBLE_UPDATE = "app_update_flexible"
    private const val IMMEDIATE_UPDATE = "app_update_immediate"
    private const val FIRST_LAUNCH = "first_launch"
    private const val NEW_HOME = "new_home"
    private const val NEW_LIVE_LIST = "new_live_list"
    private const val NOTIFICATION_ASKED = "notification_permission_asked"
    private const val LAST_SEARCH_QUERY = "last_search_query"

    private val gson = Gson()

    /**
     * Looked up on every access. Android returns the same SharedPreferences instance for a name
     * within a process, so edits made anywhere are shared.
     */
    private val prefs: SharedPreferences
        get() = BaseApplication.getBaseAppContext().getSharedPreferences(FILE, Context.MODE_PRIVATE)

    /**
     * Exposes the object itself for callers that expect an instance.
     */
    @JvmStatic
    val instance: PrefUtils
        get() = this

    private fun getString(key: String): String? = prefs.getString(key, null)
    /**
     * apply updates memory at once and writes to disk in the background. A null value removes the
     * key.
     */
    private fun putString(key: String, value: String?) = prefs.edit().putString(key, value).apply()
    private fun getBoolean(key: String, default: Boolean = false) = prefs.getBoolean(key, default)
    private fun putBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()

    /**
     * A missing key and JSON that Gson cannot parse into type both give null, so a corrupt stored
     * object reads as absent.
     */
    private fun <T> getObject(key: String, type: Type): T? {
        val json = getString(key) ?: return null
        return try {
            gson.fromJson<T>(json, type)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * A null value is passed on as null, which removes the key.
     */
    private fun putObject(key: String, value: Any?) =
        putString(key, value?.let { gson.toJson(it) })

    // ---- tokens ----

    fun getAccessToken(): String? = getString(ACCESS_TOKEN)?.takeIf { it.isNotEmpty() }
    /**
     * getAccessToken treats an empty stored token as none, and all these names return that same
     * value.
     */
    fun getAuthToken(): String? = getAccessToken()
    fun getToken(): String? = getAccessToken()
    fun getAuthorization(): String? = getAccessToken()
    fun getGuestToken(): String? = getAccessToken()

    /**
     * JvmName is needed because the default getter name, getAuthToken, would clash with the
     * function above.
     */
    val authToken: String?
        @JvmName("authTokenValue") get() = getAccessToken()

    /** The Authorization header value of the current session, read when the call is made. */
    val USER_ACCESS: String?
        get() = getAccessToken()

    /**
     * Only the token is written; the guest and logged-in flags are left as they are.
     */
    fun setAccessToken(token: String?) = putString(ACCESS_TOKEN, token)
    fun saveAuthToken(token: String?) = setAccessToken(token)
    fun saveToken(token: String?) = setAccessToken(token)

    /** Stores a guest session's token: the session counts as a guest one from now on. */
    fun setGuestToken(token: String?) {
        setAccessToken(token)
        // Only setGuest(false) or clearSession clears this flag again.
        putBoolean(GUEST, true)
    }

    fun getRefreshToken(): String? = getString(REFRESH_TOKEN)

    fun getFcmToken(): String? = getString(FCM_TOKEN)
    fun getDeviceToken(): String? = getFcmToken()
    fun getFirebaseToken(): String? = getString(FIREBASE_TOKEN)
    fun setFirebaseToken(token: String?) = putString(FIREBASE_TOKEN, token)

    // ---- user ----

    fun getUser(): User? = getObject(USER, User::class.java)
    /**
     * getUser parses the stored JSON on every call, so each alias reads the latest saved user.
     */
    fun user(): User? = getUser()
    fun currentUser(): User? = getUser()
    fun getCurrentUser(): User? = getUser()
    fun getUserDetails(): User? = getUser()
    fun hasUser(): Boolean = getUser() != null

    val user: User?
        @JvmName("userValue") get() = getUser()
    val currentUser: User?
        @JvmName("currentUserValue") get() = getUser()
    val CURRENT_USER: User?
        get() = getUser()

    fun saveUser(user: User?) {
        // A null user removes the USER key but leaves USER_ID as it was. A user with an id also
        // updates USER_ID.
        putObject(USER, user)
        user?.id?.let { saveUserId(it) }
    }

    /** Who uses the app: the stored id, else the signed-in user's, else the guest id. */
    fun getUserId(): String? = getString(USER_ID) ?: getUser()?.id ?: getGuestUserId()
    /**
     * getUserId prefers this stored id, so it can differ from getUser()?.id when saveUserId is
     * called on its own.
     */
    fun saveUserId(id: String?) = putString(USER_ID, id)

    /**
     * When USER_ID, USER and GUEST_USER_ID are all removed, as after clearSession, getUserId
     * returns null.
     */
    fun getGuestUserId(): String? = getString(GUEST_USER_ID)
    fun setGuestUserId(id: String?) = putString(GUEST_USER_ID, id)

    /** Stores a sign-in answer: tokens, the user and the login type. */
    fun saveLoginResponse(response: LoginResponse?, loginType: String?) {
        if (response == null) return
        // LOGGED_IN and GUEST are not touched here; the caller sets them separately.
        setAccessToken(response.token)
        // A null refresh token removes any older one, while a null user keeps the stored user.
        putString(REFRESH_TOKEN, response.refreshToken)
        response.user?.let { saveUser(it) }
        setLoginType(loginType)
    }

    fun setLoginType(type: String?) = putString(LOGIN_TYPE, type)

    // ---- session ----

    fun isLoggedIn(): Boolean = getBoolean(LOGGED_IN)
    fun getIsLoggedIn(): Boolean = isLoggedIn()
    fun isUserLoggedIn(): Boolean = isLoggedIn()
    val isLoggedIn: Boolean
        @JvmName("isLoggedInValue") get() = isLoggedIn()

    fun setLoggedIn(loggedIn: Boolean) = putBoolean(LOGGED_IN, loggedIn)

    /** A guest: marked as one, or not signed in but holding a guest id from a guest token. */
    fun isGuestUser(): Boolean = getBoolean(GUEST) || (!isLoggedIn() && !getGuestUserId().isNullOrEmpty())
    /**
     * isGuestUser is true whenever the GUEST flag is set, even when logged in. Example: LOGGED_IN
     * false and a guest id "g1", with no flag, also gives true.
     */
    fun isGuest(): Boolean = isGuestUser()
    val isGuest: Boolean
        @JvmName("isGuestValue") get() = isGuestUser()

    fun setGuest(guest: Boolean) = putBoolean(GUEST, guest)

    /** A guest session: not signed in, with a guest id from an earlier guest token. */
    fun isGuestSession(): Boolean = !isLoggedIn() && !getGuestUserId().isNullOrEmpty()
    /**
     * Unlike isGuestUser, this ignores the GUEST flag.
     */
    fun getHasGuestSession(): Boolean = isGuestSession()
    val hasGuestSession: Boolean
        @JvmName("hasGuestSessionValue") get() = isGuestSession()

    /**
     * Any non-empty access token counts while not logged in, whoever issued it.
     */
    fun hasGuestToken(): Boolean = !isLoggedIn() && !getAccessToken().isNullOrEmpty()
    fun isGuestTokenSaved(): Boolean = hasGuestToken()
    /**
     * Only presence is checked, so a stored non-empty token is never reported as expired here.
     */
    fun isSessionExpired(): Boolean = getAccessToken().isNullOrEmpty()

    /**
     * Defaults to true until clearSession writes false.
     */
    fun isFirstLaunch(): Boolean = getBoolean(FIRST_LAUNCH, true)

    /** Ends the signed-in or guest session: tokens, user and session flags are removed. */
    fun clearSession(context: Context? = null) {
        // One editor and one apply, so all removals land together; the context argument is unused.
        // SESSION_ID, DEVICE_UUID, configs and UI flags are kept.
        prefs.edit()
            .remove(ACCESS_TOKEN)
            .remove(REFRESH_TOKEN)
            .remove(USER)
            .remove(USER_ID)
            .remove(GUEST_USER_ID)
            .remove(LOGGED_IN)
            .remove(GUEST)
            .remove(LOGIN_TYPE)
            .remove(ALL_PURCHASES)
            .remove(PENDING_PURCHASES)
            .putBoolean(FIRST_LAUNCH, false)
            .apply()
    }

    fun logout(context: Context? = null) = clearSession(context)
    fun clearGuestSession(context: Context? = null) = clearSession(context)

    /**
     * Created lazily: the first call stores a random UUID, and later calls return it until
     * resetSessionId replaces it.
     */
    fun getSessionId(): String {
        val id = getString(SESSION_ID)
        if (!id.isNullOrEmpty()) return id
        val newId = UUID.randomUUID().toString()
        putString(SESSION_ID, newId)
        return newId
    }

    fun resetSessionId() = putString(SESSION_ID, UUID.randomUUID().toString())

    fun getDeviceUuid(): String? = getString(DEVICE_UUID)
    fun setDeviceUuid(uuid: String?) = putString(DEVICE_UUID, uuid)
    fun getDeviceId(): String? = unnamed.DeviceInfo.getDeviceId()
    /**
     * Falls back to the session id, which getSessionId creates and stores if none exists, so this
     * never returns null.
     */
    fun getUniqueId(): String = getDeviceUuid() ?: getSessionId()

    fun setStatusCode(code: String?) = putString(STATUS_CODE, code)
    fun setReturningUser(returning: Boolean) = putBoolean(RETURNING_USER, returning)
    fun setLastVersion(version: String?) = putString(LAST_VERSION, version)
    /**
     * Stored as an Int, unlike the string and boolean keys around it.
     */
    fun setOnboardingStatus(status: Int) = prefs.edit().putInt(ONBOARDING_STATUS, status).apply()

    fun getAppsFlyerId(): String? = getString(APPS_FLYER_ID)
    fun setAppsFlyerId(id: String?) = putString(APPS_FLYER_ID, id)
    fun getReferrerUserId(): String? = getString(REFERRER_USER_ID)
    /**
     * Returns the value stored under APPS_FLYER_ID.
     */
    fun getPreferenceParam(): String? = getAppsFlyerId()

    // ---- configs ----

    fun getAppConfig(): AppConfig? = getObject(APP_CONFIG, AppConfig::class.java)
    fun appConfig(): AppConfig? = getAppConfig()
    val appConfig: AppConfig?
        @JvmName("appConfigValue") get() = getAppConfig()

    fun setAppConfig(config: AppConfig?) = putObject(APP_CONFIG, config)

    fun getAppCdnConfig(): AppCDNConfig? = getObject(APP_CDN_CONFIG, AppCDNConfig::class.java)
    val appCDNConfig: AppCDNConfig?
        get() = getAppCdnConfig()

    fun setAppCdnConfig(config: AppCDNConfig?) = putObject(APP_CDN_CONFIG, config)

    /**
     * Generic collections are read with a TypeToken so that Gson knows the element type.
     */
    fun saveAdConfigs(configs: ArrayList<AdConfig>?) = putObject(AD_CONFIGS, configs)
    fun getAdConfigs(): ArrayList<AdConfig>? =
        getObject(AD_CONFIGS, object : com.google.gson.reflect.TypeToken<ArrayList<AdConfig>>() {}.type)
    fun saveGenres(genres: ArrayList<Genre>?) = putObject(GENRES, genres)
    fun savePreferenceData(data: PreferenceData?) = putObject(PREFERENCE_DATA, data)

    fun setSimilarCatalogVariant(variant: FirebaseVariant?) = putObject(SIMILAR_CATALOG_VARIANT, variant)

    // ---- purchases ----

    fun allPurchases(): Set<CoinPurchase>? =
        getObject(ALL_PURCHASES, object : com.google.gson.reflect.TypeToken<Set<CoinPurchase>>() {}.type)

    /**
     * Gson writes the set as a JSON array. clearSession removes it along with PENDING_PURCHASES.
     */
    fun saveAllPurchases(purchases: Set<CoinPurchase>) = putObject(ALL_PURCHASES, purchases)

    var pendingPurchases: Set<CoinPurchase>?
        get() = getObject(PENDING_PURCHASES, object : com.google.gson.reflect.TypeToken<Set<CoinPurchase>>() {}.type)
        set(value) = putObject(PENDING_PURCHASES, value)

    /**
     * Gson stores the Pair as an object with first and second fields.
     */
    var otpAttempt: Pair<Int, Long>?
        get() = getObject(OTP_ATTEMPT, object : com.google.gson.reflect.TypeToken<Pair<Int, Long>>() {}.type)
        set(value) = putObject(OTP_ATTEMPT, value)

    // ---- player, downloads, queue ----

    val downloadQuality: String
        get() = getString(DOWNLOAD_QUALITY) ?: "high"

    /**
     * Defaults to 0 when never set; downloadQuality above defaults to "high".
     */
    fun getAudioQuality(): Int = prefs.getInt(AUDIO_QUALITY, 0)
    fun setDownloadActive(active: Boolean) = putBoolean(DOWNLOAD_ACTIVE, active)
    /**
     * The queue is stored as the caller's string. getLocalQueue parses it as a JSON list and gives
     * null if it does not parse.
     */
    fun setLocalQueue(queue: String?) = putString(LOCAL_QUEUE, queue)
    fun getLocalQueue(): MutableList<noice.app.model.ExoNotificationData>? =
        getObject(LOCAL_QUEUE, ExoNotificationListToken().type)
    fun getQueueTitle(): String? = getString(QUEUE_TITLE)
    fun setEntitySubType(type: String?) = putString(ENTITY_SUB_TYPE, type)
    fun setPlayerVisible(visible: Boolean) = putBoolean(PLAYER_VISIBLE, visible)
    fun isPlayerHintDismissed(): Boolean = getBoolean(PLAYER_HINT_DISMISSED)
    fun setPlayerHintDismissed(dismissed: Boolean) = putBoolean(PLAYER_HINT_DISMISSED, dismissed)

    // ---- flags ----

    fun setIntegrityState(state: String?) = putString(INTEGRITY_STATE, state)
    fun isAppReviewed(): Boolean = getBoolean(APP_REVIEWED)
    fun setAppReviewed(reviewed: Boolean) = putBoolean(APP_REVIEWED, reviewed)
    fun isTooltipShown(): Boolean = getBoolean(TOOLTIP_SHOWN)
    fun setTooltipShown(shown: Boolean) = putBoolean(TOOLTIP_SHOWN, shown)
    fun isSimilarTabVisited(): Boolean = getBoolean(SIMILAR_TAB_VISITED)
    fun setSimilarTabVisited(visited: Boolean) = putBoolean(SIMILAR_TAB_VISITED, visited)
    /**
     * Both features count as enabled when never set.
     */
    fun isNewHome(): Boolean = getBoolean(NEW_HOME, true)
    fun isNewLiveListEnabled(): Boolean = getBoolean(NEW_LIVE_LIST, true)
    fun getLastSearchQuery(): String? = getString(LAST_SEARCH_QUERY)

    /** Asks once: true the first time, false afterwards. */
    fun shouldAskNotificationPermission(): Boolean {
        // The flag is written before true is returned, so every later call returns false.
        // clearSession does not reset it.
        if (getBoolean(NOTIFICATION_ASKED)) return false
        putBoolean(NOTIFICATION_ASKED, true)
        return true
    }

    fun setAppUpdateState(flexible: Boolean, immediate: Boolean, context: Context?) {
        // Both update flags are written in one apply, and the context argument is not used.
        prefs.edit().putBoolean(FLEXIBLE_UPDATE, flexible).putBoolean(IMMEDIATE_UPDATE, immediate).apply()
    }
}
