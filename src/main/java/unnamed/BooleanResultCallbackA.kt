/*
 * Posts each outcome of a Boolean-returning call to the live data as a Resource, keeping the cache
 * flag on success.
 */
package unnamed

import noice.app.rest.ApiError
import noice.app.rest.Resource

class BooleanResultCallbackA(private val liveData: ResourceLiveData<Resource<Boolean>>) : ResultCallback<ApiResponse<Boolean>> {
    override fun onSuccess(result: ApiResponse<Boolean>, cache: Boolean) {
        liveData.postValue(Resource.successWithCacheFlag(result.data, cache))
    }

    override fun onApiError(error: ApiError) {
        // Server errors post only the API message, with no exception attached.
        liveData.postValue(Resource.errorWithMessage(error.message))
    }

    override fun onError(cause: Throwable) {
        liveData.postValue(Resource.errorWithMessage(Resource.getDefaultMessage(), Exception(cause)))
    }
}
