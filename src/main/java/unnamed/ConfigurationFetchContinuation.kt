/*
 * Calls the configuration endpoint for a version and turns the HTTP response into a success
 * resource or a thrown ApiError. A successful body may be cached as JSON under the endpoint key. A
 * failure with an error body is logged as an analytics event before the throw.
 */
package unnamed

import android.os.Bundle
import noice.app.BaseApplication
import noice.app.R
import noice.app.rest.ApiError
import noice.app.rest.BaseRepository
import noice.app.rest.Resource
import noice.app.room.LocalCacheData

suspend fun fetchConfiguration(endpointKey: String?, forceRefreshValue: Int, repository: BaseRepository, usingCachedData: Boolean, version: String): Resource<ApiResponse<Any>>? {
        var resource: Resource<ApiResponse<Any>>? = null

        // Fetch data from the API
        val apiResponse = ApiFacade.getConfiguration(version)
        val apiMsg = apiResponse.message().toString()
        val responseBody = apiResponse.body()

        // Cache and return successful responses
        if (apiResponse.isSuccessful && responseBody != null) {

            // The cache write happens only with a non-empty key and forceRefreshValue exactly 1.
            // Any other value, such as 0, skips it.
            if (!endpointKey.isNullOrEmpty() && forceRefreshValue == 1) {
                val jsonValue = repository.gson().toJson(responseBody)
                AppDatabase2.insertLocalCache(LocalCacheData(endpointKey.toString(), jsonValue))
            }

            resource = Resource.successWithMessage(responseBody, apiMsg, usingCachedData)

        } else if (!apiResponse.isSuccessful && apiResponse.errorBody() != null) {
            // Handle errors
            val errorResponse = apiResponse.errorBody()?.string()
            // A 500 maps to the app's generic error text, or empty if resources are missing. Other
            // codes, such as 404, keep the HTTP status message.
            val msg = if (apiResponse.code() == 500) {
                BaseApplication.getInstance().resources?.getString(R.string.general_error) ?: ""
            } else {
                apiMsg
            }

            // Report the failed request as an "api_error" event
            val bundle = Bundle()
            bundle.putString("api_request", apiResponse.raw().request.toString())
            bundle.putString("api_error_message", msg)
            bundle.putString("api_error_code", apiResponse.code().toString())
            bundle.putString("api_error_body", errorResponse)
            AnalyticsLogger.logEvent("api_error", bundle)
            throw ApiError(msg, apiResponse.code(), errorResponse)
        }
        // Stays null for a success without a body or a failure without an error body, so callers
        // must handle null.
        return resource
    }
