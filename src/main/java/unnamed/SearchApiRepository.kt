/*
 * Wraps search-related network calls so each one returns observable state that is filled in later.
 * Each method creates an empty ResourceLiveData, hands a request lambda and a ResultCallback to
 * BaseApplication.execute, and returns the holder at once, so callers must observe it rather than
 * read it right away. The callback turns the outcome into a Resource in one of three ways: success
 * with the data and cache flag, an API error carrying the server message, or any other Throwable
 * reported with the default message. The methods share no state, so they can be called in any
 * order and each call gets its own holder.
 */
package unnamed

import noice.app.BaseApplication
import noice.app.modules.dashboard.model.HomeSegment
import noice.app.modules.search.model.SearchEventRequest
import noice.app.modules.search.model.SearchResult
import noice.app.rest.ApiError
import noice.app.rest.Resource
import noice.app.rest.apiinterfaces.SearchApiInterface
import noice.app.utils.PrefUtils

/**
 * Only search calls the injected interface; every other method goes through GuestAuthService.
 */
class SearchApiRepository(private val searchApiInterface: SearchApiInterface) {

    /**
     * The query map is passed as is, together with the access token that PrefUtils holds at the
     * moment the task runs.
     */
    public fun search(map: HashMap<String, String>): ResourceLiveData<Resource<List<SearchResult>>> {


        // Returned with no value; a value arrives only when one of the callbacks below runs.
        val resourceLiveData: ResourceLiveData<Resource<List<SearchResult>>> = ResourceLiveData()


        // Runs the request lambda through execute, which later reports to exactly one of the three
        // callback methods for this holder.
        BaseApplication.execute(task = { searchApiInterface.search(PrefUtils.getAccessToken(), map)},
            callback =  object : ResultCallback<ApiResponse<List<SearchResult>>> {
                override fun onSuccess(response: ApiResponse<List<SearchResult>>, cache: Boolean) {

                    // The cache flag from execute is passed through, so observers can tell cached
                    // data from fresh data.
                    resourceLiveData.value = Resource.successWithCacheFlag(response.data, cache)

                }

                override fun onApiError(error: ApiError) {

                    // Only the API error's message is kept; the error object itself is not
                    // attached to the Resource.
                    resourceLiveData.value = Resource.errorWithMessage(error.message)

                }

                override fun onError(error: Throwable) {

                    // Any other failure shows the default message, and the Throwable is wrapped in
                    // an Exception so the cause stays attached.
                    resourceLiveData.value = Resource.errorWithMessage(Resource.defaultMessage, Exception(error))

                }
            }
        )

        return resourceLiveData
    }


    /**
     * Sends a search event. The payload type is Any, so callers get back only the response data,
     * untyped.
     */
    fun postSearchEvent(request: SearchEventRequest): ResourceLiveData<Resource<Any>>{

        val resourceLiveData: ResourceLiveData<Resource<Any>> = ResourceLiveData()

        // Unlike search, no access token is passed here; the call relies on GuestAuthService
        // alone.
        BaseApplication.execute(task = { GuestAuthService.postSearchEvent(request)},
            callback =  object : ResultCallback<ApiResponse<Any>> {
                override fun onSuccess(response: ApiResponse<Any>, cache: Boolean) {

                    resourceLiveData.value = Resource.successWithCacheFlag(response.data, cache)

                }

                override fun onApiError(error: ApiError) {

                    resourceLiveData.value = Resource.errorWithMessage(error.message)

                }

                override fun onError(error: Throwable) {

                    resourceLiveData.value = Resource.errorWithMessage(Resource.defaultMessage, Exception(error))

                }
            }
        )

        return resourceLiveData

    }

    /**
     * The map is forwarded unchanged as the request parameters for fetching recent searches.
     */
    fun getRecentSearches(map: HashMap<String, String>): ResourceLiveData<Resource<List<SearchResult>>>{

        val resourceLiveData: ResourceLiveData<Resource<List<SearchResult>>> = ResourceLiveData()


        BaseApplication.execute(task = { GuestAuthService.getRecentSearches(map)},
            callback =  object : ResultCallback<ApiResponse<List<SearchResult>>> {
                override fun onSuccess(response: ApiResponse<List<SearchResult>>, cache: Boolean) {

                    resourceLiveData.value = Resource.successWithCacheFlag(response.data, cache)

                }

                override fun onApiError(error: ApiError) {

                    resourceLiveData.value = Resource.errorWithMessage(error.message)

                }

                override fun onError(error: Throwable) {

                    resourceLiveData.value = Resource.errorWithMessage(Resource.defaultMessage, Exception(error))

                }
            }
        )

        return resourceLiveData


    }


    /**
     * The filter and the map are both forwarded unchanged to GuestAuthService.getHomeSegmentList.
     */
    fun getHomeSegmentList(filter: String, map: HashMap<String, String>): ResourceLiveData<Resource<List<HomeSegment>>> {

        val resourceLiveData: ResourceLiveData<Resource<List<HomeSegment>>> = ResourceLiveData()


        BaseApplication.execute(task = { GuestAuthService.getHomeSegmentList(filter, map)},
            callback =  object : ResultCallback<ApiResponse<List<HomeSegment>>> {
                override fun onSuccess(response: ApiResponse<List<HomeSegment>>, cache: Boolean) {

                    resourceLiveData.value = Resource.successWithCacheFlag(response.data, cache)

                }

                override fun onApiError(error: ApiError) {

                    resourceLiveData.value = Resource.errorWithMessage(error.message)

                }

                override fun onError(error: Throwable) {

                    resourceLiveData.value = Resource.errorWithMessage(Resource.defaultMessage, Exception(error))

                }
            }
        )

        return resourceLiveData
    }


    /**
     * Calls deleteUserHistory with just the term, while deleteRecentSearch below also sends an id.
     */
    fun deleteRecentSearches(searchedTerm: String): ResourceLiveData<Resource<Any>>{

        val resourceLiveData: ResourceLiveData<Resource<Any>> = ResourceLiveData()


        BaseApplication.execute(task = { GuestAuthService.deleteUserHistory(searchedTerm)},
            callback =  object : ResultCallback<ApiResponse<Any>> {
                override fun onSuccess(response: ApiResponse<Any>, cache: Boolean) {

                    resourceLiveData.value = Resource.successWithCacheFlag(response.data, cache)

                }

                override fun onApiError(error: ApiError) {

                    resourceLiveData.value = Resource.errorWithMessage(error.message)

                }

                override fun onError(error: Throwable) {

                    resourceLiveData.value = Resource.errorWithMessage(Resource.defaultMessage, Exception(error))

                }
            }
        )

        return resourceLiveData
    }


    /**
     * Both the term and the id are forwarded to deleteSpecificUserHistory, and success carries the
     * response data as Any.
     */
    fun deleteRecentSearch(searchedTerm: String, id: String): ResourceLiveData<Resource<Any>>{

        val resourceLiveData: ResourceLiveData<Resource<Any>> = ResourceLiveData()


        BaseApplication.execute(task = { GuestAuthService.deleteSpecificUserHistory(searchedTerm, id)},
            callback =  object : ResultCallback<ApiResponse<Any>> {
                override fun onSuccess(response: ApiResponse<Any>, cache: Boolean) {

                    resourceLiveData.value = Resource.successWithCacheFlag(response.data, cache)

                }

                override fun onApiError(error: ApiError) {

                    resourceLiveData.value = Resource.errorWithMessage(error.message)

                }

                override fun onError(error: Throwable) {

                    resourceLiveData.value = Resource.errorWithMessage(Resource.defaultMessage, Exception(error))

                }
            }
        )

        return resourceLiveData
    }

}
