/*
 * Support code for downloads and the media cache: log helpers over android.util.Log, a
 * storage-size reader, a media-action call, a listener that re-adds failed downloads, and a cache
 * evictor. The retry listener keeps a count for each download request id. The evictor keeps cache
 * spans ordered from least to most recently touched. It skips any span whose key the app's
 * download index knows, so downloaded content stays while streamed data is dropped.
 */
package unnamed

import android.content.Context
import android.os.Environment
import android.os.StatFs
import android.util.Log
import com.google.android.exoplayer2.offline.Download
import com.google.android.exoplayer2.offline.DownloadManager
import com.google.android.exoplayer2.offline.DownloadService
import com.google.android.exoplayer2.upstream.cache.Cache
import com.google.android.exoplayer2.upstream.cache.CacheEvictor
import com.google.android.exoplayer2.upstream.cache.CacheSpan
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import noice.app.BaseApplication
import noice.app.exoplayer.ExoplayerDownloadService
import noice.app.modules.media.model.Community
import noice.app.modules.media.model.MediaAction
import java.util.TreeSet

/** Log lines of the download code. */
object AppLog {
    fun debug(tag: String, message: String) = Log.d(tag, message)
    fun warn(tag: String, message: String, e: Throwable? = null) = Log.w(tag, message, e)
    fun error(tag: String, message: String, e: Throwable? = null) = Log.e(tag, message, e)
    fun report(tag: String, message: String) = Log.e(tag, message)
}

typealias NetworkUtil = NetworkUtils

object StorageUtils {
    /** Free and total bytes of the app's storage, read off the main thread; null if unreadable. */
    fun fetchStorageInfo(callback: (Pair<Long, Long>?) -> Unit) {
        // The read runs on the IO dispatcher, and the result comes back on the main dispatcher so
        // the callback can update views.
        CoroutineScope(Dispatchers.IO).launch {
            val info = try {
                val stat = StatFs(Environment.getDataDirectory().path)
                Pair(stat.availableBytes, stat.totalBytes)
            } catch (e: IllegalArgumentException) {
                null
            }
            withContext(Dispatchers.Main) { callback(info) }
        }
    }
}

object MediaRepository {
    suspend fun mediaAction(action: MediaAction): NetworkResponse<ApiResponse<Community>> = ApiFacade.performAction(action)
}

/**
 * Tries a failed download again, up to [retryLimit] times per content, by adding its request again.
 */
class ExoDownloadAdaptor(private val retryLimit: Int) : DownloadManager.Listener {
    /**
     * An entry is dropped when its download completes or is removed, so a later failure of the
     * same id counts from zero again.
     */
    private val retries = HashMap<String, Int>()

    override fun onDownloadChanged(downloadManager: DownloadManager, download: Download, finalException: Exception?) {
        val id = download.request.id
        when (download.state) {
            Download.STATE_COMPLETED -> retries.remove(id)
            Download.STATE_FAILED -> {
                val count = retries[id] ?: 0
                // With retryLimit 3, the first three failures are re-added at counts 0, 1 and 2,
                // and the fourth stays failed. With a limit of 0, nothing is re-added.
                if (count < retryLimit) {
                    retries[id] = count + 1
                    DownloadService.sendAddDownload(
                        BaseApplication.getInstance().applicationContext,
                        ExoplayerDownloadService::class.java,
                        download.request,
                        false
                    )
                }
            }
        }
    }

    override fun onDownloadRemoved(downloadManager: DownloadManager, download: Download) {
        retries.remove(download.request.id)
    }
}

/**
 * Least-recently-used eviction for the media cache that never evicts a downloaded content: the
 * cache also holds downloads, keyed by content id.
 */
class ContentCacheEvictor(private val maxBytes: Long) : CacheEvictor {
    /**
     * Ties on touch time are broken by key and position, so the TreeSet never treats two distinct
     * spans as equal and drops one.
     */
    private val spans = TreeSet<CacheSpan>(compareBy<CacheSpan> { it.lastTouchTimestamp }.thenBy { it.key }.thenBy { it.position })
    private var currentSize = 0L

    override fun requiresCacheSpanTouches(): Boolean = true

    override fun onCacheInitialized() {}

    override fun onStartFile(cache: Cache, key: String, position: Long, length: Long) {
        // Room is freed ahead of time only when the new file's length is known. Otherwise
        // onSpanAdded evicts once the span is counted.
        if (length != com.google.android.exoplayer2.C.LENGTH_UNSET.toLong()) evict(cache, length)
    }

    override fun onSpanAdded(cache: Cache, span: CacheSpan) {
        spans.add(span)
        currentSize += span.length
        evict(cache, 0)
    }

    override fun onSpanRemoved(cache: Cache, span: CacheSpan) {
        // Size is subtracted only for a tracked span, so a span removed twice is not subtracted
        // twice.
        if (spans.remove(span)) currentSize -= span.length
    }

    override fun onSpanTouched(cache: Cache, oldSpan: CacheSpan, newSpan: CacheSpan) {
        // Removing and then re-adding moves the span to the newest end of the order.
        onSpanRemoved(cache, oldSpan)
        onSpanAdded(cache, newSpan)
    }

    /**
     * Example: with maxBytes 100, size 90 and required 30, and the oldest spans being 20
     * (downloaded), 15 and 10, the 20 is skipped, then 15 and 10 are taken, leaving 65 + 30 within
     * 100. Spans are collected first because removeSpan calls back into onSpanRemoved, which
     * changes spans.
     */
    private fun evict(cache: Cache, requiredSpace: Long) {
        val candidates = spans.iterator()
        val toRemove = ArrayList<CacheSpan>()
        var size = currentSize
        while (size + requiredSpace > maxBytes && candidates.hasNext()) {
            val span = candidates.next()
            // Downloaded spans are not subtracted, so if only downloads remain, the loop ends
            // still over maxBytes.
            if (isDownloaded(span.key)) continue
            toRemove.add(span)
            size -= span.length
        }
        toRemove.forEach { span ->
            try {
                cache.removeSpan(span)
            } catch (e: Exception) {
                // A span whose removal fails is still dropped from tracking, so it is not chosen
                // again.
                if (spans.remove(span)) currentSize -= span.length
            }
        }
    }

    private fun isDownloaded(key: String): Boolean = try {
        BaseApplication.getInstance().getDownloadManager().downloadIndex.getDownload(key) != null
    } catch (e: Exception) {
        // A failed lookup counts as downloaded, which keeps the span.
        true
    }
}
