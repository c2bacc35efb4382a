/*
 * Implements ActivationDao directly on Room's support classes. insert and update run blocking
 * inside a transaction through two adapters. getActivation runs a parameterised query through
 * CoroutinesRoom. bindAll fills the six columns in one fixed order for both insert and update. It
 * stores the three booleans as 1 or 0 and listeningMinutes in the column tslMin.
 */
package noice.app.room

import android.os.CancellationSignal
import androidx.room.CoroutinesRoom
import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteStatement
import java.util.concurrent.Callable

/** ActivationDao over the event_activation table. */
class ActivationDao_Impl(private val database: RoomDatabase) : ActivationDao {
    /**
     * Positions 1 to 6 must match the column lists of both queries. The update adds its WHERE key
     * at position 7.
     */
    private fun bindAll(statement: SupportSQLiteStatement, entity: Activation) {
        statement.bindString(1, entity.userId)
        statement.bindLong(2, if (entity.d1_30_reached) 1 else 0)
        statement.bindLong(3, if (entity.aha_reached) 1 else 0)
        statement.bindLong(4, if (entity.habit_reached) 1 else 0)
        statement.bindLong(5, entity.listenCount.toLong())
        statement.bindLong(6, entity.listeningMinutes)
    }

    private val insertionAdapter = object : EntityInsertionAdapter<Activation>(database) {
        // INSERT OR REPLACE: a row that conflicts on a key or unique constraint is replaced
        // instead of failing the insert.
        override fun createQuery() =
            "INSERT OR REPLACE INTO `event_activation` (`userId`,`d1_30_reached`,`aha_reached`,`habit_reached`,`listenCount`,`tslMin`) VALUES (?,?,?,?,?,?)"

        override fun bind(statement: SupportSQLiteStatement?, entity: Activation) = bindAll(statement!!, entity)
    }

    private val updateAdapter = object : EntityDeletionOrUpdateAdapter<Activation>(database) {
        // OR ABORT: a conflict fails the statement. handle returns the number of rows changed,
        // which is 0 when no row has that userId.
        override fun createQuery() =
            "UPDATE OR ABORT `event_activation` SET `userId` = ?,`d1_30_reached` = ?,`aha_reached` = ?,`habit_reached` = ?,`listenCount` = ?,`tslMin` = ? WHERE `userId` = ?"

        override fun bind(statement: SupportSQLiteStatement, entity: Activation) {
            bindAll(statement, entity)
            statement.bindString(7, entity.userId)
        }
    }

    @Suppress("DEPRECATION")
    private fun <T> inTransaction(block: () -> T): T {
        // Rejects a call made from inside a suspending transaction.
        database.assertNotSuspendingTransaction()
        database.beginTransaction()
        try {
            val result = block()
            // Marked successful only after block returns. If block throws, endTransaction rolls
            // the transaction back.
            database.setTransactionSuccessful()
            return result
        } finally {
            database.endTransaction()
        }
    }

    override fun insert(activation: Activation) = inTransaction { insertionAdapter.insert(activation) }

    override fun update(activation: Activation): Int = inTransaction { updateAdapter.handle(activation) }

    override suspend fun getActivation(userId: String): Activation? {
        val statement = RoomSQLiteQuery.acquire("SELECT * FROM event_activation WHERE userId = ?", 1)
        statement.bindString(1, userId)
        // false means no transaction. The cancellation signal lets the query stop when the
        // coroutine is cancelled.
        return CoroutinesRoom.execute(database, false, CancellationSignal(), Callable {
            val cursor = query(database, statement, false, null)
            try {
                // Only the first row is read, and an empty result gives null. Column lookups throw
                // if a column name is missing.
                if (cursor.moveToFirst()) {
                    Activation(
                        cursor.getString(getColumnIndexOrThrow(cursor, "userId")),
                        cursor.getInt(getColumnIndexOrThrow(cursor, "d1_30_reached")) != 0,
                        cursor.getInt(getColumnIndexOrThrow(cursor, "aha_reached")) != 0,
                        cursor.getInt(getColumnIndexOrThrow(cursor, "habit_reached")) != 0,
                        cursor.getInt(getColumnIndexOrThrow(cursor, "listenCount")),
                        cursor.getLong(getColumnIndexOrThrow(cursor, "tslMin"))
                    )
                } else {
                    null
                }
            } finally {
                // The cursor and the statement are both released even when reading fails, which
                // returns the statement to Room's pool.
                cursor.close()
                statement.release()
            }
        })
    }
}
