/*
 * Builds the SQLite file behind AppDatabase: RoomOpenHelper runs the delegate to create, drop or
 * check the four tables, and the configuration's open helper factory opens the file. SCHEMA
 * creates the tables, while TABLES drives dropping, validation, invalidation tracking and
 * clearing, so a new table must be added to both lists. Each DAO is built lazily on first request
 * and then reused.
 */
package noice.app.room

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper

/**
 * AppDatabase as Room's generated code would have it: the version-24 schema, the open helper and
 * the DAOs, each made once. Room.databaseBuilder finds this class by its name.
 */
class AppDatabase_Impl : AppDatabase() {
    /**
     * Cached DAO instances. Volatile makes an instance written inside the lock visible to threads
     * that read it without the lock.
     */
    @Volatile private var downloads: DownloadsDao? = null
    @Volatile private var localCache: LocalCacheDao? = null
    @Volatile private var activation: ActivationDao? = null
    @Volatile private var events: EventsDao? = null

    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
        val callback = RoomOpenHelper(config, object : RoomOpenHelper.Delegate(VERSION) {
            override fun createAllTables(db: SupportSQLiteDatabase) {
                // Runs when the file is first created. CREATE TABLE IF NOT EXISTS leaves any
                // existing table untouched.
                SCHEMA.forEach { db.execSQL(it) }
            }

            override fun dropAllTables(db: SupportSQLiteDatabase) {
                // Drops every table named in TABLES. IF EXISTS skips tables that are not there.
                TABLES.forEach { db.execSQL("DROP TABLE IF EXISTS `$it`") }
            }

            override fun onCreate(db: SupportSQLiteDatabase) = Unit

            override fun onOpen(db: SupportSQLiteDatabase) {
                // Starts the invalidation tracker on this connection, so observers of the tracked
                // tables hear about changes.
                internalInitInvalidationTracker(db)
            }

            override fun onValidateSchema(db: SupportSQLiteDatabase): RoomOpenHelper.ValidationResult {
                // Validation only checks, in lower case, that each name in TABLES exists as a
                // table; columns and keys are not compared. Example: a file with only Downloads
                // and eventpost gives false with "missing tables: [localcachedata,
                // event_activation]".
                val cursor = db.query("SELECT name FROM sqlite_master WHERE type = 'table'")
                val present = HashSet<String>()
                cursor.use { while (it.moveToNext()) present.add(it.getString(0).lowercase()) }
                val missing = TABLES.filter { it.lowercase() !in present }
                return RoomOpenHelper.ValidationResult(missing.isEmpty(), if (missing.isEmpty()) null else "missing tables: $missing")
            }
        }, IDENTITY_HASH, IDENTITY_HASH)
        // The same IDENTITY_HASH is passed above as both the identity hash and the legacy hash.
        // The helper is built from the configuration's factory, context and file name.
        return config.sqliteOpenHelperFactory.create(
            SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name)
                .callback(callback)
                .build()
        )
    }

    /**
     * No shadow tables or views are registered, and all four tables are tracked under their own
     * names.
     */
    override fun createInvalidationTracker(): InvalidationTracker =
        InvalidationTracker(this, HashMap(0), HashMap(0), *TABLES.toTypedArray())

    @Suppress("DEPRECATION")
    override fun clearAllTables() {
        // Throws if called on the main thread, because the deletes and VACUUM do disk work.
        assertNotMainThread()
        val db = openHelper.writableDatabase
        try {
            beginTransaction()
            TABLES.forEach { db.execSQL("DELETE FROM `$it`") }
            setTransactionSuccessful()
        } finally {
            endTransaction()
            // After the transaction ends, a full WAL checkpoint writes the changes into the main
            // file. VACUUM runs only when no outer transaction is still open, because SQLite
            // rejects VACUUM inside one.
            db.query("PRAGMA wal_checkpoint(FULL)").close()
            if (!db.inTransaction()) db.execSQL("VACUUM")
        }
    }

    /**
     * Double-checked locking: the lock is taken only while the field is null, and the second check
     * stops two threads from each building a DAO. The other three accessors follow the same
     * pattern.
     */
    override fun downloadsDao(): DownloadsDao = downloads ?: synchronized(this) {
        downloads ?: DownloadsDao_Impl(this).also { downloads = it }
    }

    override fun localCacheDao(): LocalCacheDao = localCache ?: synchronized(this) {
        localCache ?: LocalCacheDao_Impl(this).also { localCache = it }
    }

    override fun activationDao(): ActivationDao = activation ?: synchronized(this) {
        activation ?: ActivationDao_Impl(this).also { activation = it }
    }

    override fun eventsDao(): EventsDao = events ?: synchronized(this) {
        events ?: EventsDao_Impl(this).also { events = it }
    }

    private companion object {
        const val IDENTITY_HASH = "noice-app-db-v24"
        /**
         * These names must match those in SCHEMA. clearAllTables deletes from them in this order.
         */
        val TABLES = listOf("Downloads", "eventpost", "localcachedata", "event_activation")
        /**
         * Column names here must match the ones the DAOs bind and read, such as the eventpost
         * columns used by EventsDao_Impl.
         */
        val SCHEMA = listOf(
            "CREATE TABLE IF NOT EXISTS `Downloads` (`userId` TEXT NOT NULL, `contentId` TEXT NOT NULL, `catalogId` TEXT, `catalogType` TEXT, `createdAt` TEXT, `description` TEXT, `duration` INTEGER, `id` TEXT, `image` TEXT, `isActive` INTEGER, `publishedAt` TEXT, `title` TEXT, `type` TEXT, `source` TEXT, `url` TEXT, `catalogTitle` TEXT, `contentNumber` INTEGER, `tags` TEXT, `htmlDescription` TEXT, `entityType` TEXT, `price` INTEGER, `isPremium` INTEGER, `hasPurchased` INTEGER, `isDownloadable` INTEGER, `earlyAccessBenefits` TEXT, `earlyAccessDescription` TEXT, `earlyAccessFinishDate` TEXT, `videoUrl` TEXT, `downloadTime` INTEGER, `entitySubType` TEXT, `displayAds` INTEGER, `isVideoPremium` INTEGER, `showVideo` INTEGER, `hasVideoAccess` INTEGER, `prerollEnabled` INTEGER, `midrollEnabled` INTEGER, `displayAdsEnabled` INTEGER, `isSubscriptionAvailable` INTEGER, `size300` TEXT, `size500` TEXT, `size40` TEXT, `original` TEXT, `entityId` TEXT, `timeElapsed` INTEGER, `markedAsPlayed` INTEGER, `totalDuration` INTEGER, `contentCount` INTEGER, `state` INTEGER, `cuePointsCount` INTEGER, `showCue` INTEGER, `listeningTime` INTEGER, `comments` INTEGER, `dislikes` INTEGER, `followers` INTEGER, `likes` INTEGER, `listens` INTEGER, PRIMARY KEY(`userId`, `contentId`))",
            "CREATE TABLE IF NOT EXISTS `eventpost` (`id` INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, `totalDuration` INTEGER, `createdAt` TEXT, `durationPlayed` INTEGER, `entityType` TEXT, `catalogId` TEXT, `listeningTime` INTEGER, `entitySubType` TEXT, `contentId` TEXT NOT NULL, `pageSource` TEXT, `entityId` TEXT, `sessionId` TEXT, `event` TEXT NOT NULL, `userId` TEXT NOT NULL)",
            "CREATE TABLE IF NOT EXISTS `localcachedata` (`cachingConstant` TEXT NOT NULL, `data` TEXT NOT NULL, PRIMARY KEY(`cachingConstant`))",
            "CREATE TABLE IF NOT EXISTS `event_activation` (`userId` TEXT NOT NULL, `d1_30_reached` INTEGER NOT NULL DEFAULT 0, `aha_reached` INTEGER NOT NULL DEFAULT 0, `habit_reached` INTEGER NOT NULL DEFAULT 0, `listenCount` INTEGER NOT NULL DEFAULT 0, `tslMin` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`userId`))"
        )
    }
}
