package unnamed

/** Receives the one result of a request. */
fun interface ResourceCallback<T> {
    fun onResult(result: T)
}
