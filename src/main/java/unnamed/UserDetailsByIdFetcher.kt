/*
 * Makes one user-details request by id with the stored access token and maps the HTTP result to a
 * Resource. A success with a body is optionally cached and returned, a failure with an error body
 * is logged and thrown as ApiError, and anything else yields null.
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

class UserDetailsByIdFetcher(
    private val cacheKey: String,
    private val cacheVersion: Int,
    private val gson: GsonProvider,
    private val shouldCache: Boolean,
    private val repository: ProfileRepository,
    private val userId: String,
    private val params: java.util.HashMap<String, String>,
){
    suspend fun fetch(): Resource<ApiResponse<User>>? {
        val apiResponse =
            repository.getUserApi().getUserDetails(PrefUtils.getAccessToken(), userId, HashMap<String, Any>(params))
        val serverMessage = apiResponse.message().toString()
        val body = apiResponse.body()

        if (apiResponse.isSuccessful && body != null) {
            // Only cache version 1 writes; UserDetailsByIdFlow reads this JSON back through
            // UserDetailsTypeToken.
            if (!cacheKey.isNullOrEmpty() && cacheVersion == 1) {
                AppDatabase.saveLocalCache(
                    LocalCacheData(cacheKey, gson.get().toJson(body))
                )
            }
            return Resource.successWithMessage(data = body, message = serverMessage, shouldCache)
        } else {
            val errorBody = apiResponse.errorBody()
            if (!apiResponse.isSuccessful && errorBody != null) {
                // The error body stream is read once here, and the same string goes into both the
                // analytics event and the exception.
                val errorBodyString = errorBody.string()
                var messageToUse = serverMessage
                // A 500 replaces the server message with the app's general error string in both
                // the event and the thrown error.
                if (apiResponse.code() == 500) {
                    messageToUse = BaseApplication.getInstance().resources?.getString(R.string.general_error).orEmpty()
                }
                val eventParams = Bundle().apply {
                    putString("api_request", apiResponse.raw().request.toString())
                    putString("api_error_message", messageToUse)
                    putString("api_error_code", apiResponse.code().toString())
                    putString("api_error_body", errorBodyString)
                }
                AnalyticsLogger.logEvent("api_error", eventParams)
                throw ApiError(messageToUse, apiResponse.code(), errorBodyString)
            }
        }
        // Reached on success without a body, or on failure without an error body.
        return null
    }
}
