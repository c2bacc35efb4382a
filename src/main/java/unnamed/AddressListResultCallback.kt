/*
 * Turns each callback outcome for an address list into a Resource posted on the live data for
 * observers.
 */
package unnamed

import noice.app.modules.onboarding.models.Address
import noice.app.rest.ApiError
import noice.app.rest.Resource

class AddressListResultCallback(private val liveData: ResourceLiveData<Resource<List<Address>>>) : ResultCallback<ApiResponse<List<Address>>> {
    override fun onSuccess(result: ApiResponse<List<Address>>, cache: Boolean) {
        liveData.postValue(Resource.successWithCacheFlag(result.data, cache))
    }

    override fun onApiError(error: ApiError) {
        liveData.postValue(Resource.errorWithMessage(error.message))
    }

    override fun onError(cause: Throwable) {
        // Thrown causes have no server message, so the default text is posted with the cause
        // wrapped.
        liveData.postValue(Resource.errorWithMessage(Resource.getDefaultMessage(), Exception(cause)))
    }
}
