/*
 * Turns collection-related server calls into LiveData that the UI can observe. For playlist
 * details, a coroutine flow reads a JSON copy cached under the playlist id and falls back to it
 * when offline. Online, it emits a loading state carrying that copy, gets a guest token if no
 * access token is stored, then fetches from the network and caches the fresh body. The other
 * methods share one pattern: create a ResourceLiveData, pass a request lambda and a callback to
 * BaseApplication.doServerCall, and post success or error Resources from that callback.
 */
package unnamed

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.withContext
import noice.app.BaseApplication
import noice.app.R
import noice.app.modules.media.model.Playlist
import noice.app.modules.onboarding.models.GuestTokenRequest
import noice.app.modules.podcast.model.Channel
import noice.app.modules.podcast.model.Content
import noice.app.modules.radio.model.Radio
import noice.app.rest.ApiError
import noice.app.rest.BaseRepository
import noice.app.rest.Resource
import noice.app.room.LocalCacheData
import noice.app.utils.PrefUtils

class CollectionApiRepository : BaseRepository() {

    /**
     * Online emission order is the loading Resource, then the network Resource or null. Null
     * appears when the server succeeds with no body, or fails with no error body. The flow runs on
     * Dispatchers.IO and starts when the LiveData gets an active observer. Anything thrown
     * upstream goes to the catch operator. An ApiError becomes an error Resource with the code
     * from errorService, or 0. An Error is wrapped in a new Exception, and other throwables are
     * passed on as the exception.
     */
    fun getPlaylistDetails(id: String): LiveData<Resource<ApiResponse<Playlist>>?> = flow<Resource<ApiResponse<Playlist>>?> {
        // Every cache check below compares against this value, so anything other than 1 skips the
        // cache read, the cache write and the loading emission.
        val IS_CACHE_ENABLED = 1
        // Set only after a cached entry parses, and read by fetchNetworkData to tag the success
        // Resource, so the cache read must run before the network fetch.
        var isLocalDataPresent = false

        // Returns a success Resource on a 2xx reply with a body. Throws ApiError on a failed reply
        // with an error body, and returns null in every other case.
        suspend fun fetchNetworkData(): Resource<ApiResponse<Playlist>>? {
            val response =
                GuestAuthService.getPlaylistDetails(id)
            val errorBody = response.errorBody()
            val statusCode = response.code()

            if (response.isSuccessful) {
                response.body()?.let {
                    // Save data to local cache if enabled
                    if (!id.isEmpty() && IS_CACHE_ENABLED == 1) {
                        // Stores the whole ApiResponse as gson JSON, the same shape the TypeToken
                        // below parses back. An empty id skips the write.
                        AppDatabase.saveData(LocalCacheData(id, gson.toJson(it)))
                    }
                    return Resource.successWithMessage(it, response.message(), isLocalDataPresent)
                }
            } else if (!response.isSuccessful && errorBody != null) {
                var message = response.message()
                // The error body is read once here and reused for both the analytics event and the
                // exception.
                val errorData = errorBody.string()
                // For example, a 500 reply replaces the server's message with the general_error
                // string, or an empty string if resources is null. The raw body is still kept.
                if (statusCode == 500) {
                    message =
                        BaseApplication.instance.resources?.getString(R.string.general_error) ?: ""
                }
                // Records the request URL, message, status code and raw body before the error is
                // thrown.
                val params = Bundle().apply {
                    putString("api_request", response.raw().request.url.toString())
                    putString("api_error_message", message)
                    putString("api_error_code", statusCode.toString())
                    putString("api_error_body", errorData)
                }
                AnalyticsLogger.logEvent("api_error", params)
                // Ends the flow; the catch operator turns it into an error Resource.
                throw ApiError(message, statusCode, errorData)
            }
            return null
        }

        // Check if local data is present if caching is enabled
        val cachedData: ApiResponse<Playlist>? = if (!id.isEmpty() && IS_CACHE_ENABLED == 1) {
            // The DAO query runs off the main thread because flowOn(Dispatchers.IO) moves the
            // upstream flow there.
            val localCacheData = AppDatabase.database.LocalCacheDao().findDataByKey(id)
            // An empty stored string counts as no cache. A parse failure is printed and also
            // treated as no cache, so a broken entry never blocks the network fetch.
            localCacheData?.data?.takeIf { it.isNotEmpty() }?.let {
                try {
                    val type = object : TypeToken<ApiResponse<Playlist>>() {}.type
                    val parsed: ApiResponse<Playlist>? = gson.fromJson(it, type)
                    isLocalDataPresent = true
                    parsed
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            }
        } else null

        // Check for network availability
        if (!NetworkUtils.isNetworkAvailable(BaseApplication.instance)) {
            if (cachedData != null) {
                emit(Resource.successWithCacheFlag(cachedData))
            } else {
                emit(Resource.errorWithMessage(Resource.connectionError))
            }
            return@flow
        }

        // Emit loading state with cached data if applicable
        if (IS_CACHE_ENABLED == 1) {
            // cachedData may be null, giving a loading Resource with no data. The cast only widens
            // the generic type.
            @Suppress("UNCHECKED_CAST") emit(Resource.loading(cachedData) as Resource<ApiResponse<Playlist>>)
        }

        // Handle guest token and login state
        val accessToken = PrefUtils.getAccessToken()
        // A missing or empty token triggers the guest path before the playlist request.
        if (accessToken.isNullOrEmpty()) {
            // A guest session that is not logged in and has no token gets its session cleared. The
            // flow then ends, so observers see only the loading Resource.
            if (!PrefUtils.isLoggedIn && PrefUtils.hasGuestSession) {
                PrefUtils.clearSession(context = BaseApplication.instance)
                return@flow
            }
            // The request pairs the stored device id with a fixed second argument.
            val guestTokenRequest = GuestTokenRequest(Global.deviceId, "dasd")
            val loginResponse = GuestAuthService.getGuestToken(guestTokenRequest)

            // A successful reply without a non-empty token is treated the same as a failed reply.
            // Both throw ApiError with the response message.
            if (loginResponse.isSuccessful) {
                val token = loginResponse.body()?.data?.token
                if (token.isNullOrEmpty()) {
                    throw ApiError.fromMessage(loginResponse.message())
                }
                // The token is saved before fetchNetworkData runs.
                PrefUtils.setAccessToken(token)
            } else {
                throw ApiError.fromMessage(loginResponse.message())
            }
        }

        // Fetch data from network and emit
        val networkData = withContext(Dispatchers.IO) { fetchNetworkData() }
        // Emits null as-is when fetchNetworkData returns null.
        emit(networkData)
    }.flowOn(Dispatchers.IO).catch { e ->
        when (e) {
            is ApiError -> emit(Resource.errorWithMessage(e.message, e, e.errorService?.httpBody?.code?:0))
            is Error -> emit(Resource.errorWithMessage(e.message.toString(), Exception(e.message.toString())))
            else -> emit(Resource.errorWithMessage(e.message.toString(), e as Exception))
        }
    }.asLiveData(Dispatchers.IO)


    /**
     * The map goes unchanged to GuestAuthService.getUserPlaylist. Success posts the inner data
     * list with the callback's isCached flag. An API error posts only its message, while any other
     * throwable posts the generic error text with the throwable wrapped.
     */
    fun getUserPlaylist(map: HashMap<String, String>): ResourceLiveData<Resource<List<Playlist>>> {
        val liveData = ResourceLiveData<Resource<List<Playlist>>>()
        BaseApplication.doServerCall(
            {
                GuestAuthService.getUserPlaylist(
                    map
                )
            },
            object : BaseResourceCallback<ApiResponse<List<Playlist>>> {
                override fun onSuccess(data: ApiResponse<List<Playlist>>, isCached: Boolean) {
                    liveData.postValue(Resource.successWithCacheFlag(data.data, isCached))
                }

                override fun onApiError(e: ApiError) {
                    liveData.postValue(Resource.errorWithMessage(e.message))
                }

                override fun onError(e: Throwable) {
                    liveData.postValue(Resource.errorWithMessage(Resource.generalError, Exception(e)))
                }
            })
        // Callers observe this object. Results come later through postValue, which can be called
        // from background threads.
        return liveData
    }



    /**
     * searchedTerm is forwarded to clearUserHistory. The success payload is untyped (Any), and
     * errors map the same way as getUserPlaylist.
     */
    fun deleteUserHistory(searchedTerm: String): ResourceLiveData<Resource<Any>> {
        val liveData = ResourceLiveData<Resource<Any>>()
        BaseApplication.doServerCall(
            { GuestAuthService.clearUserHistory(searchedTerm) },
            object : BaseResourceCallback<ApiResponse<Any>> {
                override fun onSuccess(data: ApiResponse<Any>, isCached: Boolean) {
                    liveData.postValue(Resource.successWithCacheFlag(data.data, isCached))
                }

                override fun onApiError(e: ApiError) {
                    liveData.postValue(Resource.errorWithMessage(e.message))
                }

                override fun onError(e: Throwable) {
                    liveData.postValue(Resource.errorWithMessage(Resource.generalError, Exception(e)))
                }
            })
        return liveData
    }

    /**
     * Both the map and searchedTerm go to GuestAuthService.getUserHistory. The result posts as a
     * Content list with the same error mapping as getUserPlaylist.
     */
    fun getUserHistory(
        map: HashMap<String, String>,
        searchedTerm: String
    ): ResourceLiveData<Resource<List<Content>>> {
        val liveData = ResourceLiveData<Resource<List<Content>>>()
        BaseApplication.doServerCall(
            { GuestAuthService.getUserHistory(map, searchedTerm) },
            object : BaseResourceCallback<ApiResponse<List<Content>>> {
                override fun onSuccess(data: ApiResponse<List<Content>>, isCached: Boolean) {
                    liveData.postValue(Resource.successWithCacheFlag(data.data, isCached))
                }

                override fun onApiError(e: ApiError) {
                    liveData.postValue(Resource.errorWithMessage(e.message))
                }

                override fun onError(e: Throwable) {
                    liveData.postValue(Resource.errorWithMessage(Resource.generalError, Exception(e)))
                }
            })
        return liveData
    }


    /**
     * Unlike the sibling methods, both error paths here pass null as the exception, so observers
     * get only a message.
     */
    fun getCollectionCatalog(map: HashMap<String, String>): ResourceLiveData<Resource<List<Channel>>> {
        val liveData = ResourceLiveData<Resource<List<Channel>>>()
        BaseApplication.doServerCall(
            { GuestAuthService.getCollectionCatalog(map) },
            object : BaseResourceCallback<ApiResponse<List<Channel>>> {
                override fun onSuccess(data: ApiResponse<List<Channel>>, isCached: Boolean) {
                    liveData.postValue(Resource.successWithCacheFlag(data.data, isCached))
                }

                override fun onApiError(e: ApiError) {
                    liveData.postValue(Resource.errorWithMessage(e.message, null))
                }

                override fun onError(e: Throwable) {
                    liveData.postValue(Resource.errorWithMessage(Resource.generalError, null))
                }
            })
        return liveData
    }

    /**
     * Same pattern as getUserPlaylist, returning a Radio list from getCollectionRadio.
     */
    fun getCollectionRadio(map: HashMap<String, String>): ResourceLiveData<Resource<List<Radio>>> {
        val liveData = ResourceLiveData<Resource<List<Radio>>>()
        BaseApplication.doServerCall(
            { GuestAuthService.getCollectionRadio(map) },
            object : BaseResourceCallback<ApiResponse<List<Radio>>> {
                override fun onSuccess(data: ApiResponse<List<Radio>>, isCached: Boolean) {
                    liveData.postValue(Resource.successWithCacheFlag(data.data, isCached))
                }

                override fun onApiError(e: ApiError) {
                    liveData.postValue(Resource.errorWithMessage(e.message))
                }

                override fun onError(e: Throwable) {
                    liveData.postValue(Resource.errorWithMessage(Resource.generalError, Exception(e)))
                }
            })
        return liveData
    }

    /**
     * Same pattern, posting the Content list from getCollection.
     */
    fun getCollection(map: HashMap<String, String>): ResourceLiveData<Resource<List<Content>>> {
        val liveData = ResourceLiveData<Resource<List<Content>>>()
        BaseApplication.doServerCall(
            { GuestAuthService.getCollection(map) },
            object : BaseResourceCallback<ApiResponse<List<Content>>> {
                override fun onSuccess(data: ApiResponse<List<Content>>, isCached: Boolean) {
                    liveData.postValue(Resource.successWithCacheFlag(data.data, isCached))
                }

                override fun onApiError(e: ApiError) {
                    liveData.postValue(Resource.errorWithMessage(e.message))
                }

                override fun onError(e: Throwable) {
                    liveData.postValue(Resource.errorWithMessage(Resource.generalError, Exception(e)))
                }
            })
        return liveData
    }
    /**
     * Same pattern, posting the Content list from getListeningHistory, with the API message on API
     * errors and the generic text otherwise.
     */
    fun getListeningHistory(map: HashMap<String, String>): ResourceLiveData<Resource<List<Content>>> {
        val liveData = ResourceLiveData<Resource<List<Content>>>()
        BaseApplication.doServerCall(
            { GuestAuthService.getListeningHistory(map) },
            object : BaseResourceCallback<ApiResponse<List<Content>>> {
                override fun onSuccess(data: ApiResponse<List<Content>>, isCached: Boolean) {
                    liveData.postValue(Resource.successWithCacheFlag(data.data, isCached))
                }

                override fun onApiError(e: ApiError) {
                    liveData.postValue(Resource.errorWithMessage(e.message))
                }

                override fun onError(e: Throwable) {
                    liveData.postValue(Resource.errorWithMessage(Resource.generalError, Exception(e)))
                }
            })
        return liveData
    }

}
