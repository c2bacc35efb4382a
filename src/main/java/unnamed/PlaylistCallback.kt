/*
 * Adapts a playlist request's result callbacks into Resource values set on one ResourceLiveData,
 * so observers see either the body with its cache flag or an error.
 */
package unnamed

import noice.app.modules.media.model.Playlist
import noice.app.rest.ApiError
import noice.app.rest.Resource

class PlaylistCallback(private val liveData: ResourceLiveData<Resource<Playlist>>) : ResultCallback<ApiResponse<Playlist>> {

    override fun onFailure(e: ApiError) {
        liveData.value = Resource.errorWithMessage(e.message)
    }

    override fun onSuccess(response: ApiResponse<Playlist>, wasCache: Boolean) {
        liveData.value = Resource.successWithCacheFlag(response.body(), wasCache)
    }

    override fun onError(e: Throwable) {
        // Unexpected throwables get the default message, and the cause is kept by wrapping it in
        // an Exception.
        liveData.value = Resource.errorWithMessage(Resource.getDefaultMessage(), Exception(e))
    }
}
