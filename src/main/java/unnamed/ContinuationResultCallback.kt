/*
 * Resumes a suspended coroutine with true on success, or with false on failure after first running
 * the supplied cancel action.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class ContinuationResultCallback(private val continuation: Continuation<Boolean>) :
    FailureListener, SuccessListener {
    override fun onFailure(e: Exception, cancel: () -> Unit) {
        cancel.invoke()
        continuation.resume(false)
    }

    override fun onSuccess() {
        continuation.resume(true)
    }
}
