/*
 * A single-method callback that hands back one result of type T.
 */
package unnamed

fun interface CommonListener<T> {
    fun onResult(result: T)
}
