/*
 * Adapts a community request's result callbacks into Resource values set on one ResourceLiveData,
 * so observers get either the body with its cache flag or an error.
 */
package unnamed

import noice.app.modules.media.model.Community
import noice.app.rest.ApiError
import noice.app.rest.Resource

class CommunityCallback(private val liveData: ResourceLiveData<Resource<Community>>) : ResultCallback<ApiResponse<Community>> {

    override fun onFailure(e: ApiError) {
        liveData.value = Resource.errorWithMessage(e.message)
    }

    override fun onSuccess(response: ApiResponse<Community>, wasCache: Boolean) {
        liveData.value = Resource.successWithCacheFlag(response.body(), wasCache)
    }

    override fun onError(e: Throwable) {
        // Throwables that are not ApiError get the default message, with the cause wrapped in a
        // new Exception.
        liveData.value = Resource.errorWithMessage(Resource.getDefaultMessage(), Exception(e))
    }
}
