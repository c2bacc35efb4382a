package unnamed

/** Receives one result. */
interface Callback<T> {
    fun onResult(result: T)
}

/** Told when a task succeeded. */
interface SuccessListener {
    fun onSuccess()
}

/** Told when a task failed; cancel stops what is still running. */
interface FailureListener {
    fun onFailure(e: Exception, cancel: () -> Unit)
}
