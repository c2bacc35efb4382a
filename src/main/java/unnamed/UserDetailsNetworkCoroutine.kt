/*
 * Calls the user API with the stored auth token and maps the response three ways: a body on
 * success becomes a success Resource, an error body is logged and thrown as ApiError, and anything
 * else yields null, so callers must handle the thrown error.
 */
package unnamed

import android.os.Bundle
import noice.app.BaseApplication
import noice.app.R
import noice.app.model.user.User
import noice.app.rest.ApiError
import noice.app.rest.BaseRepository
import noice.app.rest.Resource
import noice.app.room.LocalCacheData
import noice.app.utils.PrefUtils

// Loads the user details, reports the user to analytics and caches the body when fetched from the network.
internal suspend fun OnBoardingApiRepository.userDetailsNetworkCall(
    responseTypeName: String?,
    dataSource: Int,
    typeToken: BaseRepository,
    checkCache: Boolean,
    queryMap: HashMap<String, String>
): Resource<ApiResponse<User>>? {
    val response = userApi.getUserDetails(PrefUtils.authToken, queryMap)
    var message: String = response.message.toString()
    val responseBody = response.data
    return if (response.isSuccessful && responseBody != null) {
        val firebaseAnalytics = BaseApplication.firebaseAnalytics
        firebaseAnalytics.setUserId(responseBody.data?.id)
        val bundle = Bundle()
        bundle.putString("id", responseBody.data?.id)
        bundle.putString("name", responseBody.data?.displayName)
        BaseApplication.firebaseAnalytics.logEvent("User", bundle)
        // Only writes the cache when a type name is given and dataSource is 1; other sources skip
        // the write.
        if (!responseTypeName.isNullOrEmpty() && dataSource == 1) {
            val target = typeToken.gson.toJson(responseBody)
            LocalCacheStore.insert(LocalCacheData(responseTypeName, target))
        }
        Resource.successWithMessage(responseBody, message, checkCache)
    } else if (!response.isSuccessful && response.errorBody != null) {
        val out = response.errorBody?.string()
        // A 500 replaces the server message with the app's general error string, or empty text if
        // resources are unavailable.
        if (response.code == 500) {
            message = BaseApplication.getAppContext().resources?.getString(R.string.general_error) ?: ""
        }

        val bundle = Bundle()
        bundle.putString("api_request", response.request.url.toString())
        bundle.putString("api_error_message", message)
        bundle.putString("api_error_code", response.code.toString())
        bundle.putString("api_error_body", out)
        AnalyticsLogger.logEvent("api_error", bundle)

        // The raw error body goes into the ApiError so callers can inspect it.
        throw ApiError(message, response.code, out)
    } else {
        null
    }
}
