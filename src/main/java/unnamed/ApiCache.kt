package unnamed

/** Cached API replies kept in the local cache table, by caching key. */
object ApiCache {
    /** Drops the cached reply stored under the key. */
    fun clear(key: String) {
        LocalCacheStore.deleteCachedDBData(key)
    }
}
