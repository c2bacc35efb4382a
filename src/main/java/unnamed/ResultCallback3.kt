package unnamed

/**
 * Single-method functional interface, so a lambda can deliver a String result.
 */
fun interface ResultCallback3 {
    fun onResult(result: String)
}
