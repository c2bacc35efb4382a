package unnamed

import android.database.Cursor
import android.os.CancellationSignal
import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.migration.Migration
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import androidx.room.util.appendPlaceholders
import androidx.room.util.newStringBuilder
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteStatement

// Room runtime classes under the short names the DAO and migration code call them by.

/** RoomDatabase with its transaction calls under their short names. */
abstract class z79 : RoomDatabase() {
    fun d() = assertNotSuspendingTransaction()
    @Suppress("DEPRECATION")
    fun e() = beginTransaction()
    @Suppress("DEPRECATION")
    fun D() = setTransactionSuccessful()
    @Suppress("DEPRECATION")
    fun i() = endTransaction()
}

/** SupportSQLiteStatement binding calls. */
class gha(val statement: SupportSQLiteStatement) {
    fun n1(index: Int) = statement.bindNull(index)
    fun G0(index: Int, value: String) = statement.bindString(index, value)
    fun T0(index: Int, value: Long) = statement.bindLong(index, value)
}

/** EntityInsertionAdapter: d = createQuery, g = bind, h = insert. */
abstract class a53<T>(database: RoomDatabase) : EntityInsertionAdapter<T>(database) {
    abstract fun d(): String
    abstract fun g(statement: gha, entity: T)
    override fun createQuery(): String = d()
    override fun bind(statement: SupportSQLiteStatement?, entity: T) = g(gha(statement!!), entity)
    fun h(entity: T) = insert(entity)
}

/** EntityDeletionOrUpdateAdapter: d = createQuery, g = bind, h = handle. */
abstract class z43<T>(database: RoomDatabase) : EntityDeletionOrUpdateAdapter<T>(database) {
    abstract fun d(): String
    abstract fun g(statement: gha, entity: T)
    override fun createQuery(): String = d()
    override fun bind(statement: SupportSQLiteStatement, entity: T) = g(gha(statement), entity)
    fun h(entity: T): Int = handle(entity)
}

/** RoomSQLiteQuery: i = acquire, l = release, plus the binding calls. */
class h89(val query: RoomSQLiteQuery) {
    fun n1(index: Int) = query.bindNull(index)
    fun G0(index: Int, value: String) = query.bindString(index, value)
    fun T0(index: Int, value: Long) = query.bindLong(index, value)
    fun l() = query.release()

    companion object {
        @JvmStatic
        fun i(sql: String, argumentCount: Int) = h89(RoomSQLiteQuery.acquire(sql, argumentCount))
    }
}

/** DBUtil.query */
object y12 {
    @JvmStatic
    fun c(db: RoomDatabase, query: h89, maybeCopy: Boolean, signal: CancellationSignal?): Cursor =
        query(db, query.query, maybeCopy, signal)
}

/** CursorUtil.getColumnIndexOrThrow */
object h02 {
    @JvmStatic
    fun e(cursor: Cursor, name: String): Int = getColumnIndexOrThrow(cursor, name)
}

/** StringUtil: b = newStringBuilder, a = appendPlaceholders. */
object hca {
    @JvmStatic
    fun b(): StringBuilder = newStringBuilder()

    @JvmStatic
    fun a(builder: StringBuilder, count: Int) = appendPlaceholders(builder, count)
}

/** SupportSQLiteDatabase: K = execSQL. */
class cha(val database: SupportSQLiteDatabase) {
    fun K(sql: String) = database.execSQL(sql)
}

/** Migration whose step is written as a(cha). */
abstract class iq6(startVersion: Int, endVersion: Int) : Migration(startVersion, endVersion) {
    abstract fun a(database: cha)
    override fun migrate(database: SupportSQLiteDatabase) = a(cha(database))
}
