/*
 * Fetches the aggregated profile for one user with the stored token and classifies the HTTP
 * response. A non-null success body is returned as a success Resource carrying the response
 * message and the fromCache flag, and may be cached as JSON first. A failed response with an error
 * body is reported to analytics and then thrown as an ApiError. Every other case returns null.
 */
package unnamed

import android.os.Bundle
import noice.app.BaseApplication
import noice.app.R
import noice.app.modules.profile.model.BaseAggregatedModel
import noice.app.rest.ApiError
import noice.app.rest.BaseRepository
import noice.app.rest.Resource
import noice.app.room.LocalCacheData
import noice.app.utils.PrefUtils

class ProfileDataFetcherCopy(
    private val cacheKey: String?,
    private val page: Int,
    private val repository: BaseRepository,
    private val fromCache: Boolean,
    private val profileRepository: ProfileRepository,
    private val userId: String,
    private val params: HashMap<String, String>
) {
    suspend fun fetch(): Resource<BaseAggregatedModel>? {
        val response = profileRepository.aggregatedService.getProfileData(
            PrefUtils.instance.getToken(),
            userId,
            HashMap<String, String?>(params)
        )
        val message = response.message().toString()
        val body = response.body()

        if (response.isSuccessful && body != null) {
            // A null or empty cacheKey also skips the database write, even on page 1.
            if (!cacheKey.isNullOrEmpty() && page == 1) { // Only cache the first page
                AppDatabase2.instance.insert(
                    LocalCacheData(cacheKey, noice.app.rest.GsonProvider().gson.toJson(body))
                )
            }
            return Resource.successWithMessage(body, message, fromCache)
        }

        // Failure without an error body, or success with a null body, falls through to the null
        // return.
        if (!response.isSuccessful && response.errorBody() != null) {
            val errorString = response.errorBody()?.string()
            var standardizedMessage = message
            val code = response.code()
            // Code 500 swaps the server message for the app's generic error text, or an empty
            // string when resources are missing.
            if (code == 500) {
                standardizedMessage = BaseApplication.instance.resources?.getString(R.string.general_error) ?: ""
            }

            AnalyticsLogger.instance.logEvent("api_error", Bundle().apply {
                putString("api_request", response.raw().request.toString())
                putString("api_error_message", standardizedMessage)
                putString("api_error_code", response.code().toString())
                putString("api_error_body", errorString)
            })
            // The analytics event is logged before the throw, so each thrown ApiError has a
            // matching log entry.
            throw ApiError(standardizedMessage, response.code(), errorString)
        }

        return null
    }
}
