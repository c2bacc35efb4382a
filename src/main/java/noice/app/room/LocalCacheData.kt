package noice.app.room

/** One cached API answer (JSON) under its caching key; table localcachedata. */
data class LocalCacheData(
    val cachingConstant: String,
    val data: String
) {
    val value: String get() = data
}
