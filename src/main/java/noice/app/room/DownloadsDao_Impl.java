/*
 * Stores and reads downloaded content in a Room-managed SQLite table named Downloads. Each row
 * pairs a userId and a contentId with a Content object spread over 54 more columns, covering its
 * image sizes, its community data and that data's aggregate counters. The constructor builds two
 * adapters once: one binds all 56 columns into an INSERT OR REPLACE, and the other deletes by
 * userId and contentId; insert and delete each run their adapter inside a transaction. Each read
 * method binds its arguments into a pooled query, walks the cursor and rebuilds Content (for
 * getDownload, the Downloads around it) field by field, then closes the cursor and releases the
 * query in a finally block. Nullable booleans are stored as 1, 0 or NULL, and tags pass through
 * Converters in both directions.
 */
package noice.app.room;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import noice.app.model.ImageMeta;
import noice.app.model.TagData;
import noice.app.modules.media.model.Aggregations;
import noice.app.modules.media.model.Community;
import noice.app.modules.podcast.model.Content;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Suppresses unchecked and deprecation warnings across the class; it has no effect on runtime
 * behaviour.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DownloadsDao_Impl implements DownloadsDao {
  // Database that every adapter and query here runs against; insert and delete also begin and end
  // transactions on it, and each read method passes it to DBUtil.query.
  public final RoomDatabase database;
  // Writes whole Downloads rows using the INSERT OR REPLACE text and the 56-slot bind below; only
  // insert uses it.
  public final EntityInsertionAdapter<Downloads> insertionAdapter;
  // Removes one row matched on userId and contentId; only delete uses it. It is given a DELETE
  // statement alone, so through this class it never updates anything.
  public final EntityDeletionOrUpdateAdapter<Downloads> deletionAdapter;
  // Builds both adapters once, so every later insert or delete reuses the same SQL text and bind
  // logic; both adapters keep the database passed in here.
  public DownloadsDao_Impl(RoomDatabase database) {
    this.database = database;
    // Anonymous adapter: createQuery supplies the SQL, and bind fills each placeholder from one
    // Downloads entity; the base class compiles the statement and runs it for each entity passed
    // to insert.
    this.insertionAdapter = new EntityInsertionAdapter<Downloads>(database) {
      @Override
      public String createQuery() {
        // The column order here fixes the placeholder numbers that bind uses: userId is 1,
        // contentId 2, the plain Content fields 3 to 38, the image sizes 39 to 42, the community
        // fields 43 to 50 and the aggregation counts 51 to 56. With OR REPLACE, a row that clashes
        // with a uniqueness constraint is removed and this one is written in its place, instead of
        // the insert failing. A new column has to be added here, to the placeholder count and to
        // bind together, or the slot numbers shift out of step.
        return "INSERT OR REPLACE INTO `Downloads` (`userId`,`contentId`,`catalogId`,`catalogType`,`createdAt`,`description`,`duration`,`id`,`image`,`isActive`,`publishedAt`,`title`,`type`,`source`,`url`,`catalogTitle`,`contentNumber`,`tags`,`htmlDescription`,`entityType`,`price`,`isPremium`,`hasPurchased`,`isDownloadable`,`earlyAccessBenefits`,`earlyAccessDescription`,`earlyAccessFinishDate`,`videoUrl`,`downloadTime`,`entitySubType`,`displayAds`,`isVideoPremium`,`showVideo`,`hasVideoAccess`,`prerollEnabled`,`midrollEnabled`,`displayAdsEnabled`,`isSubscriptionAvailable`,`size300`,`size500`,`size40`,`original`,`entityId`,`timeElapsed`,`markedAsPlayed`,`totalDuration`,`contentCount`,`state`,`cuePointsCount`,`showCue`,`listeningTime`,`comments`,`dislikes`,`followers`,`likes`,`listens`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Downloads entity) {
        // Each nullable value gets an explicit bindNull rather than being skipped. The adapter
        // reuses one compiled statement, so a slot left unbound could keep the value bound for an
        // earlier entity.
        if (entity.getUserId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getUserId());
        }
        // userId and contentId come from the Downloads itself, outside the Content null check, so
        // both key columns are written even when the entity has no Content.
        if (entity.getContentId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getContentId());
        }
        // The Content is spread over slots 3 to 56. When the entity carries no Content, the final
        // else branch binds NULL to every one of those slots, and getDownload later reads that
        // all-NULL shape back as a missing Content.
        final Content _tmpContent = entity.getContent();
        if (_tmpContent != null) {
          // The Content strings from catalogId onward map one to one onto text slots in the order
          // of the column list; each is stored as given, with no parsing or trimming.
          if (_tmpContent.getCatalogId() == null) {
            statement.bindNull(3);
          } else {
            statement.bindString(3, _tmpContent.getCatalogId());
          }
          if (_tmpContent.getCatalogType() == null) {
            statement.bindNull(4);
          } else {
            statement.bindString(4, _tmpContent.getCatalogType());
          }
          if (_tmpContent.getCreatedAt() == null) {
            statement.bindNull(5);
          } else {
            statement.bindString(5, _tmpContent.getCreatedAt());
          }
          if (_tmpContent.getDescription() == null) {
            statement.bindNull(6);
          } else {
            statement.bindString(6, _tmpContent.getDescription());
          }
          // duration is a nullable Long and is stored as an SQLite integer; a null duration
          // becomes NULL, not 0, and readers get it back with getLong.
          if (_tmpContent.getDuration() == null) {
            statement.bindNull(7);
          } else {
            statement.bindLong(7, _tmpContent.getDuration());
          }
          // id is slot 8, in the middle of the Content columns. Leave out the two key columns and
          // it is the sixth Content column, which is why getDownloadedContents finds it at cursor
          // position 5.
          if (_tmpContent.getId() == null) {
            statement.bindNull(8);
          } else {
            statement.bindString(8, _tmpContent.getId());
          }
          if (_tmpContent.getImage() == null) {
            statement.bindNull(9);
          } else {
            statement.bindString(9, _tmpContent.getImage());
          }
          // A nullable Boolean is stored as an integer: true becomes 1, false 0, and null stays
          // NULL, so readers can tell an unknown flag from a false one. Every Boolean field below
          // repeats this three-way mapping.
          final Integer _tmp;
          if (_tmpContent.isActive() == null) {
            _tmp = null;
          } else {
            _tmp = _tmpContent.isActive() ? 1 : 0;
          }
          if (_tmp == null) {
            statement.bindNull(10);
          } else {
            statement.bindLong(10, _tmp);
          }
          if (_tmpContent.getPublishedAt() == null) {
            statement.bindNull(11);
          } else {
            statement.bindString(11, _tmpContent.getPublishedAt());
          }
          if (_tmpContent.getTitle() == null) {
            statement.bindNull(12);
          } else {
            statement.bindString(12, _tmpContent.getTitle());
          }
          if (_tmpContent.getType() == null) {
            statement.bindNull(13);
          } else {
            statement.bindString(13, _tmpContent.getType());
          }
          if (_tmpContent.getSource() == null) {
            statement.bindNull(14);
          } else {
            statement.bindString(14, _tmpContent.getSource());
          }
          if (_tmpContent.getUrl() == null) {
            statement.bindNull(15);
          } else {
            statement.bindString(15, _tmpContent.getUrl());
          }
          if (_tmpContent.getCatalogTitle() == null) {
            statement.bindNull(16);
          } else {
            statement.bindString(16, _tmpContent.getCatalogTitle());
          }
          // contentNumber here and price below are Integer fields widened to long by bindLong.
          // Readers narrow them back with getInt, which is exact for any value an Integer can
          // hold, so the round trip loses nothing.
          if (_tmpContent.getContentNumber() == null) {
            statement.bindNull(17);
          } else {
            statement.bindLong(17, _tmpContent.getContentNumber());
          }
          // SQLite cannot store a list, so Converters.fromStringList turns the tags into one
          // string. What it returns for a null or empty list decides whether slot 18 gets NULL or
          // text, and every reader passes the column back through Converters.toStringList.
          final String _tmp_1 = Converters.Companion.fromStringList(_tmpContent.getTags());
          if (_tmp_1 == null) {
            statement.bindNull(18);
          } else {
            statement.bindString(18, _tmp_1);
          }
          if (_tmpContent.getHtmlDescription() == null) {
            statement.bindNull(19);
          } else {
            statement.bindString(19, _tmpContent.getHtmlDescription());
          }
          if (_tmpContent.getEntityType() == null) {
            statement.bindNull(20);
          } else {
            statement.bindString(20, _tmpContent.getEntityType());
          }
          if (_tmpContent.getPrice() == null) {
            statement.bindNull(21);
          } else {
            statement.bindLong(21, _tmpContent.getPrice());
          }
          // isPremium, hasPurchased and isDownloadable take slots 22 to 24. Each getter is called
          // twice, once for the null test and once for the value, so the mapping assumes the
          // getter returns the same value both times.
          final Integer _tmp_2;
          if (_tmpContent.isPremium() == null) {
            _tmp_2 = null;
          } else {
            _tmp_2 = _tmpContent.isPremium() ? 1 : 0;
          }
          if (_tmp_2 == null) {
            statement.bindNull(22);
          } else {
            statement.bindLong(22, _tmp_2);
          }
          final Integer _tmp_3;
          if (_tmpContent.getHasPurchased() == null) {
            _tmp_3 = null;
          } else {
            _tmp_3 = _tmpContent.getHasPurchased() ? 1 : 0;
          }
          if (_tmp_3 == null) {
            statement.bindNull(23);
          } else {
            statement.bindLong(23, _tmp_3);
          }
          final Integer _tmp_4;
          if (_tmpContent.isDownloadable() == null) {
            _tmp_4 = null;
          } else {
            _tmp_4 = _tmpContent.isDownloadable() ? 1 : 0;
          }
          if (_tmp_4 == null) {
            statement.bindNull(24);
          } else {
            statement.bindLong(24, _tmp_4);
          }
          // The three early-access strings fill slots 25 to 27 as plain text;
          // earlyAccessFinishDate is kept as whatever string the Content held and is not read as a
          // date here.
          if (_tmpContent.getEarlyAccessBenefits() == null) {
            statement.bindNull(25);
          } else {
            statement.bindString(25, _tmpContent.getEarlyAccessBenefits());
          }
          if (_tmpContent.getEarlyAccessDescription() == null) {
            statement.bindNull(26);
          } else {
            statement.bindString(26, _tmpContent.getEarlyAccessDescription());
          }
          if (_tmpContent.getEarlyAccessFinishDate() == null) {
            statement.bindNull(27);
          } else {
            statement.bindString(27, _tmpContent.getEarlyAccessFinishDate());
          }
          if (_tmpContent.getVideoUrl() == null) {
            statement.bindNull(28);
          } else {
            statement.bindString(28, _tmpContent.getVideoUrl());
          }
          // downloadTime, slot 29, is the column getDownloadedContents sorts on in descending
          // order. SQLite ranks NULL below every value, so a download stored with NULL here comes
          // after all the timed ones in that order.
          if (_tmpContent.getDownloadTime() == null) {
            statement.bindNull(29);
          } else {
            statement.bindLong(29, _tmpContent.getDownloadTime());
          }
          if (_tmpContent.getEntitySubType() == null) {
            statement.bindNull(30);
          } else {
            statement.bindString(30, _tmpContent.getEntitySubType());
          }
          // The ad and video flags from displayAds through isSubscriptionAvailable fill slots 31
          // to 38, eight booleans in a row, all with the same 1, 0 or NULL mapping.
          final Integer _tmp_5;
          if (_tmpContent.getDisplayAds() == null) {
            _tmp_5 = null;
          } else {
            _tmp_5 = _tmpContent.getDisplayAds() ? 1 : 0;
          }
          if (_tmp_5 == null) {
            statement.bindNull(31);
          } else {
            statement.bindLong(31, _tmp_5);
          }
          final Integer _tmp_6;
          if (_tmpContent.isVideoPremium() == null) {
            _tmp_6 = null;
          } else {
            _tmp_6 = _tmpContent.isVideoPremium() ? 1 : 0;
          }
          if (_tmp_6 == null) {
            statement.bindNull(32);
          } else {
            statement.bindLong(32, _tmp_6);
          }
          final Integer _tmp_7;
          if (_tmpContent.getShowVideo() == null) {
            _tmp_7 = null;
          } else {
            _tmp_7 = _tmpContent.getShowVideo() ? 1 : 0;
          }
          if (_tmp_7 == null) {
            statement.bindNull(33);
          } else {
            statement.bindLong(33, _tmp_7);
          }
          final Integer _tmp_8;
          if (_tmpContent.getHasVideoAccess() == null) {
            _tmp_8 = null;
          } else {
            _tmp_8 = _tmpContent.getHasVideoAccess() ? 1 : 0;
          }
          if (_tmp_8 == null) {
            statement.bindNull(34);
          } else {
            statement.bindLong(34, _tmp_8);
          }
          final Integer _tmp_9;
          if (_tmpContent.getPrerollEnabled() == null) {
            _tmp_9 = null;
          } else {
            _tmp_9 = _tmpContent.getPrerollEnabled() ? 1 : 0;
          }
          if (_tmp_9 == null) {
            statement.bindNull(35);
          } else {
            statement.bindLong(35, _tmp_9);
          }
          final Integer _tmp_10;
          if (_tmpContent.getMidrollEnabled() == null) {
            _tmp_10 = null;
          } else {
            _tmp_10 = _tmpContent.getMidrollEnabled() ? 1 : 0;
          }
          if (_tmp_10 == null) {
            statement.bindNull(36);
          } else {
            statement.bindLong(36, _tmp_10);
          }
          final Integer _tmp_11;
          if (_tmpContent.getDisplayAdsEnabled() == null) {
            _tmp_11 = null;
          } else {
            _tmp_11 = _tmpContent.getDisplayAdsEnabled() ? 1 : 0;
          }
          if (_tmp_11 == null) {
            statement.bindNull(37);
          } else {
            statement.bindLong(37, _tmp_11);
          }
          final Integer _tmp_12;
          if (_tmpContent.isSubscriptionAvailable() == null) {
            _tmp_12 = null;
          } else {
            _tmp_12 = _tmpContent.isSubscriptionAvailable() ? 1 : 0;
          }
          if (_tmp_12 == null) {
            statement.bindNull(38);
          } else {
            statement.bindLong(38, _tmp_12);
          }
          // ImageMeta fills slots 39 to 42 in the order size300, size500, size40, original. A null
          // ImageMeta and an ImageMeta whose four strings are all null both store four NULLs, and
          // readers turn four NULLs into a null ImageMeta, so an empty ImageMeta does not survive
          // a round trip.
          final ImageMeta _tmpImage = _tmpContent.getImageMeta();
          if (_tmpImage != null) {
            // Each image string is bound on its own, so an ImageMeta with only size40 set writes
            // NULL, NULL, the size40 string, NULL into slots 39 to 42.
            if (_tmpImage.getSize300() == null) {
              statement.bindNull(39);
            } else {
              statement.bindString(39, _tmpImage.getSize300());
            }
            if (_tmpImage.getSize500() == null) {
              statement.bindNull(40);
            } else {
              statement.bindString(40, _tmpImage.getSize500());
            }
            if (_tmpImage.getSize40() == null) {
              statement.bindNull(41);
            } else {
              statement.bindString(41, _tmpImage.getSize40());
            }
            if (_tmpImage.getOriginal() == null) {
              statement.bindNull(42);
            } else {
              statement.bindString(42, _tmpImage.getOriginal());
            }
          } else {
            // Binding all four image slots to NULL clears any values left from an earlier entity
            // before the community slots that follow are filled.
            statement.bindNull(39);
            statement.bindNull(40);
            statement.bindNull(41);
            statement.bindNull(42);
          }
          // Community fills slots 43 to 50, and its nested Aggregations fills 51 to 56. Because of
          // the nesting there are two levels of null checks, each with an else branch that nulls
          // exactly the slots it owns.
          final Community _tmpCommunity = _tmpContent.getCommunity();
          if (_tmpCommunity != null) {
            if (_tmpCommunity.getEntityId() == null) {
              statement.bindNull(43);
            } else {
              statement.bindString(43, _tmpCommunity.getEntityId());
            }
            // timeElapsed, slot 44, is the column getContentByTimeElapsed filters on. Storing NULL
            // here keeps the row out of that query, because NULL <= n is never true in SQL.
            if (_tmpCommunity.getTimeElapsed() == null) {
              statement.bindNull(44);
            } else {
              statement.bindLong(44, _tmpCommunity.getTimeElapsed());
            }
            final Integer _tmp_13;
            if (_tmpCommunity.getMarkedAsPlayed() == null) {
              _tmp_13 = null;
            } else {
              _tmp_13 = _tmpCommunity.getMarkedAsPlayed() ? 1 : 0;
            }
            if (_tmp_13 == null) {
              statement.bindNull(45);
            } else {
              statement.bindLong(45, _tmp_13);
            }
            // totalDuration, contentCount, state and cuePointsCount, slots 46 to 49, are numbers
            // bound with bindLong. Readers get totalDuration back as a Long and the other three as
            // Integer.
            if (_tmpCommunity.getTotalDuration() == null) {
              statement.bindNull(46);
            } else {
              statement.bindLong(46, _tmpCommunity.getTotalDuration());
            }
            if (_tmpCommunity.getContentCount() == null) {
              statement.bindNull(47);
            } else {
              statement.bindLong(47, _tmpCommunity.getContentCount());
            }
            if (_tmpCommunity.getState() == null) {
              statement.bindNull(48);
            } else {
              statement.bindLong(48, _tmpCommunity.getState());
            }
            if (_tmpCommunity.getCuePointsCount() == null) {
              statement.bindNull(49);
            } else {
              statement.bindLong(49, _tmpCommunity.getCuePointsCount());
            }
            // showCue, slot 50, is the last Community scalar and uses the same 1, 0 or NULL rule
            // as the Content flags.
            final Integer _tmp_14;
            if (_tmpCommunity.getShowCue() == null) {
              _tmp_14 = null;
            } else {
              _tmp_14 = _tmpCommunity.getShowCue() ? 1 : 0;
            }
            if (_tmp_14 == null) {
              statement.bindNull(50);
            } else {
              statement.bindLong(50, _tmp_14);
            }
            // Aggregations exposes its counters as fields, not getters, so they are read directly.
            // A null Aggregations inside a non-null Community nulls only slots 51 to 56; the
            // community fields already bound stay as they are.
            final Aggregations _tmpAggregations = _tmpCommunity.getAggregations();
            if (_tmpAggregations != null) {
              if (_tmpAggregations.listeningTime == null) {
                statement.bindNull(51);
              } else {
                statement.bindLong(51, _tmpAggregations.listeningTime);
              }
              if (_tmpAggregations.comments == null) {
                statement.bindNull(52);
              } else {
                statement.bindLong(52, _tmpAggregations.comments);
              }
              if (_tmpAggregations.dislikes == null) {
                statement.bindNull(53);
              } else {
                statement.bindLong(53, _tmpAggregations.dislikes);
              }
              if (_tmpAggregations.followers == null) {
                statement.bindNull(54);
              } else {
                statement.bindLong(54, _tmpAggregations.followers);
              }
              if (_tmpAggregations.likes == null) {
                statement.bindNull(55);
              } else {
                statement.bindLong(55, _tmpAggregations.likes);
              }
              if (_tmpAggregations.listens == null) {
                statement.bindNull(56);
              } else {
                statement.bindLong(56, _tmpAggregations.listens);
              }
            } else {
              statement.bindNull(51);
              statement.bindNull(52);
              statement.bindNull(53);
              statement.bindNull(54);
              statement.bindNull(55);
              statement.bindNull(56);
            }
          } else {
            // With no Community, its eight slots and the six aggregation slots are all nulled
            // here, because Aggregations can only be reached through a Community.
            statement.bindNull(43);
            statement.bindNull(44);
            statement.bindNull(45);
            statement.bindNull(46);
            statement.bindNull(47);
            statement.bindNull(48);
            statement.bindNull(49);
            statement.bindNull(50);
            statement.bindNull(51);
            statement.bindNull(52);
            statement.bindNull(53);
            statement.bindNull(54);
            statement.bindNull(55);
            statement.bindNull(56);
          }
        } else {
          // No Content at all: slots 3 to 56 are all NULL, and only userId and contentId hold
          // data. getDownload reads such a row back as a Downloads whose content is null, but
          // getDownloadedContent still builds a Content with a null id from it.
          statement.bindNull(3);
          statement.bindNull(4);
          statement.bindNull(5);
          statement.bindNull(6);
          statement.bindNull(7);
          statement.bindNull(8);
          statement.bindNull(9);
          statement.bindNull(10);
          statement.bindNull(11);
          statement.bindNull(12);
          statement.bindNull(13);
          statement.bindNull(14);
          statement.bindNull(15);
          statement.bindNull(16);
          statement.bindNull(17);
          statement.bindNull(18);
          statement.bindNull(19);
          statement.bindNull(20);
          statement.bindNull(21);
          statement.bindNull(22);
          statement.bindNull(23);
          statement.bindNull(24);
          statement.bindNull(25);
          statement.bindNull(26);
          statement.bindNull(27);
          statement.bindNull(28);
          statement.bindNull(29);
          statement.bindNull(30);
          statement.bindNull(31);
          statement.bindNull(32);
          statement.bindNull(33);
          statement.bindNull(34);
          statement.bindNull(35);
          statement.bindNull(36);
          statement.bindNull(37);
          statement.bindNull(38);
          statement.bindNull(39);
          statement.bindNull(40);
          statement.bindNull(41);
          statement.bindNull(42);
          statement.bindNull(43);
          statement.bindNull(44);
          statement.bindNull(45);
          statement.bindNull(46);
          statement.bindNull(47);
          statement.bindNull(48);
          statement.bindNull(49);
          statement.bindNull(50);
          statement.bindNull(51);
          statement.bindNull(52);
          statement.bindNull(53);
          statement.bindNull(54);
          statement.bindNull(55);
          statement.bindNull(56);
        }
      }
    };
    // Adapter for deletes: createQuery gives the DELETE text, and bind supplies the two match
    // values. The Content inside the entity is never read, so its contents have no effect on which
    // row goes.
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<Downloads>(database) {
      @Override
      public String createQuery() {
        // Both conditions must hold, so a row is removed only when its userId and contentId both
        // equal the entity's. A null in either one is bound as NULL, and a comparison with NULL is
        // never true, so nothing is deleted.
        return "DELETE FROM `Downloads` WHERE `userId` = ? AND `contentId` = ?";
      }

      // Placeholder 1 is userId and 2 is contentId, matching their order in the WHERE clause;
      // getDownload's query uses the opposite order for its own placeholders.
      @Override
      public void bind(SupportSQLiteStatement statement, Downloads entity) {
        if (entity.getUserId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getUserId());
        }
        if (entity.getContentId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getContentId());
        }
      }
    };
  }

  // Writes one download through the insertion adapter inside a transaction.
  // assertNotSuspendingTransaction is Room's check that this blocking call is not being made from
  // inside a coroutine-based transaction it cannot join; in that case it throws before touching
  // the table.
  @Override
  public void insert(final Downloads downloads) {
    this.database.assertNotSuspendingTransaction();
    // The transaction makes the write all or nothing: the insert either commits in full or not at
    // all.
    this.database.beginTransaction();
    try {
      this.insertionAdapter.insert(downloads);
      // Marking the transaction successful before endTransaction is what makes it commit. If the
      // adapter throws, this call is skipped and endTransaction rolls the insert back.
      this.database.setTransactionSuccessful();
    } finally {
      // endTransaction is in finally so the transaction is closed even when the insert throws; the
      // exception then reaches the caller after the rollback.
      this.database.endTransaction();
    }
  }

  // Removes the row whose userId and contentId match the model. A model with no matching row
  // leaves the table unchanged and raises no error.
  @Override
  public void delete(final Downloads model) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      // handle returns the number of deleted rows, and this method discards it, so callers cannot
      // tell from here whether anything was removed.
      this.deletionAdapter.handle(model);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  // Returns the Content of the first row stored under contentId, or null when no row matches. The
  // query ignores userId, so when several users hold the same content, this code does not fix
  // which user's row supplies the result. The userId and contentId columns are not read; only the
  // Content fields are rebuilt.
  @Override
  public Content getDownloadedContent(final String contentId) {
    // (?) is an ordinary parameter in parentheses. The value is bound separately and never pasted
    // into the SQL text, so quotes in a contentId cannot change the query.
    final String _sql = "SELECT * FROM downloads WHERE contentId = (?)";
    // acquire takes a query object from Room's shared pool, sized for one argument. It has to be
    // handed back with release, which the finally block does on every path.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null contentId binds NULL, and contentId = NULL is never true, so the method returns null
    // instead of throwing.
    if (contentId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, contentId);
    }
    // The same transaction-context check as in insert; this read opens no transaction of its own.
    this.database.assertNotSuspendingTransaction();
    // false tells DBUtil not to copy the cursor into memory first, and null means no cancellation
    // signal. The live cursor is read below and closed in finally.
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // With SELECT *, column positions are looked up by name rather than assumed.
      // getColumnIndexOrThrow throws if the result lacks any of these names, so a renamed column
      // fails here before any row is mapped.
      final int _cursorIndexOfCatalogId = CursorUtil.getColumnIndexOrThrow(_cursor, "catalogId");
      final int _cursorIndexOfCatalogType = CursorUtil.getColumnIndexOrThrow(_cursor, "catalogType");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
      final int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "isActive");
      final int _cursorIndexOfPublishedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "publishedAt");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfCatalogTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "catalogTitle");
      final int _cursorIndexOfContentNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "contentNumber");
      final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
      final int _cursorIndexOfHtmlDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "htmlDescription");
      final int _cursorIndexOfEntityType = CursorUtil.getColumnIndexOrThrow(_cursor, "entityType");
      final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
      final int _cursorIndexOfIsPremium = CursorUtil.getColumnIndexOrThrow(_cursor, "isPremium");
      final int _cursorIndexOfHasPurchased = CursorUtil.getColumnIndexOrThrow(_cursor, "hasPurchased");
      final int _cursorIndexOfIsDownloadable = CursorUtil.getColumnIndexOrThrow(_cursor, "isDownloadable");
      final int _cursorIndexOfEarlyAccessBenefits = CursorUtil.getColumnIndexOrThrow(_cursor, "earlyAccessBenefits");
      final int _cursorIndexOfEarlyAccessDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "earlyAccessDescription");
      final int _cursorIndexOfEarlyAccessFinishDate = CursorUtil.getColumnIndexOrThrow(_cursor, "earlyAccessFinishDate");
      final int _cursorIndexOfVideoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "videoUrl");
      final int _cursorIndexOfDownloadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadTime");
      final int _cursorIndexOfEntitySubType = CursorUtil.getColumnIndexOrThrow(_cursor, "entitySubType");
      final int _cursorIndexOfDisplayAds = CursorUtil.getColumnIndexOrThrow(_cursor, "displayAds");
      final int _cursorIndexOfIsVideoPremium = CursorUtil.getColumnIndexOrThrow(_cursor, "isVideoPremium");
      final int _cursorIndexOfShowVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "showVideo");
      final int _cursorIndexOfHasVideoAccess = CursorUtil.getColumnIndexOrThrow(_cursor, "hasVideoAccess");
      final int _cursorIndexOfPrerollEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "prerollEnabled");
      final int _cursorIndexOfMidrollEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "midrollEnabled");
      final int _cursorIndexOfDisplayAdsEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "displayAdsEnabled");
      final int _cursorIndexOfIsSubscriptionAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "isSubscriptionAvailable");
      // The image and community columns are looked up too, even though their objects may end up
      // null, because the null decisions further down need every index.
      final int _cursorIndexOfSize300 = CursorUtil.getColumnIndexOrThrow(_cursor, "size300");
      final int _cursorIndexOfSize500 = CursorUtil.getColumnIndexOrThrow(_cursor, "size500");
      final int _cursorIndexOfSize40 = CursorUtil.getColumnIndexOrThrow(_cursor, "size40");
      final int _cursorIndexOfOriginal = CursorUtil.getColumnIndexOrThrow(_cursor, "original");
      final int _cursorIndexOfEntityId = CursorUtil.getColumnIndexOrThrow(_cursor, "entityId");
      final int _cursorIndexOfTimeElapsed = CursorUtil.getColumnIndexOrThrow(_cursor, "timeElapsed");
      final int _cursorIndexOfMarkedAsPlayed = CursorUtil.getColumnIndexOrThrow(_cursor, "markedAsPlayed");
      final int _cursorIndexOfTotalDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "totalDuration");
      final int _cursorIndexOfContentCount = CursorUtil.getColumnIndexOrThrow(_cursor, "contentCount");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfCuePointsCount = CursorUtil.getColumnIndexOrThrow(_cursor, "cuePointsCount");
      final int _cursorIndexOfShowCue = CursorUtil.getColumnIndexOrThrow(_cursor, "showCue");
      final int _cursorIndexOfListeningTime = CursorUtil.getColumnIndexOrThrow(_cursor, "listeningTime");
      final int _cursorIndexOfComments = CursorUtil.getColumnIndexOrThrow(_cursor, "comments");
      final int _cursorIndexOfDislikes = CursorUtil.getColumnIndexOrThrow(_cursor, "dislikes");
      final int _cursorIndexOfFollowers = CursorUtil.getColumnIndexOrThrow(_cursor, "followers");
      final int _cursorIndexOfLikes = CursorUtil.getColumnIndexOrThrow(_cursor, "likes");
      final int _cursorIndexOfListens = CursorUtil.getColumnIndexOrThrow(_cursor, "listens");
      final Content _result;
      // moveToFirst returns false for an empty result, which leads to null. When several rows
      // match, only the first is used and the rest are ignored.
      if (_cursor.moveToFirst()) {
        // id is read first because it is the only value Content takes in its constructor; every
        // other field is applied through a setter afterwards.
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final Content _tmp = new Content(_tmpId);
        final String _tmpCatalogId;
        if (_cursor.isNull(_cursorIndexOfCatalogId)) {
          _tmpCatalogId = null;
        } else {
          _tmpCatalogId = _cursor.getString(_cursorIndexOfCatalogId);
        }
        _tmp.setCatalogId(_tmpCatalogId);
        final String _tmpCatalogType;
        if (_cursor.isNull(_cursorIndexOfCatalogType)) {
          _tmpCatalogType = null;
        } else {
          _tmpCatalogType = _cursor.getString(_cursorIndexOfCatalogType);
        }
        _tmp.setCatalogType(_tmpCatalogType);
        final String _tmpCreatedAt;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmpCreatedAt = null;
        } else {
          _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
        }
        _tmp.setCreatedAt(_tmpCreatedAt);
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        _tmp.setDescription(_tmpDescription);
        // duration and downloadTime are read with getLong to match their Long fields, while
        // Integer fields such as contentNumber and price use getInt.
        final Long _tmpDuration;
        if (_cursor.isNull(_cursorIndexOfDuration)) {
          _tmpDuration = null;
        } else {
          _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
        }
        _tmp.setDuration(_tmpDuration);
        // The plain image column is a single string, separate from the ImageMeta columns size300
        // to original that are read further down.
        final String _tmpImage;
        if (_cursor.isNull(_cursorIndexOfImage)) {
          _tmpImage = null;
        } else {
          _tmpImage = _cursor.getString(_cursorIndexOfImage);
        }
        _tmp.setImage(_tmpImage);
        // This reverses the write mapping. NULL stays null, and any other integer is true when it
        // is non-zero: 1 gives true, 0 gives false, and a stored 2 would also give true.
        final Boolean _tmpIsActive;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfIsActive)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfIsActive);
        }
        if (_tmp_1 == null) {
          _tmpIsActive = null;
        } else {
          _tmpIsActive = _tmp_1 != 0;
        }
        _tmp.setActive(_tmpIsActive);
        final String _tmpPublishedAt;
        if (_cursor.isNull(_cursorIndexOfPublishedAt)) {
          _tmpPublishedAt = null;
        } else {
          _tmpPublishedAt = _cursor.getString(_cursorIndexOfPublishedAt);
        }
        _tmp.setPublishedAt(_tmpPublishedAt);
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        _tmp.setTitle(_tmpTitle);
        final String _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getString(_cursorIndexOfType);
        }
        _tmp.setType(_tmpType);
        final String _tmpSource;
        if (_cursor.isNull(_cursorIndexOfSource)) {
          _tmpSource = null;
        } else {
          _tmpSource = _cursor.getString(_cursorIndexOfSource);
        }
        _tmp.setSource(_tmpSource);
        final String _tmpUrl;
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        }
        _tmp.setUrl(_tmpUrl);
        final String _tmpCatalogTitle;
        if (_cursor.isNull(_cursorIndexOfCatalogTitle)) {
          _tmpCatalogTitle = null;
        } else {
          _tmpCatalogTitle = _cursor.getString(_cursorIndexOfCatalogTitle);
        }
        _tmp.setCatalogTitle(_tmpCatalogTitle);
        // contentNumber is stored as a 64-bit integer but read with getInt. Values written from an
        // Integer always fit, so nothing is lost in the round trip.
        final Integer _tmpContentNumber;
        if (_cursor.isNull(_cursorIndexOfContentNumber)) {
          _tmpContentNumber = null;
        } else {
          _tmpContentNumber = _cursor.getInt(_cursorIndexOfContentNumber);
        }
        _tmp.setContentNumber(_tmpContentNumber);
        // The tags text is passed to Converters.toStringList even when the column is NULL, so
        // whether the Content ends up with a null list or an empty one depends on that converter,
        // not on this method.
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfTags)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfTags);
        }
        final List<TagData> _tmpTags;
        _tmpTags = Converters.Companion.toStringList(_tmp_2);
        _tmp.setTags(_tmpTags);
        final String _tmpHtmlDescription;
        if (_cursor.isNull(_cursorIndexOfHtmlDescription)) {
          _tmpHtmlDescription = null;
        } else {
          _tmpHtmlDescription = _cursor.getString(_cursorIndexOfHtmlDescription);
        }
        _tmp.setHtmlDescription(_tmpHtmlDescription);
        final String _tmpEntityType;
        if (_cursor.isNull(_cursorIndexOfEntityType)) {
          _tmpEntityType = null;
        } else {
          _tmpEntityType = _cursor.getString(_cursorIndexOfEntityType);
        }
        _tmp.setEntityType(_tmpEntityType);
        final Integer _tmpPrice;
        if (_cursor.isNull(_cursorIndexOfPrice)) {
          _tmpPrice = null;
        } else {
          _tmpPrice = _cursor.getInt(_cursorIndexOfPrice);
        }
        _tmp.setPrice(_tmpPrice);
        final Boolean _tmpIsPremium;
        final Integer _tmp_3;
        if (_cursor.isNull(_cursorIndexOfIsPremium)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getInt(_cursorIndexOfIsPremium);
        }
        if (_tmp_3 == null) {
          _tmpIsPremium = null;
        } else {
          _tmpIsPremium = _tmp_3 != 0;
        }
        _tmp.setPremium(_tmpIsPremium);
        final Boolean _tmpHasPurchased;
        final Integer _tmp_4;
        if (_cursor.isNull(_cursorIndexOfHasPurchased)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getInt(_cursorIndexOfHasPurchased);
        }
        if (_tmp_4 == null) {
          _tmpHasPurchased = null;
        } else {
          _tmpHasPurchased = _tmp_4 != 0;
        }
        _tmp.setHasPurchased(_tmpHasPurchased);
        final Boolean _tmpIsDownloadable;
        final Integer _tmp_5;
        if (_cursor.isNull(_cursorIndexOfIsDownloadable)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getInt(_cursorIndexOfIsDownloadable);
        }
        if (_tmp_5 == null) {
          _tmpIsDownloadable = null;
        } else {
          _tmpIsDownloadable = _tmp_5 != 0;
        }
        _tmp.setDownloadable(_tmpIsDownloadable);
        final String _tmpEarlyAccessBenefits;
        if (_cursor.isNull(_cursorIndexOfEarlyAccessBenefits)) {
          _tmpEarlyAccessBenefits = null;
        } else {
          _tmpEarlyAccessBenefits = _cursor.getString(_cursorIndexOfEarlyAccessBenefits);
        }
        _tmp.setEarlyAccessBenefits(_tmpEarlyAccessBenefits);
        final String _tmpEarlyAccessDescription;
        if (_cursor.isNull(_cursorIndexOfEarlyAccessDescription)) {
          _tmpEarlyAccessDescription = null;
        } else {
          _tmpEarlyAccessDescription = _cursor.getString(_cursorIndexOfEarlyAccessDescription);
        }
        _tmp.setEarlyAccessDescription(_tmpEarlyAccessDescription);
        final String _tmpEarlyAccessFinishDate;
        if (_cursor.isNull(_cursorIndexOfEarlyAccessFinishDate)) {
          _tmpEarlyAccessFinishDate = null;
        } else {
          _tmpEarlyAccessFinishDate = _cursor.getString(_cursorIndexOfEarlyAccessFinishDate);
        }
        _tmp.setEarlyAccessFinishDate(_tmpEarlyAccessFinishDate);
        final String _tmpVideoUrl;
        if (_cursor.isNull(_cursorIndexOfVideoUrl)) {
          _tmpVideoUrl = null;
        } else {
          _tmpVideoUrl = _cursor.getString(_cursorIndexOfVideoUrl);
        }
        _tmp.setVideoUrl(_tmpVideoUrl);
        final Long _tmpDownloadTime;
        if (_cursor.isNull(_cursorIndexOfDownloadTime)) {
          _tmpDownloadTime = null;
        } else {
          _tmpDownloadTime = _cursor.getLong(_cursorIndexOfDownloadTime);
        }
        _tmp.setDownloadTime(_tmpDownloadTime);
        final String _tmpEntitySubType;
        if (_cursor.isNull(_cursorIndexOfEntitySubType)) {
          _tmpEntitySubType = null;
        } else {
          _tmpEntitySubType = _cursor.getString(_cursorIndexOfEntitySubType);
        }
        _tmp.setEntitySubType(_tmpEntitySubType);
        final Boolean _tmpDisplayAds;
        final Integer _tmp_6;
        if (_cursor.isNull(_cursorIndexOfDisplayAds)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getInt(_cursorIndexOfDisplayAds);
        }
        if (_tmp_6 == null) {
          _tmpDisplayAds = null;
        } else {
          _tmpDisplayAds = _tmp_6 != 0;
        }
        _tmp.setDisplayAds(_tmpDisplayAds);
        final Boolean _tmpIsVideoPremium;
        final Integer _tmp_7;
        if (_cursor.isNull(_cursorIndexOfIsVideoPremium)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getInt(_cursorIndexOfIsVideoPremium);
        }
        if (_tmp_7 == null) {
          _tmpIsVideoPremium = null;
        } else {
          _tmpIsVideoPremium = _tmp_7 != 0;
        }
        _tmp.setVideoPremium(_tmpIsVideoPremium);
        final Boolean _tmpShowVideo;
        final Integer _tmp_8;
        if (_cursor.isNull(_cursorIndexOfShowVideo)) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _cursor.getInt(_cursorIndexOfShowVideo);
        }
        if (_tmp_8 == null) {
          _tmpShowVideo = null;
        } else {
          _tmpShowVideo = _tmp_8 != 0;
        }
        _tmp.setShowVideo(_tmpShowVideo);
        final Boolean _tmpHasVideoAccess;
        final Integer _tmp_9;
        if (_cursor.isNull(_cursorIndexOfHasVideoAccess)) {
          _tmp_9 = null;
        } else {
          _tmp_9 = _cursor.getInt(_cursorIndexOfHasVideoAccess);
        }
        if (_tmp_9 == null) {
          _tmpHasVideoAccess = null;
        } else {
          _tmpHasVideoAccess = _tmp_9 != 0;
        }
        _tmp.setHasVideoAccess(_tmpHasVideoAccess);
        final Boolean _tmpPrerollEnabled;
        final Integer _tmp_10;
        if (_cursor.isNull(_cursorIndexOfPrerollEnabled)) {
          _tmp_10 = null;
        } else {
          _tmp_10 = _cursor.getInt(_cursorIndexOfPrerollEnabled);
        }
        if (_tmp_10 == null) {
          _tmpPrerollEnabled = null;
        } else {
          _tmpPrerollEnabled = _tmp_10 != 0;
        }
        _tmp.setPrerollEnabled(_tmpPrerollEnabled);
        final Boolean _tmpMidrollEnabled;
        final Integer _tmp_11;
        if (_cursor.isNull(_cursorIndexOfMidrollEnabled)) {
          _tmp_11 = null;
        } else {
          _tmp_11 = _cursor.getInt(_cursorIndexOfMidrollEnabled);
        }
        if (_tmp_11 == null) {
          _tmpMidrollEnabled = null;
        } else {
          _tmpMidrollEnabled = _tmp_11 != 0;
        }
        _tmp.setMidrollEnabled(_tmpMidrollEnabled);
        final Boolean _tmpDisplayAdsEnabled;
        final Integer _tmp_12;
        if (_cursor.isNull(_cursorIndexOfDisplayAdsEnabled)) {
          _tmp_12 = null;
        } else {
          _tmp_12 = _cursor.getInt(_cursorIndexOfDisplayAdsEnabled);
        }
        if (_tmp_12 == null) {
          _tmpDisplayAdsEnabled = null;
        } else {
          _tmpDisplayAdsEnabled = _tmp_12 != 0;
        }
        _tmp.setDisplayAdsEnabled(_tmpDisplayAdsEnabled);
        final Boolean _tmpIsSubscriptionAvailable;
        final Integer _tmp_13;
        if (_cursor.isNull(_cursorIndexOfIsSubscriptionAvailable)) {
          _tmp_13 = null;
        } else {
          _tmp_13 = _cursor.getInt(_cursorIndexOfIsSubscriptionAvailable);
        }
        if (_tmp_13 == null) {
          _tmpIsSubscriptionAvailable = null;
        } else {
          _tmpIsSubscriptionAvailable = _tmp_13 != 0;
        }
        _tmp.setSubscriptionAvailable(_tmpIsSubscriptionAvailable);
        // ImageMeta is built only when at least one of its four columns holds a value. For
        // example, size300 set and the other three NULL gives an ImageMeta with one string and
        // three nulls; four NULLs leave the field null.
        ImageMeta _tmpImage_1 = null;
        if (!(_cursor.isNull(_cursorIndexOfSize300) && _cursor.isNull(_cursorIndexOfSize500) && _cursor.isNull(_cursorIndexOfSize40) && _cursor.isNull(_cursorIndexOfOriginal))) {
          final String _tmpSize300;
          if (_cursor.isNull(_cursorIndexOfSize300)) {
            _tmpSize300 = null;
          } else {
            _tmpSize300 = _cursor.getString(_cursorIndexOfSize300);
          }
          final String _tmpSize500;
          if (_cursor.isNull(_cursorIndexOfSize500)) {
            _tmpSize500 = null;
          } else {
            _tmpSize500 = _cursor.getString(_cursorIndexOfSize500);
          }
          final String _tmpSize40;
          if (_cursor.isNull(_cursorIndexOfSize40)) {
            _tmpSize40 = null;
          } else {
            _tmpSize40 = _cursor.getString(_cursorIndexOfSize40);
          }
          final String _tmpOriginal;
          if (_cursor.isNull(_cursorIndexOfOriginal)) {
            _tmpOriginal = null;
          } else {
            _tmpOriginal = _cursor.getString(_cursorIndexOfOriginal);
          }
          _tmpImage_1 = new ImageMeta(_tmpSize300,_tmpSize500,_tmpSize40,_tmpOriginal);
        }
        _tmp.setImageMeta(_tmpImage_1);
        // Community is built when any of its fourteen columns, the six aggregation columns
        // included, is non-NULL. A row whose only stored community value is likes = 5 still gets a
        // Community, with every own field null and an Aggregations holding likes 5.
        Community _tmpCommunity = null;
        if (!(_cursor.isNull(_cursorIndexOfEntityId) && _cursor.isNull(_cursorIndexOfTimeElapsed) && _cursor.isNull(_cursorIndexOfMarkedAsPlayed) && _cursor.isNull(_cursorIndexOfTotalDuration) && _cursor.isNull(_cursorIndexOfContentCount) && _cursor.isNull(_cursorIndexOfState) && _cursor.isNull(_cursorIndexOfCuePointsCount) && _cursor.isNull(_cursorIndexOfShowCue) && _cursor.isNull(_cursorIndexOfListeningTime) && _cursor.isNull(_cursorIndexOfComments) && _cursor.isNull(_cursorIndexOfDislikes) && _cursor.isNull(_cursorIndexOfFollowers) && _cursor.isNull(_cursorIndexOfLikes) && _cursor.isNull(_cursorIndexOfListens))) {
          Aggregations _tmpAggregations = null;
          // Aggregations has its own test over the six counter columns. If all six are NULL, the
          // Community is created without one, so callers must expect a null Aggregations inside a
          // non-null Community.
          if (!(_cursor.isNull(_cursorIndexOfListeningTime) && _cursor.isNull(_cursorIndexOfComments) && _cursor.isNull(_cursorIndexOfDislikes) && _cursor.isNull(_cursorIndexOfFollowers) && _cursor.isNull(_cursorIndexOfLikes) && _cursor.isNull(_cursorIndexOfListens))) {
            _tmpAggregations = new Aggregations();
            final Integer _tmpListeningTime;
            if (_cursor.isNull(_cursorIndexOfListeningTime)) {
              _tmpListeningTime = null;
            } else {
              _tmpListeningTime = _cursor.getInt(_cursorIndexOfListeningTime);
            }
            _tmpAggregations.listeningTime = _tmpListeningTime;
            final Integer _tmpComments;
            if (_cursor.isNull(_cursorIndexOfComments)) {
              _tmpComments = null;
            } else {
              _tmpComments = _cursor.getInt(_cursorIndexOfComments);
            }
            _tmpAggregations.comments = _tmpComments;
            final Integer _tmpDislikes;
            if (_cursor.isNull(_cursorIndexOfDislikes)) {
              _tmpDislikes = null;
            } else {
              _tmpDislikes = _cursor.getInt(_cursorIndexOfDislikes);
            }
            _tmpAggregations.dislikes = _tmpDislikes;
            final Integer _tmpFollowers;
            if (_cursor.isNull(_cursorIndexOfFollowers)) {
              _tmpFollowers = null;
            } else {
              _tmpFollowers = _cursor.getInt(_cursorIndexOfFollowers);
            }
            _tmpAggregations.followers = _tmpFollowers;
            final Integer _tmpLikes;
            if (_cursor.isNull(_cursorIndexOfLikes)) {
              _tmpLikes = null;
            } else {
              _tmpLikes = _cursor.getInt(_cursorIndexOfLikes);
            }
            _tmpAggregations.likes = _tmpLikes;
            final Integer _tmpListens;
            if (_cursor.isNull(_cursorIndexOfListens)) {
              _tmpListens = null;
            } else {
              _tmpListens = _cursor.getInt(_cursorIndexOfListens);
            }
            _tmpAggregations.listens = _tmpListens;
          }
          // The Community is created only after the Aggregations decision. It then gets its eight
          // scalar fields, and last the Aggregations, which may be null.
          _tmpCommunity = new Community();
          final String _tmpEntityId;
          if (_cursor.isNull(_cursorIndexOfEntityId)) {
            _tmpEntityId = null;
          } else {
            _tmpEntityId = _cursor.getString(_cursorIndexOfEntityId);
          }
          _tmpCommunity.setEntityId(_tmpEntityId);
          final Long _tmpTimeElapsed;
          if (_cursor.isNull(_cursorIndexOfTimeElapsed)) {
            _tmpTimeElapsed = null;
          } else {
            _tmpTimeElapsed = _cursor.getLong(_cursorIndexOfTimeElapsed);
          }
          _tmpCommunity.setTimeElapsed(_tmpTimeElapsed);
          final Boolean _tmpMarkedAsPlayed;
          final Integer _tmp_14;
          if (_cursor.isNull(_cursorIndexOfMarkedAsPlayed)) {
            _tmp_14 = null;
          } else {
            _tmp_14 = _cursor.getInt(_cursorIndexOfMarkedAsPlayed);
          }
          if (_tmp_14 == null) {
            _tmpMarkedAsPlayed = null;
          } else {
            _tmpMarkedAsPlayed = _tmp_14 != 0;
          }
          _tmpCommunity.setMarkedAsPlayed(_tmpMarkedAsPlayed);
          final Long _tmpTotalDuration;
          if (_cursor.isNull(_cursorIndexOfTotalDuration)) {
            _tmpTotalDuration = null;
          } else {
            _tmpTotalDuration = _cursor.getLong(_cursorIndexOfTotalDuration);
          }
          _tmpCommunity.setTotalDuration(_tmpTotalDuration);
          final Integer _tmpContentCount;
          if (_cursor.isNull(_cursorIndexOfContentCount)) {
            _tmpContentCount = null;
          } else {
            _tmpContentCount = _cursor.getInt(_cursorIndexOfContentCount);
          }
          _tmpCommunity.setContentCount(_tmpContentCount);
          final Integer _tmpState;
          if (_cursor.isNull(_cursorIndexOfState)) {
            _tmpState = null;
          } else {
            _tmpState = _cursor.getInt(_cursorIndexOfState);
          }
          _tmpCommunity.setState(_tmpState);
          final Integer _tmpCuePointsCount;
          if (_cursor.isNull(_cursorIndexOfCuePointsCount)) {
            _tmpCuePointsCount = null;
          } else {
            _tmpCuePointsCount = _cursor.getInt(_cursorIndexOfCuePointsCount);
          }
          _tmpCommunity.setCuePointsCount(_tmpCuePointsCount);
          final Boolean _tmpShowCue;
          final Integer _tmp_15;
          if (_cursor.isNull(_cursorIndexOfShowCue)) {
            _tmp_15 = null;
          } else {
            _tmp_15 = _cursor.getInt(_cursorIndexOfShowCue);
          }
          if (_tmp_15 == null) {
            _tmpShowCue = null;
          } else {
            _tmpShowCue = _tmp_15 != 0;
          }
          _tmpCommunity.setShowCue(_tmpShowCue);
          // Aggregations is attached last and may be null, as decided by the six-column test
          // above.
          _tmpCommunity.setAggregations(_tmpAggregations);
        }
        // setCommunity receives null whenever the fourteen-column test found nothing. That is also
        // what a stored row looks like after insert was given a null Community.
        _tmp.setCommunity(_tmpCommunity);
        _result = _tmp;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Looks up the download for one contentId and userId pair and returns it as a Downloads holding
  // both keys and its Content, or null when no row matches. Unlike getDownloadedContent, the
  // Content here is null when all 54 content columns are NULL, which is the shape insert writes
  // for an entity without Content.
  @Override
  public Downloads getDownload(final String contentId, final String userId) {
    // contentId is placeholder 1 and userId placeholder 2, the reverse of the delete statement's
    // order; the binds below follow this query.
    final String _sql = "SELECT * FROM downloads WHERE contentId = (?) AND userId = (?)";
    // A pooled query sized for two arguments; the count must match the number of placeholders in
    // the SQL for both binds below to have a slot.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (contentId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, contentId);
    }
    _argIndex = 2;
    // A null userId binds NULL, and userId = NULL never matches, so such a lookup always returns
    // null.
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // This reader also looks up userId and contentId, because the Downloads constructor needs
      // them; the other readers skip these two columns.
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "contentId");
      final int _cursorIndexOfCatalogId = CursorUtil.getColumnIndexOrThrow(_cursor, "catalogId");
      final int _cursorIndexOfCatalogType = CursorUtil.getColumnIndexOrThrow(_cursor, "catalogType");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
      final int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "isActive");
      final int _cursorIndexOfPublishedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "publishedAt");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfCatalogTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "catalogTitle");
      final int _cursorIndexOfContentNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "contentNumber");
      final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
      final int _cursorIndexOfHtmlDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "htmlDescription");
      final int _cursorIndexOfEntityType = CursorUtil.getColumnIndexOrThrow(_cursor, "entityType");
      final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
      final int _cursorIndexOfIsPremium = CursorUtil.getColumnIndexOrThrow(_cursor, "isPremium");
      final int _cursorIndexOfHasPurchased = CursorUtil.getColumnIndexOrThrow(_cursor, "hasPurchased");
      final int _cursorIndexOfIsDownloadable = CursorUtil.getColumnIndexOrThrow(_cursor, "isDownloadable");
      final int _cursorIndexOfEarlyAccessBenefits = CursorUtil.getColumnIndexOrThrow(_cursor, "earlyAccessBenefits");
      final int _cursorIndexOfEarlyAccessDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "earlyAccessDescription");
      final int _cursorIndexOfEarlyAccessFinishDate = CursorUtil.getColumnIndexOrThrow(_cursor, "earlyAccessFinishDate");
      final int _cursorIndexOfVideoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "videoUrl");
      final int _cursorIndexOfDownloadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadTime");
      final int _cursorIndexOfEntitySubType = CursorUtil.getColumnIndexOrThrow(_cursor, "entitySubType");
      final int _cursorIndexOfDisplayAds = CursorUtil.getColumnIndexOrThrow(_cursor, "displayAds");
      final int _cursorIndexOfIsVideoPremium = CursorUtil.getColumnIndexOrThrow(_cursor, "isVideoPremium");
      final int _cursorIndexOfShowVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "showVideo");
      final int _cursorIndexOfHasVideoAccess = CursorUtil.getColumnIndexOrThrow(_cursor, "hasVideoAccess");
      final int _cursorIndexOfPrerollEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "prerollEnabled");
      final int _cursorIndexOfMidrollEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "midrollEnabled");
      final int _cursorIndexOfDisplayAdsEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "displayAdsEnabled");
      final int _cursorIndexOfIsSubscriptionAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "isSubscriptionAvailable");
      final int _cursorIndexOfSize300 = CursorUtil.getColumnIndexOrThrow(_cursor, "size300");
      final int _cursorIndexOfSize500 = CursorUtil.getColumnIndexOrThrow(_cursor, "size500");
      final int _cursorIndexOfSize40 = CursorUtil.getColumnIndexOrThrow(_cursor, "size40");
      final int _cursorIndexOfOriginal = CursorUtil.getColumnIndexOrThrow(_cursor, "original");
      final int _cursorIndexOfEntityId = CursorUtil.getColumnIndexOrThrow(_cursor, "entityId");
      final int _cursorIndexOfTimeElapsed = CursorUtil.getColumnIndexOrThrow(_cursor, "timeElapsed");
      final int _cursorIndexOfMarkedAsPlayed = CursorUtil.getColumnIndexOrThrow(_cursor, "markedAsPlayed");
      final int _cursorIndexOfTotalDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "totalDuration");
      final int _cursorIndexOfContentCount = CursorUtil.getColumnIndexOrThrow(_cursor, "contentCount");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfCuePointsCount = CursorUtil.getColumnIndexOrThrow(_cursor, "cuePointsCount");
      final int _cursorIndexOfShowCue = CursorUtil.getColumnIndexOrThrow(_cursor, "showCue");
      final int _cursorIndexOfListeningTime = CursorUtil.getColumnIndexOrThrow(_cursor, "listeningTime");
      final int _cursorIndexOfComments = CursorUtil.getColumnIndexOrThrow(_cursor, "comments");
      final int _cursorIndexOfDislikes = CursorUtil.getColumnIndexOrThrow(_cursor, "dislikes");
      final int _cursorIndexOfFollowers = CursorUtil.getColumnIndexOrThrow(_cursor, "followers");
      final int _cursorIndexOfLikes = CursorUtil.getColumnIndexOrThrow(_cursor, "likes");
      final int _cursorIndexOfListens = CursorUtil.getColumnIndexOrThrow(_cursor, "listens");
      final Downloads _result;
      // Only the first matching row is mapped. With both keys in the WHERE clause, any further
      // rows for the same pair would not appear in the result.
      if (_cursor.moveToFirst()) {
        final String _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        }
        // contentId is taken from the row, not from the argument; for any row that matched, the
        // WHERE clause makes the two equal.
        final String _tmpContentId;
        if (_cursor.isNull(_cursorIndexOfContentId)) {
          _tmpContentId = null;
        } else {
          _tmpContentId = _cursor.getString(_cursorIndexOfContentId);
        }
        final Content _tmpContent;
        // Content stays null only when all 54 content columns are NULL. A single value in any of
        // them, even just listens, produces a Content. For example, a row with only title set
        // gives a Content with that title, a null id, a null ImageMeta and a null Community.
        if (!(_cursor.isNull(_cursorIndexOfCatalogId) && _cursor.isNull(_cursorIndexOfCatalogType) && _cursor.isNull(_cursorIndexOfCreatedAt) && _cursor.isNull(_cursorIndexOfDescription) && _cursor.isNull(_cursorIndexOfDuration) && _cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfImage) && _cursor.isNull(_cursorIndexOfIsActive) && _cursor.isNull(_cursorIndexOfPublishedAt) && _cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfType) && _cursor.isNull(_cursorIndexOfSource) && _cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfCatalogTitle) && _cursor.isNull(_cursorIndexOfContentNumber) && _cursor.isNull(_cursorIndexOfTags) && _cursor.isNull(_cursorIndexOfHtmlDescription) && _cursor.isNull(_cursorIndexOfEntityType) && _cursor.isNull(_cursorIndexOfPrice) && _cursor.isNull(_cursorIndexOfIsPremium) && _cursor.isNull(_cursorIndexOfHasPurchased) && _cursor.isNull(_cursorIndexOfIsDownloadable) && _cursor.isNull(_cursorIndexOfEarlyAccessBenefits) && _cursor.isNull(_cursorIndexOfEarlyAccessDescription) && _cursor.isNull(_cursorIndexOfEarlyAccessFinishDate) && _cursor.isNull(_cursorIndexOfVideoUrl) && _cursor.isNull(_cursorIndexOfDownloadTime) && _cursor.isNull(_cursorIndexOfEntitySubType) && _cursor.isNull(_cursorIndexOfDisplayAds) && _cursor.isNull(_cursorIndexOfIsVideoPremium) && _cursor.isNull(_cursorIndexOfShowVideo) && _cursor.isNull(_cursorIndexOfHasVideoAccess) && _cursor.isNull(_cursorIndexOfPrerollEnabled) && _cursor.isNull(_cursorIndexOfMidrollEnabled) && _cursor.isNull(_cursorIndexOfDisplayAdsEnabled) && _cursor.isNull(_cursorIndexOfIsSubscriptionAvailable) && _cursor.isNull(_cursorIndexOfSize300) && _cursor.isNull(_cursorIndexOfSize500) && _cursor.isNull(_cursorIndexOfSize40) && _cursor.isNull(_cursorIndexOfOriginal) && _cursor.isNull(_cursorIndexOfEntityId) && _cursor.isNull(_cursorIndexOfTimeElapsed) && _cursor.isNull(_cursorIndexOfMarkedAsPlayed) && _cursor.isNull(_cursorIndexOfTotalDuration) && _cursor.isNull(_cursorIndexOfContentCount) && _cursor.isNull(_cursorIndexOfState) && _cursor.isNull(_cursorIndexOfCuePointsCount) && _cursor.isNull(_cursorIndexOfShowCue) && _cursor.isNull(_cursorIndexOfListeningTime) && _cursor.isNull(_cursorIndexOfComments) && _cursor.isNull(_cursorIndexOfDislikes) && _cursor.isNull(_cursorIndexOfFollowers) && _cursor.isNull(_cursorIndexOfLikes) && _cursor.isNull(_cursorIndexOfListens))) {
          final String _tmpId;
          if (_cursor.isNull(_cursorIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _cursor.getString(_cursorIndexOfId);
          }
          // Built in the same order as in getDownloadedContent: id through the constructor, every
          // other field through a setter.
          _tmpContent = new Content(_tmpId);
          final String _tmpCatalogId;
          if (_cursor.isNull(_cursorIndexOfCatalogId)) {
            _tmpCatalogId = null;
          } else {
            _tmpCatalogId = _cursor.getString(_cursorIndexOfCatalogId);
          }
          _tmpContent.setCatalogId(_tmpCatalogId);
          final String _tmpCatalogType;
          if (_cursor.isNull(_cursorIndexOfCatalogType)) {
            _tmpCatalogType = null;
          } else {
            _tmpCatalogType = _cursor.getString(_cursorIndexOfCatalogType);
          }
          _tmpContent.setCatalogType(_tmpCatalogType);
          final String _tmpCreatedAt;
          if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
            _tmpCreatedAt = null;
          } else {
            _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
          }
          _tmpContent.setCreatedAt(_tmpCreatedAt);
          final String _tmpDescription;
          if (_cursor.isNull(_cursorIndexOfDescription)) {
            _tmpDescription = null;
          } else {
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
          }
          _tmpContent.setDescription(_tmpDescription);
          final Long _tmpDuration;
          if (_cursor.isNull(_cursorIndexOfDuration)) {
            _tmpDuration = null;
          } else {
            _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
          }
          _tmpContent.setDuration(_tmpDuration);
          final String _tmpImage;
          if (_cursor.isNull(_cursorIndexOfImage)) {
            _tmpImage = null;
          } else {
            _tmpImage = _cursor.getString(_cursorIndexOfImage);
          }
          _tmpContent.setImage(_tmpImage);
          // The same three-way decode as in the other readers; a flag stored as NULL stays null in
          // the Content.
          final Boolean _tmpIsActive;
          final Integer _tmp;
          if (_cursor.isNull(_cursorIndexOfIsActive)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getInt(_cursorIndexOfIsActive);
          }
          if (_tmp == null) {
            _tmpIsActive = null;
          } else {
            _tmpIsActive = _tmp != 0;
          }
          _tmpContent.setActive(_tmpIsActive);
          final String _tmpPublishedAt;
          if (_cursor.isNull(_cursorIndexOfPublishedAt)) {
            _tmpPublishedAt = null;
          } else {
            _tmpPublishedAt = _cursor.getString(_cursorIndexOfPublishedAt);
          }
          _tmpContent.setPublishedAt(_tmpPublishedAt);
          final String _tmpTitle;
          if (_cursor.isNull(_cursorIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
          }
          _tmpContent.setTitle(_tmpTitle);
          final String _tmpType;
          if (_cursor.isNull(_cursorIndexOfType)) {
            _tmpType = null;
          } else {
            _tmpType = _cursor.getString(_cursorIndexOfType);
          }
          _tmpContent.setType(_tmpType);
          final String _tmpSource;
          if (_cursor.isNull(_cursorIndexOfSource)) {
            _tmpSource = null;
          } else {
            _tmpSource = _cursor.getString(_cursorIndexOfSource);
          }
          _tmpContent.setSource(_tmpSource);
          final String _tmpUrl;
          if (_cursor.isNull(_cursorIndexOfUrl)) {
            _tmpUrl = null;
          } else {
            _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
          }
          _tmpContent.setUrl(_tmpUrl);
          final String _tmpCatalogTitle;
          if (_cursor.isNull(_cursorIndexOfCatalogTitle)) {
            _tmpCatalogTitle = null;
          } else {
            _tmpCatalogTitle = _cursor.getString(_cursorIndexOfCatalogTitle);
          }
          _tmpContent.setCatalogTitle(_tmpCatalogTitle);
          final Integer _tmpContentNumber;
          if (_cursor.isNull(_cursorIndexOfContentNumber)) {
            _tmpContentNumber = null;
          } else {
            _tmpContentNumber = _cursor.getInt(_cursorIndexOfContentNumber);
          }
          _tmpContent.setContentNumber(_tmpContentNumber);
          final String _tmp_1;
          if (_cursor.isNull(_cursorIndexOfTags)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getString(_cursorIndexOfTags);
          }
          final List<TagData> _tmpTags;
          // Tags go through Converters.toStringList here as well, the reverse of the
          // fromStringList call in insert's bind.
          _tmpTags = Converters.Companion.toStringList(_tmp_1);
          _tmpContent.setTags(_tmpTags);
          final String _tmpHtmlDescription;
          if (_cursor.isNull(_cursorIndexOfHtmlDescription)) {
            _tmpHtmlDescription = null;
          } else {
            _tmpHtmlDescription = _cursor.getString(_cursorIndexOfHtmlDescription);
          }
          _tmpContent.setHtmlDescription(_tmpHtmlDescription);
          final String _tmpEntityType;
          if (_cursor.isNull(_cursorIndexOfEntityType)) {
            _tmpEntityType = null;
          } else {
            _tmpEntityType = _cursor.getString(_cursorIndexOfEntityType);
          }
          _tmpContent.setEntityType(_tmpEntityType);
          final Integer _tmpPrice;
          if (_cursor.isNull(_cursorIndexOfPrice)) {
            _tmpPrice = null;
          } else {
            _tmpPrice = _cursor.getInt(_cursorIndexOfPrice);
          }
          _tmpContent.setPrice(_tmpPrice);
          final Boolean _tmpIsPremium;
          final Integer _tmp_2;
          if (_cursor.isNull(_cursorIndexOfIsPremium)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsPremium);
          }
          if (_tmp_2 == null) {
            _tmpIsPremium = null;
          } else {
            _tmpIsPremium = _tmp_2 != 0;
          }
          _tmpContent.setPremium(_tmpIsPremium);
          final Boolean _tmpHasPurchased;
          final Integer _tmp_3;
          if (_cursor.isNull(_cursorIndexOfHasPurchased)) {
            _tmp_3 = null;
          } else {
            _tmp_3 = _cursor.getInt(_cursorIndexOfHasPurchased);
          }
          if (_tmp_3 == null) {
            _tmpHasPurchased = null;
          } else {
            _tmpHasPurchased = _tmp_3 != 0;
          }
          _tmpContent.setHasPurchased(_tmpHasPurchased);
          final Boolean _tmpIsDownloadable;
          final Integer _tmp_4;
          if (_cursor.isNull(_cursorIndexOfIsDownloadable)) {
            _tmp_4 = null;
          } else {
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsDownloadable);
          }
          if (_tmp_4 == null) {
            _tmpIsDownloadable = null;
          } else {
            _tmpIsDownloadable = _tmp_4 != 0;
          }
          _tmpContent.setDownloadable(_tmpIsDownloadable);
          final String _tmpEarlyAccessBenefits;
          if (_cursor.isNull(_cursorIndexOfEarlyAccessBenefits)) {
            _tmpEarlyAccessBenefits = null;
          } else {
            _tmpEarlyAccessBenefits = _cursor.getString(_cursorIndexOfEarlyAccessBenefits);
          }
          _tmpContent.setEarlyAccessBenefits(_tmpEarlyAccessBenefits);
          final String _tmpEarlyAccessDescription;
          if (_cursor.isNull(_cursorIndexOfEarlyAccessDescription)) {
            _tmpEarlyAccessDescription = null;
          } else {
            _tmpEarlyAccessDescription = _cursor.getString(_cursorIndexOfEarlyAccessDescription);
          }
          _tmpContent.setEarlyAccessDescription(_tmpEarlyAccessDescription);
          final String _tmpEarlyAccessFinishDate;
          if (_cursor.isNull(_cursorIndexOfEarlyAccessFinishDate)) {
            _tmpEarlyAccessFinishDate = null;
          } else {
            _tmpEarlyAccessFinishDate = _cursor.getString(_cursorIndexOfEarlyAccessFinishDate);
          }
          _tmpContent.setEarlyAccessFinishDate(_tmpEarlyAccessFinishDate);
          final String _tmpVideoUrl;
          if (_cursor.isNull(_cursorIndexOfVideoUrl)) {
            _tmpVideoUrl = null;
          } else {
            _tmpVideoUrl = _cursor.getString(_cursorIndexOfVideoUrl);
          }
          _tmpContent.setVideoUrl(_tmpVideoUrl);
          // downloadTime is read back as a Long, matching the bindLong used when the row was
          // written.
          final Long _tmpDownloadTime;
          if (_cursor.isNull(_cursorIndexOfDownloadTime)) {
            _tmpDownloadTime = null;
          } else {
            _tmpDownloadTime = _cursor.getLong(_cursorIndexOfDownloadTime);
          }
          _tmpContent.setDownloadTime(_tmpDownloadTime);
          final String _tmpEntitySubType;
          if (_cursor.isNull(_cursorIndexOfEntitySubType)) {
            _tmpEntitySubType = null;
          } else {
            _tmpEntitySubType = _cursor.getString(_cursorIndexOfEntitySubType);
          }
          _tmpContent.setEntitySubType(_tmpEntitySubType);
          final Boolean _tmpDisplayAds;
          final Integer _tmp_5;
          if (_cursor.isNull(_cursorIndexOfDisplayAds)) {
            _tmp_5 = null;
          } else {
            _tmp_5 = _cursor.getInt(_cursorIndexOfDisplayAds);
          }
          if (_tmp_5 == null) {
            _tmpDisplayAds = null;
          } else {
            _tmpDisplayAds = _tmp_5 != 0;
          }
          _tmpContent.setDisplayAds(_tmpDisplayAds);
          final Boolean _tmpIsVideoPremium;
          final Integer _tmp_6;
          if (_cursor.isNull(_cursorIndexOfIsVideoPremium)) {
            _tmp_6 = null;
          } else {
            _tmp_6 = _cursor.getInt(_cursorIndexOfIsVideoPremium);
          }
          if (_tmp_6 == null) {
            _tmpIsVideoPremium = null;
          } else {
            _tmpIsVideoPremium = _tmp_6 != 0;
          }
          _tmpContent.setVideoPremium(_tmpIsVideoPremium);
          final Boolean _tmpShowVideo;
          final Integer _tmp_7;
          if (_cursor.isNull(_cursorIndexOfShowVideo)) {
            _tmp_7 = null;
          } else {
            _tmp_7 = _cursor.getInt(_cursorIndexOfShowVideo);
          }
          if (_tmp_7 == null) {
            _tmpShowVideo = null;
          } else {
            _tmpShowVideo = _tmp_7 != 0;
          }
          _tmpContent.setShowVideo(_tmpShowVideo);
          final Boolean _tmpHasVideoAccess;
          final Integer _tmp_8;
          if (_cursor.isNull(_cursorIndexOfHasVideoAccess)) {
            _tmp_8 = null;
          } else {
            _tmp_8 = _cursor.getInt(_cursorIndexOfHasVideoAccess);
          }
          if (_tmp_8 == null) {
            _tmpHasVideoAccess = null;
          } else {
            _tmpHasVideoAccess = _tmp_8 != 0;
          }
          _tmpContent.setHasVideoAccess(_tmpHasVideoAccess);
          final Boolean _tmpPrerollEnabled;
          final Integer _tmp_9;
          if (_cursor.isNull(_cursorIndexOfPrerollEnabled)) {
            _tmp_9 = null;
          } else {
            _tmp_9 = _cursor.getInt(_cursorIndexOfPrerollEnabled);
          }
          if (_tmp_9 == null) {
            _tmpPrerollEnabled = null;
          } else {
            _tmpPrerollEnabled = _tmp_9 != 0;
          }
          _tmpContent.setPrerollEnabled(_tmpPrerollEnabled);
          final Boolean _tmpMidrollEnabled;
          final Integer _tmp_10;
          if (_cursor.isNull(_cursorIndexOfMidrollEnabled)) {
            _tmp_10 = null;
          } else {
            _tmp_10 = _cursor.getInt(_cursorIndexOfMidrollEnabled);
          }
          if (_tmp_10 == null) {
            _tmpMidrollEnabled = null;
          } else {
            _tmpMidrollEnabled = _tmp_10 != 0;
          }
          _tmpContent.setMidrollEnabled(_tmpMidrollEnabled);
          final Boolean _tmpDisplayAdsEnabled;
          final Integer _tmp_11;
          if (_cursor.isNull(_cursorIndexOfDisplayAdsEnabled)) {
            _tmp_11 = null;
          } else {
            _tmp_11 = _cursor.getInt(_cursorIndexOfDisplayAdsEnabled);
          }
          if (_tmp_11 == null) {
            _tmpDisplayAdsEnabled = null;
          } else {
            _tmpDisplayAdsEnabled = _tmp_11 != 0;
          }
          _tmpContent.setDisplayAdsEnabled(_tmpDisplayAdsEnabled);
          final Boolean _tmpIsSubscriptionAvailable;
          final Integer _tmp_12;
          if (_cursor.isNull(_cursorIndexOfIsSubscriptionAvailable)) {
            _tmp_12 = null;
          } else {
            _tmp_12 = _cursor.getInt(_cursorIndexOfIsSubscriptionAvailable);
          }
          if (_tmp_12 == null) {
            _tmpIsSubscriptionAvailable = null;
          } else {
            _tmpIsSubscriptionAvailable = _tmp_12 != 0;
          }
          _tmpContent.setSubscriptionAvailable(_tmpIsSubscriptionAvailable);
          // The ImageMeta rule sits inside the Content rule: a Content can exist with a null
          // ImageMeta, but a non-null ImageMeta always comes with a non-null Content.
          ImageMeta _tmpImage_1 = null;
          if (!(_cursor.isNull(_cursorIndexOfSize300) && _cursor.isNull(_cursorIndexOfSize500) && _cursor.isNull(_cursorIndexOfSize40) && _cursor.isNull(_cursorIndexOfOriginal))) {
            final String _tmpSize300;
            if (_cursor.isNull(_cursorIndexOfSize300)) {
              _tmpSize300 = null;
            } else {
              _tmpSize300 = _cursor.getString(_cursorIndexOfSize300);
            }
            final String _tmpSize500;
            if (_cursor.isNull(_cursorIndexOfSize500)) {
              _tmpSize500 = null;
            } else {
              _tmpSize500 = _cursor.getString(_cursorIndexOfSize500);
            }
            final String _tmpSize40;
            if (_cursor.isNull(_cursorIndexOfSize40)) {
              _tmpSize40 = null;
            } else {
              _tmpSize40 = _cursor.getString(_cursorIndexOfSize40);
            }
            final String _tmpOriginal;
            if (_cursor.isNull(_cursorIndexOfOriginal)) {
              _tmpOriginal = null;
            } else {
              _tmpOriginal = _cursor.getString(_cursorIndexOfOriginal);
            }
            _tmpImage_1 = new ImageMeta(_tmpSize300,_tmpSize500,_tmpSize40,_tmpOriginal);
          }
          _tmpContent.setImageMeta(_tmpImage_1);
          Community _tmpCommunity = null;
          // Community and Aggregations use the same any-column-present tests as
          // getDownloadedContent, so the two readers agree on when these nested objects exist.
          if (!(_cursor.isNull(_cursorIndexOfEntityId) && _cursor.isNull(_cursorIndexOfTimeElapsed) && _cursor.isNull(_cursorIndexOfMarkedAsPlayed) && _cursor.isNull(_cursorIndexOfTotalDuration) && _cursor.isNull(_cursorIndexOfContentCount) && _cursor.isNull(_cursorIndexOfState) && _cursor.isNull(_cursorIndexOfCuePointsCount) && _cursor.isNull(_cursorIndexOfShowCue) && _cursor.isNull(_cursorIndexOfListeningTime) && _cursor.isNull(_cursorIndexOfComments) && _cursor.isNull(_cursorIndexOfDislikes) && _cursor.isNull(_cursorIndexOfFollowers) && _cursor.isNull(_cursorIndexOfLikes) && _cursor.isNull(_cursorIndexOfListens))) {
            Aggregations _tmpAggregations = null;
            if (!(_cursor.isNull(_cursorIndexOfListeningTime) && _cursor.isNull(_cursorIndexOfComments) && _cursor.isNull(_cursorIndexOfDislikes) && _cursor.isNull(_cursorIndexOfFollowers) && _cursor.isNull(_cursorIndexOfLikes) && _cursor.isNull(_cursorIndexOfListens))) {
              _tmpAggregations = new Aggregations();
              final Integer _tmpListeningTime;
              if (_cursor.isNull(_cursorIndexOfListeningTime)) {
                _tmpListeningTime = null;
              } else {
                _tmpListeningTime = _cursor.getInt(_cursorIndexOfListeningTime);
              }
              _tmpAggregations.listeningTime = _tmpListeningTime;
              final Integer _tmpComments;
              if (_cursor.isNull(_cursorIndexOfComments)) {
                _tmpComments = null;
              } else {
                _tmpComments = _cursor.getInt(_cursorIndexOfComments);
              }
              _tmpAggregations.comments = _tmpComments;
              final Integer _tmpDislikes;
              if (_cursor.isNull(_cursorIndexOfDislikes)) {
                _tmpDislikes = null;
              } else {
                _tmpDislikes = _cursor.getInt(_cursorIndexOfDislikes);
              }
              _tmpAggregations.dislikes = _tmpDislikes;
              final Integer _tmpFollowers;
              if (_cursor.isNull(_cursorIndexOfFollowers)) {
                _tmpFollowers = null;
              } else {
                _tmpFollowers = _cursor.getInt(_cursorIndexOfFollowers);
              }
              _tmpAggregations.followers = _tmpFollowers;
              final Integer _tmpLikes;
              if (_cursor.isNull(_cursorIndexOfLikes)) {
                _tmpLikes = null;
              } else {
                _tmpLikes = _cursor.getInt(_cursorIndexOfLikes);
              }
              _tmpAggregations.likes = _tmpLikes;
              final Integer _tmpListens;
              if (_cursor.isNull(_cursorIndexOfListens)) {
                _tmpListens = null;
              } else {
                _tmpListens = _cursor.getInt(_cursorIndexOfListens);
              }
              _tmpAggregations.listens = _tmpListens;
            }
            // The Community created here belongs only to this new Content; nothing is shared
            // between rows or between calls.
            _tmpCommunity = new Community();
            final String _tmpEntityId;
            if (_cursor.isNull(_cursorIndexOfEntityId)) {
              _tmpEntityId = null;
            } else {
              _tmpEntityId = _cursor.getString(_cursorIndexOfEntityId);
            }
            _tmpCommunity.setEntityId(_tmpEntityId);
            final Long _tmpTimeElapsed;
            if (_cursor.isNull(_cursorIndexOfTimeElapsed)) {
              _tmpTimeElapsed = null;
            } else {
              _tmpTimeElapsed = _cursor.getLong(_cursorIndexOfTimeElapsed);
            }
            _tmpCommunity.setTimeElapsed(_tmpTimeElapsed);
            final Boolean _tmpMarkedAsPlayed;
            final Integer _tmp_13;
            if (_cursor.isNull(_cursorIndexOfMarkedAsPlayed)) {
              _tmp_13 = null;
            } else {
              _tmp_13 = _cursor.getInt(_cursorIndexOfMarkedAsPlayed);
            }
            if (_tmp_13 == null) {
              _tmpMarkedAsPlayed = null;
            } else {
              _tmpMarkedAsPlayed = _tmp_13 != 0;
            }
            _tmpCommunity.setMarkedAsPlayed(_tmpMarkedAsPlayed);
            final Long _tmpTotalDuration;
            if (_cursor.isNull(_cursorIndexOfTotalDuration)) {
              _tmpTotalDuration = null;
            } else {
              _tmpTotalDuration = _cursor.getLong(_cursorIndexOfTotalDuration);
            }
            _tmpCommunity.setTotalDuration(_tmpTotalDuration);
            final Integer _tmpContentCount;
            if (_cursor.isNull(_cursorIndexOfContentCount)) {
              _tmpContentCount = null;
            } else {
              _tmpContentCount = _cursor.getInt(_cursorIndexOfContentCount);
            }
            _tmpCommunity.setContentCount(_tmpContentCount);
            final Integer _tmpState;
            if (_cursor.isNull(_cursorIndexOfState)) {
              _tmpState = null;
            } else {
              _tmpState = _cursor.getInt(_cursorIndexOfState);
            }
            _tmpCommunity.setState(_tmpState);
            final Integer _tmpCuePointsCount;
            if (_cursor.isNull(_cursorIndexOfCuePointsCount)) {
              _tmpCuePointsCount = null;
            } else {
              _tmpCuePointsCount = _cursor.getInt(_cursorIndexOfCuePointsCount);
            }
            _tmpCommunity.setCuePointsCount(_tmpCuePointsCount);
            final Boolean _tmpShowCue;
            final Integer _tmp_14;
            if (_cursor.isNull(_cursorIndexOfShowCue)) {
              _tmp_14 = null;
            } else {
              _tmp_14 = _cursor.getInt(_cursorIndexOfShowCue);
            }
            if (_tmp_14 == null) {
              _tmpShowCue = null;
            } else {
              _tmpShowCue = _tmp_14 != 0;
            }
            _tmpCommunity.setShowCue(_tmpShowCue);
            _tmpCommunity.setAggregations(_tmpAggregations);
          }
          _tmpContent.setCommunity(_tmpCommunity);
        } else {
          // Content is set to null only on the all-NULL path; the Downloads is still built,
          // holding its two keys.
          _tmpContent = null;
        }
        // The Downloads is created through its three-argument constructor, in the order userId,
        // contentId, content.
        _result = new Downloads(_tmpUserId,_tmpContentId,_tmpContent);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Counts the rows stored under contentId across every user, since userId is not part of the
  // filter. COUNT(contentId) skips NULLs, but the WHERE clause already rules out NULL contentIds,
  // so the count equals the number of matching rows.
  @Override
  public int getDownloadCount(final String contentId) {
    final String _sql = "SELECT COUNT(contentId) FROM downloads WHERE contentId = (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null contentId matches nothing, so the count comes back as 0 rather than an error.
    if (contentId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, contentId);
    }
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _result;
      // An aggregate query without GROUP BY returns exactly one row even when nothing matches, so
      // moveToFirst succeeds and the count is read; the 0 fallback only covers a cursor with no
      // rows.
      if (_cursor.moveToFirst()) {
        // Column 0 is the only column in the result and holds the COUNT value.
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Finds a download of userId whose community timeElapsed is at most duration and returns it as a
  // Content, or null. The SQL may return up to limit rows, but only the first is mapped, and
  // without ORDER BY, SQLite decides which row comes first. Example: with duration 30 and rows
  // whose timeElapsed is 10, 45 and NULL, only the row with 10 qualifies, because 45 > 30 and NULL
  // never compares true.
  @Override
  public Content getContentByTimeElapsed(final int duration, final int limit, final String userId) {
    // The duration parameter is compared with timeElapsed, a Community column, not with the
    // Content duration column.
    final String _sql = "SELECT * FROM downloads WHERE timeElapsed <= ? AND userId = ? LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // int arguments are widened to long for binding. duration and limit cannot be null, so unlike
    // the string argument they need no null branch.
    _statement.bindLong(_argIndex, duration);
    _argIndex = 2;
    // A null userId binds NULL and matches nothing, so the result is null.
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    _argIndex = 3;
    // In SQLite a LIMIT of 0 returns no rows, so the method then returns null; a negative LIMIT
    // sets no upper bound at all.
    _statement.bindLong(_argIndex, limit);
    // Runs on the same blocking path as the other readers, so it must not be called from a
    // suspending transaction context.
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Columns are again looked up by name, because SELECT * leaves their order to the table
      // definition.
      final int _cursorIndexOfCatalogId = CursorUtil.getColumnIndexOrThrow(_cursor, "catalogId");
      final int _cursorIndexOfCatalogType = CursorUtil.getColumnIndexOrThrow(_cursor, "catalogType");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
      final int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "isActive");
      final int _cursorIndexOfPublishedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "publishedAt");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfCatalogTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "catalogTitle");
      final int _cursorIndexOfContentNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "contentNumber");
      final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
      final int _cursorIndexOfHtmlDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "htmlDescription");
      final int _cursorIndexOfEntityType = CursorUtil.getColumnIndexOrThrow(_cursor, "entityType");
      final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
      final int _cursorIndexOfIsPremium = CursorUtil.getColumnIndexOrThrow(_cursor, "isPremium");
      final int _cursorIndexOfHasPurchased = CursorUtil.getColumnIndexOrThrow(_cursor, "hasPurchased");
      final int _cursorIndexOfIsDownloadable = CursorUtil.getColumnIndexOrThrow(_cursor, "isDownloadable");
      final int _cursorIndexOfEarlyAccessBenefits = CursorUtil.getColumnIndexOrThrow(_cursor, "earlyAccessBenefits");
      final int _cursorIndexOfEarlyAccessDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "earlyAccessDescription");
      final int _cursorIndexOfEarlyAccessFinishDate = CursorUtil.getColumnIndexOrThrow(_cursor, "earlyAccessFinishDate");
      final int _cursorIndexOfVideoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "videoUrl");
      final int _cursorIndexOfDownloadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadTime");
      final int _cursorIndexOfEntitySubType = CursorUtil.getColumnIndexOrThrow(_cursor, "entitySubType");
      final int _cursorIndexOfDisplayAds = CursorUtil.getColumnIndexOrThrow(_cursor, "displayAds");
      final int _cursorIndexOfIsVideoPremium = CursorUtil.getColumnIndexOrThrow(_cursor, "isVideoPremium");
      final int _cursorIndexOfShowVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "showVideo");
      final int _cursorIndexOfHasVideoAccess = CursorUtil.getColumnIndexOrThrow(_cursor, "hasVideoAccess");
      final int _cursorIndexOfPrerollEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "prerollEnabled");
      final int _cursorIndexOfMidrollEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "midrollEnabled");
      final int _cursorIndexOfDisplayAdsEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "displayAdsEnabled");
      final int _cursorIndexOfIsSubscriptionAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "isSubscriptionAvailable");
      final int _cursorIndexOfSize300 = CursorUtil.getColumnIndexOrThrow(_cursor, "size300");
      final int _cursorIndexOfSize500 = CursorUtil.getColumnIndexOrThrow(_cursor, "size500");
      final int _cursorIndexOfSize40 = CursorUtil.getColumnIndexOrThrow(_cursor, "size40");
      final int _cursorIndexOfOriginal = CursorUtil.getColumnIndexOrThrow(_cursor, "original");
      final int _cursorIndexOfEntityId = CursorUtil.getColumnIndexOrThrow(_cursor, "entityId");
      final int _cursorIndexOfTimeElapsed = CursorUtil.getColumnIndexOrThrow(_cursor, "timeElapsed");
      final int _cursorIndexOfMarkedAsPlayed = CursorUtil.getColumnIndexOrThrow(_cursor, "markedAsPlayed");
      final int _cursorIndexOfTotalDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "totalDuration");
      final int _cursorIndexOfContentCount = CursorUtil.getColumnIndexOrThrow(_cursor, "contentCount");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfCuePointsCount = CursorUtil.getColumnIndexOrThrow(_cursor, "cuePointsCount");
      final int _cursorIndexOfShowCue = CursorUtil.getColumnIndexOrThrow(_cursor, "showCue");
      final int _cursorIndexOfListeningTime = CursorUtil.getColumnIndexOrThrow(_cursor, "listeningTime");
      final int _cursorIndexOfComments = CursorUtil.getColumnIndexOrThrow(_cursor, "comments");
      final int _cursorIndexOfDislikes = CursorUtil.getColumnIndexOrThrow(_cursor, "dislikes");
      final int _cursorIndexOfFollowers = CursorUtil.getColumnIndexOrThrow(_cursor, "followers");
      final int _cursorIndexOfLikes = CursorUtil.getColumnIndexOrThrow(_cursor, "likes");
      final int _cursorIndexOfListens = CursorUtil.getColumnIndexOrThrow(_cursor, "listens");
      final Content _result;
      // Only the first row becomes a Content, even when limit allows the cursor to hold more.
      if (_cursor.moveToFirst()) {
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        // For a matched row the result is never null: it is built from id just as in
        // getDownloadedContent, with no all-NULL check.
        final Content _tmp = new Content(_tmpId);
        final String _tmpCatalogId;
        if (_cursor.isNull(_cursorIndexOfCatalogId)) {
          _tmpCatalogId = null;
        } else {
          _tmpCatalogId = _cursor.getString(_cursorIndexOfCatalogId);
        }
        _tmp.setCatalogId(_tmpCatalogId);
        final String _tmpCatalogType;
        if (_cursor.isNull(_cursorIndexOfCatalogType)) {
          _tmpCatalogType = null;
        } else {
          _tmpCatalogType = _cursor.getString(_cursorIndexOfCatalogType);
        }
        _tmp.setCatalogType(_tmpCatalogType);
        final String _tmpCreatedAt;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmpCreatedAt = null;
        } else {
          _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
        }
        _tmp.setCreatedAt(_tmpCreatedAt);
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        _tmp.setDescription(_tmpDescription);
        final Long _tmpDuration;
        if (_cursor.isNull(_cursorIndexOfDuration)) {
          _tmpDuration = null;
        } else {
          _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
        }
        _tmp.setDuration(_tmpDuration);
        final String _tmpImage;
        if (_cursor.isNull(_cursorIndexOfImage)) {
          _tmpImage = null;
        } else {
          _tmpImage = _cursor.getString(_cursorIndexOfImage);
        }
        _tmp.setImage(_tmpImage);
        final Boolean _tmpIsActive;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfIsActive)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfIsActive);
        }
        if (_tmp_1 == null) {
          _tmpIsActive = null;
        } else {
          _tmpIsActive = _tmp_1 != 0;
        }
        _tmp.setActive(_tmpIsActive);
        final String _tmpPublishedAt;
        if (_cursor.isNull(_cursorIndexOfPublishedAt)) {
          _tmpPublishedAt = null;
        } else {
          _tmpPublishedAt = _cursor.getString(_cursorIndexOfPublishedAt);
        }
        _tmp.setPublishedAt(_tmpPublishedAt);
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        _tmp.setTitle(_tmpTitle);
        final String _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getString(_cursorIndexOfType);
        }
        _tmp.setType(_tmpType);
        final String _tmpSource;
        if (_cursor.isNull(_cursorIndexOfSource)) {
          _tmpSource = null;
        } else {
          _tmpSource = _cursor.getString(_cursorIndexOfSource);
        }
        _tmp.setSource(_tmpSource);
        final String _tmpUrl;
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        }
        _tmp.setUrl(_tmpUrl);
        final String _tmpCatalogTitle;
        if (_cursor.isNull(_cursorIndexOfCatalogTitle)) {
          _tmpCatalogTitle = null;
        } else {
          _tmpCatalogTitle = _cursor.getString(_cursorIndexOfCatalogTitle);
        }
        _tmp.setCatalogTitle(_tmpCatalogTitle);
        final Integer _tmpContentNumber;
        if (_cursor.isNull(_cursorIndexOfContentNumber)) {
          _tmpContentNumber = null;
        } else {
          _tmpContentNumber = _cursor.getInt(_cursorIndexOfContentNumber);
        }
        _tmp.setContentNumber(_tmpContentNumber);
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfTags)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfTags);
        }
        final List<TagData> _tmpTags;
        // Tags are decoded through Converters like in every other reader, so the list type matches
        // what insert stored.
        _tmpTags = Converters.Companion.toStringList(_tmp_2);
        _tmp.setTags(_tmpTags);
        final String _tmpHtmlDescription;
        if (_cursor.isNull(_cursorIndexOfHtmlDescription)) {
          _tmpHtmlDescription = null;
        } else {
          _tmpHtmlDescription = _cursor.getString(_cursorIndexOfHtmlDescription);
        }
        _tmp.setHtmlDescription(_tmpHtmlDescription);
        final String _tmpEntityType;
        if (_cursor.isNull(_cursorIndexOfEntityType)) {
          _tmpEntityType = null;
        } else {
          _tmpEntityType = _cursor.getString(_cursorIndexOfEntityType);
        }
        _tmp.setEntityType(_tmpEntityType);
        final Integer _tmpPrice;
        if (_cursor.isNull(_cursorIndexOfPrice)) {
          _tmpPrice = null;
        } else {
          _tmpPrice = _cursor.getInt(_cursorIndexOfPrice);
        }
        _tmp.setPrice(_tmpPrice);
        final Boolean _tmpIsPremium;
        final Integer _tmp_3;
        if (_cursor.isNull(_cursorIndexOfIsPremium)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getInt(_cursorIndexOfIsPremium);
        }
        if (_tmp_3 == null) {
          _tmpIsPremium = null;
        } else {
          _tmpIsPremium = _tmp_3 != 0;
        }
        _tmp.setPremium(_tmpIsPremium);
        final Boolean _tmpHasPurchased;
        final Integer _tmp_4;
        if (_cursor.isNull(_cursorIndexOfHasPurchased)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getInt(_cursorIndexOfHasPurchased);
        }
        if (_tmp_4 == null) {
          _tmpHasPurchased = null;
        } else {
          _tmpHasPurchased = _tmp_4 != 0;
        }
        _tmp.setHasPurchased(_tmpHasPurchased);
        final Boolean _tmpIsDownloadable;
        final Integer _tmp_5;
        if (_cursor.isNull(_cursorIndexOfIsDownloadable)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getInt(_cursorIndexOfIsDownloadable);
        }
        if (_tmp_5 == null) {
          _tmpIsDownloadable = null;
        } else {
          _tmpIsDownloadable = _tmp_5 != 0;
        }
        _tmp.setDownloadable(_tmpIsDownloadable);
        final String _tmpEarlyAccessBenefits;
        if (_cursor.isNull(_cursorIndexOfEarlyAccessBenefits)) {
          _tmpEarlyAccessBenefits = null;
        } else {
          _tmpEarlyAccessBenefits = _cursor.getString(_cursorIndexOfEarlyAccessBenefits);
        }
        _tmp.setEarlyAccessBenefits(_tmpEarlyAccessBenefits);
        final String _tmpEarlyAccessDescription;
        if (_cursor.isNull(_cursorIndexOfEarlyAccessDescription)) {
          _tmpEarlyAccessDescription = null;
        } else {
          _tmpEarlyAccessDescription = _cursor.getString(_cursorIndexOfEarlyAccessDescription);
        }
        _tmp.setEarlyAccessDescription(_tmpEarlyAccessDescription);
        final String _tmpEarlyAccessFinishDate;
        if (_cursor.isNull(_cursorIndexOfEarlyAccessFinishDate)) {
          _tmpEarlyAccessFinishDate = null;
        } else {
          _tmpEarlyAccessFinishDate = _cursor.getString(_cursorIndexOfEarlyAccessFinishDate);
        }
        _tmp.setEarlyAccessFinishDate(_tmpEarlyAccessFinishDate);
        final String _tmpVideoUrl;
        if (_cursor.isNull(_cursorIndexOfVideoUrl)) {
          _tmpVideoUrl = null;
        } else {
          _tmpVideoUrl = _cursor.getString(_cursorIndexOfVideoUrl);
        }
        _tmp.setVideoUrl(_tmpVideoUrl);
        final Long _tmpDownloadTime;
        if (_cursor.isNull(_cursorIndexOfDownloadTime)) {
          _tmpDownloadTime = null;
        } else {
          _tmpDownloadTime = _cursor.getLong(_cursorIndexOfDownloadTime);
        }
        _tmp.setDownloadTime(_tmpDownloadTime);
        final String _tmpEntitySubType;
        if (_cursor.isNull(_cursorIndexOfEntitySubType)) {
          _tmpEntitySubType = null;
        } else {
          _tmpEntitySubType = _cursor.getString(_cursorIndexOfEntitySubType);
        }
        _tmp.setEntitySubType(_tmpEntitySubType);
        final Boolean _tmpDisplayAds;
        final Integer _tmp_6;
        if (_cursor.isNull(_cursorIndexOfDisplayAds)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getInt(_cursorIndexOfDisplayAds);
        }
        if (_tmp_6 == null) {
          _tmpDisplayAds = null;
        } else {
          _tmpDisplayAds = _tmp_6 != 0;
        }
        _tmp.setDisplayAds(_tmpDisplayAds);
        final Boolean _tmpIsVideoPremium;
        final Integer _tmp_7;
        if (_cursor.isNull(_cursorIndexOfIsVideoPremium)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getInt(_cursorIndexOfIsVideoPremium);
        }
        if (_tmp_7 == null) {
          _tmpIsVideoPremium = null;
        } else {
          _tmpIsVideoPremium = _tmp_7 != 0;
        }
        _tmp.setVideoPremium(_tmpIsVideoPremium);
        final Boolean _tmpShowVideo;
        final Integer _tmp_8;
        if (_cursor.isNull(_cursorIndexOfShowVideo)) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _cursor.getInt(_cursorIndexOfShowVideo);
        }
        if (_tmp_8 == null) {
          _tmpShowVideo = null;
        } else {
          _tmpShowVideo = _tmp_8 != 0;
        }
        _tmp.setShowVideo(_tmpShowVideo);
        final Boolean _tmpHasVideoAccess;
        final Integer _tmp_9;
        if (_cursor.isNull(_cursorIndexOfHasVideoAccess)) {
          _tmp_9 = null;
        } else {
          _tmp_9 = _cursor.getInt(_cursorIndexOfHasVideoAccess);
        }
        if (_tmp_9 == null) {
          _tmpHasVideoAccess = null;
        } else {
          _tmpHasVideoAccess = _tmp_9 != 0;
        }
        _tmp.setHasVideoAccess(_tmpHasVideoAccess);
        final Boolean _tmpPrerollEnabled;
        final Integer _tmp_10;
        if (_cursor.isNull(_cursorIndexOfPrerollEnabled)) {
          _tmp_10 = null;
        } else {
          _tmp_10 = _cursor.getInt(_cursorIndexOfPrerollEnabled);
        }
        if (_tmp_10 == null) {
          _tmpPrerollEnabled = null;
        } else {
          _tmpPrerollEnabled = _tmp_10 != 0;
        }
        _tmp.setPrerollEnabled(_tmpPrerollEnabled);
        final Boolean _tmpMidrollEnabled;
        final Integer _tmp_11;
        if (_cursor.isNull(_cursorIndexOfMidrollEnabled)) {
          _tmp_11 = null;
        } else {
          _tmp_11 = _cursor.getInt(_cursorIndexOfMidrollEnabled);
        }
        if (_tmp_11 == null) {
          _tmpMidrollEnabled = null;
        } else {
          _tmpMidrollEnabled = _tmp_11 != 0;
        }
        _tmp.setMidrollEnabled(_tmpMidrollEnabled);
        final Boolean _tmpDisplayAdsEnabled;
        final Integer _tmp_12;
        if (_cursor.isNull(_cursorIndexOfDisplayAdsEnabled)) {
          _tmp_12 = null;
        } else {
          _tmp_12 = _cursor.getInt(_cursorIndexOfDisplayAdsEnabled);
        }
        if (_tmp_12 == null) {
          _tmpDisplayAdsEnabled = null;
        } else {
          _tmpDisplayAdsEnabled = _tmp_12 != 0;
        }
        _tmp.setDisplayAdsEnabled(_tmpDisplayAdsEnabled);
        final Boolean _tmpIsSubscriptionAvailable;
        final Integer _tmp_13;
        if (_cursor.isNull(_cursorIndexOfIsSubscriptionAvailable)) {
          _tmp_13 = null;
        } else {
          _tmp_13 = _cursor.getInt(_cursorIndexOfIsSubscriptionAvailable);
        }
        if (_tmp_13 == null) {
          _tmpIsSubscriptionAvailable = null;
        } else {
          _tmpIsSubscriptionAvailable = _tmp_13 != 0;
        }
        _tmp.setSubscriptionAvailable(_tmpIsSubscriptionAvailable);
        ImageMeta _tmpImage_1 = null;
        // Four NULL image columns leave ImageMeta null here, just as in the other readers.
        if (!(_cursor.isNull(_cursorIndexOfSize300) && _cursor.isNull(_cursorIndexOfSize500) && _cursor.isNull(_cursorIndexOfSize40) && _cursor.isNull(_cursorIndexOfOriginal))) {
          final String _tmpSize300;
          if (_cursor.isNull(_cursorIndexOfSize300)) {
            _tmpSize300 = null;
          } else {
            _tmpSize300 = _cursor.getString(_cursorIndexOfSize300);
          }
          final String _tmpSize500;
          if (_cursor.isNull(_cursorIndexOfSize500)) {
            _tmpSize500 = null;
          } else {
            _tmpSize500 = _cursor.getString(_cursorIndexOfSize500);
          }
          final String _tmpSize40;
          if (_cursor.isNull(_cursorIndexOfSize40)) {
            _tmpSize40 = null;
          } else {
            _tmpSize40 = _cursor.getString(_cursorIndexOfSize40);
          }
          final String _tmpOriginal;
          if (_cursor.isNull(_cursorIndexOfOriginal)) {
            _tmpOriginal = null;
          } else {
            _tmpOriginal = _cursor.getString(_cursorIndexOfOriginal);
          }
          _tmpImage_1 = new ImageMeta(_tmpSize300,_tmpSize500,_tmpSize40,_tmpOriginal);
        }
        _tmp.setImageMeta(_tmpImage_1);
        Community _tmpCommunity = null;
        // Every row this query returns has a non-NULL timeElapsed, because the WHERE clause
        // rejects NULLs. This any-column test therefore always passes, and the returned Content
        // always carries a Community.
        if (!(_cursor.isNull(_cursorIndexOfEntityId) && _cursor.isNull(_cursorIndexOfTimeElapsed) && _cursor.isNull(_cursorIndexOfMarkedAsPlayed) && _cursor.isNull(_cursorIndexOfTotalDuration) && _cursor.isNull(_cursorIndexOfContentCount) && _cursor.isNull(_cursorIndexOfState) && _cursor.isNull(_cursorIndexOfCuePointsCount) && _cursor.isNull(_cursorIndexOfShowCue) && _cursor.isNull(_cursorIndexOfListeningTime) && _cursor.isNull(_cursorIndexOfComments) && _cursor.isNull(_cursorIndexOfDislikes) && _cursor.isNull(_cursorIndexOfFollowers) && _cursor.isNull(_cursorIndexOfLikes) && _cursor.isNull(_cursorIndexOfListens))) {
          Aggregations _tmpAggregations = null;
          // Aggregations can still be null here, because a non-NULL timeElapsed says nothing about
          // the six counter columns.
          if (!(_cursor.isNull(_cursorIndexOfListeningTime) && _cursor.isNull(_cursorIndexOfComments) && _cursor.isNull(_cursorIndexOfDislikes) && _cursor.isNull(_cursorIndexOfFollowers) && _cursor.isNull(_cursorIndexOfLikes) && _cursor.isNull(_cursorIndexOfListens))) {
            _tmpAggregations = new Aggregations();
            final Integer _tmpListeningTime;
            if (_cursor.isNull(_cursorIndexOfListeningTime)) {
              _tmpListeningTime = null;
            } else {
              _tmpListeningTime = _cursor.getInt(_cursorIndexOfListeningTime);
            }
            _tmpAggregations.listeningTime = _tmpListeningTime;
            final Integer _tmpComments;
            if (_cursor.isNull(_cursorIndexOfComments)) {
              _tmpComments = null;
            } else {
              _tmpComments = _cursor.getInt(_cursorIndexOfComments);
            }
            _tmpAggregations.comments = _tmpComments;
            final Integer _tmpDislikes;
            if (_cursor.isNull(_cursorIndexOfDislikes)) {
              _tmpDislikes = null;
            } else {
              _tmpDislikes = _cursor.getInt(_cursorIndexOfDislikes);
            }
            _tmpAggregations.dislikes = _tmpDislikes;
            final Integer _tmpFollowers;
            if (_cursor.isNull(_cursorIndexOfFollowers)) {
              _tmpFollowers = null;
            } else {
              _tmpFollowers = _cursor.getInt(_cursorIndexOfFollowers);
            }
            _tmpAggregations.followers = _tmpFollowers;
            final Integer _tmpLikes;
            if (_cursor.isNull(_cursorIndexOfLikes)) {
              _tmpLikes = null;
            } else {
              _tmpLikes = _cursor.getInt(_cursorIndexOfLikes);
            }
            _tmpAggregations.likes = _tmpLikes;
            final Integer _tmpListens;
            if (_cursor.isNull(_cursorIndexOfListens)) {
              _tmpListens = null;
            } else {
              _tmpListens = _cursor.getInt(_cursorIndexOfListens);
            }
            _tmpAggregations.listens = _tmpListens;
          }
          _tmpCommunity = new Community();
          final String _tmpEntityId;
          if (_cursor.isNull(_cursorIndexOfEntityId)) {
            _tmpEntityId = null;
          } else {
            _tmpEntityId = _cursor.getString(_cursorIndexOfEntityId);
          }
          _tmpCommunity.setEntityId(_tmpEntityId);
          final Long _tmpTimeElapsed;
          if (_cursor.isNull(_cursorIndexOfTimeElapsed)) {
            _tmpTimeElapsed = null;
          } else {
            // timeElapsed is read as a Long, while the bound duration was an int; SQLite compared
            // the integer values directly, so both widths agree on which rows matched.
            _tmpTimeElapsed = _cursor.getLong(_cursorIndexOfTimeElapsed);
          }
          _tmpCommunity.setTimeElapsed(_tmpTimeElapsed);
          final Boolean _tmpMarkedAsPlayed;
          final Integer _tmp_14;
          if (_cursor.isNull(_cursorIndexOfMarkedAsPlayed)) {
            _tmp_14 = null;
          } else {
            _tmp_14 = _cursor.getInt(_cursorIndexOfMarkedAsPlayed);
          }
          if (_tmp_14 == null) {
            _tmpMarkedAsPlayed = null;
          } else {
            _tmpMarkedAsPlayed = _tmp_14 != 0;
          }
          _tmpCommunity.setMarkedAsPlayed(_tmpMarkedAsPlayed);
          final Long _tmpTotalDuration;
          if (_cursor.isNull(_cursorIndexOfTotalDuration)) {
            _tmpTotalDuration = null;
          } else {
            _tmpTotalDuration = _cursor.getLong(_cursorIndexOfTotalDuration);
          }
          _tmpCommunity.setTotalDuration(_tmpTotalDuration);
          final Integer _tmpContentCount;
          if (_cursor.isNull(_cursorIndexOfContentCount)) {
            _tmpContentCount = null;
          } else {
            _tmpContentCount = _cursor.getInt(_cursorIndexOfContentCount);
          }
          _tmpCommunity.setContentCount(_tmpContentCount);
          final Integer _tmpState;
          if (_cursor.isNull(_cursorIndexOfState)) {
            _tmpState = null;
          } else {
            _tmpState = _cursor.getInt(_cursorIndexOfState);
          }
          _tmpCommunity.setState(_tmpState);
          final Integer _tmpCuePointsCount;
          if (_cursor.isNull(_cursorIndexOfCuePointsCount)) {
            _tmpCuePointsCount = null;
          } else {
            _tmpCuePointsCount = _cursor.getInt(_cursorIndexOfCuePointsCount);
          }
          _tmpCommunity.setCuePointsCount(_tmpCuePointsCount);
          final Boolean _tmpShowCue;
          final Integer _tmp_15;
          if (_cursor.isNull(_cursorIndexOfShowCue)) {
            _tmp_15 = null;
          } else {
            _tmp_15 = _cursor.getInt(_cursorIndexOfShowCue);
          }
          if (_tmp_15 == null) {
            _tmpShowCue = null;
          } else {
            _tmpShowCue = _tmp_15 != 0;
          }
          _tmpCommunity.setShowCue(_tmpShowCue);
          _tmpCommunity.setAggregations(_tmpAggregations);
        }
        _tmp.setCommunity(_tmpCommunity);
        _result = _tmp;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor and the pooled query are given up on every path, whether a row was mapped, none
      // was found or mapping threw.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the downloads of userId whose contentId is in contentIds, as Content objects ordered
  // by the inner query's descending downloadTime. Ids with no stored row are simply missing from
  // the result, and when nothing matches the result is an empty list, never null. The SQL is built
  // on each call because the number of IN placeholders depends on the list size.
  @Override
  public List<Content> getDownloadedContents(final List<String> contentIds, final String userId) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The outer SELECT names 54 columns so the cursor can be read by fixed position: catalogId is
    // 0, id is 5, size300 to original are 36 to 39, entityId to showCue are 40 to 47, and
    // listeningTime to listens are 48 to 53. Reordering this list without changing every index
    // below would put values into the wrong fields.
    _stringBuilder.append("SELECT `catalogId`, `catalogType`, `createdAt`, `description`, `duration`, `id`, `image`, `isActive`, `publishedAt`, `title`, `type`, `source`, `url`, `catalogTitle`, `contentNumber`, `tags`, `htmlDescription`, `entityType`, `price`, `isPremium`, `hasPurchased`, `isDownloadable`, `earlyAccessBenefits`, `earlyAccessDescription`, `earlyAccessFinishDate`, `videoUrl`, `downloadTime`, `entitySubType`, `displayAds`, `isVideoPremium`, `showVideo`, `hasVideoAccess`, `prerollEnabled`, `midrollEnabled`, `displayAdsEnabled`, `isSubscriptionAvailable`, `size300`, `size500`, `size40`, `original`, `entityId`, `timeElapsed`, `markedAsPlayed`, `totalDuration`, `contentCount`, `state`, `cuePointsCount`, `showCue`, `listeningTime`, `comments`, `dislikes`, `followers`, `likes`, `listens` FROM (SELECT * FROM downloads WHERE userId = (");
    // userId gets its own placeholder and becomes argument 1.
    _stringBuilder.append("?");
    _stringBuilder.append(") AND contentId IN (");
    // contentIds must not be null, because size() is called on it directly.
    final int _inputSize = contentIds.size();
    // appendPlaceholders writes one ? per id, separated by commas; for three ids the clause
    // becomes IN (?,?,?). An empty list writes nothing, giving IN (), which SQLite accepts and
    // which matches no row.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    // The sort happens in the inner query; the outer query only picks columns from its result.
    _stringBuilder.append(") order by downloadTime DESC)");
    final String _sql = _stringBuilder.toString();
    // The argument count is the number of ids plus one for userId, so three ids mean a pooled
    // query acquired for four arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _inputSize + 1);
    // One counter walks the argument positions: 1 for userId, then one step per id.
    int _argIndex_1 = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex_1);
    } else {
      _statement.bindString(_argIndex_1, userId);
    }
    // Ids start at argument 2 because argument 1 is userId; for ids a, b, c the binds are 2 = a, 3
    // = b, 4 = c.
    _argIndex_1 = 2;
    for (String _item : contentIds) {
      // A null id binds NULL, which IN never matches, so it neither fails nor adds a row.
      if (_item == null) {
        _statement.bindNull(_argIndex_1);
      } else {
        _statement.bindString(_argIndex_1, _item);
      }
      _argIndex_1++;
    }
    this.database.assertNotSuspendingTransaction();
    // The cursor columns come from the explicit list above, so their positions are fixed and no
    // name lookups are needed.
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Sizing the list to getCount up front lets the ArrayList hold the whole result without
      // growing.
      final List<Content> _result = new ArrayList<Content>(_cursor.getCount());
      // A new cursor starts before the first row, so moveToNext visits each row once and stops
      // after the last; an empty result skips the loop entirely.
      while(_cursor.moveToNext()) {
        final Content _item_1;
        final String _tmpId;
        // id is at position 5 in the select list and is read first because Content's constructor
        // needs it.
        if (_cursor.isNull(5)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(5);
        }
        _item_1 = new Content(_tmpId);
        final String _tmpCatalogId;
        if (_cursor.isNull(0)) {
          _tmpCatalogId = null;
        } else {
          _tmpCatalogId = _cursor.getString(0);
        }
        _item_1.setCatalogId(_tmpCatalogId);
        final String _tmpCatalogType;
        if (_cursor.isNull(1)) {
          _tmpCatalogType = null;
        } else {
          _tmpCatalogType = _cursor.getString(1);
        }
        _item_1.setCatalogType(_tmpCatalogType);
        final String _tmpCreatedAt;
        if (_cursor.isNull(2)) {
          _tmpCreatedAt = null;
        } else {
          _tmpCreatedAt = _cursor.getString(2);
        }
        _item_1.setCreatedAt(_tmpCreatedAt);
        final String _tmpDescription;
        if (_cursor.isNull(3)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(3);
        }
        _item_1.setDescription(_tmpDescription);
        final Long _tmpDuration;
        if (_cursor.isNull(4)) {
          _tmpDuration = null;
        } else {
          _tmpDuration = _cursor.getLong(4);
        }
        _item_1.setDuration(_tmpDuration);
        final String _tmpImage;
        // Position 6 is the plain image string, separate from the ImageMeta columns at 36 to 39.
        if (_cursor.isNull(6)) {
          _tmpImage = null;
        } else {
          _tmpImage = _cursor.getString(6);
        }
        _item_1.setImage(_tmpImage);
        final Boolean _tmpIsActive;
        final Integer _tmp;
        if (_cursor.isNull(7)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(7);
        }
        if (_tmp == null) {
          _tmpIsActive = null;
        } else {
          _tmpIsActive = _tmp != 0;
        }
        _item_1.setActive(_tmpIsActive);
        final String _tmpPublishedAt;
        if (_cursor.isNull(8)) {
          _tmpPublishedAt = null;
        } else {
          _tmpPublishedAt = _cursor.getString(8);
        }
        _item_1.setPublishedAt(_tmpPublishedAt);
        final String _tmpTitle;
        if (_cursor.isNull(9)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(9);
        }
        _item_1.setTitle(_tmpTitle);
        final String _tmpType;
        if (_cursor.isNull(10)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getString(10);
        }
        _item_1.setType(_tmpType);
        final String _tmpSource;
        if (_cursor.isNull(11)) {
          _tmpSource = null;
        } else {
          _tmpSource = _cursor.getString(11);
        }
        _item_1.setSource(_tmpSource);
        final String _tmpUrl;
        if (_cursor.isNull(12)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(12);
        }
        _item_1.setUrl(_tmpUrl);
        final String _tmpCatalogTitle;
        if (_cursor.isNull(13)) {
          _tmpCatalogTitle = null;
        } else {
          _tmpCatalogTitle = _cursor.getString(13);
        }
        _item_1.setCatalogTitle(_tmpCatalogTitle);
        final Integer _tmpContentNumber;
        if (_cursor.isNull(14)) {
          _tmpContentNumber = null;
        } else {
          _tmpContentNumber = _cursor.getInt(14);
        }
        _item_1.setContentNumber(_tmpContentNumber);
        final String _tmp_1;
        // Position 15 is tags, decoded through Converters the same way as in the name-based
        // readers.
        if (_cursor.isNull(15)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(15);
        }
        final List<TagData> _tmpTags;
        _tmpTags = Converters.Companion.toStringList(_tmp_1);
        _item_1.setTags(_tmpTags);
        final String _tmpHtmlDescription;
        if (_cursor.isNull(16)) {
          _tmpHtmlDescription = null;
        } else {
          _tmpHtmlDescription = _cursor.getString(16);
        }
        _item_1.setHtmlDescription(_tmpHtmlDescription);
        final String _tmpEntityType;
        if (_cursor.isNull(17)) {
          _tmpEntityType = null;
        } else {
          _tmpEntityType = _cursor.getString(17);
        }
        _item_1.setEntityType(_tmpEntityType);
        final Integer _tmpPrice;
        if (_cursor.isNull(18)) {
          _tmpPrice = null;
        } else {
          _tmpPrice = _cursor.getInt(18);
        }
        _item_1.setPrice(_tmpPrice);
        final Boolean _tmpIsPremium;
        final Integer _tmp_2;
        if (_cursor.isNull(19)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(19);
        }
        if (_tmp_2 == null) {
          _tmpIsPremium = null;
        } else {
          _tmpIsPremium = _tmp_2 != 0;
        }
        _item_1.setPremium(_tmpIsPremium);
        final Boolean _tmpHasPurchased;
        final Integer _tmp_3;
        if (_cursor.isNull(20)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getInt(20);
        }
        if (_tmp_3 == null) {
          _tmpHasPurchased = null;
        } else {
          _tmpHasPurchased = _tmp_3 != 0;
        }
        _item_1.setHasPurchased(_tmpHasPurchased);
        final Boolean _tmpIsDownloadable;
        final Integer _tmp_4;
        if (_cursor.isNull(21)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getInt(21);
        }
        if (_tmp_4 == null) {
          _tmpIsDownloadable = null;
        } else {
          _tmpIsDownloadable = _tmp_4 != 0;
        }
        _item_1.setDownloadable(_tmpIsDownloadable);
        final String _tmpEarlyAccessBenefits;
        if (_cursor.isNull(22)) {
          _tmpEarlyAccessBenefits = null;
        } else {
          _tmpEarlyAccessBenefits = _cursor.getString(22);
        }
        _item_1.setEarlyAccessBenefits(_tmpEarlyAccessBenefits);
        final String _tmpEarlyAccessDescription;
        if (_cursor.isNull(23)) {
          _tmpEarlyAccessDescription = null;
        } else {
          _tmpEarlyAccessDescription = _cursor.getString(23);
        }
        _item_1.setEarlyAccessDescription(_tmpEarlyAccessDescription);
        final String _tmpEarlyAccessFinishDate;
        if (_cursor.isNull(24)) {
          _tmpEarlyAccessFinishDate = null;
        } else {
          _tmpEarlyAccessFinishDate = _cursor.getString(24);
        }
        _item_1.setEarlyAccessFinishDate(_tmpEarlyAccessFinishDate);
        final String _tmpVideoUrl;
        if (_cursor.isNull(25)) {
          _tmpVideoUrl = null;
        } else {
          _tmpVideoUrl = _cursor.getString(25);
        }
        _item_1.setVideoUrl(_tmpVideoUrl);
        // Position 26 is downloadTime, the sort key; it is still copied into each Content, so
        // callers can see the value the order was based on.
        final Long _tmpDownloadTime;
        if (_cursor.isNull(26)) {
          _tmpDownloadTime = null;
        } else {
          _tmpDownloadTime = _cursor.getLong(26);
        }
        _item_1.setDownloadTime(_tmpDownloadTime);
        final String _tmpEntitySubType;
        if (_cursor.isNull(27)) {
          _tmpEntitySubType = null;
        } else {
          _tmpEntitySubType = _cursor.getString(27);
        }
        _item_1.setEntitySubType(_tmpEntitySubType);
        final Boolean _tmpDisplayAds;
        final Integer _tmp_5;
        if (_cursor.isNull(28)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getInt(28);
        }
        if (_tmp_5 == null) {
          _tmpDisplayAds = null;
        } else {
          _tmpDisplayAds = _tmp_5 != 0;
        }
        _item_1.setDisplayAds(_tmpDisplayAds);
        final Boolean _tmpIsVideoPremium;
        final Integer _tmp_6;
        if (_cursor.isNull(29)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getInt(29);
        }
        if (_tmp_6 == null) {
          _tmpIsVideoPremium = null;
        } else {
          _tmpIsVideoPremium = _tmp_6 != 0;
        }
        _item_1.setVideoPremium(_tmpIsVideoPremium);
        final Boolean _tmpShowVideo;
        final Integer _tmp_7;
        if (_cursor.isNull(30)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getInt(30);
        }
        if (_tmp_7 == null) {
          _tmpShowVideo = null;
        } else {
          _tmpShowVideo = _tmp_7 != 0;
        }
        _item_1.setShowVideo(_tmpShowVideo);
        final Boolean _tmpHasVideoAccess;
        final Integer _tmp_8;
        if (_cursor.isNull(31)) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _cursor.getInt(31);
        }
        if (_tmp_8 == null) {
          _tmpHasVideoAccess = null;
        } else {
          _tmpHasVideoAccess = _tmp_8 != 0;
        }
        _item_1.setHasVideoAccess(_tmpHasVideoAccess);
        final Boolean _tmpPrerollEnabled;
        final Integer _tmp_9;
        if (_cursor.isNull(32)) {
          _tmp_9 = null;
        } else {
          _tmp_9 = _cursor.getInt(32);
        }
        if (_tmp_9 == null) {
          _tmpPrerollEnabled = null;
        } else {
          _tmpPrerollEnabled = _tmp_9 != 0;
        }
        _item_1.setPrerollEnabled(_tmpPrerollEnabled);
        final Boolean _tmpMidrollEnabled;
        final Integer _tmp_10;
        if (_cursor.isNull(33)) {
          _tmp_10 = null;
        } else {
          _tmp_10 = _cursor.getInt(33);
        }
        if (_tmp_10 == null) {
          _tmpMidrollEnabled = null;
        } else {
          _tmpMidrollEnabled = _tmp_10 != 0;
        }
        _item_1.setMidrollEnabled(_tmpMidrollEnabled);
        final Boolean _tmpDisplayAdsEnabled;
        final Integer _tmp_11;
        if (_cursor.isNull(34)) {
          _tmp_11 = null;
        } else {
          _tmp_11 = _cursor.getInt(34);
        }
        if (_tmp_11 == null) {
          _tmpDisplayAdsEnabled = null;
        } else {
          _tmpDisplayAdsEnabled = _tmp_11 != 0;
        }
        _item_1.setDisplayAdsEnabled(_tmpDisplayAdsEnabled);
        final Boolean _tmpIsSubscriptionAvailable;
        final Integer _tmp_12;
        if (_cursor.isNull(35)) {
          _tmp_12 = null;
        } else {
          _tmp_12 = _cursor.getInt(35);
        }
        if (_tmp_12 == null) {
          _tmpIsSubscriptionAvailable = null;
        } else {
          _tmpIsSubscriptionAvailable = _tmp_12 != 0;
        }
        _item_1.setSubscriptionAvailable(_tmpIsSubscriptionAvailable);
        ImageMeta _tmpImage_1 = null;
        // Positions 36 to 39 are the four ImageMeta columns, tested with the same any-present rule
        // as the name-based readers.
        if (!(_cursor.isNull(36) && _cursor.isNull(37) && _cursor.isNull(38) && _cursor.isNull(39))) {
          final String _tmpSize300;
          if (_cursor.isNull(36)) {
            _tmpSize300 = null;
          } else {
            _tmpSize300 = _cursor.getString(36);
          }
          final String _tmpSize500;
          if (_cursor.isNull(37)) {
            _tmpSize500 = null;
          } else {
            _tmpSize500 = _cursor.getString(37);
          }
          final String _tmpSize40;
          if (_cursor.isNull(38)) {
            _tmpSize40 = null;
          } else {
            _tmpSize40 = _cursor.getString(38);
          }
          final String _tmpOriginal;
          if (_cursor.isNull(39)) {
            _tmpOriginal = null;
          } else {
            _tmpOriginal = _cursor.getString(39);
          }
          _tmpImage_1 = new ImageMeta(_tmpSize300,_tmpSize500,_tmpSize40,_tmpOriginal);
        }
        _item_1.setImageMeta(_tmpImage_1);
        Community _tmpCommunity = null;
        // Positions 40 to 53 cover the Community's own eight columns and the six aggregation
        // columns, so 48 to 53 are checked twice: once here and again for Aggregations.
        if (!(_cursor.isNull(40) && _cursor.isNull(41) && _cursor.isNull(42) && _cursor.isNull(43) && _cursor.isNull(44) && _cursor.isNull(45) && _cursor.isNull(46) && _cursor.isNull(47) && _cursor.isNull(48) && _cursor.isNull(49) && _cursor.isNull(50) && _cursor.isNull(51) && _cursor.isNull(52) && _cursor.isNull(53))) {
          Aggregations _tmpAggregations = null;
          // Positions 48 to 53 alone decide whether Aggregations exists, just like the named
          // listeningTime to listens checks elsewhere.
          if (!(_cursor.isNull(48) && _cursor.isNull(49) && _cursor.isNull(50) && _cursor.isNull(51) && _cursor.isNull(52) && _cursor.isNull(53))) {
            _tmpAggregations = new Aggregations();
            final Integer _tmpListeningTime;
            if (_cursor.isNull(48)) {
              _tmpListeningTime = null;
            } else {
              _tmpListeningTime = _cursor.getInt(48);
            }
            _tmpAggregations.listeningTime = _tmpListeningTime;
            final Integer _tmpComments;
            if (_cursor.isNull(49)) {
              _tmpComments = null;
            } else {
              _tmpComments = _cursor.getInt(49);
            }
            _tmpAggregations.comments = _tmpComments;
            final Integer _tmpDislikes;
            if (_cursor.isNull(50)) {
              _tmpDislikes = null;
            } else {
              _tmpDislikes = _cursor.getInt(50);
            }
            _tmpAggregations.dislikes = _tmpDislikes;
            final Integer _tmpFollowers;
            if (_cursor.isNull(51)) {
              _tmpFollowers = null;
            } else {
              _tmpFollowers = _cursor.getInt(51);
            }
            _tmpAggregations.followers = _tmpFollowers;
            final Integer _tmpLikes;
            if (_cursor.isNull(52)) {
              _tmpLikes = null;
            } else {
              _tmpLikes = _cursor.getInt(52);
            }
            _tmpAggregations.likes = _tmpLikes;
            final Integer _tmpListens;
            if (_cursor.isNull(53)) {
              _tmpListens = null;
            } else {
              _tmpListens = _cursor.getInt(53);
            }
            _tmpAggregations.listens = _tmpListens;
          }
          // As in the other readers, the Community is created only after Aggregations has been
          // decided, and gets it attached last.
          _tmpCommunity = new Community();
          final String _tmpEntityId;
          if (_cursor.isNull(40)) {
            _tmpEntityId = null;
          } else {
            _tmpEntityId = _cursor.getString(40);
          }
          _tmpCommunity.setEntityId(_tmpEntityId);
          final Long _tmpTimeElapsed;
          if (_cursor.isNull(41)) {
            _tmpTimeElapsed = null;
          } else {
            _tmpTimeElapsed = _cursor.getLong(41);
          }
          _tmpCommunity.setTimeElapsed(_tmpTimeElapsed);
          final Boolean _tmpMarkedAsPlayed;
          final Integer _tmp_13;
          if (_cursor.isNull(42)) {
            _tmp_13 = null;
          } else {
            _tmp_13 = _cursor.getInt(42);
          }
          if (_tmp_13 == null) {
            _tmpMarkedAsPlayed = null;
          } else {
            _tmpMarkedAsPlayed = _tmp_13 != 0;
          }
          _tmpCommunity.setMarkedAsPlayed(_tmpMarkedAsPlayed);
          final Long _tmpTotalDuration;
          if (_cursor.isNull(43)) {
            _tmpTotalDuration = null;
          } else {
            _tmpTotalDuration = _cursor.getLong(43);
          }
          _tmpCommunity.setTotalDuration(_tmpTotalDuration);
          final Integer _tmpContentCount;
          if (_cursor.isNull(44)) {
            _tmpContentCount = null;
          } else {
            _tmpContentCount = _cursor.getInt(44);
          }
          _tmpCommunity.setContentCount(_tmpContentCount);
          final Integer _tmpState;
          if (_cursor.isNull(45)) {
            _tmpState = null;
          } else {
            _tmpState = _cursor.getInt(45);
          }
          _tmpCommunity.setState(_tmpState);
          final Integer _tmpCuePointsCount;
          if (_cursor.isNull(46)) {
            _tmpCuePointsCount = null;
          } else {
            _tmpCuePointsCount = _cursor.getInt(46);
          }
          _tmpCommunity.setCuePointsCount(_tmpCuePointsCount);
          final Boolean _tmpShowCue;
          final Integer _tmp_14;
          if (_cursor.isNull(47)) {
            _tmp_14 = null;
          } else {
            _tmp_14 = _cursor.getInt(47);
          }
          if (_tmp_14 == null) {
            _tmpShowCue = null;
          } else {
            _tmpShowCue = _tmp_14 != 0;
          }
          _tmpCommunity.setShowCue(_tmpShowCue);
          _tmpCommunity.setAggregations(_tmpAggregations);
        }
        _item_1.setCommunity(_tmpCommunity);
        // Items are appended in cursor order, so the list keeps the order SQLite returned the rows
        // in.
        _result.add(_item_1);
      }
      // The returned list is a new ArrayList that belongs to the caller, and the cursor behind it
      // is closed before the caller sees it.
      return _result;
    } finally {
      // The cursor and the pooled query are given up even if building an item throws, so a failed
      // call leaves no open cursor behind.
      _cursor.close();
      _statement.release();
    }
  }

  // Room asks each DAO implementation which type-converter classes must be supplied to it when the
  // database is built. An empty list means none are needed: Converters is called statically
  // through its Companion, not as a provided instance.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
