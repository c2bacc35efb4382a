/*
 * Fetches one episode's content by ID and turns the response into a Resource. A successful
 * response with a body is serialized back to JSON and stored under cacheKey when the key is
 * non-empty and cache is 1. It is then returned as success, with isCacheAvailable passed along. A
 * failed response with an error body is logged as an analytics event and thrown as ApiError, and
 * any other outcome returns null. The function does not switch dispatchers, so the caller picks
 * the thread.
 */
package unnamed

import android.os.Bundle
import noice.app.BaseApplication
import noice.app.R
import noice.app.modules.podcast.model.Content
import noice.app.rest.ApiError
import noice.app.rest.GsonProvider
import noice.app.rest.Resource
import noice.app.room.LocalCacheData

suspend fun fetchEpisodeDetails(cacheKey : String?,
                                cache : Int,
                                gsonProvider: GsonProvider,
                                isCacheAvailable: Boolean,
                                episodeId : String?,
                                queryParams: HashMap<String, String>) : Resource<ApiResponse<Content>?>? {

    val response: NetworkResponse<ApiResponse<Content>> = ApiFacade.getContent(episodeId ?: "", queryParams)
    var message = response.message().toString()
    val body: ApiResponse<Content>? = response.body()
    if (response.isSuccessful && body != null) {
        if(!cacheKey.isNullOrEmpty() && cache == 1){
            val inJson = gsonProvider.gson.toJson(body)
            AppDatabase.insert(LocalCacheData(cacheKey, inJson))
        }

        return Resource.success(body, message, isCacheAvailable)
    } else {
        if (!response.isSuccessful && response.errorBody() != null) {
            val errorMessage: String? = if (response.errorBody() != null) {
                response.errorBody()!!.string()
            } else {
                null
            }
            // Status 500 swaps in the app's general error string; a 404, for example, keeps the
            // server's status message.
            if (response.code() == 500) {
                message = BaseApplication.getInstance().resources?.getString(R.string.general_error)
                    ?: ""
            }
            val bundle = Bundle()
            bundle.putString("api_request", response.raw().request.toString())
            bundle.putString("api_error_message", message)
            bundle.putString("api_error_code", response.code().toString())
            bundle.putString("api_error_body", errorMessage)
            AnalyticsLogger.logEvent("api_error", bundle)
            throw ApiError(
                message,
                response.code(),
                errorMessage
            )
        } else {

            return null
        }
    }
}
