/*
 * Centralises the player's media plumbing around objects built lazily from the application context
 * on first use: a media folder, a database provider and one bandwidth meter shared by every HTTP
 * factory. Streaming goes through a cache-backed factory over LocalCacheStore's cache, while the
 * radio and download paths get factories with no cache layer of their own. Download state comes
 * from the application's download manager index, looked up by content id and then by scanning
 * request URIs. Notification texts for a download are parsed back from JSON in its request data.
 */
package unnamed

import android.content.Context
import com.google.android.exoplayer2.database.DatabaseProvider
import com.google.android.exoplayer2.database.StandaloneDatabaseProvider
import com.google.android.exoplayer2.offline.Download
import com.google.android.exoplayer2.offline.DownloadManager
import com.google.android.exoplayer2.offline.DownloadRequest
import com.google.android.exoplayer2.offline.DownloadService
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.android.exoplayer2.upstream.cache.Cache
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.util.Util
import com.google.gson.Gson
import noice.app.BaseApplication
import noice.app.exoplayer.DownloadNotificationData
import noice.app.exoplayer.ExoplayerDownloadService
import noice.app.model.ExoNotificationData
import java.io.File

/**
 * The app's media plumbing in one place (also reached as MediaCacheProvider, DataSourceProvider
 * and ExoPlayerUtils): the media cache (LocalCacheStore's SimpleCache, which also holds downloads),
 * data source factories for streaming, radio and downloading, and download lookups.
 */
object MediaSourceFactoryHelper {
    private const val USER_AGENT = "noice-android"

    /**
     * Read on every access rather than stored, so the object keeps no context reference of its
     * own.
     */
    private val context: Context get() = BaseApplication.getInstance().applicationContext

    /**
     * Created once: falls back to internal storage when getExternalFilesDir returns null, and
     * mkdirs makes the folder on first access while leaving an existing one as is.
     */
    val mediaCacheDir: File by lazy {
        File(context.getExternalFilesDir(null) ?: context.filesDir, "media").apply { mkdirs() }
    }

    /**
     * Lazy, so every caller gets the same provider instance for the life of the process.
     */
    val databaseProvider: DatabaseProvider by lazy { StandaloneDatabaseProvider(context) }

    /**
     * The single meter: httpDataSourceFactory attaches it as transfer listener, so
     * bandwidthMeter() reports on every HTTP transfer made through these factories.
     */
    private val meter: DefaultBandwidthMeter by lazy { DefaultBandwidthMeter.Builder(context).build() }

    private var notificationHelper: NotificationHelper? = null

    /**
     * JvmName gives this function its own JVM name so it does not clash with the getter Kotlin
     * generates for the databaseProvider property; both return the same instance.
     */
    @JvmName("databaseProviderValue")
    fun getDatabaseProvider(): DatabaseProvider = databaseProvider

    fun getCache(): Cache = LocalCacheStore.cache

    fun bandwidthMeter(): DefaultBandwidthMeter = meter

    /**
     * A new factory per call, all sharing the meter; cross-protocol redirects let an HTTP URL
     * redirect to HTTPS and back, which the default factory refuses.
     */
    fun httpDataSourceFactory(): HttpDataSource.Factory =
        DefaultHttpDataSource.Factory()
            .setUserAgent(USER_AGENT)
            .setAllowCrossProtocolRedirects(true)
            .setTransferListener(meter)

    /** Downloads write through the media cache. */
    fun createDataSourceFactory(): DataSource.Factory = httpDataSourceFactory()

    /** Plays from the cache (downloads and cached parts) and fills it while streaming. */
    fun dataSourceFactory(media: ExoNotificationData?): DataSource.Factory =
        CacheDataSource.Factory()
            .setCache(getCache())
            .setUpstreamDataSourceFactory(DefaultDataSource.Factory(context, httpDataSourceFactory()))
            .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR)

    /** Live radio is never cached. */
    fun radioDataSourceFactory(): DataSource.Factory =
        DefaultDataSource.Factory(context, httpDataSourceFactory())

    fun renderersFactory() = com.google.android.exoplayer2.DefaultRenderersFactory(context)

    /**
     * Taken from the application each time, so every lookup in this object uses that one manager.
     */
    private fun downloadManager(): DownloadManager = BaseApplication.getInstance().getDownloadManager()

    fun isDownloaded(data: ExoNotificationData?): Boolean {
        if (data == null) return false
        // A null item counts as not downloaded; otherwise its id and song URL are both passed on.
        return isDownloaded(data.id, data.songUrl)
    }

    /** A completed download for the content id, or for its URL when the id is unknown. */
    fun isDownloaded(contentId: String?, url: String?): Boolean {
        val index = downloadManager().downloadIndex
        // getDownload returns null for an id with no download, so such an id also falls back to
        // the URL scan; with both id and url null the result is false.
        val download = (contentId?.let { index.getDownload(it) })
            ?: url?.let { u -> findByUri(u) }
        // Only STATE_COMPLETED counts: queued, downloading, failed or removing downloads all give
        // false.
        return download?.state == Download.STATE_COMPLETED
    }

    private fun findByUri(url: String): Download? {
        // use closes the cursor on every exit, including the early return inside the loop; the
        // first download whose request URI string equals url wins.
        downloadManager().downloadIndex.getDownloads().use { cursor ->
            while (cursor.moveToNext()) {
                if (cursor.download.request.uri.toString() == url) return cursor.download
            }
        }
        return null
    }

    /** Duration in ms: what the player measured, else the catalog duration (seconds). */
    fun getDuration(data: ExoNotificationData?): Long {
        if (data == null) return 0L
        // Any positive measured duration wins over the catalog value.
        if (data.exoplayerContentDuration > 0) return data.exoplayerContentDuration
        // Example: no measured duration and a catalog duration of 180 gives 180000 ms; a null
        // catalog duration gives 0.
        return (data.duration ?: 0L) * 1000
    }

    fun getNotificationHelper(context: Context): NotificationHelper {
        // Created on the first call with the application context and reused after, so the context
        // passed to later calls is not used.
        return notificationHelper ?: NotificationHelper(context.applicationContext, "download_channel").also {
            notificationHelper = it
        }
    }

    fun getDownloadNotificationData(download: Download?): DownloadNotificationData? =
        getDownloadNotificationData(download?.request)

    fun getDownloadNotificationData(request: DownloadRequest?): DownloadNotificationData? {
        // Texts travel as UTF-8 JSON in the request's data bytes; no request, no data or zero
        // bytes give null.
        val data = request?.data ?: return null
        if (data.isEmpty()) return null
        return try {
            // Malformed bytes or JSON make Gson throw, which is caught so the caller gets null.
            Gson().fromJson(Util.fromUtf8Bytes(data), DownloadNotificationData::class.java)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Same result as getDownloadNotificationData(download).
     */
    fun getNotificationData(download: Download?): DownloadNotificationData? = getDownloadNotificationData(download)

    fun pauseDownloads() {
        // Pauses every download of ExoplayerDownloadService; false asks that the service not be
        // started in the foreground.
        DownloadService.sendPauseDownloads(context, ExoplayerDownloadService::class.java, false)
    }
}

/**
 * Each alias is the same singleton, so the lazy fields and the cached notification helper are
 * shared across all these names.
 */
typealias MediaCacheProvider = MediaSourceFactoryHelper
typealias DataSourceProvider = MediaSourceFactoryHelper
typealias ExoPlayerUtils = MediaSourceFactoryHelper

/**
 * Plain aliases of ExoPlayer's offline and track selection types; no code is added.
 */
typealias MediaDownloadManager = DownloadManager
typealias OfflineDownloadManager = DownloadManager
typealias OfflineDownload = Download
typealias DownloadRequirements = com.google.android.exoplayer2.scheduler.Requirements
typealias SelectedTrackParameters = com.google.android.exoplayer2.trackselection.TrackSelectionParameters

/**
 * The lookup goes through MediaSourceFactoryHelper and the application's download manager, not
 * through the receiver.
 */
fun DownloadManager.isDownloaded(contentId: String?, url: String?): Boolean =
    MediaSourceFactoryHelper.isDownloaded(contentId, url)

object MediaDownloadService {
    // foreground true starts the download service in the foreground.
    fun addDownload(context: Context, service: Class<out DownloadService>, request: DownloadRequest, foreground: Boolean) =
        DownloadService.sendAddDownload(context, service, request, foreground)
}

/**
 * Encodes the string as UTF-8 through ExoPlayer's Util.
 */
object ByteUtils {
    fun utf8Bytes(value: String): ByteArray = Util.getUtf8Bytes(value)
}
