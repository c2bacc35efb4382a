/*
 * Declares a single no-argument callback, onDismiss, for implementers to provide.
 */
package unnamed

interface Dismissable {
    fun onDismiss()
}
