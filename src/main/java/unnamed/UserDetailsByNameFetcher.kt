/*
 * Looks up user details by user name rather than id, mapping the HTTP result to a Resource. A
 * success with a body is cached when a key is set and the version is 1, then returned. A failure
 * with an error body is logged and thrown as ApiError, and any other outcome returns null.
 */
package unnamed

import android.os.Bundle
import noice.app.BaseApplication
import noice.app.R
import noice.app.model.user.User
import noice.app.rest.ApiError
import noice.app.rest.GsonProvider
import noice.app.rest.Resource
import noice.app.room.LocalCacheData
import noice.app.utils.PrefUtils

class UserDetailsByNameFetcher(
    private val cacheKey: String,
    private val cacheVersion: Int,
    private val gson: GsonProvider,
    private val shouldCache: Boolean,
    private val repository: ProfileRepository,
    private val userName: String,
    private val params: java.util.HashMap<String, String>,
){
    suspend fun fetch(): Resource<ApiResponse<User>>? {
        val apiResponse =
            repository.getUserApi().getUserDetailsByUserName(PrefUtils.getAccessToken(), userName, params)
        val serverMessage = apiResponse.message().toString()
        val body = apiResponse.body()

        if (apiResponse.isSuccessful && body != null) {
            // Writes only for cache version 1 and a non-empty key.
            if (!cacheKey.isNullOrEmpty() && cacheVersion == 1) {
                AppDatabase.saveLocalCache(
                    LocalCacheData(cacheKey, gson.get().toJson(body))
                )
            }
            return Resource.successWithMessage(data = body, message = serverMessage, shouldCache)
        } else {
            val errorBody = apiResponse.errorBody()
            if (!apiResponse.isSuccessful && errorBody != null) {
                // The error body can be consumed once, so it is read into a string and reused for
                // the event and the exception.
                val errorBodyString = errorBody.string()
                var messageToUse = serverMessage
                // A 500 swaps the server message for the app's general error string.
                if (apiResponse.code() == 500) {
                    messageToUse = BaseApplication.getInstance().resources?.getString(R.string.general_error).orEmpty()
                }
                val eventParams = Bundle().apply {
                    putString("api_request", apiResponse.raw().request.toString())
                    putString("api_error_message", messageToUse)
                    putString("api_error_code", apiResponse.code().toString())
                    putString("api_error_body", errorBodyString)
                }
                // Every failure with an error body is logged under the same event name before
                // being thrown.
                AnalyticsLogger.logEvent("api_error", eventParams)
                throw ApiError(messageToUse, apiResponse.code(), errorBodyString)
            }
        }
        // Reached on success without a body, or on failure without an error body.
        return null
    }
}
