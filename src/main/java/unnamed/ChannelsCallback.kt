/*
 * Feeds a channel-list request's outcome into the held live data as a Resource: success, API
 * failure with its message, or a default-message error.
 */
package unnamed

import noice.app.modules.podcast.model.Channel
import noice.app.rest.ApiError
import noice.app.rest.Resource

class ChannelsCallback(
    private val liveData: ResourceLiveData<Resource<List<Channel>>>
) : ResultCallback<ApiResponse<List<Channel>>> {

    override fun onSuccess(data: ApiResponse<List<Channel>>, fromCache: Boolean) {
        // Only the list inside the ApiResponse is posted, so the wrapper's other fields are not
        // passed on.
        liveData.postValue(Resource.successWithCacheFlag(data.data, fromCache))
    }

    override fun onFailure(e: ApiError) {
        liveData.postValue(Resource.errorWithMessage(e.message))
    }

    override fun onError(e: Throwable) {
        liveData.postValue(Resource.errorWithMessage(Resource.defaultMessage, Exception(e)))
    }
}
