/*
 * Loads subscription packages and the user's own subscriptions from the subscription API as
 * LiveData streams of Resource states, and calls the unsubscribe endpoint as a Flow. Each loader
 * can read a cached JSON copy, and when offline it answers with that copy or a connection error.
 * Otherwise it emits a loading state, makes sure an access or guest token exists, then runs a
 * private fetch helper on the IO dispatcher. The helpers cache a good body and wrap it as success,
 * or log an analytics event and throw ApiError, which the catch stage turns into an error
 * Resource. Token and session state is shared through PrefUtils.
 */
package unnamed

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import noice.app.BaseApplication
import noice.app.R
import noice.app.modules.coins.model.SubscriptionPackage
import noice.app.modules.coins.model.UserSubscription
import noice.app.modules.onboarding.models.GuestTokenRequest
import noice.app.rest.ApiError
import noice.app.rest.BaseRepository
import noice.app.rest.Resource
import noice.app.rest.apiinterfaces.SubscriptionApiInterface
import noice.app.room.LocalCacheData
import noice.app.utils.PrefUtils

class SubscriptionRepository(private var subscriptionService: SubscriptionApiInterface) :
    BaseRepository() {


    /**
     * Emission order: offline gives one cached success or a connection error; online gives
     * loading, then the fetch result, or nothing more if the session is cleared.
     */
    fun getSubscriptionPackages(map: Map<String, String>): LiveData<Resource<ApiResponse<List<SubscriptionPackage>>?>?> {
        val cacheKey: String? = null
        val cacheLimit: Int? = null
        return flow<Resource<ApiResponse<List<SubscriptionPackage>>?>?> {
            // With cacheLimit null the Elvis gives 1, so the loading state is emitted and a body
            // can be cached whenever a non-empty key is present.
            val cacheType = cacheLimit ?: 1
            var responseWrapper: ApiResponse<List<SubscriptionPackage>>? = null
            var isFromCache = false

            // The cache is read only with a non-empty key and cacheType 1; a JSON entry that fails
            // to parse is printed and treated as absent, so the network path still runs.
            if (!cacheKey.isNullOrEmpty() && cacheType == 1) {
                val localCacheData = AppDatabase.database.localCacheDao().findDataByKey(cacheKey)
                if (!localCacheData?.value.isNullOrEmpty()) {
                    try {
                        val typeToken = object : TypeToken<ApiResponse<List<SubscriptionPackage>>>() {}.type
                        responseWrapper = gson.fromJson(localCacheData?.value, typeToken)
                        isFromCache = true
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                        responseWrapper = null
                    }
                }
            }

            // The connectivity check comes before any token request, so offline callers never
            // trigger a guest-token call.
            if (!NetworkUtils.isNetworkConnected(BaseApplication.getInstance())) {
                if (responseWrapper != null) {
                    emit(Resource.success(responseWrapper))  // From cache only
                } else {
                    emit(Resource.errorWithMessage(Resource.connectionError))
                }
                return@flow
            }

            if (cacheType == 1) {
                // Carries the cached wrapper, or null, so observers can show stale data while the
                // request runs.
                emit(Resource.loading(responseWrapper))
            }

            // Any non-empty access token counts as logged in; a null or empty token takes the
            // guest path.
            val isLoggedIn = PrefUtils.getAccessToken().isNullOrEmpty().not()
            if (isLoggedIn) {
                emit(withContext(Dispatchers.IO) {
                    fetchSubscriptionPackages(cacheKey, cacheType, isFromCache, map)
                })
                return@flow
            } else {
                // Signed-in user without an access token: clear the session instead of requesting a guest token
                if (!PrefUtils.isGuestUser() && PrefUtils.isUserLoggedIn()) {
                    PrefUtils.clearSession(context = BaseApplication.getInstance())
                    // After the session is cleared the flow ends with no result emitted, so
                    // observers are left with the loading state as the last value.
                    return@flow
                }

                val requestBody = GuestTokenRequest(
                    deviceId = DeviceInfo.deviceId(),
                    deviceName = "dasd"
                )

                // A failed HTTP status or an empty token both throw ApiError with the response's
                // status message, which the catch stage reports as an error Resource.
                val response = GuestAuthService.getGuestToken(requestBody)
                if (!response.isSuccessful) {
                    throw ApiError.fromMessage(response.message())
                }

                if (response?.body()?.data?.token.isNullOrEmpty()) {
                    throw ApiError.fromMessage(response.message())
                }

                // The guest token is stored before the fetch starts.
                PrefUtils.setGuestToken(response.body()?.data?.token.toString())

                emit(withContext(Dispatchers.IO) {
                    fetchSubscriptionPackages(cacheKey, cacheType, isFromCache, map)
                })
            }


        }
            .flowOn(Dispatchers.IO)
            .catch { ex ->
                if (ex is ApiError) {
                    // Takes the code from the parsed error body, falling back to 0 when any link
                    // in the chain is null.
                    val code = ex.errorService?.httpBody?.code?.let { it } ?: 0
                    emit(Resource.error(ex.message, ex, code))

                } else if (ex is Error) {
                    // An Error is not an Exception, so a new Exception carrying the same message
                    // is built for errorWithMessage.
                    emit(Resource.errorWithMessage(ex.message.toString(), Exception(ex.message.toString())))
                } else {
                    emit(Resource.errorWithMessage(ex.message.toString(), ex as Exception))
                }
            }
            .asLiveData(Dispatchers.IO)
    }

    /**
     * Runs one API request and maps it to a Resource: success with a body, an ApiError throw for a
     * failed response with an error body, or null otherwise.
     */
    private suspend fun fetchSubscriptionPackages(
        cacheKey: String?,
        cacheType: Int,
        isFromCache: Boolean,
        map: Map<String, String>
    ): Resource<ApiResponse<List<SubscriptionPackage>>?>? {
        val payload = subscriptionService.getSubscriptionPackages(
            queries = map
        )

        // Retrofit's message() is the HTTP status text; it is kept for both the success wrapper
        // and the error path.
        val message = payload?.message().toString()
        val body = payload?.body()

        // Success needs a 2xx status and a non-null body; a 2xx with an empty body falls to the
        // else branch and ends up returning null.
        if (payload.isSuccessful && body != null) {
            if (!cacheKey.isNullOrEmpty() && cacheType == 1) {
                // The body is stored as JSON under the key so the next call can parse it back with
                // the same TypeToken.
                AppDatabase.saveCache(LocalCacheData(cacheKey.toString(), gson.toJson(body)))
            }
            return Resource.successWithMessage(body, message, isFromCache)
        } else {
            var errorString: String? = null
            if (!payload.isSuccessful && payload?.errorBody() != null) {
                // The error body is read once into a string, because an OkHttp response body can
                // only be consumed once.
                errorString = payload.errorBody()?.string()
                var errorMessage = message
                if (payload.code() == 500) {
                    // For status 500 the server text is replaced with the app's general error
                    // string, or an empty string if resources are unavailable.
                    errorMessage = BaseApplication.getInstance().resources?.getString(R.string.general_error) ?: ""
                }

                val bundle = Bundle()
                bundle.putString("api_request", payload.raw().request.toString())
                bundle.putString("api_error_message", errorMessage)
                bundle.putString("api_error_code", payload.code().toString())
                bundle.putString("api_error_body", errorString)

                // The event is logged before the throw, so every failed response with an error
                // body is recorded even though the caller only sees the ApiError.
                AnalyticsLogger.logEvent("api_error", bundle)
                throw ApiError(errorMessage, payload.code(), errorString)
            }
        }
        // Reached for a 2xx with a null body or a failure without an error body; the caller's flow
        // then emits this null as its result.
        return null
    }


    /**
     * Same steps and emission order as getSubscriptionPackages, but fetches the signed-in user's
     * subscriptions through fetchUserSubscriptions.
     */
    fun getUserSubscription(map: Map<String, String>): LiveData<Resource<ApiResponse<List<UserSubscription>>?>?> {
        val cacheKey: String? = null
        val cacheLimit: Int? = null
        return flow<Resource<ApiResponse<List<UserSubscription>>?>?> {
            // A null cacheLimit gives cacheType 1, so loading is emitted and caching is enabled
            // when a key exists.
            val cacheType = cacheLimit ?: 1
            var responseWrapper: ApiResponse<List<UserSubscription>>? = null
            var isFromCache = false

            if (!cacheKey.isNullOrEmpty() && cacheType == 1) {
                val localCacheData = AppDatabase.database.localCacheDao().findDataByKey(cacheKey)
                if (!localCacheData?.value.isNullOrEmpty()) {
                    try {
                        val typeToken = object : TypeToken<ApiResponse<List<UserSubscription>>>() {}.type
                        responseWrapper = gson.fromJson(localCacheData?.value, typeToken)
                        isFromCache = true
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                        responseWrapper = null
                    }
                }
            }

            // Offline callers get the cached wrapper if one was parsed, else the connection error,
            // and no request is made.
            if (!NetworkUtils.isNetworkConnected(BaseApplication.getInstance())) {
                if (responseWrapper != null) {
                    emit(Resource.success(responseWrapper))  // From cache only
                } else {
                    emit(Resource.errorWithMessage(Resource.connectionError))
                }
                return@flow
            }

            if (cacheType == 1) {
                emit(Resource.loading(responseWrapper))
            }

            val isLoggedIn = PrefUtils.getAccessToken().isNullOrEmpty().not()
            if (isLoggedIn) {
                emit(withContext(Dispatchers.IO) {
                    fetchUserSubscriptions(cacheKey, cacheType, isFromCache, map)
                })
                return@flow
            } else {
                // Signed-in user without an access token: clear the session instead of requesting a guest token
                if (!PrefUtils.isGuestUser() && PrefUtils.isUserLoggedIn()) {
                    PrefUtils.clearSession(context = BaseApplication.getInstance())
                    // Clearing the session ends the flow without a result, matching the package
                    // loader.
                    return@flow
                }

                val requestBody = GuestTokenRequest(
                    deviceId = DeviceInfo.deviceId(),
                    deviceName = "dasd"
                )

                val response = GuestAuthService.getGuestToken(requestBody)
                if (!response.isSuccessful) {
                    throw ApiError.fromMessage(response.message())
                }

                if (response?.body()?.data?.token.isNullOrEmpty()) {
                    throw ApiError.fromMessage(response.message())
                }

                PrefUtils.setGuestToken(response.body()?.data?.token.toString())

                emit(withContext(Dispatchers.IO) {
                    fetchUserSubscriptions(cacheKey, cacheType, isFromCache, map)
                })
            }


        }
            .flowOn(Dispatchers.IO)
            .catch { ex ->
                if (ex is ApiError) {
                    // Falls back to code 0 when the error body carries no code.
                    val code = ex.errorService?.httpBody?.code?.let { it } ?: 0
                    emit(Resource.error(ex.message, ex, code))

                } else if (ex is Error) {
                    emit(Resource.errorWithMessage(ex.message.toString(), Exception(ex.message.toString())))
                } else {
                    emit(Resource.errorWithMessage(ex.message.toString(), ex as Exception))
                }
            }
            .asLiveData(Dispatchers.IO)
    }

    /**
     * Mirrors fetchSubscriptionPackages for the user-subscription endpoint, with the same caching,
     * 500 message swap, analytics logging and null fallback.
     */
    private suspend fun fetchUserSubscriptions(
        cacheKey: String?,
        cacheType: Int,
        isFromCache: Boolean,
        map: Map<String, String>
    ): Resource<ApiResponse<List<UserSubscription>>?>? {
        val payload = subscriptionService.getUserSubscription(
            queries = map
        )

        val message = payload?.message().toString()
        val body = payload?.body()

        // A 2xx response with a null body is not treated as success and leads to the null return.
        if (payload.isSuccessful && body != null) {
            if (!cacheKey.isNullOrEmpty() && cacheType == 1) {
                AppDatabase.saveCache(LocalCacheData(cacheKey.toString(), gson.toJson(body)))
            }
            return Resource.successWithMessage(body, message, isFromCache)
        } else {
            var errorString: String? = null
            if (!payload.isSuccessful && payload?.errorBody() != null) {
                // Read once, since the error body stream cannot be read again.
                errorString = payload.errorBody()?.string()
                var errorMessage = message
                if (payload.code() == 500) {
                    errorMessage = BaseApplication.getInstance().resources?.getString(R.string.general_error) ?: ""
                }

                val bundle = Bundle()
                bundle.putString("api_request", payload.raw().request.toString())
                bundle.putString("api_error_message", errorMessage)
                bundle.putString("api_error_code", payload.code().toString())
                bundle.putString("api_error_body", errorString)

                AnalyticsLogger.logEvent("api_error", bundle)
                // The thrown ApiError carries the status code and raw error text for the catch
                // stage in getUserSubscription.
                throw ApiError(errorMessage, payload.code(), errorString)
            }
        }
        return null
    }

    /**
     * Ends the user's subscription on the server: a loading state, then the server's answer.
     */
    fun unsubscribe(): Flow<Resource<ApiResponse<UserSubscription>>> = flow {
        emit(Resource(Status.LOADING, null))
        // Any exception from the request or its conversion is turned into Resource.exception by
        // the catch stage, so collectors see loading followed by one final value.
        emit(subscriptionService.unsubscribe().toResource())
    }.flowOn(Dispatchers.IO).catch { ex -> emit(Resource.exception(ex)) }

}
