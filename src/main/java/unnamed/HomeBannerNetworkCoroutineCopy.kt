/*
 * Requests home banners from an endpoint and returns a success Resource with the request URL and
 * cache flag. It may cache the body first. An unsuccessful reply with an error body is logged to
 * analytics and thrown as ApiError. Any other reply returns null.
 */
package unnamed

import android.os.Bundle
import noice.app.BaseApplication
import noice.app.R
import noice.app.modules.dashboard.model.HomeBanner
import noice.app.rest.ApiError
import noice.app.rest.GsonProvider
import noice.app.rest.Resource
import noice.app.room.LocalCacheData

class HomeBannerNetworkCoroutineCopy(private val cacheKey: String?, private val cacheMode: Int, private val gsonProvider: GsonProvider, private val wasCacheAvailable: Boolean, private val endpoint: String) {

    suspend fun fetch(): Resource<ApiResponse<List<HomeBanner>>>? {
        val response = ApiFacade.getHomeBanners(endpoint)
        var message = response.raw().request.url.toString()
        var errorMessage: String? = null
        if (response.isSuccessful && response.body() != null) {
            // Caching needs a non-empty key and cache mode 1. With any other mode nothing is
            // stored, but success is still returned.
            if (cacheKey != null && !cacheKey.isEmpty()) {
                when (cacheMode) {
                    1 -> {
                        AppDatabase2.insert(LocalCacheData(cacheKey.toString(), gsonProvider.gson().toJson(response.body())))
                    }
                }
            }
            return Resource.successWithMessage(response.body()!!, message, wasCacheAvailable)
        } else if (!response.isSuccessful && response.errorBody() != null) {
            errorMessage = response.errorBody()?.string()
            if (response.code() == 500) {
                // Only code 500 swaps the URL message for the generic error string, falling back
                // to empty if resources are unavailable.
                message = BaseApplication.getInstance().resources?.getString(R.string.general_error)?:""
            }
            val bundle = Bundle()
            bundle.putString("api_request", response.raw().request.toString() + "")
            bundle.putString("api_error_message", message)
            bundle.putString("api_error_code", response.code().toString() + "")
            bundle.putString("api_error_body", errorMessage + "")
            AnalyticsLogger.logEvent("api_error", bundle)
            throw ApiError(message, response.code(), errorMessage)
        }
        // Null results come from a success with no body or a failure with no error body.
        return null
    }
}
