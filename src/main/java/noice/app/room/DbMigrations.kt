/*
 * Defines the Room schema migrations for the app's SQLite database, one Migration object per
 * version step from 1 up to 24, each running raw SQL on the database Room hands in. Most steps add
 * nullable columns to the downloads table, while eventpost, guestdata, localcachedata and
 * event_activation are created, rebuilt or dropped along the way. A direct 1→3 step sits beside
 * the 1→2 and 2→3 pair. getMigrations gathers all of them into one array, from which Room picks a
 * chain whose start and end versions link the stored version to the current one.
 */
package noice.app.room

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class DbMigrations {

    /**
     * Drops eventpost rather than altering it, so any rows stored at version 1 are lost, then
     * recreates it with a composite primary key on contentId, userId and event, so a second row
     * with the same three values collides with the first.
     */
    val migration1To2: Migration = object : Migration(1, 2) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL("DROP TABLE IF EXISTS eventpost")
            database.execSQL("CREATE TABLE `eventpost` (`totalDuration`INTEGER, `createdAt` TEXT, `durationPlayed` INTEGER, `entityType` TEXT, `listeningTime` INTEGER, `entitySubType` TEXT, `contentId` TEXT NOT NULL, `pageSource` TEXT, `entityId` TEXT, `sessionId` TEXT, `event` TEXT NOT NULL, `userId` TEXT NOT NULL, PRIMARY KEY(`contentId`, `userId`, `event`))")
        }
    }

    /**
     * IF NOT EXISTS makes this a no-op when guestdata is already present; elapsedTime is 0 for
     * rows inserted without it.
     */
    val migration2To3: Migration = object : Migration(2, 3) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL("CREATE TABLE IF NOT EXISTS `guestdata` (`contentId` TEXT NOT NULL, `elapsedTime` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`contentId`))")
        }
    }

    /**
     * Does the work of migration1To2 plus migration2To3 in one step with the same SQL, so if
     * either of those changes this one must match, or databases taking the direct path end with a
     * different schema.
     */
    val migration1To3: Migration = object : Migration(1, 3) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL("CREATE TABLE IF NOT EXISTS `guestdata` (`contentId` TEXT NOT NULL, `elapsedTime` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`contentId`))")
            database.execSQL("DROP TABLE IF EXISTS eventpost")
            database.execSQL("CREATE TABLE `eventpost` (`totalDuration`INTEGER, `createdAt` TEXT, `durationPlayed` INTEGER, `entityType` TEXT, `listeningTime` INTEGER, `entitySubType` TEXT, `contentId` TEXT NOT NULL, `pageSource` TEXT, `entityId` TEXT, `sessionId` TEXT, `event` TEXT NOT NULL, `userId` TEXT NOT NULL, PRIMARY KEY(`contentId`, `userId`, `event`))")
        }
    }

    /**
     * The new column is null on every existing row, so the UPDATE copies each row's type value
     * into it; without it old downloads would keep a null entitySubType.
     */
    val migration3To4: Migration = object : Migration(3, 4) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL("ALTER TABLE `downloads` ADD COLUMN entitySubType TEXT")
            database.execSQL("UPDATE `downloads` SET entitySubType = type")
        }
    }

    /**
     * Room compares each table with its entity after migrating, so an added column's name, type
     * and nullability must match the entity field.
     */
    val migration4To5: Migration = object : Migration(4, 5) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL("ALTER TABLE `downloads` ADD COLUMN source TEXT")
        }
    }

    val migration5To6: Migration = object : Migration(5, 6) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL("ALTER TABLE `eventpost` ADD COLUMN catalogId TEXT")
        }
    }

    /**
     * SQLite's ALTER TABLE cannot change a primary key, so eventpost is rebuilt: create the new
     * table, copy rows, drop the old one, then rename. id is left out of the INSERT so SQLite
     * numbers copied rows 1, 2, 3 in copy order, and without the composite key repeated contentId,
     * userId and event rows are allowed. The drop must precede the rename, since the name is taken
     * until then.
     */
    val migration6To7: Migration = object : Migration(6, 7) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL("CREATE TABLE `new_eventpost` (`id`INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT ,`totalDuration`INTEGER, `createdAt` TEXT, `durationPlayed` INTEGER, `entityType` TEXT,`catalogId` TEXT, `listeningTime` INTEGER, `entitySubType` TEXT, `contentId` TEXT NOT NULL, `pageSource` TEXT, `entityId` TEXT, `sessionId` TEXT, `event` TEXT NOT NULL, `userId` TEXT NOT NULL)")
            database.execSQL("INSERT INTO new_eventpost ( totalDuration, createdAt, durationPlayed, entityType, catalogId, listeningTime, entitySubType, contentId, pageSource, entityId, sessionId, event, userId) SELECT totalDuration,createdAt,durationPlayed,entityType,catalogId,listeningTime,entitySubType,contentId,pageSource,entityId,sessionId,event,userId  FROM eventpost")
            database.execSQL("DROP TABLE eventpost")
            database.execSQL("ALTER TABLE new_eventpost RENAME TO eventpost")
        }
    }

    /**
     * Removes the guestdata table created at version 3, along with its elapsedTime rows.
     */
    val migration7To8: Migration = object : Migration(7, 8) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL("DROP TABLE IF EXISTS guestdata")
        }
    }

    /**
     * Creates the key-value table used by LocalCacheDao; cachingConstant as primary key allows one
     * data string per key.
     */
    val migration8To9: Migration = object : Migration(8, 9) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL("CREATE TABLE `localcachedata` (`cachingConstant` TEXT NOT NULL,`data` TEXT NOT NULL, PRIMARY KEY(`cachingConstant`))")
        }
    }

    /**
     * Two unrelated changes share this step: downloads gains displayAds, and event_activation
     * holds one row per userId whose counters and flags all start at 0.
     */
    val migration9To10: Migration = object : Migration(9, 10) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL("ALTER TABLE `downloads` ADD COLUMN displayAds INTEGER DEFAULT 0")
            database.execSQL("CREATE TABLE `event_activation` (`userId` TEXT NOT NULL,`d1_30_reached` INTEGER NOT NULL DEFAULT 0,`aha_reached` INTEGER NOT NULL DEFAULT 0,`habit_reached` INTEGER NOT NULL DEFAULT 0,`listenCount` INTEGER NOT NULL DEFAULT 0,`tslMin` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`userId`))")
        }
    }

    val migration10To11: Migration = object : Migration(10, 11) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL("ALTER TABLE `downloads` ADD COLUMN state INTEGER DEFAULT 0")
        }
    }

    val migration11To12: Migration = object : Migration(11, 12) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL("ALTER TABLE `downloads` ADD COLUMN contentNumber INTEGER DEFAULT 0")
        }
    }

    val migration12To13: Migration = object : Migration(12, 13) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL("ALTER TABLE `downloads` ADD COLUMN tags TEXT")
        }
    }

    val migration13To14: Migration = object : Migration(13, 14) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL("ALTER TABLE `downloads` ADD COLUMN htmlDescription TEXT")
        }
    }

    /**
     * SQLite adds one column per ALTER TABLE, hence three statements; DEFAULT 0 makes existing
     * downloads read 0 for price and both flags.
     */
    val migration14To15: Migration = object : Migration(14, 15) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL("ALTER TABLE `downloads` ADD COLUMN price INTEGER DEFAULT 0")
            database.execSQL("ALTER TABLE `downloads` ADD COLUMN isPremium INTEGER DEFAULT 0")
            database.execSQL("ALTER TABLE `downloads` ADD COLUMN isDownloadable INTEGER DEFAULT 0")
        }
    }

    val migration15To16: Migration = object : Migration(15, 16) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL("ALTER TABLE `downloads` ADD COLUMN entityType TEXT")
            database.execSQL("ALTER TABLE `downloads` ADD COLUMN hasPurchased INTEGER DEFAULT 0")
        }
    }

    val migration16To17: Migration = object : Migration(16, 17) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL("ALTER TABLE `downloads` ADD COLUMN earlyAccessBenefits TEXT")
            database.execSQL("ALTER TABLE `downloads` ADD COLUMN earlyAccessDescription TEXT")
            database.execSQL("ALTER TABLE `downloads` ADD COLUMN earlyAccessFinishDate TEXT")
        }
    }

    val migration17To18: Migration = object : Migration(17, 18) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL("ALTER TABLE `downloads` ADD COLUMN videoUrl TEXT")
            database.execSQL("ALTER TABLE `downloads` ADD COLUMN isVideoPremium INTEGER DEFAULT 0")
            database.execSQL("ALTER TABLE `downloads` ADD COLUMN showVideo INTEGER DEFAULT 0")
            database.execSQL("ALTER TABLE `downloads` ADD COLUMN hasVideoAccess INTEGER DEFAULT 0")
        }
    }

    val migration18To19: Migration = object : Migration(18, 19) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL("ALTER TABLE `downloads` ADD COLUMN prerollEnabled INTEGER DEFAULT 0")
            database.execSQL("ALTER TABLE `downloads` ADD COLUMN midrollEnabled INTEGER DEFAULT 0")
        }
    }

    val migration19To20: Migration = object : Migration(19, 20) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL("ALTER TABLE `downloads` ADD COLUMN cuePointsCount INTEGER DEFAULT 0")
        }
    }

    val migration20To21: Migration = object : Migration(20, 21) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL("ALTER TABLE `downloads` ADD COLUMN displayAdsEnabled INTEGER DEFAULT 0")
        }
    }

    val migration21To22: Migration = object : Migration(21, 22) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL("ALTER TABLE `downloads` ADD COLUMN isSubscriptionAvailable INTEGER DEFAULT 0")
        }
    }

    val migration22To23: Migration = object : Migration(22, 23) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL("ALTER TABLE `downloads` ADD COLUMN showCue INTEGER DEFAULT 0")
        }
    }

    /**
     * These four text columns have no default, so existing downloads hold null in each until
     * rewritten.
     */
    val migration23To24: Migration = object : Migration(23, 24) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL("ALTER TABLE `downloads` ADD COLUMN size300 TEXT")
            database.execSQL("ALTER TABLE `downloads` ADD COLUMN size500 TEXT")
            database.execSQL("ALTER TABLE `downloads` ADD COLUMN size40 TEXT")
            database.execSQL("ALTER TABLE `downloads` ADD COLUMN original TEXT")
        }
    }

    /**
     * Room indexes migrations by start and end version, so array order does not set run order;
     * from version 1 it prefers the furthest-reaching 1→3 step, then walks single steps up to 24.
     * A version gap with no listed step makes Room fail to open the database unless a destructive
     * fallback is set.
     */
    fun getMigrations(): Array<Migration> {
        return arrayOf(
            migration1To2,
            migration2To3,
            migration1To3,
            migration3To4,
            migration4To5,
            migration5To6,
            migration6To7,
            migration7To8,
            migration8To9,
            migration9To10,
            migration10To11,
            migration11To12,
            migration12To13,
            migration13To14,
            migration14To15,
            migration15To16,
            migration16To17,
            migration17To18,
            migration18To19,
            migration19To20,
            migration20To21,
            migration21To22,
            migration22To23,
            migration23To24
        )
    }


}
