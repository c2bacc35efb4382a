/*
 * Sends a comment report through ApiFacade using BaseApplication.callApi. The caller gets a
 * ResourceLiveData that receives the outcome later.
 */
package unnamed

import noice.app.BaseApplication
import noice.app.modules.chat.report.ReportCommentData
import noice.app.modules.chat.report.ReportCommentRequest
import noice.app.rest.ApiError
import noice.app.rest.Resource

/** Sends reports (POST v1/report). */
class ReportCommentRepository {

    /**
     * The LiveData is returned empty and at once. Its value arrives through publish when the
     * callback runs.
     */
    fun report(request: ReportCommentRequest): ResourceLiveData<Resource<ReportCommentData>> {
        val result = ResourceLiveData<Resource<ReportCommentData>>()
        BaseApplication.callApi({
            ApiFacade.reportComment(request)
        }, object : ResultCallback<ApiResponse<ReportCommentData>> {
            override fun onSuccess(response: ApiResponse<ReportCommentData>, isQueueResponse: Boolean) {
                result.onSuccess(response, isQueueResponse)
            }

            // Only success and API errors are forwarded. A thrown failure reaches ResultCallback's
            // empty default onError, so the LiveData then gets no value.
            override fun onApiError(exception: ApiError) {
                result.onApiError(exception)
            }
        })
        return result
    }
}
