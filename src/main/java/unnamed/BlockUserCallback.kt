/*
 * Turns each outcome of a call returning ApiResponse<Any> into a Resource on the held live data:
 * success unwraps data with its cache flag, ApiError keeps its message, other throwables get the
 * default message.
 */
package unnamed

import noice.app.rest.ApiError
import noice.app.rest.Resource

class BlockUserCallback(
    private val liveData: ResourceLiveData<Resource<Any>>
) : ResultCallback<ApiResponse<Any>> {
    override fun onSuccess(data: ApiResponse<Any>, fromCache: Boolean) {
        liveData.postValue(Resource.successWithCacheFlag(data.data, fromCache))
    }

    override fun onFailure(e: ApiError) {
        liveData.postValue(Resource.errorWithMessage(e.message))
    }

    override fun onError(e: Throwable) {
        // The throwable is wrapped in an Exception and passed alongside the generic message.
        liveData.postValue(Resource.errorWithMessage(Resource.defaultMessage, Exception(e)))
    }
}
