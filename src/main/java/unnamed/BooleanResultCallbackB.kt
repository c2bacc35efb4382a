/*
 * Reports a Boolean call's result by posting success or error Resources to the live data.
 */
package unnamed

import noice.app.rest.ApiError
import noice.app.rest.Resource

class BooleanResultCallbackB(private val liveData: ResourceLiveData<Resource<Boolean>>) : ResultCallback<ApiResponse<Boolean>> {
    override fun onSuccess(result: ApiResponse<Boolean>, cache: Boolean) {
        liveData.postValue(Resource.successWithCacheFlag(result.data, cache))
    }

    override fun onApiError(error: ApiError) {
        liveData.postValue(Resource.errorWithMessage(error.message))
    }

    override fun onError(cause: Throwable) {
        // Thrown failures use the default message with the cause wrapped in an Exception.
        liveData.postValue(Resource.errorWithMessage(Resource.getDefaultMessage(), Exception(cause)))
    }
}
