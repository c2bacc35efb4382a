/*
 * Checks the app's Room database on Robolectric's SQLite. One test runs the downloads and
 * local-cache DAOs against the application's database: inserts, lookups, counts, deletes and
 * replacement of a key. The other builds a version-1 SQLite file by hand and opens it through
 * DbFactory with every DbMigrations step, then checks that an old row survives and that the tables
 * added later work. Every DAO call runs through io, which runs the block on a fresh single-thread
 * executor and blocks until it returns; suspending DAO calls are also wrapped in runBlocking
 * inside it.
 */
package noice.app.room

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import androidx.test.core.app.ApplicationProvider
import java.util.concurrent.Executors
import kotlinx.coroutines.runBlocking
import noice.app.BaseApplication
import noice.app.modules.podcast.model.Content
import noice.app.modules.podcast.model.EventPost
import noice.app.modules.podcast.model.Payload
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.DbFactory

/** The app's Room database on Robolectric's SQLite: the DAOs the app calls, and the migrations from version 1. */
@RunWith(RobolectricTestRunner::class)
class AppDatabaseTest {

    /** Room refuses the main thread. */
    private fun <T> io(block: () -> T): T = Executors.newSingleThreadExecutor().let { e ->
        try { e.submit(block).get() } finally { e.shutdown() }
    }

    /**
     * Each download stores this Content, and the title is read back from it.
     */
    private fun episode(id: String, title: String) = Content(id).apply { this.title = title; duration = 1200 }

    @Test
    fun downloadsAndCachedAnswersRoundTrip() {
        // The application's own database, not a separate test instance.
        val db = BaseApplication.application.getAppDb()
        val downloads = db.downloadsDao()
        // The same contentId is stored for two users, u1 and u2, and both rows are kept.
        io {
            downloads.insert(Downloads("u1", "ep-1", episode("ep-1", "Obrolan Pagi")))
            downloads.insert(Downloads("u1", "ep-2", episode("ep-2", "Majapahit")))
            downloads.insert(Downloads("u2", "ep-1", episode("ep-1", "Obrolan Pagi")))
        }
        assertEquals("Obrolan Pagi", io { downloads.getDownload("ep-1", "u1") }!!.content!!.title)
        // ep-9 was never downloaded by u1, so only ep-2's content comes back.
        assertEquals(listOf("Majapahit"), io { downloads.getDownloadedContents(listOf("ep-2", "ep-9"), "u1") }.map { it.title })
        // getDownloadCount counts ep-1 across all users: one row for u1 and one for u2.
        assertEquals(2, io { downloads.getDownloadCount("ep-1") })
        // The row is deleted by its key, so its content can be null.
        io { downloads.delete(Downloads("u1", "ep-1", null)) }
        assertNull(io { downloads.getDownload("ep-1", "u1") })
        assertEquals(1, io { downloads.getDownloadCount("ep-1") })

        val cache = db.localCacheDao()
        io {
            // A second insert with the key home_1 replaces the first: the lookup gets {"v":2} and
            // the count stays at 2 keys.
            cache.insertData(LocalCacheData("home_1", """{"v":1}"""))
            cache.insertData(LocalCacheData("home_1", """{"v":2}"""))
            cache.insertData(LocalCacheData("search_1", "[]"))
        }
        assertEquals("""{"v":2}""", io { runBlocking { cache.findDataByKey("home_1") } }!!.data)
        assertEquals(2, io { cache.count() })
        // exists returns a count as an Int, 1 or 0, not a Boolean.
        assertEquals(1, io { cache.exists("search_1") })
        // Returns the number of rows deleted: "other" was never stored, so only search_1 is
        // counted.
        assertEquals(1, io { cache.deleteByKeys(listOf("search_1", "other")) })
        assertEquals(0, io { cache.exists("search_1") })
        assertNull(io { runBlocking { cache.findDataByKey("search_1") } })
    }

    @Test
    fun versionOneDatabaseIsMigratedToVersion24() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // mkdirs makes sure the databases directory exists before SQLite creates the file in it.
        val file = context.getDatabasePath("old-app-db").apply { parentFile?.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use { old ->
            old.execSQL("CREATE TABLE `downloads` (`userId` TEXT NOT NULL, `contentId` TEXT NOT NULL, `catalogId` TEXT, `catalogType` TEXT, `createdAt` TEXT, `description` TEXT, `duration` INTEGER, `id` TEXT, `image` TEXT, `isActive` INTEGER, `publishedAt` TEXT, `title` TEXT, `type` TEXT, `url` TEXT, `catalogTitle` TEXT, `downloadTime` INTEGER, `entityId` TEXT, `timeElapsed` INTEGER, `markedAsPlayed` INTEGER, `totalDuration` INTEGER, `contentCount` INTEGER, `listeningTime` INTEGER, `comments` INTEGER, `dislikes` INTEGER, `followers` INTEGER, `likes` INTEGER, `listens` INTEGER, PRIMARY KEY(`userId`, `contentId`))")
            old.execSQL("CREATE TABLE `eventpost` (`contentId` TEXT NOT NULL, `userId` TEXT NOT NULL, `event` TEXT NOT NULL)")
            // Only a few columns are set; the rest stay null, which the migrations must accept.
            old.execSQL("INSERT INTO downloads (userId, contentId, id, title, type, duration) VALUES ('u1', 'ep-old', 'ep-old', 'Sejarah Nusantara', 'podcast', 900)")
            // Sets the file's user_version, so Room runs every migration from version 1 when it
            // opens the file.
            old.version = 1
        }

        // Without fallbackToDestructiveMigration, Room throws on open if any step from 1 to 24 has
        // no migration.
        val db = DbFactory.databaseBuilder(context, AppDatabase::class.java, "old-app-db")
            .addMigrations(*DbMigrations().getMigrations()).build()
        try {
            // Opening the writable database runs the migrations and ends at version 24.
            assertEquals(24, io { db.openHelper.writableDatabase.version })
            val kept = io { db.downloadsDao().getDownload("ep-old", "u1") }!!.content!!
            assertEquals("Sejarah Nusantara", kept.title)
            // 3→4 filled the new entitySubType from type.
            assertEquals("podcast", kept.entitySubType)

            io { db.localCacheDao().insertData(LocalCacheData("k", "v")) }
            assertEquals("v", io { runBlocking { db.localCacheDao().findDataByKey("k") } }!!.data)
            io {
                // Two events that differ only in timeElapsed.
                db.eventsDao().insert(EventPost("play", Payload(timeElapsed = 5, entityId = "ep-old", entityType = "content"), "cat-1"))
                db.eventsDao().insert(EventPost("play", Payload(timeElapsed = 9, entityId = "ep-old", entityType = "content"), "cat-1"))
            }
            // Since 6→7 repeated events are separate rows.
            assertEquals(2, io { db.eventsDao().getEvents() }.size)
            // The activation table exists and holds the listenCount written.
            io { db.activationDao().insert(Activation("u1", listenCount = 3)) }
            assertEquals(3, io { runBlocking { db.activationDao().getActivation("u1") } }!!.listenCount)
        } finally {
            // Closed in finally so the file is released even when an assertion fails.
            db.close()
        }
    }
}
