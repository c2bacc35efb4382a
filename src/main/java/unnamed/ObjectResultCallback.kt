package unnamed

import noice.app.rest.ApiError
import noice.app.rest.Resource

/**
 * Data is posted untyped. Observers must cast it, and a null payload passes through unchanged.
 */
class ObjectResultCallback(private val liveData: ResourceLiveData<Resource<Any?>>) : ResultCallback<ApiResponse<Any?>> {
    override fun onSuccess(result: ApiResponse<Any?>, cache: Boolean) {
        liveData.postValue(Resource.successWithCacheFlag(result.data, cache))
    }

    override fun onApiError(error: ApiError) {
        liveData.postValue(Resource.errorWithMessage(error.message))
    }

    override fun onError(cause: Throwable) {
        liveData.postValue(Resource.errorWithMessage(Resource.getDefaultMessage(), Exception(cause)))
    }
}
