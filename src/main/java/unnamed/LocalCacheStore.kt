/*
 * Manages the app's local caches: an ExoPlayer SimpleCache of media content on disk, a key-value
 * table of cached API responses in the Room database, and the platform cache directories. Every
 * write to the API table goes through putDataToCache and is dropped unless isEnabled is true.
 * isEnabled is set from the free memory that observeFreeMemory reports, so that call has to
 * complete before saves are kept. updateTimeElapsed stores one playback position in four places:
 * the in-memory PlayQueue, the cached content JSON, the cached channel JSON and the downloads
 * table. The delete methods either return Jobs that callers can join or report the outcome through
 * a Callback.
 */
package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import noice.app.BaseApplication
import noice.app.model.ExoNotificationData
import noice.app.modules.podcast.model.Channel
import noice.app.modules.podcast.model.Content
import noice.app.room.AppDatabase
import noice.app.room.LocalCacheData
import noice.app.utils.PrefUtils
import java.io.File
import java.util.ConcurrentModificationException
import java.util.concurrent.Executors

/**
 * A sooper dooper useful class that can help you perform caching on the fly.
 */
object LocalCacheStore {

    /**
     * Built on first access only. The size comes from total_content_caching_mb, or 500 if the
     * config or field is missing, then is scaled to bytes. For example, 200 gives 200 * 1024 *
     * 1024 = 209,715,200 bytes.
     */
    val cache: SimpleCache by lazy {
        // This is the same directory that deleteContentCache removes.
        val rootDir = File(MediaSourceFactoryHelper.mediaCacheDir, "content")
        val cacheSize: Long = (PrefUtils.appConfig?.caching_config?.total_content_caching_mb
            ?.toInt()?.toLong() ?: 500L /* MB */) * 1024 * 1024

        val evictor = ContentCacheEvictor(cacheSize)

        SimpleCache(
            rootDir,
            evictor,
            MediaSourceFactoryHelper.databaseProvider
        )
    }

    /**
     * Emits a single true, and only after the work below has finished.
     */
    fun deleteAllCaches(): LiveData<Boolean> {
        return liveData(Dispatchers.IO) {
            // Both jobs run in their own scopes, not as children of this block. Cancelling the
            // LiveData block therefore stops only this wait, and the deletions keep running.
            joinAll(
                deleteContentCache(),
                deleteWholeApiCache()
            )

            ImageCache.get(BaseApplication.appContext).clear()

            val context = BaseApplication.appContext

            context.cacheDir?.let {
                FileUtils.deleteDirectory(it)
            }
            // externalCacheDir can be null when external storage is unavailable, so each directory
            // is deleted only if present.
            context.externalCacheDir?.let {
                FileUtils.deleteDirectory(it)
            }
            context.codeCacheDir?.let {
                FileUtils.deleteDirectory(it)
            }

            emit(true)
        }
    }

    /**
     * Each call creates a fresh scope. The returned Job is the only handle for waiting on or
     * cancelling the deletion.
     */
    private fun deleteContentCache(): Job {
        return CoroutineScope(Dispatchers.IO).launch {
            FileUtils.deleteDirectory(File(MediaSourceFactoryHelper.mediaCacheDir, "content"))
        }
    }

    fun deleteWholeApiCache(): Job {
        return CoroutineScope(Dispatchers.IO).launch {
            database.localCacheDao().deleteAll()
        }
    }

    /**
     * Reports true only when at least one row was deleted. A null result counts as zero deleted
     * rows.
     */
    fun deleteCachedDBData(cachingConstant: String, listener: Callback<Boolean>? = null) {
        DeviceInfo.runAsync({
            database.localCacheDao()
                .deleteByKey(cachingConstant)
        }, {
            val count = it?.data ?: 0
            listener?.onResult(count > 0)
        })
    }

    fun deleteCachedDBData(cachingConstants: List<String>, commonListener: Callback<Boolean>) {
        DeviceInfo.runAsync({
            database.localCacheDao()
                .deleteByKeys(cachingConstants)
        }, {
            val count = it?.data ?: 0
            commonListener.onResult(count > 0)
        })
    }

    /**
     * Runs one exists query per key and keeps the input order. A duplicate key collapses into a
     * single entry. A null result reaches the listener as an empty map.
     */
    fun exists(
        cachingConstants: List<String>,
        listener: Callback<LinkedHashMap<String, Int>>
    ) {
        DeviceInfo.runAsync({
            val map = linkedMapOf<String, Int>()
            cachingConstants.forEach { constant ->
                map[constant] = database.localCacheDao().exists(constant)
            }
            map
        }, {
            listener.onResult(it?.data ?: linkedMapOf())
        })
    }

    //////////////////////////////////////////////////////
    // CLASS PROPERTIES AND HELPERING FUNCTIONS BELOW
    /////////////////////////////////////////////////////

    // If false, don't write the data to the db

    var isEnabled: Boolean = false

    /**
     * The answer arrives later through checkMemory. Until it does, isEnabled keeps its current
     * value, which starts as false.
     */
    fun observeFreeMemory() {
        MemoryInfo.fetchFreeMemory(checkMemory)
    }

    private val checkMemory = object : Callback<Long> {
        override fun onResult(availableBytes: Long) {
            // check the amount of memory available to the app.
            // Caching is enabled only if it exceeds the configured minimum (1024 MB by default).
            val freeMemory = availableBytes / 1024 / 1024

            // The comparison is strict and in whole megabytes. For example, 2,147,483,648 bytes
            // gives 2048, which is greater than 1024, so caching is enabled. Exactly 1024 MB
            // leaves caching disabled.
            isEnabled =
                if (freeMemory > (PrefUtils.appConfig?.caching_config?.min_free_memory_mb ?: 1024)) {
                    true
                } else {
                    false
                }

            // Called after every memory result, whether or not the flag changed.
            PlayQueue.refresh()
        }
    }

    // save the data to cache
    fun putDataToCache(
        localCacheData: LocalCacheData
    ) {
        // isEnabled is read when the coroutine runs, not when this method is called.
        CoroutineScope(Dispatchers.IO).launch {
            if (isEnabled) {
                database.localCacheDao().also { db ->
                    db.insertData(localCacheData)
                }
            }
        }
    }

    /**
     * Read through BaseApplication on every access rather than stored here.
     */
    val database: AppDatabase
        get() = BaseApplication.instance.appDatabase

    /**
     * This dispatcher is created once for the object and is never closed.
     */
    private val positionDispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()

    /**
     * Same behaviour as saveData: both forward to putDataToCache.
     */
    fun insert(localCacheData: LocalCacheData) = putDataToCache(localCacheData)

    fun saveData(localCacheData: LocalCacheData) = putDataToCache(localCacheData)

    /** Stores the playing position (ms) of [content] in the queue, the cached API data and downloads. */
    fun savePosition(content: ExoNotificationData?, positionMs: Long) = updateTimeElapsed(content, positionMs)

    /**
     * Update the time elapsed for the content, including the cached API data & downloads.
     *
     * @param currentPlayingContent The content to update.
     * @param timeElapsed The elapsed time to store.
     */
    @Synchronized
    fun updateTimeElapsed(
        currentPlayingContent: ExoNotificationData?,
        timeElapsed: Long
    ) {
        // Returns before touching the queue or the database if there is no content or its id is
        // null or empty.
        if (currentPlayingContent?.id.isNullOrEmpty()) return

        val timeElapsedStr = DeviceInfo.convertTimeElapsed(timeElapsed)
        // update time elapsed in PlayQueue
        try {
            // If the queue changes during this scan, the exception is caught. The queue entry then
            // keeps its old value, but the database updates below still run.
            val item = PlayQueue.queue
                .firstOrNull { item -> item?.id == currentPlayingContent?.id }

            item?.timeElapsed = timeElapsedStr
        } catch (ex: ConcurrentModificationException) {
            ex.printStackTrace()
        }

        // The lock only covers the code above. This block runs later on a single thread, so
        // calls write in the order they were made.
        CoroutineScope(positionDispatcher).launch {
            // The id was checked as non-empty above. The content object itself is read when the
            // coroutine runs, not when the call is made.
            val contentId = currentPlayingContent?.id.toString()

            // update for the API data
            val content = database.localCacheDao()
                .findDataByKey(contentId)?.data.toString().let { jsonStr ->
                    if (jsonStr.isEmpty()) {
                        null
                    } else {
                        // parse api response
                        try {
                            // A response that cannot be parsed becomes null, and no content write
                            // happens.
                            Gson().fromJson<ApiResponse<Content>>(
                                jsonStr,
                                object : TypeToken<ApiResponse<Content>>() {}.type
                            )
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                            null
                        }
                    }
                }

            if (content?.data != null) {
                // update time elapsed
                if (content.data?.meta?.timeElapsed != timeElapsedStr) {
                    content.data?.meta?.timeElapsed = timeElapsedStr

                    // prepare for db insert
                    val data = Gson().toJson(ApiResponse(content.data))

                    database.localCacheDao().insertData(
                        LocalCacheData(
                            contentId,
                            data
                        )
                    )
                }
            }

            // update for the API data
            val channelId = currentPlayingContent?.catalogId

            // catalogId is used as the key of the channel's cached entry. When it is null or
            // empty, the channel step is skipped and the downloads step still runs.
            if (!channelId.isNullOrEmpty()) {
                val channel = database.localCacheDao()
                    .findDataByKey(channelId)?.data.toString().let { jsonStr ->
                        if (jsonStr.isEmpty()) {
                            null
                        } else {
                            // parse api response
                            try {
                                Gson().fromJson<ApiResponse<Channel>>(
                                    jsonStr,
                                    object : TypeToken<ApiResponse<Channel>>() {}.type
                                )
                            } catch (ex: Exception) {
                                ex.printStackTrace()
                                null
                            }
                        }
                    }

                // Unlike the content and download steps, the channel entry is rewritten whenever
                // parsing succeeds. This happens even if no content in it matches contentId or its
                // value is already current.
                if (channel?.data != null) {
                    // update time elapsed
                    channel.data?.contents?.find { it.id == contentId }?.meta?.timeElapsed =
                        timeElapsedStr

                    // prepare for db insert
                    val data = Gson().toJson(ApiResponse(channel.data))

                    database.localCacheDao().insertData(
                        LocalCacheData(
                            channelId,
                            data
                        )
                    )
                }
            }

            // A missing download, or one without content, leaves the downloads table untouched.
            val download = database.downloadsDao().findDownload(contentId)

            if (download?.content != null) {
                // update time elapsed
                if (download.content?.meta?.timeElapsed != timeElapsedStr) {
                    download.content?.meta?.timeElapsed = timeElapsedStr

                    database.downloadsDao().updateDownload(download)
                }
            }
        }
    }
}
