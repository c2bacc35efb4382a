/*
 * Converts the outcomes of a restore list request into Resource values on one ResourceLiveData,
 * carrying either the list with its cache flag or an error.
 */
package unnamed

import noice.app.modules.dashboard.model.Restore
import noice.app.rest.ApiError
import noice.app.rest.Resource

class RestoreListCallback(private val liveData: ResourceLiveData<Resource<List<Restore>>>) : ResultCallback<ApiResponse<List<Restore>>> {

    override fun onFailure(e: ApiError) {
        liveData.value = Resource.errorWithMessage(e.message)
    }

    override fun onSuccess(response: ApiResponse<List<Restore>>, wasCache: Boolean) {
        liveData.value = Resource.successWithCacheFlag(response.body(), wasCache)
    }

    override fun onError(e: Throwable) {
        // Throwables other than ApiError fall back to the default message, with the original
        // wrapped as the Exception cause.
        liveData.value = Resource.errorWithMessage(Resource.getDefaultMessage(), Exception(e))
    }
}
