/*
 * A repository over the user, catalog and CDN config API interfaces that turns their responses
 * into LiveData for callers. Two patterns recur. Callback methods hand a request to
 * BaseApplication.callApi and forward each ResultCallback event into a ResourceLiveData, which
 * they return at once and fill later. Flow methods emit one toResource() result on Dispatchers.IO,
 * turn thrown exceptions into Resource.exception, and expose the flow through asLiveData. The play
 * queue is built by a chain: loadQueue, then loadChannelsForQueue for radio, then getContents,
 * then mapContentsToNotifications, which ends by publishing to PlayQueue.setQueue.
 */
package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.liveData
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import noice.app.BaseApplication
import noice.app.enums.Priority
import noice.app.model.AppCDNConfig
import noice.app.model.ExoNotificationData
import noice.app.model.user.User
import noice.app.model.user.preference.PreferenceData
import noice.app.modules.media.model.Queue
import noice.app.modules.media.model.QueueObject
import noice.app.modules.onboarding.models.Address
import noice.app.modules.onboarding.models.CompleteProfileRequest
import noice.app.modules.onboarding.models.Genre
import noice.app.modules.onboarding.models.GenreUpdateRequest
import noice.app.modules.onboarding.models.GuestTokenRequest
import noice.app.modules.onboarding.models.LoginRequest
import noice.app.modules.onboarding.models.LoginResponse
import noice.app.modules.onboarding.models.MobileLoginRequest
import noice.app.modules.onboarding.models.OnBoardingComplete
import noice.app.modules.onboarding.models.OtpResponse
import noice.app.modules.podcast.model.Channel
import noice.app.modules.podcast.model.Content
import noice.app.rest.ApiError
import noice.app.rest.BaseRepository
import noice.app.rest.Resource
import noice.app.rest.apiinterfaces.CDNConfigApiInterface
import noice.app.rest.apiinterfaces.CatalogApiInterface
import noice.app.rest.apiinterfaces.UserApiInterface
import noice.app.utils.PrefUtils
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import java.util.ArrayList
import java.util.HashMap

/**
 * The three API interfaces come in through the constructor, so each call goes through whichever
 * implementations the caller supplies.
 */
class OnBoardingApiRepository(

    private val configApiInterface: CDNConfigApiInterface,
    private val userApiService: UserApiInterface,
    private val catalogApiService: CatalogApiInterface,

    ) : BaseRepository() {

    /**
     * Gives other code in the same module the user interface without exposing the private
     * constructor property.
     */
    internal val userApi: UserApiInterface
        get() = userApiService

    /**
     * Parent Job of the LiveData coroutine started by startBackgroundFlow. It is replaced on every
     * call.
     */
    var backgroundJob: Job? = null
    fun startBackgroundFlow(): LiveData<Boolean> {
        // Cancelling the previous Job stops the coroutine that an earlier call started, because
        // that coroutine ran in that Job's context. Only the newest background flow keeps running.
        backgroundJob?.cancel()
        backgroundJob = Job()

        // The liveData builder starts the block once the returned LiveData gains an active
        // observer, on IO, under the new Job.
        return liveData(backgroundJob!! + Dispatchers.IO) {
            runHomeDataCoroutine()
        }

    }


    /**
     * Fetches catalog entries for the ids in contentArray and appends them to result in queue
     * order: current, then manual, then automatic. It then publishes result as the whole queue.
     * result may already hold a channel item passed in by loadChannelsForQueue.
     */
    private fun getContents(
        contentArray: String,
        queue: Queue?,
        result: ArrayList<ExoNotificationData> = arrayListOf()
    ) {
        val params = HashMap<String, String?>()
        // The value is JSON array text rather than a list, because params only holds strings.
        params["includeEntities"] = """["userAction"]"""
        // contentArray is a Gson-encoded id list, for example ["c1","m1","a1"].
        params["contentArray"] = contentArray
        BaseApplication.callApi({
            catalogApiService.getCatalog(PrefUtils.getAuthToken(), params)
        }, object : ResultCallback<ApiResponse<List<Content>>> {
            override fun onSuccess(response: ApiResponse<List<Content>>, isQueueResponse: Boolean) {
                // Playing
                val playingNotifications = response.data?.let { mapContentsToNotifications(it, queue?.queueObject, Priority.PLAYING) }
                if (!playingNotifications.isNullOrEmpty()) {
                    result.addAll(playingNotifications)
                }

                // Manual
                val manualNotifications = response.data?.let { mapContentsToNotifications(it, queue?.queueObject, Priority.MANUAL) }
                if (!manualNotifications.isNullOrEmpty()) {
                    result.addAll(manualNotifications)
                }

                // Automatic
                val autoNotifications = response.data?.let { mapContentsToNotifications(it, queue?.queueObject, Priority.AUTOMATIC) }
                if (!autoNotifications.isNullOrEmpty()) {
                    result.addAll(autoNotifications)
                }

                // When response.data is null, all three lists are null, so only the items passed
                // in through result are published. With no items passed in, that is an empty
                // queue.
                PlayQueue.setQueue(result)

            }

            // A failure publishes an empty list, not result, so any channel item added beforehand
            // is dropped too.
            override fun onError(t: Throwable) {
                publishEmptyQueue()
            }

            override fun onApiError(exception: ApiError) {
                publishEmptyQueue()
            }
        })


    }

    /**
     * Publishing an empty list is how every failure path in the queue chain ends, except the
     * channel fetch, which falls back to getContents.
     */
    fun publishEmptyQueue() {
        val result = arrayListOf<ExoNotificationData>()
        PlayQueue.setQueue(result)
    }

    /**
     * Picks the queue list for the priority and matches each queue item to the first content with
     * the same id. Items with no matching content, or where the factory returns null, are dropped.
     * The output follows the queue order, not the contents order. For example, an autoList of [x,
     * y] against contents holding only y gives one item.
     */
    private fun mapContentsToNotifications(
        contents: List<Content>,
        queueObject: QueueObject?,
        priority: Priority
    ): List<ExoNotificationData>? =
        when (priority) {
            Priority.MANUAL -> queueObject?.manualList
            Priority.AUTOMATIC -> queueObject?.autoList
            else -> listOfNotNull(queueObject?.current)
        }?.mapNotNull { queueItem ->
            contents.firstOrNull { it.id.equals(queueItem?.id) }?.let {
                // When pageSource is null, Kotlin's toString on a null value passes the text
                // "null" to the factory.
                MediaItemFactory.fromContent(it, priority.type, "content", queueObject?.pageSource.toString())?.apply {
                    // startType is set again after creation so that it always matches the priority
                    // being mapped.
                    startType = priority.type
                }
            }
        }

    /**
     * Handles radio queues, where the first id is the channel and the remaining ids are contents.
     * The method fetches the channel, seeds the result with the channel item, and then loads the
     * contents.
     */
    private fun loadChannelsForQueue(
        queueItemIds: ArrayList<String>,
        queue: Queue?
    ) {

        // This starts as the full id list, channel id included, and that full list is what the
        // error paths send to getContents.
        var jsonString: String = Gson().toJson(queueItemIds)

        BaseApplication.callApi({
            // first() throws on an empty list, so callers must pass at least the channel id.
            catalogApiService.getChannelDetail(PrefUtils.getAuthToken(), queueItemIds.first(), HashMap())
        }, object : ResultCallback<ApiResponse<Channel>> {
            override fun onSuccess(response: ApiResponse<Channel>, isQueueResponse: Boolean) {
                val channelData = response.data
                val notifications = arrayListOf<ExoNotificationData>()
                channelData?.let {
                    val channelNotification = MediaItemFactory.fromChannel(it)
                    channelNotification?.let { it1 -> notifications.add(it1) }
                }
                // The first id is the channel itself, the rest are contents
                if (queueItemIds.isNotEmpty()) {
                    // This removes the channel id from the caller's own list, which loadQueue
                    // created.
                    queueItemIds.removeAt(0)
                }
                // Re-encodes the ids without the channel. For example, ["ch1","c1","c2"] becomes
                // ["c1","c2"].
                jsonString = Gson().toJson(queueItemIds)

                getContents(jsonString, queue, notifications)
            }

            // On failure, the contents are still loaded, but with no channel item and a fresh
            // result list.
            override fun onError(t: Throwable) {
                getContents(jsonString, queue)

            }

            override fun onApiError(exception: ApiError) {
                getContents(jsonString, queue)

            }
        })
    }


    /**
     * Clears the queue first, so observers see it empty until a response is published. It then
     * fetches the queue and collects ids in the order current, manual, automatic. Null ids are
     * skipped.
     */
    fun loadQueue() {
        PlayQueue.clearQueue()
        val queueItemIds = arrayListOf<String>()
        BaseApplication.callApi({
            ApiFacade.getQueue()
        }, object : ResultCallback<ApiResponse<Queue>> {
            override fun onSuccess(response: ApiResponse<Queue>, isQueueResponse: Boolean) {
                val queue = response.data
                if (queue?.queueObject != null) {
                    // The entity subtype is stored before any content request is sent.
                    PrefUtils.setEntitySubType(queue.queueObject!!.entitySubType)
                    queue.queueObject!!.current.id?.let { queueItemIds.add(it) }
                    for (manualQueueItem in queue.queueObject!!.manualList) {
                        manualQueueItem.id?.let { queueItemIds.add(it) }
                    }

                    for (autoQueueItem in queue.queueObject!!.autoList) {
                        autoQueueItem.id?.let { queueItemIds.add(it) }

                    }

                    // The comparison ignores case, so "Radio" or "RADIO" also takes the channel
                    // path.
                    val isRadio = queue.queueObject!!.entityType.equals("radio", true)
                    if (isRadio) {
                        loadChannelsForQueue(queueItemIds, queue)

                    } else {


                        // For example, ids ["c1","m1","a1"] become the JSON text ["c1","m1","a1"]
                        // for the contentArray parameter.
                        val contentArrayString: String = Gson().toJson(queueItemIds)
                        getContents(contentArrayString, queue)

                    }
                } else {
                    // A response with no queueObject publishes an empty queue rather than leaving
                    // the cleared one in place.
                    publishEmptyQueue()

                }

            }

            override fun onError(t: Throwable) {

                publishEmptyQueue()
            }

            override fun onApiError(exception: ApiError) {
                publishEmptyQueue()

            }
        })
    }

    /**
     * The preference parameter is sent as its toString() text.
     */
    fun getUserPreference(): ResourceLiveData<Resource<PreferenceData>> {
        val result = ResourceLiveData<Resource<PreferenceData>>()
        BaseApplication.callApi({
            userApiService.getUserPreference(PrefUtils.getAuthToken(), PrefUtils.getPreferenceParam().toString())
        }, object : ResultCallback<ApiResponse<PreferenceData>> {
            override fun onSuccess(response: ApiResponse<PreferenceData>, isQueueResponse: Boolean) {
                result.onSuccess(response, isQueueResponse)
            }

            override fun onApiError(exception: ApiError) {
                result.onApiError(exception)
            }
        })
        return result
    }

    /**
     * Emits a single Resource. An exception thrown by the call becomes Resource.exception instead
     * of ending the LiveData with an error.
     */
    fun getUser(map: HashMap<String, String>): LiveData<Resource<ApiResponse<User>>> {
        val id = PrefUtils.getUser()?.id
        return flow {
            emit(
                userApiService.getUserDetails(PrefUtils.getAuthToken(), map).toResource()
            )
        }.flowOn(Dispatchers.IO).catch { emit(Resource.exception(it)) }.asLiveData(Dispatchers.IO)
    }

    /**
     * The map entries are passed straight to getLocations along with the auth token.
     */
    fun getLocations(map: HashMap<String, Any>): ResourceLiveData<Resource<List<Address>>> {
        val result = ResourceLiveData<Resource<List<Address>>>()
        BaseApplication.callApi({
            userApiService.getLocations(PrefUtils.getAuthToken(), map)
        }, object : ResultCallback<ApiResponse<List<Address>>> {
            override fun onSuccess(response: ApiResponse<List<Address>>, isQueueResponse: Boolean) {
                result.onSuccess(response, isQueueResponse)
            }

            override fun onApiError(exception: ApiError) {
                result.onApiError(exception)
            }
        })
        return result
    }

    /**
     * Holds the Job returned by the latest callApi for genres, so a new request can cancel the one
     * before it.
     */
    var genreJob: Job? = null
    fun getGenres(
        screenId: Int? = null,
        orderBy: String? = null
    ): ResourceLiveData<Resource<List<Genre>>> {
        val result = ResourceLiveData<Resource<List<Genre>>>()
        // Cancels the earlier genre request, so the LiveData that an earlier call returned may
        // never get a value.
        genreJob?.cancel()
        genreJob = BaseApplication.callApi({
            catalogApiService.getGenre(PrefUtils.getAuthToken(), screenId, orderBy)
        }, object : ResultCallback<ApiResponse<List<Genre>>> {
            override fun onSuccess(response: ApiResponse<List<Genre>>, isQueueResponse: Boolean) {
                result.onSuccess(response, isQueueResponse)
            }

            override fun onApiError(exception: ApiError) {
                result.onApiError(exception)
            }
        })
        return result
    }

    fun getFirebaseToken(): ResourceLiveData<Resource<Any>> {
        val result = ResourceLiveData<Resource<Any>>()
        BaseApplication.callApi({
            userApiService.getFirebaseToken(PrefUtils.getAuthToken())
        }, object : ResultCallback<ApiResponse<Any>> {
            override fun onSuccess(response: ApiResponse<Any>, isQueueResponse: Boolean) {
                result.onSuccess(response, isQueueResponse)
            }

            override fun onApiError(exception: ApiError) {
                result.onApiError(exception)
            }
        })
        return result
    }

    /**
     * method and request go to mobileLoginRequest unchanged. The result arrives as one Resource,
     * with exceptions caught as in getUser.
     */
    fun mobileLogin(
        method: String,
        request: MobileLoginRequest,
    ): LiveData<Resource<ApiResponse<OtpResponse>>> {

        return flow {
            emit(
                userApiService.mobileLoginRequest(PrefUtils.getAuthToken(), method, request).toResource()
            )
        }.flowOn(Dispatchers.IO).catch { emit(Resource.exception(it)) }.asLiveData(Dispatchers.IO)
    }

    /**
     * The request alone is sent; the LoginResponse arrives through the returned ResourceLiveData.
     */
    fun login(
        request: LoginRequest,
        email: String
    ): ResourceLiveData<Resource<LoginResponse>> {
        val result = ResourceLiveData<Resource<LoginResponse>>()

        BaseApplication.callApi({
            userApiService.login(PrefUtils.getAuthToken(), request)
        }, object : ResultCallback<ApiResponse<LoginResponse>> {
            override fun onSuccess(response: ApiResponse<LoginResponse>, isQueueResponse: Boolean) {

                result.onSuccess(response, isQueueResponse)
            }

            override fun onApiError(exception: ApiError) {
                result.onApiError(exception)
            }
        })
        return result
    }

    fun validateUserName(name: String): ResourceLiveData<Resource<Boolean>> {
        val result = ResourceLiveData<Resource<Boolean>>()
        BaseApplication.callApi({
            userApiService.validateUserName(PrefUtils.getAuthToken(), name)
        }, object : ResultCallback<ApiResponse<Boolean>> {
            override fun onSuccess(response: ApiResponse<Boolean>, isQueueResponse: Boolean) {
                result.onSuccess(response, isQueueResponse)
            }

            override fun onApiError(exception: ApiError) {
                result.onApiError(exception)
            }
        })
        return result
    }

    /**
     * Sends userId as a multipart part and each map entry as a request body in the same call.
     */
    fun updateUserDetails(
        userId: MultipartBody.Part?,
        map: HashMap<String, RequestBody>
    ): ResourceLiveData<Resource<Boolean>> {
        val result = ResourceLiveData<Resource<Boolean>>()

        BaseApplication.callApi({
            userApiService.updateUserDetails(PrefUtils.getAuthToken(), userId, map)
        }, object : ResultCallback<ApiResponse<Boolean>> {
            override fun onSuccess(response: ApiResponse<Boolean>, isQueueResponse: Boolean) {
                result.onSuccess(response, isQueueResponse)
            }

            override fun onApiError(exception: ApiError) {
                result.onApiError(exception)
            }
        })
        return result
    }

    /**
     * Sends the request with the stored auth token and passes success or API error to the returned
     * LiveData.
     */
    fun updateOnBoardingFlag(request: OnBoardingComplete): ResourceLiveData<Resource<Boolean>> {
        val result = ResourceLiveData<Resource<Boolean>>()

        BaseApplication.callApi({
            userApiService.updateOnBoardingFlag(PrefUtils.getAuthToken(), request)
        }, object : ResultCallback<ApiResponse<Boolean>> {
            override fun onSuccess(response: ApiResponse<Boolean>, isQueueResponse: Boolean) {
                result.onSuccess(response, isQueueResponse)

            }

            override fun onApiError(exception: ApiError) {
                result.onApiError(exception)
            }
        })
        return result
    }

    /**
     * Calls updateOnBoardingDetails, not updateOnBoardingFlag, and wraps the result like the other
     * flow methods.
     */
    fun completeProfile(
        completeProfileRequest: CompleteProfileRequest,
    ): LiveData<Resource<ApiResponse<Boolean>>> {

        return flow {
            emit(
                userApiService.updateOnBoardingDetails(PrefUtils.getAuthToken(), completeProfileRequest).toResource()
            )
        }.flowOn(Dispatchers.IO).catch { emit(Resource.exception(it)) }.asLiveData(Dispatchers.IO)
    }


    /**
     * The config interface is called without the auth token, so this works before login.
     */
    fun getLandingData(): LiveData<Resource<LandingData>> {

        return flow {
            emit(
                configApiInterface.getLandingData().toResource()
            )
        }.flowOn(Dispatchers.IO).catch { emit(Resource.exception(it)) }.asLiveData(Dispatchers.IO)
    }


    fun getAppCdnConfig(): LiveData<Resource<AppCDNConfig>> {
        return flow {
            emit(
                configApiInterface.getAppConfig().toResource()
            )
        }.flowOn(Dispatchers.IO).catch { emit(Resource.exception(it)) }.asLiveData(Dispatchers.IO)

    }

    /**
     * Sends the whole PreferenceData object, and the response data is passed back through the
     * returned LiveData.
     */
    fun setUserPreference(prefData: PreferenceData): ResourceLiveData<Resource<PreferenceData>> {
        val result = ResourceLiveData<Resource<PreferenceData>>()
        BaseApplication.callApi({
            userApiService.setUserPreference(PrefUtils.getAuthToken(), prefData)
        }, object : ResultCallback<ApiResponse<PreferenceData>> {
            override fun onSuccess(response: ApiResponse<PreferenceData>, isQueueResponse: Boolean) {
                result.onSuccess(response, isQueueResponse)
            }

            override fun onApiError(exception: ApiError) {
                result.onApiError(exception)
            }
        })
        return result
    }

    /**
     * Uses the catalog interface, not the user interface, and forwards the untyped response.
     */
    fun updateGenre(request: GenreUpdateRequest) : ResourceLiveData<Resource<Any>> {
        val result = ResourceLiveData<Resource<Any>>()
        BaseApplication.callApi({
            catalogApiService.updateGenre(PrefUtils.getAuthToken(), request)
        }, object : ResultCallback<ApiResponse<Any>> {
            override fun onSuccess(response: ApiResponse<Any>, isQueueResponse: Boolean) {
                result.onSuccess(response, isQueueResponse)
            }

            override fun onApiError(exception: ApiError) {
                result.onApiError(exception)
            }
        })
        return result
    }

    /**
     * Builds a guest token request from a device hash, the stored device token and the device
     * name, and sends it without an auth token. It returns the callApi Job so callers can cancel
     * the request. The callback is optional; with null, the response is discarded.
     */
    fun callGuestTokenApi(callback: ResourceCallback<Resource<LoginResponse>>? = null): Job? {
        val generateSHA256Hash = DeviceInfo.generateSHA256Hash()
        val guestTokenRequest = GuestTokenRequest(
            generateSHA256Hash,
            "dasd",
            PrefUtils.getDeviceToken(),
            DeviceInfo.getDeviceName(),
        )
        return BaseApplication.callApi({
            userApiService.getGuestToken(guestTokenRequest)
        }, object : ResultCallback<ApiResponse<LoginResponse>> {
            override fun onSuccess(response: ApiResponse<LoginResponse>, isQueueResponse: Boolean) {
                // Only response.data is passed on, wrapped in Resource.success.
                callback?.onResult(Resource.success(response.data))
            }

            override fun onApiError(exception: ApiError) {
                // Only the error message reaches the callback.
                callback?.onResult(Resource.error(exception.message))
            }

        })
    }

    /**
     * OkHttp's execute() is synchronous, so this call blocks its thread and must run off Android's
     * main thread. A new client is built on every call.
     */
    fun fetchUrlContent(url: String): Resource<String> {
        val client = OkHttpClient.Builder().build()
        val request = Request.Builder().url(url).build()

        return try {
            val response: Response = client.newCall(request).execute()
            // The body can be read only once, so it is kept as a string and used by both the
            // success and error branches.
            val responseBody = response.body?.string()
            if (response.isSuccessful) {
                Resource.success(responseBody)
            } else {
                // The error text is the server body when there is one, otherwise "No Response".
                // The HTTP code is kept either way; a 404 with an empty body, for example, gives
                // "No Response" with code 404.
                if (!responseBody.isNullOrEmpty()) {
                    Resource.error(responseBody, code = response.code)
                } else {
                    Resource.error("No Response", code = response.code)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Resource.exception(e)
        }
    }
}
