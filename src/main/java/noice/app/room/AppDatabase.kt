/*
 * Declares the Room database with one abstract accessor per table's DAO. The other accessors are
 * alternate names that forward to those four, and the download queue comes from the application,
 * not from any table.
 */
package noice.app.room

import androidx.room.RoomDatabase
import noice.app.BaseApplication
import noice.app.exoplayer.DownloadQueue

/** The app's Room database "app-db" (version 24): downloads, cached API answers, events, activation. */
abstract class AppDatabase : RoomDatabase() {
    abstract fun downloadsDao(): DownloadsDao
    abstract fun localCacheDao(): LocalCacheDao
    abstract fun activationDao(): ActivationDao
    abstract fun eventsDao(): EventsDao

    fun getDownloadsDao(): DownloadsDao = downloadsDao()
    fun getLocalCacheDao(): LocalCacheDao = localCacheDao()
    /**
     * JvmName is needed because this getter's default JVM name, getLocalCacheDao, would clash with
     * the function above.
     */
    val localCacheDao: LocalCacheDao
        @JvmName("localCacheDaoValue") get() = localCacheDao()
    @Suppress("FunctionName")
    fun LocalCacheDao(): LocalCacheDao = localCacheDao()
    fun contentDao(): DownloadsDao = downloadsDao()
    fun eventPostDao(): EventsDao = eventsDao()

    /** Contents waiting to be downloaded. */
    val downloadQueue: DownloadQueue
        get() = BaseApplication.application.getDownloadQueue()

    fun clearDownloadQueue() = downloadQueue.clear()

    companion object {
        const val VERSION = 24
    }
}
