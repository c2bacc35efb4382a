/*
 * Loads user details for a flow collector: it reads the local cache, then takes an offline,
 * authenticated or guest path, emitting Resource values as it goes. Cached JSON is read only when
 * a key exists and the effective policy is 1, and the same condition decides whether a fresh
 * response is written back. Offline, it emits cached data or a connection error and stops. Online
 * with policy 1, it first emits a loading state carrying any cached data, then the network result.
 * With no stored auth token, it gets and saves a guest token and hands the request to
 * UserDetailsByNameFetcher.
 */
package unnamed

import android.os.Bundle
import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import noice.app.BaseApplication
import noice.app.R
import noice.app.model.user.User
import noice.app.modules.onboarding.models.GuestTokenRequest
import noice.app.rest.ApiError
import noice.app.rest.GsonProvider
import noice.app.rest.Resource
import noice.app.room.LocalCacheData
import noice.app.utils.PrefUtils

class UserDetailsFlow(
    private val cachePolicy: Int?,
    private val cacheKey: String?,
    private val gsonProvider: GsonProvider,
    private val repository: ProfileRepository,
    private val userName: String?,
    private val queryParams: HashMap<String, String>
) {
    suspend fun collect(collector: FlowCollector<Resource<ApiResponse<User>?>?>) {
        var cachedData: ApiResponse<User>? = null
        // A null policy counts as 1, so caching is on unless another value is given; for example,
        // cachePolicy = null gives effectivePolicy = 1.
        val effectivePolicy = cachePolicy ?: 1
        var fromCache = false
        if (!cacheKey.isNullOrEmpty() && effectivePolicy == 1) {
            val cached = AppDatabase2.getDatabase().localCacheDao.findDataByKey(cacheKey)?.value
            if (!cached.isNullOrEmpty()) {
                // Unparseable cached text is only printed, leaving cachedData null and fromCache
                // false, so the flow goes on as if nothing was cached.
                try {
                    cachedData = gsonProvider.gson.fromJson(
                        cached,
                        object : TypeToken<ApiResponse<User?>?>() {}.type
                    )
                    fromCache = true
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        }
        if (!NetworkUtils.isOnline(BaseApplication.getInstance())) {
            if (cachedData != null) {
                collector.emit(Resource.success(cachedData))
            } else {
                collector.emit(Resource.error(Resource.CONNECTION_ERROR))
            }
            // The offline path ends here, so no loading state and no request follow it.
            return
        }
        if (effectivePolicy == 1) {
            collector.emit(Resource.loading(cachedData))
        }
        if (!TextUtils.isEmpty(PrefUtils.getAuthToken())) {
            // The request runs on the IO dispatcher, but its result is emitted after withContext
            // returns, keeping emission in the collector's own context.
            val res: Resource<ApiResponse<User>?>? = withContext(Dispatchers.IO) {
                val response = repository.userApi.getUserDetailsByUserName(PrefUtils.getAuthToken(), userName ?: "", queryParams)
                val body = response.body()
                val message = response.message().toString()
                if (response.isSuccessful && body != null) {
                    if (!cacheKey.isNullOrEmpty() && effectivePolicy == 1) {
                        val localReviewsJson = gsonProvider.gson.toJson(body)
                        AppDatabase2.saveLocalCache(
                            LocalCacheData(
                                cacheKey,
                                localReviewsJson
                            )
                        )
                    }
                    Resource.success(body, message, fromCache)
                } else if (!response.isSuccessful && response.errorBody() != null) {
                    var errStr = message
                    val jsonError = response.errorBody()?.string()
                    if (response.code() == 500) {
                        errStr = BaseApplication.getInstance().resources.getString(R.string.general_error) ?: ""
                    }
                    val bundle = Bundle()
                    bundle.putString("api_request", response.raw().request.toString())
                    bundle.putString("api_error_message", errStr)
                    bundle.putString("api_error_code", response.code().toString())
                    bundle.putString("api_error_body", jsonError)
                    AnalyticsLogger.logEvent("api_error", bundle)
                    throw ApiError(errStr, response.code(), jsonError)
                } else null
            }
            collector.emit(res)
        } else {
            // A guest session that has lost its guest token is cleared, and the flow ends without
            // emitting a result.
            if (!PrefUtils.hasGuestToken() && PrefUtils.isGuestSession()) {
                PrefUtils.clearSession(context = BaseApplication.getInstance())
                return
            }
            val request = GuestTokenRequest(DeviceInfo.getDeviceId(), "dasd")
            val response = ApiFacade.getGuestToken(request)

            // A failed request or an empty token throws ApiError before anything is saved.
            if ((!response.isSuccessful)) {
                throw ApiError.fromMessage(response.message())
            }
            val token = response.body()?.data?.token

            if (token.isNullOrEmpty()) {
                throw ApiError.fromMessage(response.message())
            }
            // Once saved, later calls find a non-empty token at the check above and take the
            // authenticated branch.
            PrefUtils.saveAuthToken(token)

            val responseByNameNetworkResult = withContext(Dispatchers.IO) {
                // A null cache key or user name is passed as an empty string to the fetcher.
                UserDetailsByNameFetcher(cacheKey ?: "", effectivePolicy, gsonProvider, fromCache, repository, userName ?: "", queryParams).fetch()
            }
            collector.emit(responseByNameNetworkResult)
        }
    }
}
