package noice.app.room

import unnamed.cha
import unnamed.iq6

class DbMigrations {

    val migration1To2: iq6 = object : iq6(1, 2) {
        override fun a(database: cha) {
            // Any existing eventpost rows are discarded rather than converted. The table comes
            // back with the composite primary key.
            database.K("DROP TABLE IF EXISTS eventpost")
            database.K("CREATE TABLE `eventpost` (`totalDuration`INTEGER, `createdAt` TEXT, `durationPlayed` INTEGER, `entityType` TEXT, `listeningTime` INTEGER, `entitySubType` TEXT, `contentId` TEXT NOT NULL, `pageSource` TEXT, `entityId` TEXT, `sessionId` TEXT, `event` TEXT NOT NULL, `userId` TEXT NOT NULL, PRIMARY KEY(`contentId`, `userId`, `event`))")
        }
    }

    val migration2To3: iq6 = object : iq6(2, 3) {
        override fun a(database: cha) {
            database.K("CREATE TABLE IF NOT EXISTS `guestdata` (`contentId` TEXT NOT NULL, `elapsedTime` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`contentId`))")
        }
    }

    /**
     * This step repeats 1→2 and 2→3 as one step and must stay in sync with both whenever either
     * changes.
     */
    val migration1To3: iq6 = object : iq6(1, 3) {
        override fun a(database: cha) {
            database.K("CREATE TABLE IF NOT EXISTS `guestdata` (`contentId` TEXT NOT NULL, `elapsedTime` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`contentId`))")
            // guestdata uses IF NOT EXISTS, but eventpost is always dropped and recreated here, so
            // its rows are lost.
            database.K("DROP TABLE IF EXISTS eventpost")
            database.K("CREATE TABLE `eventpost` (`totalDuration`INTEGER, `createdAt` TEXT, `durationPlayed` INTEGER, `entityType` TEXT, `listeningTime` INTEGER, `entitySubType` TEXT, `contentId` TEXT NOT NULL, `pageSource` TEXT, `entityId` TEXT, `sessionId` TEXT, `event` TEXT NOT NULL, `userId` TEXT NOT NULL, PRIMARY KEY(`contentId`, `userId`, `event`))")
        }
    }

    val migration3To4: iq6 = object : iq6(3, 4) {
        override fun a(database: cha) {
            database.K("ALTER TABLE `downloads` ADD COLUMN entitySubType TEXT")
            // This backfills only the rows present now, copying the existing type value. Later
            // rows rely on whatever writes them.
            database.K("UPDATE `downloads` SET entitySubType = type")
        }
    }

    val migration4To5: iq6 = object : iq6(4, 5) {
        override fun a(database: cha) {
            database.K("ALTER TABLE `downloads` ADD COLUMN source TEXT")
        }
    }

    val migration5To6: iq6 = object : iq6(5, 6) {
        override fun a(database: cha) {
            database.K("ALTER TABLE `eventpost` ADD COLUMN catalogId TEXT")
        }
    }

    val migration6To7: iq6 = object : iq6(6, 7) {
        override fun a(database: cha) {
            // SQLite cannot add an AUTOINCREMENT primary key to an existing table, so the table is
            // rebuilt and copied. This also drops the composite key on (contentId, userId, event),
            // so repeated triples become allowed.
            database.K("CREATE TABLE `new_eventpost` (`id`INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT ,`totalDuration`INTEGER, `createdAt` TEXT, `durationPlayed` INTEGER, `entityType` TEXT,`catalogId` TEXT, `listeningTime` INTEGER, `entitySubType` TEXT, `contentId` TEXT NOT NULL, `pageSource` TEXT, `entityId` TEXT, `sessionId` TEXT, `event` TEXT NOT NULL, `userId` TEXT NOT NULL)")
            database.K("INSERT INTO new_eventpost ( totalDuration, createdAt, durationPlayed, entityType, catalogId, listeningTime, entitySubType, contentId, pageSource, entityId, sessionId, event, userId) SELECT totalDuration,createdAt,durationPlayed,entityType,catalogId,listeningTime,entitySubType,contentId,pageSource,entityId,sessionId,event,userId  FROM eventpost")
            // The old table must be dropped before the rename, because the name eventpost is still
            // taken until then.
            database.K("DROP TABLE eventpost")
            database.K("ALTER TABLE new_eventpost RENAME TO eventpost")
        }
    }

    val migration7To8: iq6 = object : iq6(7, 8) {
        override fun a(database: cha) {
            // All guest data rows are deleted here, and the table no longer exists from version 8
            // on.
            database.K("DROP TABLE IF EXISTS guestdata")
        }
    }

    val migration8To9: iq6 = object : iq6(8, 9) {
        override fun a(database: cha) {
            database.K("CREATE TABLE `localcachedata` (`cachingConstant` TEXT NOT NULL,`data` TEXT NOT NULL, PRIMARY KEY(`cachingConstant`))")
        }
    }

    val migration9To10: iq6 = object : iq6(9, 10) {
        override fun a(database: cha) {
            // DEFAULT 0 gives existing rows 0, but the column stays nullable because it has no NOT
            // NULL. The same holds for every INTEGER column added below.
            database.K("ALTER TABLE `downloads` ADD COLUMN displayAds INTEGER DEFAULT 0")
            // Every counter is NOT NULL DEFAULT 0, so a row inserted with only userId starts at
            // zero.
            database.K("CREATE TABLE `event_activation` (`userId` TEXT NOT NULL,`d1_30_reached` INTEGER NOT NULL DEFAULT 0,`aha_reached` INTEGER NOT NULL DEFAULT 0,`habit_reached` INTEGER NOT NULL DEFAULT 0,`listenCount` INTEGER NOT NULL DEFAULT 0,`tslMin` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`userId`))")
        }
    }

    val migration10To11: iq6 = object : iq6(10, 11) {
        override fun a(database: cha) {
            database.K("ALTER TABLE `downloads` ADD COLUMN state INTEGER DEFAULT 0")
        }
    }

    val migration11To12: iq6 = object : iq6(11, 12) {
        override fun a(database: cha) {
            database.K("ALTER TABLE `downloads` ADD COLUMN contentNumber INTEGER DEFAULT 0")
        }
    }

    val migration12To13: iq6 = object : iq6(12, 13) {
        override fun a(database: cha) {
            database.K("ALTER TABLE `downloads` ADD COLUMN tags TEXT")
        }
    }

    val migration13To14: iq6 = object : iq6(13, 14) {
        override fun a(database: cha) {
            database.K("ALTER TABLE `downloads` ADD COLUMN htmlDescription TEXT")
        }
    }

    val migration14To15: iq6 = object : iq6(14, 15) {
        override fun a(database: cha) {
            database.K("ALTER TABLE `downloads` ADD COLUMN price INTEGER DEFAULT 0")
            database.K("ALTER TABLE `downloads` ADD COLUMN isPremium INTEGER DEFAULT 0")
            database.K("ALTER TABLE `downloads` ADD COLUMN isDownloadable INTEGER DEFAULT 0")
        }
    }

    val migration15To16: iq6 = object : iq6(15, 16) {
        override fun a(database: cha) {
            database.K("ALTER TABLE `downloads` ADD COLUMN entityType TEXT")
            database.K("ALTER TABLE `downloads` ADD COLUMN hasPurchased INTEGER DEFAULT 0")
        }
    }

    val migration16To17: iq6 = object : iq6(16, 17) {
        override fun a(database: cha) {
            database.K("ALTER TABLE `downloads` ADD COLUMN earlyAccessBenefits TEXT")
            database.K("ALTER TABLE `downloads` ADD COLUMN earlyAccessDescription TEXT")
            database.K("ALTER TABLE `downloads` ADD COLUMN earlyAccessFinishDate TEXT")
        }
    }

    val migration17To18: iq6 = object : iq6(17, 18) {
        override fun a(database: cha) {
            database.K("ALTER TABLE `downloads` ADD COLUMN videoUrl TEXT")
            database.K("ALTER TABLE `downloads` ADD COLUMN isVideoPremium INTEGER DEFAULT 0")
            database.K("ALTER TABLE `downloads` ADD COLUMN showVideo INTEGER DEFAULT 0")
            database.K("ALTER TABLE `downloads` ADD COLUMN hasVideoAccess INTEGER DEFAULT 0")
        }
    }

    val migration18To19: iq6 = object : iq6(18, 19) {
        override fun a(database: cha) {
            database.K("ALTER TABLE `downloads` ADD COLUMN prerollEnabled INTEGER DEFAULT 0")
            database.K("ALTER TABLE `downloads` ADD COLUMN midrollEnabled INTEGER DEFAULT 0")
        }
    }

    val migration19To20: iq6 = object : iq6(19, 20) {
        override fun a(database: cha) {
            database.K("ALTER TABLE `downloads` ADD COLUMN cuePointsCount INTEGER DEFAULT 0")
        }
    }

    val migration20To21: iq6 = object : iq6(20, 21) {
        override fun a(database: cha) {
            database.K("ALTER TABLE `downloads` ADD COLUMN displayAdsEnabled INTEGER DEFAULT 0")
        }
    }

    val migration21To22: iq6 = object : iq6(21, 22) {
        override fun a(database: cha) {
            database.K("ALTER TABLE `downloads` ADD COLUMN isSubscriptionAvailable INTEGER DEFAULT 0")
        }
    }

    val migration22To23: iq6 = object : iq6(22, 23) {
        override fun a(database: cha) {
            database.K("ALTER TABLE `downloads` ADD COLUMN showCue INTEGER DEFAULT 0")
        }
    }

    val migration23To24: iq6 = object : iq6(23, 24) {
        override fun a(database: cha) {
            // These TEXT columns have no default, so existing download rows read null for each of
            // them.
            database.K("ALTER TABLE `downloads` ADD COLUMN size300 TEXT")
            database.K("ALTER TABLE `downloads` ADD COLUMN size500 TEXT")
            database.K("ALTER TABLE `downloads` ADD COLUMN size40 TEXT")
            database.K("ALTER TABLE `downloads` ADD COLUMN original TEXT")
        }
    }

    /**
     * Each version step from 1 up to 24 must be listed, and 1→3 sits alongside 1→2 and 2→3. A new
     * schema version needs its step appended here.
     */
    fun getMigrations(): Array<iq6> {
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
