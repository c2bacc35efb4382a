/*
 * Declares a two-argument callback returning R, typed as a Kotlin Function.
 */
package unnamed

interface BiCallback<T, P, R> : Function<R> {
    fun invoke(t: T, p: P): R
}
