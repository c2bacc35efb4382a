/*
 * Receives analytics impression errors by id; code, message and ErrorData may each be null.
 */
package unnamed

import com.bitmovin.analytics.features.errordetails.ErrorData

interface ImpressionErrorListener {
    fun onError(impressionId: String, code: Int?, message: String?, errorData: ErrorData?)
}
