/*
 * Produces the channel detail as a stream of Resource values, reading a locally cached copy first
 * when allowed, then fetching from the network. Offline, that cached copy or a connection error is
 * emitted and the function returns. Online, a stored access token leads straight to the channel
 * request. Without one, a guest token is requested and stored before
 * fetchChannelDataAfterLoginFlow makes the same request. Both request paths write a successful
 * body back to the cache under cacheKey, log and throw ApiError on failed responses that carry an
 * error body, and yield null otherwise.
 */
package unnamed

import android.os.Bundle
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector
import noice.app.BaseApplication
import noice.app.R
import noice.app.modules.onboarding.models.GuestTokenRequest
import noice.app.modules.podcast.model.Channel
import noice.app.rest.ApiError
import noice.app.rest.GsonProvider
import noice.app.rest.Resource
import noice.app.room.LocalCacheData
import noice.app.utils.PrefUtils

suspend fun FlowCollector<Resource<ApiResponse<Channel>?>?>.channelDetailFlow(
    cacheMode : Int?,
    cacheKey : String?, gsonProvider: GsonProvider, channelId : String?, queryParams: HashMap<String, String>){
    //cache mode 1 reads from and writes to the local cache
    val cache = cacheMode?: 1
    var cachedChannelResponse : ApiResponse<Channel>? = null
    var isCacheAvailable = false
    if(!cacheKey.isNullOrEmpty() && cache == 1){
        val localCacheData = AppDatabase.database.getLocalCacheDao().findDataByKey(cacheKey)
        if(!localCacheData?.value.isNullOrEmpty()) {
            try {
                // The TypeToken subclass keeps the generic arguments that erasure would drop, so
                // Gson builds a full ApiResponse of Channel rather than raw maps.
                val listType = object : TypeToken<ApiResponse<Channel?>?>() {}.type
                cachedChannelResponse = gsonProvider.gson.fromJson<ApiResponse<Channel>>(localCacheData?.value, listType)
                isCacheAvailable = true
            } catch (e: Exception) {
                e.printStackTrace()
                // A corrupt or mismatched cache entry is printed and ignored, and the request
                // proceeds as if nothing was cached; isCacheAvailable stays false because it is
                // set only after a successful parse.
                cachedChannelResponse = null
            }
        }
    }
    // Offline handling runs before any loading state, so the collector sees exactly one value on
    // this path.
    if (!InternetUtil.isInternetOn(BaseApplication.getInstance())) {
        if (cachedChannelResponse != null) {
            emit(Resource.success(cachedChannelResponse))
        } else {
            emit(Resource.errorWithMessage(Resource.connectionError))
        }

        return
    }
    // Loading carries the cached response, possibly null, so stale data can be shown while the
    // request runs; with caching off no loading value is sent.
    if(cache == 1)
        emit(Resource.loading(cachedChannelResponse))
    val accToken = PrefUtils.getAccessToken()
    if (!accToken.isNullOrEmpty()) {
        // The request and the cache insert run on the IO dispatcher; the block's value is the
        // Resource to emit, or null.
        val channelResult = withContext(Dispatchers.IO) {
            val response: NetworkResponse<ApiResponse<Channel>> = ApiFacade.getChannel(channelId ?: "", queryParams)
            var message = response.message().toString()
            val body: ApiResponse<Channel>? = response.body()
            if (response.isSuccessful && body != null) {
                if(!cacheKey.isNullOrEmpty() && cache == 1){
                    val inJson = gsonProvider.gson.toJson(body)
                    AppDatabase.insert(LocalCacheData(cacheKey, inJson))
                }
                Resource.success(body, message, isCacheAvailable)

            } else {
                // Only a failed status with an error body is treated as an API error; a success
                // with a null body, or a failure without an error body, yields null, which is
                // emitted as it is.
                if (!response.isSuccessful && response.errorBody() != null) {
                    val errorMessage: String? = if (response.errorBody() != null) {
                        response.errorBody()!!.string()
                    } else {
                        null
                    }
                    // For status 500 the server's status message is replaced by the app's general
                    // error string, falling back to an empty string if resources are unavailable.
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
                    // The thrown ApiError leaves the flow, so collectors see an exception rather
                    // than an emitted error Resource.
                    throw ApiError(
                        message,
                        response.code(),
                        errorMessage
                    )
                } else {

                    null
                }
            }
        }
        emit(channelResult)
    }else {
        // A logged-out user holding a guest session has it cleared here and no value is emitted;
        // otherwise a fresh guest token is requested for this device.
        if(!PrefUtils.getIsLoggedIn() && PrefUtils.getHasGuestSession()){
            PrefUtils.clearGuestSession(context = BaseApplication.getInstance())
        }else {
            val deviceId = DeviceInfo.getDeviceId()
            val response = ApiFacade.getGuestToken(GuestTokenRequest(deviceId, "dasd"))
            if (response.isSuccessful) {
                val loginData = response.body()?.data
                if (loginData != null && !loginData.token.isNullOrEmpty()) {
                    PrefUtils.setAccessToken(loginData.token.toString())
                    val channelResult = withContext(Dispatchers.IO){
                        fetchChannelDataAfterLoginFlow(cacheKey, cache, gsonProvider, isCacheAvailable, channelId,  queryParams)
                    }
                    emit(channelResult)
                } else {
                    // A successful response without a token is treated like a failed one: both
                    // throw ApiError built from the status message.
                    throw ApiError.fromMessage(response.message())
                }
            } else {
                throw ApiError.fromMessage(response.message())
            }
        }
    }
}

// Loads the channel detail once a guest token has been stored
private suspend fun fetchChannelDataAfterLoginFlow(cacheKey : String?,
                                                   cache : Int,
                                                   gsonProvider: GsonProvider,
                                                   isCacheAvailable: Boolean,
                                                   channelId : String?,
                                                   queryParams: HashMap<String, String>) : Resource<ApiResponse<Channel>?>? {

    // Runs on whatever dispatcher the caller chose; channelDetailFlow wraps it in Dispatchers.IO.
    val response: NetworkResponse<ApiResponse<Channel>> = ApiFacade.getChannel(channelId ?: "", queryParams)
    var message = response.message().toString()
    val body: ApiResponse<Channel>? = response.body()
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
