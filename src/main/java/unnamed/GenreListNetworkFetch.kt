/*
 * Makes one authenticated genre-list request and turns the HTTP response into a Resource, or
 * throws. A successful response with a non-null body may be written to the local cache as JSON and
 * is returned as success. A failed response that carries an error body is reported as an analytics
 * event and then thrown as ApiError. Any other outcome, such as a success with a null body,
 * returns null.
 */
package unnamed

import android.os.Bundle
import noice.app.BaseApplication
import noice.app.R
import noice.app.modules.onboarding.models.Genre
import noice.app.rest.ApiError
import noice.app.rest.GsonProvider
import noice.app.rest.Resource
import noice.app.room.LocalCacheData
import noice.app.utils.PrefUtils

class GenreListNetworkFetch(
    private val cacheKey: String?,
    private val cachePolicy: Int,
    private val gsonProvider : GsonProvider,
    private val fromCache: Boolean,
    private val repository: ProfileRepository,
    private val userName: String?,
) {
    suspend fun fetch(): Resource<ApiResponse<List<Genre>>?>? {
        // The signed-in user's selected genres (selected=1); the token names the user.
        @Suppress("UNCHECKED_CAST")
        val res = repository.catalogApi
            .getGenre(PrefUtils.getAuthToken(), 1, null) as NetworkResponse<ApiResponse<List<Genre>>>
        val body = res.body()
        val message = res.message().toString()

        if (res.isSuccessful && body != null) {
            // Caching happens only when the key is non-empty and the policy equals 1; a null or
            // empty key, or any other policy, skips the write but still returns success.
            if (!cacheKey.isNullOrEmpty() && cachePolicy == 1) {
                val localReviewsJson = gsonProvider.gson.toJson(body)
                AppDatabase2.saveLocalCache(LocalCacheData(cacheKey, localReviewsJson))
            }
            // fromCache is passed through from the constructor unchanged; nothing in this method
            // sets it.
            return Resource.success(
                body,
                message,
                fromCache
            )
        }

        // A failure with no error body skips this branch and reaches the null return instead of
        // throwing.
        if (!res.isSuccessful && res.errorBody() != null) {
            var errStr = message
            val jsonError = res.errorBody()?.string()

            // map 500 to a general error message
            if (res.code() == 500) {
                errStr = BaseApplication.getInstance()
                    .resources.getString(R.string.general_error) ?: ""
            }

            val bundle = Bundle().apply {
                putString("api_request", res.raw().request.toString())
                putString("api_error_message", errStr)
                putString("api_error_code", res.code().toString())
                putString("api_error_body", jsonError)
            }
            // The event is logged before the throw, so the failure is recorded even though callers
            // only receive the exception.
            AnalyticsLogger.logEvent("api_error", bundle)
            throw ApiError(
                errStr,
                res.code(),
                jsonError
            )
        }

        return null
    }
}
