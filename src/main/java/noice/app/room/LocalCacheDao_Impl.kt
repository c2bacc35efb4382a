/*
 * Stores cached answers as key/data rows in localcachedata. Writes and deletes run synchronously
 * inside inTransaction, and the count queries read on the calling thread. findDataByKey suspends
 * and runs its query through Room's coroutine support. The two delete statements are compiled once
 * and shared, and each must be released after use.
 */
package noice.app.room

import android.os.CancellationSignal
import androidx.room.CoroutinesRoom
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import androidx.room.util.appendPlaceholders
import androidx.room.util.newStringBuilder
import androidx.sqlite.db.SupportSQLiteStatement
import java.util.concurrent.Callable

/** LocalCacheDao over the localcachedata table. */
class LocalCacheDao_Impl(private val database: RoomDatabase) : LocalCacheDao {
    /**
     * INSERT OR REPLACE makes each key a single slot: saving an existing cachingConstant replaces
     * its data instead of failing on the primary key.
     */
    private val insertionAdapter = object : EntityInsertionAdapter<LocalCacheData>(database) {
        override fun createQuery() =
            "INSERT OR REPLACE INTO `localcachedata` (`cachingConstant`,`data`) VALUES (?,?)"

        override fun bind(statement: SupportSQLiteStatement?, entity: LocalCacheData) {
            statement!!.bindString(1, entity.cachingConstant)
            statement.bindString(2, entity.data)
        }
    }

    /**
     * Shared statements are compiled once and reused. Every acquire must be matched by a release,
     * which the methods below do in finally.
     */
    private val deleteByKeyStatement = object : SharedSQLiteStatement(database) {
        override fun createQuery() = "DELETE FROM localcachedata WHERE cachingConstant = ?"
    }

    private val deleteAllStatement = object : SharedSQLiteStatement(database) {
        override fun createQuery() = "DELETE FROM localcachedata"
    }

    @Suppress("DEPRECATION")
    private fun <T> inTransaction(block: () -> T): T {
        database.assertNotSuspendingTransaction()
        database.beginTransaction()
        try {
            val result = block()
            database.setTransactionSuccessful()
            return result
        } finally {
            database.endTransaction()
        }
    }

    override fun insertData(localCacheData: LocalCacheData) = inTransaction {
        insertionAdapter.insert(localCacheData)
    }

    override suspend fun findDataByKey(key: String): LocalCacheData? {
        val statement = RoomSQLiteQuery.acquire("SELECT * FROM localcachedata WHERE cachingConstant = ?", 1)
        statement.bindString(1, key)
        // The Callable runs through Room's coroutine support rather than directly on the caller.
        // The false argument means the read is not wrapped in a transaction.
        return CoroutinesRoom.execute(database, false, CancellationSignal(), Callable {
            val cursor = query(database, statement, false, null)
            try {
                // cachingConstant is the primary key, so at most one row matches. No row gives
                // null.
                if (cursor.moveToFirst()) {
                    LocalCacheData(
                        cursor.getString(getColumnIndexOrThrow(cursor, "cachingConstant")),
                        cursor.getString(getColumnIndexOrThrow(cursor, "data"))
                    )
                } else {
                    null
                }
            } finally {
                cursor.close()
                statement.release()
            }
        })
    }

    private fun countQuery(sql: String, key: String?): Int {
        // The argument count is 0 or 1, depending on whether a key is bound, so one helper serves
        // keyed and unkeyed counts.
        val statement = RoomSQLiteQuery.acquire(sql, if (key == null) 0 else 1)
        if (key != null) statement.bindString(1, key)
        database.assertNotSuspendingTransaction()
        val cursor = query(database, statement, false, null)
        try {
            // An empty cursor yields 0.
            return if (cursor.moveToFirst()) cursor.getInt(0) else 0
        } finally {
            cursor.close()
            statement.release()
        }
    }

    /**
     * Because the key is the primary key, this count is 0 or 1.
     */
    override fun exists(key: String): Int =
        countQuery("SELECT count(*) FROM localcachedata WHERE cachingConstant = ?", key)

    override fun count(): Int = countQuery("SELECT COUNT(cachingConstant) FROM localcachedata", null)

    override fun deleteByKey(key: String): Int {
        val statement = deleteByKeyStatement.acquire()
        statement.bindString(1, key)
        try {
            return inTransaction { statement.executeUpdateDelete() }
        } finally {
            deleteByKeyStatement.release(statement)
        }
    }

    override fun deleteByKeys(cachingConstant: List<String>): Int {
        val sql = newStringBuilder()
        sql.append("DELETE FROM localcachedata WHERE cachingConstant in (")
        // Adds one placeholder per key. For three keys the statement ends in IN (?,?,?), and the
        // keys bind at indexes 1 to 3.
        appendPlaceholders(sql, cachingConstant.size)
        sql.append(")")
        val statement = database.compileStatement(sql.toString())
        cachingConstant.forEachIndexed { i, key -> statement.bindString(i + 1, key) }
        // use closes the compiled statement after the delete, whether it succeeds or throws.
        return statement.use { inTransaction { it.executeUpdateDelete() } }
    }

    override fun deleteAll(): Int {
        val statement = deleteAllStatement.acquire()
        try {
            return inTransaction { statement.executeUpdateDelete() }
        } finally {
            deleteAllStatement.release(statement)
        }
    }
}
