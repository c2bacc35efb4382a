/*
 * Builds Retrofit proxies that all share one OkHttp client and differ only in their base URL.
 * create is the one place a Retrofit instance is made. api prefixes a service path with
 * ServerConfig.apiBaseUrl, and each createXService fixes one such path. createFor chooses a
 * creator by the interface's simple class name, so renaming an interface makes it return null. The
 * client is built once, but every call builds a fresh Retrofit around it.
 */
package unnamed

import java.util.concurrent.TimeUnit
import noice.app.ServerConfig
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the Retrofit services. Each backend service sits under its own path on the API host
 * ("user-api/", "catalog-api/", ...); the CDN interfaces use the CDN host. Every client carries
 * IdentityInterceptor.
 */
object ApiServiceFactory {
    /**
     * Built on first use and then shared by every service, so the interceptor, the 30-second
     * connect and read limits and the connection pool are common to all of them. Kotlin's default
     * lazy makes that first build synchronized across threads.
     */
    private val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .addInterceptor(IdentityInterceptor())
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build()
    }

    /**
     * Retrofit rejects a baseUrl whose path does not end in '/', which is why every service path
     * below ends with one. Gson does the body conversion.
     */
    fun <T> create(service: Class<T>, baseUrl: String): T =
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(service)

    /**
     * Plain string concatenation: an apiBaseUrl ending in '/' plus "user-api/" gives
     * ".../user-api/". Without that trailing slash, the path would be glued onto the last segment
     * of the host URL.
     */
    private fun <T> api(service: Class<T>, path: String): T = create(service, ServerConfig.apiBaseUrl + path)

    /**
     * createFor maps interface names onto these creators, so adding a service means adding both a
     * creator here and a name branch there.
     */
    fun <T> createUserService(service: Class<T>): T = api(service, "user-api/")
    fun <T> createSegmentService(service: Class<T>): T = api(service, "segment-api/")
    fun <T> createCatalogService(service: Class<T>): T = api(service, "catalog-api/")
    fun <T> createCommunityService(service: Class<T>): T = api(service, "community-api/")
    fun <T> createPlaylistService(service: Class<T>): T = api(service, "playlist-api/")
    fun <T> createPlaybackService(service: Class<T>): T = api(service, "playback-api/")
    fun <T> createUserHistoryService(service: Class<T>): T = api(service, "user-history-api/")
    fun <T> createNotificationService(service: Class<T>): T = api(service, "notification-api/")
    fun <T> createLiveService(service: Class<T>): T = api(service, "live-api/")
    fun <T> createCampaignService(service: Class<T>): T = api(service, "campaign-api/")
    fun <T> createAccountingService(service: Class<T>): T = api(service, "accounting-api/")
    fun <T> createSubscriptionService(service: Class<T>): T = api(service, "subscription-api/")
    fun <T> createSearchService(service: Class<T>): T = api(service, "search-api/")
    fun <T> createAdsService(service: Class<T>): T = api(service, "ads-api/")
    fun <T> createAssetService(service: Class<T>): T = api(service, "asset-api/")
    fun <T> createConfigurationService(service: Class<T>): T = api(service, "config-api/")
    /**
     * The only creator that does not go through api: its base is the CDN URL as it stands, with no
     * service path added.
     */
    fun <T> createCdnService(service: Class<T>): T = create(service, ServerConfig.cdnBaseUrl)
    fun <T> createAggregatedService(service: Class<T>): T = api(service, "aggregated-api/")

    /** The service for one of the app's API interfaces, by its name; null for other types. */
    fun <T> createFor(service: Class<T>): T? = when (service.simpleName) {
        "UserApiInterface" -> createUserService(service)
        "SegmentApiInterface" -> createSegmentService(service)
        "CatalogApiInterface" -> createCatalogService(service)
        "CommunityApiInterface" -> createCommunityService(service)
        "PlayListApiInterface" -> createPlaylistService(service)
        "ContentPlayBackApiInterface" -> createPlaybackService(service)
        "UserHistoryApiInterface" -> createUserHistoryService(service)
        "NotificationApiInterface" -> createNotificationService(service)
        "LiveApiInterface" -> createLiveService(service)
        "CampaignApiInterface" -> createCampaignService(service)
        "AccountingApiInterface" -> createAccountingService(service)
        "SubscriptionApiInterface" -> createSubscriptionService(service)
        "SearchApiInterface" -> createSearchService(service)
        "AdsApiInterface" -> createAdsService(service)
        "AssetApiInterface" -> createAssetService(service)
        "ConfigurationApiInterface" -> createConfigurationService(service)
        "CDNConfigApiInterface" -> createCdnService(service)
        "AggregatedInterface" -> createAggregatedService(service)
        else -> null
    }
}
