/*
 * Forwards a Boolean call's outcome to the live data as a Resource for observers to render.
 */
package unnamed

import noice.app.rest.ApiError
import noice.app.rest.Resource

class BooleanResultCallbackC(private val liveData: ResourceLiveData<Resource<Boolean>>) : ResultCallback<ApiResponse<Boolean>> {
    override fun onSuccess(result: ApiResponse<Boolean>, cache: Boolean) {
        // The cache flag passes through unchanged, so observers can tell cached from fresh data.
        liveData.postValue(Resource.successWithCacheFlag(result.data, cache))
    }

    override fun onApiError(error: ApiError) {
        liveData.postValue(Resource.errorWithMessage(error.message))
    }

    override fun onError(cause: Throwable) {
        liveData.postValue(Resource.errorWithMessage(Resource.getDefaultMessage(), Exception(cause)))
    }
}
