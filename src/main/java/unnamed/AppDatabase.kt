package unnamed

import noice.app.room.LocalCacheData

/** The cache of API answers (LocalCacheStore) under the names some callers use. */
object AppDatabase {
    val database: noice.app.room.AppDatabase
        get() = LocalCacheStore.database

    fun get(): noice.app.room.AppDatabase = database
    fun getInstance(): noice.app.room.AppDatabase = database

    fun insert(data: LocalCacheData) = LocalCacheStore.putDataToCache(data)
    fun saveData(data: LocalCacheData) = LocalCacheStore.putDataToCache(data)
    fun saveCache(data: LocalCacheData) = LocalCacheStore.putDataToCache(data)
    fun saveLocalCache(data: LocalCacheData) = LocalCacheStore.putDataToCache(data)
}

/** The same cache under a second name. */
object AppDatabase2 {
    val instance: AppDatabase2
        get() = this

    fun database(): noice.app.room.AppDatabase = LocalCacheStore.database
    fun getDatabase(): noice.app.room.AppDatabase = LocalCacheStore.database

    fun insert(data: LocalCacheData) = LocalCacheStore.putDataToCache(data)
    fun insertLocalCache(data: LocalCacheData) = LocalCacheStore.putDataToCache(data)
    fun saveLocalCache(data: LocalCacheData) = LocalCacheStore.putDataToCache(data)

    /** Drops the cached answers of [contentIds] so they are fetched again; true when any was dropped. */
    fun refreshContentIds(contentIds: List<String>, onDone: (Boolean) -> Unit) {
        LocalCacheStore.deleteCachedDBData(contentIds, object : Callback<Boolean> {
            override fun onResult(result: Boolean) = onDone(result)
        })
    }

    fun saveAll(contentIds: List<String>, callback: ResultCallback<Boolean>) =
        refreshContentIds(contentIds) { callback.onResult(it) }
}
