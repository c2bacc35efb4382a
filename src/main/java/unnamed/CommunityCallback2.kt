/*
 * Turns ResultCallback outcomes for one Community into Resource values posted to a
 * ResourceLiveData, keeping the cache flag on success and mapping both failure kinds to error
 * resources.
 */
package unnamed

import noice.app.modules.media.model.Community
import noice.app.rest.ApiError
import noice.app.rest.Resource

class CommunityCallback2(
    private val liveData: ResourceLiveData<Resource<Community>>
) : ResultCallback<ApiResponse<Community>> {
    override fun onApiError(e: ApiError) {
        liveData.postValue(Resource.errorWithMessage<Community>(e.message))
    }

    override fun onSuccess(
        data: ApiResponse<Community>,
        fromCache: Boolean
    ) {
        liveData.postValue(
            Resource.successWithCacheFlag<Community>(
                data.data,
                fromCache
            )
        )
    }

    override fun onError(e: Throwable) {
        // Non-API failures get the default message, with the throwable wrapped in an Exception as
        // the cause.
        liveData.postValue(Resource.errorWithMessage<Community>(Resource.defaultMessage, Exception(e)))
    }
}
