/*
 * Serves home-screen calls as LiveData that emits a result on the IO dispatcher. The ApiFacade
 * feed and room calls go through request. The Firebase token and ad-config calls repeat its
 * response handling inline but skip its connectivity check. Banners, segments and review state
 * come from DashboardApiRepository as it returns them. updateNotification is fire-and-forget in
 * viewModelScope.
 */
package noice.app.modules.dashboard.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import noice.app.model.appconfig.AdConfig
import noice.app.modules.dashboard.model.HomeBanner
import noice.app.modules.dashboard.model.HomeSegment
import noice.app.modules.dashboard.model.ReviewApp
import noice.app.modules.live.model.AgoraToken
import noice.app.modules.live.model.LiveRoom
import noice.app.modules.notification.model.NotificationRequest
import noice.app.rest.Resource
import noice.app.utils.PrefUtils
import unnamed.ApiFacade
import unnamed.ApiResponse
import unnamed.DashboardApiRepository
import unnamed.NetworkResponse
import unnamed.NetworkUtils
import noice.app.BaseApplication

/**
 * Home screen data: home feed pieces through DashboardApiRepository, and the activity's own calls
 * (Firebase token, live rooms, ads experiment, notification read state) straight on ApiFacade.
 */
class DashboardViewModel(
    private val repository: DashboardApiRepository =
        DashboardApiRepository(ApiFacade.playlistApi, ApiFacade.catalogApi)
) : ViewModel() {

    /**
     * Emits one Resource. When offline it emits a connection error and never calls the API. A
     * successful response with a body emits success. Any other response emits an error with its
     * message (the default text when empty) and its status code, and a thrown exception emits the
     * default error. The block runs once the result gets an active observer.
     */
    private fun <T> request(call: suspend () -> NetworkResponse<ApiResponse<T>>): LiveData<Resource<ApiResponse<T>>> =
        liveData(Dispatchers.IO) {
            if (!NetworkUtils.isConnected(BaseApplication.getInstance())) {
                emit(Resource.errorWithMessage(Resource.CONNECTION_ERROR))
                return@liveData
            }
            try {
                val response = call()
                val body = response.body()
                // A successful response with no body still counts as an error.
                if (response.isSuccessful && body != null) {
                    emit(Resource.success(body))
                } else {
                    emit(Resource.errorWithMessage(response.message().ifEmpty { Resource.DEFAULT_MESSAGE }, statusCodes = response.code()))
                }
            } catch (e: Exception) {
                emit(Resource.errorWithMessage(Resource.DEFAULT_MESSAGE, e))
            }
        }

    /** The data is the user-token payload; HomeActivity reads firebaseNoiceToken from it. */
    fun fetchFirebaseToken(): LiveData<Resource<Any?>> = liveData(Dispatchers.IO) {
        try {
            val response = ApiFacade.userApi.getFirebaseToken(PrefUtils.getAuthToken())
            val body = response.body()
            if (response.isSuccessful && body != null) {
                // Only the body's data field is emitted, without its envelope.
                emit(Resource.success(body.data))
            } else {
                emit(Resource.errorWithMessage<Any?>(response.message().ifEmpty { Resource.DEFAULT_MESSAGE }, statusCodes = response.code()))
            }
        } catch (e: Exception) {
            emit(Resource.errorWithMessage<Any?>(Resource.DEFAULT_MESSAGE, e))
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun getLiveRoom(id: String, map: HashMap<String, String>): LiveData<Resource<ApiResponse<LiveRoom>>> =
        request { ApiFacade.getPlusRoomDetails(id, map) as NetworkResponse<ApiResponse<LiveRoom>> }

    @Suppress("UNCHECKED_CAST")
    fun getLiveRoomDetail(id: String): LiveData<Resource<ApiResponse<AgoraToken>>> =
        request { ApiFacade.getAgoraToken(id) as NetworkResponse<ApiResponse<AgoraToken>> }

    fun getHomeSection(map: HashMap<String, String>): LiveData<Resource<ApiResponse<List<HomeSegment>>>> =
        request { ApiFacade.getHomeSegments(map) }

    /** Ad configs for the ads-config experiment variant in the map. */
    fun adsExperiment(map: HashMap<String, String>): LiveData<Resource<List<AdConfig>>> = liveData(Dispatchers.IO) {
        try {
            val response = ApiFacade.getAdConfig(map)
            val list = response.body()?.data
            // A reply without a data list is an error even when the HTTP call succeeded.
            if (response.isSuccessful && list != null) {
                emit(Resource.success(list))
            } else {
                emit(Resource.errorWithMessage<List<AdConfig>>(response.message().ifEmpty { Resource.DEFAULT_MESSAGE }, statusCodes = response.code()))
            }
        } catch (e: Exception) {
            emit(Resource.errorWithMessage<List<AdConfig>>(Resource.DEFAULT_MESSAGE, e))
        }
    }

    /** Marks the notifications in the request read; the reply is not needed. */
    fun updateNotification(request: NotificationRequest) {
        // Failures are only printed, and the caller gets no result either way.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                ApiFacade.markAllRead(request)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The repository takes key before type, the reverse of this method's order.
     */
    fun getBanners(type: String, key: String): LiveData<Resource<ApiResponse<List<HomeBanner>>>> =
        repository.getHomeBanners(key, type)

    fun getSegments(map: HashMap<String, String>, key: String, viewAll: Boolean): LiveData<Resource<ApiResponse<List<HomeSegment>>>> =
        repository.getHomeSegments(map, key, viewAll)

    fun getReviewApp(): LiveData<Resource<ReviewApp>> = repository.shouldReviewApp()
}
