package unnamed

import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import noice.app.BaseApplication
import noice.app.modules.live.model.CreateRoomRequest
import noice.app.modules.onboarding.models.GuestTokenRequest
import noice.app.rest.ApiError
import noice.app.rest.BaseRepository
import noice.app.rest.Resource
import noice.app.utils.PrefUtils

/**
 * Emits at most a loading state and one result. Failures from the guest token request are thrown,
 * not emitted, so the caller must handle them.
 */
suspend fun FlowCollector<Resource<ApiResponse<Boolean>>>.updateRoomFlow(value: Int?, forceRefresh: String?, repository: BaseRepository, roomId: String?, chatRequest: CreateRoomRequest) {
        // A null value defaults to 1, the only value that reads the cache and emits loading.
        val forceRefreshValue: Int = value ?: 1
        val endpointKey: String? = forceRefresh
        var cachedData: ApiResponse<Boolean>? = null
        var usingCachedData = false

        // Step 1: Try to fetch the cached data
        if (!endpointKey.isNullOrEmpty() && forceRefreshValue == 1) {
            val dao = AppDatabase2.database().localCacheDao()
            val localData = dao.findDataByKey(endpointKey)
            // An empty stored value is skipped the same as a missing entry.
            if (localData != null && !localData.value.isNullOrEmpty()) {
                try {
                    val type = object : TypeToken<ApiResponse<Boolean>>() {}.type
                    cachedData = repository.gson().fromJson(localData.value, type)
                    usingCachedData = true
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        // Step 2: Check internet connection
        if (!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {
            if (cachedData != null) {
                // Emit the cached data if available even if the network is not available
                emit(Resource.success(cachedData))
            } else {
                // Emit network connection error
                emit(Resource.errorWithMessage(Resource.getConnectionError()))
            }
            // Offline always ends the flow here, before any request.
            return
        }

        // Step 3: Emit loading status if we need to load data
        if (forceRefreshValue == 1) {
            // Carries cached data, possibly null, so it can be shown while refreshing.
            emit(Resource.loading(cachedData))
        }

        // Read the saved access token
        val savedAuthToken = PrefUtils.getAccessToken()

        // Step 4: Handle authentication (token or guest session)
        if (!savedAuthToken.isNullOrEmpty()) {
            // If there is a user-specific token, make the API call
            val response = withContext(Dispatchers.IO) {
                updateRoom(endpointKey, forceRefreshValue, repository, usingCachedData, roomId, chatRequest)
            }

            emit(response)
            // With a stored token the guest path below never runs.
            return // Exit function after emitting response
        }

        // No token: clear the current guest session instead of requesting a new one
        if (!PrefUtils.isSessionExpired() && PrefUtils.isGuestSession()) {
            PrefUtils.clearSession(
                context = BaseApplication.getInstance()
            )
            // Returns without emitting a result, so collectors may see only the earlier loading
            // state.
            return
        }

        val guestResponse =
            ApiFacade.getGuestToken(
                GuestTokenRequest(
                    Utils.deviceId(),"dasd"
                )
            )

        if (guestResponse.isSuccessful()) {
            val guestTokenResponse = guestResponse.body()
            // A successful call with a missing or empty token is treated as an error rather than
            // saved.
            if (guestTokenResponse?.data?.token.isNullOrEmpty()) {
                throw ApiError.fromMessage(guestResponse.message())
            }
            // Saved before the guest update call runs.
            PrefUtils.saveToken(guestTokenResponse?.data?.token.toString())

            val response = withContext(Dispatchers.IO) {
                updateRoomAsGuest(endpointKey, forceRefreshValue, repository, usingCachedData, roomId, chatRequest)
            }

            emit(response)
        } else {
            throw ApiError.fromMessage(guestResponse.message())
        }
    }
