/*
 * Builds a flow that serves one user's details by id from a local cache and the network. It reads
 * any cached response first, emits it as success when offline or as loading when online, then
 * emits the fetcher's result. Without an access token it first gets a guest token for guest or
 * logged-out users, and logs out otherwise. FetchErrorMapper turns every exception into an error
 * emission.
 */
package unnamed

import java.lang.reflect.Type
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext
import noice.app.BaseApplication
import noice.app.model.user.User
import noice.app.rest.ApiError
import noice.app.rest.GsonProvider
import noice.app.rest.Resource
import noice.app.utils.PrefUtils
import noice.app.modules.onboarding.models.GuestTokenRequest

class UserDetailsByIdFlow(
    private val userVersion: Int?,
    private val cacheKey: String,
    private val gson: GsonProvider,
    private val repository: ProfileRepository,
    private val userId: String,
    private val params: java.util.HashMap<String, String>
){
    fun build(): Flow<Resource<ApiResponse<User>>?> = flow<Resource<ApiResponse<User>>?> {
        // A null version counts as 1, the only version that reads or writes the cache.
        val cacheVersion = userVersion ?: 1
        var cachedResponse: ApiResponse<User>? = null
        var cacheExist = false
        if (!cacheKey.isNullOrEmpty() && cacheVersion == 1) {
            val localCacheData =
                AppDatabase.get().localCacheDao().findDataByKey(cacheKey)
            // A parse failure leaves the cache unused; cacheExist becomes the fetcher's
            // shouldCache flag.
            if (!localCacheData?.value.isNullOrEmpty()) {
                try {
                    val type: Type = UserDetailsTypeToken().type
                    cachedResponse = gson.get().fromJson(localCacheData?.value, type)
                    cacheExist = true
                } catch (exception : Exception) {
                    exception.printStackTrace()
                }
            }
        }
        if (!NetworkUtils.isOnline(BaseApplication.getInstance())) {
            if (cachedResponse != null) {
                emit(Resource.success(cachedResponse))
            } else {
                emit(
                    Resource.errorWithMessage(
                        Resource.getConnectionError()
                    )
                )
            }
        } else {
            if (cacheVersion == 1) {
                // Loading carries the cached response, possibly null, so it can be shown while the
                // request runs.
                emit(Resource.loading(cachedResponse))
            }
            if (PrefUtils.getAccessToken().isNullOrEmpty().not()) {
                emit(
                    withContext(Dispatchers.IO) {
                        UserDetailsByIdFetcher(cacheKey, cacheVersion, gson, cacheExist, repository, userId, params).fetch()
                    }
                )
            } else if (PrefUtils.isGuest() || PrefUtils.isLoggedIn().not()) {
                val request = GuestTokenRequest(
                    DeviceInfo.getDeviceId(),
                    "dasd"
                )
                val guestTokenResponse  = ApiFacade.getGuestToken(request)
                // A failed guest-token call or an empty token becomes an ApiError, which the catch
                // below maps into an error emission.
                if (guestTokenResponse.isSuccessful()) {
                    val infoModel = guestTokenResponse.body()
                    val token = infoModel?.data?.token
                    if (token.isNullOrEmpty().not()) {
                        // Stored before fetching, since the fetcher reads the token from
                        // preferences.
                        PrefUtils.setAccessToken(token.toString())
                        emit(
                            withContext(Dispatchers.IO) {
                                UserDetailsByIdFetcher(cacheKey, cacheVersion, gson, cacheExist, repository, userId, params).fetch()
                            }
                        )
                    } else {
                        throw ApiError.fromMessage(
                            guestTokenResponse.message()
                        )
                    }
                } else {
                    throw ApiError.fromMessage(
                        guestTokenResponse.message()
                    )
                }
            } else {
                // Logged-in user without a token: end the session
                PrefUtils.logout(context = BaseApplication.getInstance())
            }
        }
    }.catch { throwable ->
        FetchErrorMapper().map(this, throwable)
    }
}
