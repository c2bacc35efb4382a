/*
 * Posts each outcome of a comments request into the LiveData: success with the list and cache
 * flag, API errors with their message, other failures with a default message and the wrapped
 * throwable.
 */
package unnamed

import noice.app.modules.podcast.model.Comment
import noice.app.rest.ApiError
import noice.app.rest.Resource

class CommentsCallback(private val liveData: ResourceLiveData<Resource<List<Comment>>>) : ResultCallback<ApiResponse<List<Comment>>> {

    override fun onSuccess(response: ApiResponse<List<Comment>>, isFromCache: Boolean) {
        liveData.postValue(Resource.success(response.data, isFromCache))
    }

    override fun onApiError(error: ApiError) {
        liveData.postValue(Resource.errorWithMessage(error.message))
    }

    override fun onError(throwable: Throwable) {
        liveData.postValue(Resource.errorWithMessage(Resource.defaultMessage, Exception(throwable)))
    }

}
