package unnamed

import noice.app.BaseApplication
import noice.app.rest.ApiError
import noice.app.rest.Resource

/**
 * Runs one API call through BaseApplication.doServerCall and publishes the body (SUCCESS) or the
 * error message (ERROR) into the returned live data.
 */
internal fun <T> apiLiveData(method: suspend () -> NetworkResponse<T>): ResourceLiveData<Resource<T>> {
    val liveData = ResourceLiveData<Resource<T>>()
    BaseApplication.doServerCall(method, object : ResultCallback<T> {
        override fun onSuccess(data: T, isFromCache: Boolean) {
            liveData.publish(Resource.successWithCacheFlag(data, isFromCache))
        }

        override fun onApiError(error: ApiError) {
            liveData.publish(Resource.errorWithMessage(error.message, null, error.code ?: 0))
        }

        override fun onError(throwable: Throwable) {
            liveData.publish(Resource.errorWithMessage(Resource.DEFAULT_MESSAGE, Exception(throwable)))
        }
    })
    return liveData
}
