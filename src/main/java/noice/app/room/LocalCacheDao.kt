/*
 * Room DAO over the localcachedata table, which maps each cachingConstant key to one data string:
 * rows are saved with replace-on-conflict, read or counted by key, and deleted singly, in batches
 * or all at once.
 */
package noice.app.room

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface LocalCacheDao {

    /**
     * Saving under an existing key overwrites that key's row instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertData(localCacheData: LocalCacheData)

    @Query("SELECT * FROM localcachedata WHERE cachingConstant = :key")
    suspend fun findDataByKey(key: String): LocalCacheData?

    @Query("SELECT count(*) FROM localcachedata WHERE cachingConstant = :key")
    fun exists(key: String): Int

    @Query("DELETE FROM localcachedata WHERE cachingConstant = :key")
    fun deleteByKey(key: String): Int

    @Query("DELETE FROM localcachedata WHERE cachingConstant in (:cachingConstant)")
    fun deleteByKeys(cachingConstant: List<String>): Int

    @Query("SELECT COUNT(cachingConstant) FROM localcachedata")
    fun count(): Int

    @Query("DELETE FROM localcachedata")
    fun deleteAll(): Int
}
