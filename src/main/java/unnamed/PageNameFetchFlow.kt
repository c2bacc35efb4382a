/*
 * Feeds a flow collector with PageName results, serving a locally cached copy first and then a
 * network result. For page one with a slug, it parses the cached JSON stored under that slug;
 * offline it emits that copy or a connection error and stops, while online page one emits loading
 * carrying the cached copy. With an auth token it runs FetchPageNameCacheBlock on the IO
 * dispatcher; otherwise it fetches and stores a guest token before running FetchPageNameBlock.
 */
package unnamed

import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector
import noice.app.BaseApplication
import noice.app.modules.dashboard.model.PageName
import noice.app.modules.onboarding.models.GuestTokenRequest
import noice.app.modules.onboarding.models.LoginResponse
import noice.app.rest.ApiError
import noice.app.rest.BaseRepository
import noice.app.rest.Resource
import noice.app.room.LocalCacheData
import noice.app.utils.PrefUtils

internal suspend fun FlowCollector<Resource<ApiResponse<PageName>>>.fetchPageName(
    pageNumber: Int?,
    slug: String?,
    repository: BaseRepository,
    screenName: String?
) {
    // A null page number counts as the first page.
    val querySize: Int = pageNumber ?: 1
    var isCacheAvailable = false
    var response: ApiResponse<PageName>? = null
    if (!slug.isNullOrEmpty() && querySize == 1) {
        val cacheData: LocalCacheData? = AppDatabase.getInstance().localCacheDao().findDataByKey(slug)
        if (cacheData != null) {
            val localData = cacheData.value
            if (!localData.isNullOrEmpty()) {
                try {
                    val type = object : TypeToken<ApiResponse<PageName>>() {}.type
                    response = repository.gson()
                        .fromJson(localData, type)
                    isCacheAvailable = true
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }
    }
    if (!NetworkUtils.isConnected(BaseApplication.getInstance())) {
        if (response != null) {
            emit(Resource.success(response))
        } else {
            emit(Resource.errorWithMessage(Resource.connectionError))
        }
        return
    } else {
        if (querySize == 1) {
            // Later pages emit no loading state, and the cached response here is null when no
            // usable cache exists.
            emit(Resource.loading(response))
        }
    }

    if (!PrefUtils.getAuthToken().isNullOrEmpty()){
        val response: Resource<ApiResponse<PageName>> = withContext(Dispatchers.IO) {
            FetchPageNameCacheBlock(
                slug,
                querySize,
                repository,
                isCacheAvailable,
                screenName
            ).run()
        }
        emit(response)
    }else{
        // With no saved guest token on first launch, the session is cleared and the flow ends
        // without emitting a result.
        if (!PrefUtils.isGuestTokenSaved() && PrefUtils.isFirstLaunch()){
            PrefUtils.clearSession(context = BaseApplication.getInstance())
            return

        }

        val deviceId = DeviceInfo.getDeviceId()
        val guestTokenRequest = GuestTokenRequest(deviceId, "dasd")
        val response = ApiFacade.getGuestToken(guestTokenRequest)
        if (response.isSuccessful) {

            val loginResponse = response.body()?.data as LoginResponse?
            val token = loginResponse?.token

            if(!token.isNullOrEmpty()){
                PrefUtils.setGuestToken(token.toString())
            }else{
                // A successful HTTP response lacking a token still fails, throwing an ApiError
                // with the response message to the flow's collector.
                throw ApiError.fromMessage(response.message())
            }
        } else {
            throw ApiError.fromMessage(response.message())
        }

        val response1: Resource<ApiResponse<PageName>> = withContext(Dispatchers.IO) {
            FetchPageNameBlock(
                slug,
                querySize,
                repository,
                isCacheAvailable,
                screenName
            ).run()
        }
        emit(response1)
    }

}
