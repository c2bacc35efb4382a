/*
 * Converts each callback outcome for a genre list into a Resource posted on the live data.
 */
package unnamed

import noice.app.modules.onboarding.models.Genre
import noice.app.rest.ApiError
import noice.app.rest.Resource

class GenreListResultCallback(private val liveData: ResourceLiveData<Resource<List<Genre>>>) : ResultCallback<ApiResponse<List<Genre>>> {
    override fun onSuccess(result: ApiResponse<List<Genre>>, cache: Boolean) {
        liveData.postValue(Resource.successWithCacheFlag(result.data, cache))
    }

    override fun onApiError(error: ApiError) {
        liveData.postValue(Resource.errorWithMessage(error.message))
    }

    override fun onError(cause: Throwable) {
        // Thrown failures post the default message, with the cause wrapped in an Exception for
        // observers.
        liveData.postValue(Resource.errorWithMessage(Resource.getDefaultMessage(), Exception(cause)))
    }
}
