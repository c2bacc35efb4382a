/*
 * Posts playlist-list API outcomes to a ResourceLiveData as Resource values: success keeps the
 * payload and cache flag, an ApiError posts its message, and other throwables post the default
 * message.
 */
package unnamed

import noice.app.modules.media.model.Playlist
import noice.app.rest.ApiError
import noice.app.rest.Resource

class PlaylistCallback2(private val liveData: ResourceLiveData<Resource<List<Playlist>>>):
    ResultCallback<ApiResponse<List<Playlist>>> {

    override fun onApiError(e: ApiError) {
        liveData.postValue(Resource.errorWithMessage(e.message))
    }

    override fun onSuccess(data: ApiResponse<List<Playlist>>, fromCache: Boolean) {
        liveData.postValue(Resource.successWithCacheFlag(data.data, fromCache))
    }

    override fun onError(e: Throwable) {
        liveData.postValue(Resource.errorWithMessage(Resource.defaultMessage, java.lang.Exception(e)))
    }
}
