/*
 * Turns dashboard, playlist, sharing, restore and radio requests into observable Resource results
 * in two styles. Callback-style methods make a new ResourceLiveData per call and launch the
 * request through BaseApplication.launchApiCall. A nested ResultCallback then publishes one
 * Resource for an API error, a thrown failure or a success. Flow-style methods (page name, page
 * filters, banners, segments) emit a LOADING Resource carrying any copy read from the local Room
 * cache, then the network result, writing cacheable responses back under a string key. Failures
 * thrown inside those flows reach a catch that turns them into error Resources through
 * emitFlowError; the only mutable state shared between calls is mediaJob.
 */
package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import okhttp3.MultipartBody
import okhttp3.RequestBody
import noice.app.BaseApplication
import noice.app.R
import noice.app.modules.dashboard.model.HomeBanner
import noice.app.modules.dashboard.model.HomeSegment
import noice.app.modules.dashboard.model.PageName
import noice.app.modules.dashboard.model.Restore
import noice.app.modules.dashboard.model.ReviewApp
import noice.app.modules.media.model.AddedContent
import noice.app.modules.media.model.Community
import noice.app.modules.media.model.MediaAction
import noice.app.modules.media.model.Playlist
import noice.app.modules.media.model.PlaylistContentRequest
import noice.app.modules.media.model.Share
import noice.app.modules.onboarding.models.ShareRequest
import noice.app.modules.radio.model.Radio
import noice.app.rest.ApiError
import noice.app.rest.BaseRepository
import noice.app.rest.GsonProvider
import noice.app.rest.Resource
import noice.app.room.LocalCacheData
import noice.app.rest.apiinterfaces.CatalogApiInterface
import noice.app.rest.apiinterfaces.PlayListApiInterface
import noice.app.utils.PrefUtils
import noice.app.utils.filter.PageFilter

/**
 * Playlist and live radio requests go through the two injected interfaces with the stored token,
 * while the other endpoints are reached through ApiFacade.
 */
class DashboardApiRepository(
    private val playListApiInterface: PlayListApiInterface,
    private val catalogApiInterface: CatalogApiInterface
) : BaseRepository() {
    /**
     * Publishes exactly one Resource per outcome: an API error keeps only the server's message,
     * while any other throwable is published with the generic default message and wrapped in an
     * Exception, so the cause is kept without showing raw text.
     */
    class ShouldReviewAppCallback(
        private val liveData: ResourceLiveData<Resource<ReviewApp>>
    )  : ResultCallback<ApiResponse<ReviewApp>> {
        override fun onApiError(ex: ApiError) {
            liveData.publish(
                Resource.errorWithMessage(ex.message))
        }

        override fun onSuccess(
            reviewAppApiResponse: ApiResponse<ReviewApp>,
            fromCache: Boolean
        ) {
            liveData.publish(
                Resource.successWithCacheFlag(
                    reviewAppApiResponse.data,
                    fromCache
                ))
        }

        override fun onError(t: Throwable) {
            liveData.publish(
                Resource.errorWithMessage(
                    Resource.defaultMessage,
                    Exception(t)
                ))
        }
    }

    /**
     * A fresh LiveData is made on every call, so each caller observes only its own request; it is
     * returned before the call finishes and stays empty until the callback publishes.
     */
    fun shouldReviewApp(): ResourceLiveData<Resource<ReviewApp>> {
        val liveData = ResourceLiveData<Resource<ReviewApp>>()
        BaseApplication
            .launchApiCall(
                { ApiFacade.shouldReviewApp() },
                ShouldReviewAppCallback(liveData)
            )

        return liveData
    }

    /**
     * Shared by getCommunity and getMediaCommunity, so both publish Community data in the same
     * form whichever endpoint answered.
     */
    class CommunityCallback(
        private val liveData: ResourceLiveData<Resource<Community>>
    )  : ResultCallback<ApiResponse<Community>> {
        override fun onApiError(ex: ApiError) {
            liveData.publish(
                Resource.errorWithMessage(ex.message))
        }

        override fun onSuccess(
            bean: ApiResponse<Community>,
            fromCache: Boolean
        ) {
            liveData.publish(
                Resource.successWithCacheFlag(
                    bean.data,
                    fromCache
                ))
        }

        override fun onError(t: Throwable) {
            liveData.publish(
                Resource.errorWithMessage(
                    Resource.defaultMessage,
                    Exception(t)
                ))
        }
    }

    /**
     * The map is handed to getCommunityDetail unchanged; the lambda is only invoked when
     * launchApiCall runs it.
     */
    fun getCommunity(map: HashMap<String, String>): ResourceLiveData<Resource<Community>> {
        val liveData = ResourceLiveData<Resource<Community>>()
        BaseApplication
            .launchApiCall(
                { ApiFacade.getCommunityDetail(map) },
                CommunityCallback(liveData)
            )

        return liveData
    }

    // Only the latest media action request is kept running.
    private var mediaJob: Job? = null
    /**
     * The previous job is cancelled before the new one is stored, so only the most recent
     * performAction request keeps running and mediaJob always points at it; an earlier caller's
     * LiveData gets nothing further from a cancelled call unless launchApiCall reports
     * cancellation itself.
     */
    fun getMediaCommunity(mediaAction: MediaAction): ResourceLiveData<Resource<Community>> {
        val liveData = ResourceLiveData<Resource<Community>>()
        mediaJob?.cancel()
        mediaJob = BaseApplication
            .launchApiCall(
                { ApiFacade.performAction(mediaAction) },
                CommunityCallback(liveData)
            )

        return liveData
    }

    /**
     * Same three-way mapping as the other callbacks, typed for Share responses.
     */
    class ShareContentCallback(
        private val liveData: ResourceLiveData<Resource<Share>>
    )  : ResultCallback<ApiResponse<Share>> {
        override fun onApiError(ex: ApiError) {
            liveData.publish(
                Resource.errorWithMessage(ex.message))
        }

        override fun onSuccess(
            shareBean: ApiResponse<Share>,
            fromCache: Boolean
        ) {
            liveData.publish(
                Resource.successWithCacheFlag(
                    shareBean.data,
                    fromCache
                ))
        }

        override fun onError(t: Throwable) {
            liveData.publish(
                Resource.errorWithMessage(
                    Resource.defaultMessage,
                    Exception(t)
                ))
        }

    }

    /**
     * The request object is changed in place before sending: endTime is set only when audioPlayer
     * is true and checkHour is neither null nor empty, so in every other case the request goes out
     * with whatever endTime it already had.
     */
    fun shareContent(
        mediaAction: ShareRequest,
        audioPlayer: Boolean,
        checkHour: String?
    ): ResourceLiveData<Resource<Share>> {
        val liveData = ResourceLiveData<Resource<Share>>()
        if (audioPlayer && !checkHour.isNullOrEmpty()) {
            // The formatted duration is uppercased before it is stored on the request.
            mediaAction.endTime = DurationFormatter.format(checkHour)
                .uppercase()
        }
        BaseApplication
            .launchApiCall(
                { ApiFacade.shareContent(mediaAction) },
                ShareContentCallback(
                    liveData
                )
            )
        return liveData
    }

    /**
     * Used only by createPlayList; it maps outcomes the same way PlaylistCallback does for
     * editPlayList.
     */
    class CreatePlaylistCallback(
        private val liveData: ResourceLiveData<Resource<Playlist>>
    ) : ResultCallback<ApiResponse<Playlist>> {
        override fun onApiError(ex: ApiError) {
            liveData.publish(
                Resource.errorWithMessage(ex.message))
        }

        override fun onSuccess(
            bean: ApiResponse<Playlist>,
            fromCache: Boolean
        ) {
            liveData.publish(
                Resource.successWithCacheFlag(
                    bean.data,
                    fromCache
                ))
        }

        override fun onError(t: Throwable) {
            liveData.publish(
                Resource.errorWithMessage(
                    Resource.defaultMessage,
                    Exception(t)
                ))
        }

    }
    /**
     * reqBody may be null and is forwarded as is together with the multipart field map.
     */
    fun createPlayList(
        reqBody : MultipartBody.Part?,
        map : HashMap<String, RequestBody>
    ): ResourceLiveData<Resource<Playlist>> {
        val liveData = ResourceLiveData<Resource<Playlist>>()
        BaseApplication
            .launchApiCall(
                {
                    // The token is read inside the lambda, so it is the one stored when the call
                    // actually runs, not when createPlayList was called.
                    playListApiInterface.createPlayList(
                        PrefUtils.getToken(),
                        reqBody,
                        map
                    )
                },
                CreatePlaylistCallback(
                    liveData
                )
            )

        return liveData
    }

    /**
     * Sends the same multipart pieces as createPlayList plus the id of the playlist being changed.
     */
    fun editPlayList(
        reqBody : MultipartBody.Part?,
        map : HashMap<String, RequestBody>,
        id : String
    ): ResourceLiveData<Resource<Playlist>> {
        val liveData = ResourceLiveData<Resource<Playlist>>()
        BaseApplication
            .launchApiCall(
                {
                    playListApiInterface.editPlayList(
                        PrefUtils.getToken(),
                        reqBody,
                        map,
                        id
                    )
                },
                PlaylistCallback(
                    liveData
                )
            )

        return liveData
    }
    /**
     * Used by editPlayList; publishes the returned Playlist with the cache flag passed in by the
     * caller of onSuccess.
     */
    class PlaylistCallback(
        private val liveData: ResourceLiveData<Resource<Playlist>>
    ) : ResultCallback<ApiResponse<Playlist>> {
        override fun onApiError(ex: ApiError) {
            liveData.publish(
                Resource.errorWithMessage(ex.message))
        }

        override fun onSuccess(
            bean: ApiResponse<Playlist>,
            fromCache: Boolean
        ) {
            liveData.publish(
                Resource.successWithCacheFlag(
                    bean.data,
                    fromCache
                ))
        }

        override fun onError(t: Throwable) {
            liveData.publish(
                Resource.errorWithMessage(
                    Resource.defaultMessage,
                    Exception(t)
                ))
        }

    }

    /**
     * List variant of PlaylistCallback; publishes the list of playlists from the response as one
     * success Resource.
     */
    class PlaylistCallback2(
        private val liveData: ResourceLiveData<Resource<List<Playlist>>>
    )  : ResultCallback<ApiResponse<List<Playlist>>> {
        override fun onApiError(ex: ApiError) {
            liveData.publish(
                Resource.errorWithMessage(ex.message))
        }

        override fun onSuccess(
            bean: ApiResponse<List<Playlist>>,
            fromCache: Boolean
        ) {
            liveData.publish(
                Resource.successWithCacheFlag(
                    bean.data,
                    fromCache
                ))
        }

        override fun onError(t: Throwable) {
            liveData.publish(
                Resource.errorWithMessage(
                    Resource.defaultMessage,
                    Exception(t)
                ))
        }

    }

    /**
     * Paging is fixed: the query always asks for page 1 with a limit of 20, and no parameter lets
     * a caller request a later page.
     */
    fun getPlaylists(): ResourceLiveData<Resource<List<Playlist>>> {
        val map = HashMap<String, String>()
        map["page"] = "1"
        map["limit"] = "20"
        val liveData = ResourceLiveData<Resource<List<Playlist>>>()
        BaseApplication
            .launchApiCall(
                {
                    playListApiInterface.getPlaylists(
                        PrefUtils.getToken(),
                        map
                    )
                },
                PlaylistCallback2(
                    liveData
                )
            )

        return liveData
    }

    /**
     * Replaces the server text with a local string for one error code; every other outcome is
     * mapped like the other callbacks.
     */
    class AddContentInPlaylistCallback(
        private val liveData: ResourceLiveData<Resource<AddedContent>>
    )  : ResultCallback<ApiResponse<AddedContent>> {
        override fun onApiError(ex: ApiError) {
            // Code 605: the content is already in the playlist
            val message: String =
                if (ex.code == 605) {
                    // Read from app resources so this message follows the device language; every
                    // other code keeps the server's message.
                    BaseApplication.getAppContext().getString(R.string.song_already_exist_in_this_playlist)
                } else {
                    ex.message
                }
            liveData.publish(
                Resource.errorWithMessage(message))
        }

        override fun onSuccess(
            bean: ApiResponse<AddedContent>,
            fromCache: Boolean
        ) {
            liveData.publish(
                Resource.successWithCacheFlag(
                    bean.data,
                    fromCache
                ))
        }

        override fun onError(t: Throwable) {
            liveData.publish(
                Resource.errorWithMessage(
                    Resource.defaultMessage,
                    Exception(t)
                ))
        }

    }

    /**
     * The request body and the target playlist id are sent separately; the token is again read
     * when the lambda runs.
     */
    fun addContentInPlayList(
        request: PlaylistContentRequest,
        playlistId: String
    ): ResourceLiveData<Resource<AddedContent>> {
        val liveData = ResourceLiveData<Resource<AddedContent>>()
        BaseApplication
            .launchApiCall(
                {
                    playListApiInterface.addContentInPlayList(
                        PrefUtils.getToken(),
                        request,
                        playlistId
                    )
                },
                AddContentInPlaylistCallback(
                    liveData
                )
            )

        return liveData
    }

    /**
     * The map is forwarded to getDownload, and the response is published as a list of Restore
     * entries.
     */
    fun getRestoreList(map: HashMap<String, String>): ResourceLiveData<Resource<List<Restore>>> {
        val liveData = ResourceLiveData<Resource<List<Restore>>>()
        BaseApplication
            .launchApiCall(
                { ApiFacade.getDownload(map) },
                RestoreListCallback(
                    liveData
                )
            )
        return liveData
    }

    /**
     * Maps the Restore list response the same way the other callbacks map theirs.
     */
    class RestoreListCallback(
        private val liveData: ResourceLiveData<Resource<List<Restore>>>
    )  : ResultCallback<ApiResponse<List<Restore>>> {
        override fun onApiError(ex: ApiError) {
            liveData.publish(
                Resource.errorWithMessage(ex.message))
        }

        override fun onSuccess(
            restore:
            ApiResponse<List<Restore>>,
            fromCache: Boolean
        ) {
            liveData.publish(
                Resource.successWithCacheFlag(
                    restore.data,
                    fromCache
                ))
        }

        override fun onError(t: Throwable) {
            liveData.publish(
                Resource.errorWithMessage(
                    Resource.defaultMessage,
                    Exception(t)
                ))
        }

    }

    /**
     * flowOn moves the upstream work to IO, and the catch sits after it so exceptions from that
     * upstream become error Resources instead of ending collection; asLiveData runs the flow only
     * while the LiveData is observed.
     */
    fun getPageName(pageValue: String): LiveData<Resource<ApiResponse<PageName>>> {
        return pageNameFlow(pageValue)
            .flowOn(Dispatchers.IO)
            .catch { pageNameCatch(it) }
            .asLiveData(Dispatchers.IO)
    }

    /**
     * The builder body runs fetchPageName with the collector in scope, so whatever it emits
     * reaches the LiveData.
     */
    private fun pageNameFlow(pageValue: String): Flow<Resource<ApiResponse<PageName>>> = flow {
        fetchPageName(1, pageValue, this@DashboardApiRepository, "Page")
    }
    /**
     * Forwards to the shared error mapper so page name failures look like those of the other
     * flows.
     */
    private suspend fun FlowCollector<Resource<ApiResponse<PageName>>>.pageNameCatch(e: Throwable) {
        emitFlowError(e)
    }

    /**
     * Returns a plain Flow, so the caller must collect it; the cache key is built from the page,
     * for example page "home" gives "page_filter_home".
     */
    fun getPageFilters(
        page: String,
        refreshed: Boolean = false
    ): Flow<Resource<ApiResponse<List<PageFilter>>>> {
        return pageFiltersFlow("page_filter_$page", refreshed, page)
            .flowOn(Dispatchers.IO)
            .catch { pageFiltersCatch(it) }
    }

    private fun pageFiltersFlow(
        jobId: String,
        refreshed: Boolean,
        page: String
    ): Flow<Resource<ApiResponse<List<PageFilter>>>> = flow {
        // A refresh skips reading the cache but still writes afterwards, so it replaces the stored
        // copy; LOADING is emitted even when cached is null.
        val cached: ApiResponse<List<PageFilter>>? = if (refreshed) null else readCache(jobId)
        emit(Resource(Status.LOADING, cached))
        val response = ApiFacade.getPageFilters(page)
        val body = response.body()
        if (response.isSuccessful && body != null) {
            writeCache(jobId, body)
            // The flag is true only when a cached copy was shown first; on a first run with no
            // stored entry it is false.
            emit(Resource.success(body, cached != null))
        } else {
            // A non-successful response or an empty body ends the flow with an ApiError carrying
            // the HTTP code, message and error body text, which pageFiltersCatch turns into an
            // error Resource.
            throw ApiError(response.code(), response.message(), response.errorBody()?.string())
        }
    }
    private suspend fun FlowCollector<Resource<ApiResponse<List<PageFilter>>>>.pageFiltersCatch(e: Throwable) {
        emitFlowError(e)
    }

    /**
     * homeBannersFlow takes type before target, and the call passes them in that order.
     */
    fun getHomeBanners(target: String,
                       type: String): LiveData<Resource<ApiResponse<List<HomeBanner>>>> {
        return homeBannersFlow(type, target)
            .flowOn(Dispatchers.IO)
            .catch { homeBannersCatch(it) }
            .asLiveData(Dispatchers.IO)
    }

    private fun homeBannersFlow(
        type: String,
        target: String
    ): Flow<Resource<ApiResponse<List<HomeBanner>>>> = flow {
        // Banners always read the cache keyed by target; there is no refresh switch here.
        val cached: ApiResponse<List<HomeBanner>>? = readCache(target)
        emit(Resource(Status.LOADING, cached))
        // HomeBannerNetworkCoroutine does the request and may return null, which is published
        // below as an error with the default message.
        val result = HomeBannerNetworkCoroutine(target, 1, GsonProvider(), cached != null, type).fetch()
        emit(result ?: Resource.errorWithMessage(Resource.defaultMessage))
    }
    private suspend fun FlowCollector<Resource<ApiResponse<List<HomeBanner>>>>.homeBannersCatch(e: Throwable) {
        emitFlowError(e)
    }

    /**
     * Calls the catalog interface with the current token and publishes the radio list through
     * LiveRadioCallback.
     */
    fun getLiveRadio(): ResourceLiveData<Resource<List<Radio>>> {
        val liveData = ResourceLiveData<Resource<List<Radio>>>()
        BaseApplication.launchApiCall(
                {
                    catalogApiInterface.getLiveRadio(
                        PrefUtils.getToken()
                    )
                },
                LiveRadioCallback(
                    liveData
                )
            )

        return liveData
    }

    fun getHomeSegments(
        map: HashMap<String, String>,
        type: String,
        viewAll: Boolean
    ): LiveData<Resource<ApiResponse<List<HomeSegment>>>> {
        // The offset is parsed before the flow is built, so a non-numeric value throws
        // NumberFormatException straight to the caller rather than reaching the catch; a missing
        // key gives null.
        val offset = map["offset"]?.toInt()
        return homeSegmentsFlow(offset, type, viewAll, map)
            .flowOn(Dispatchers.IO)
            .catch { homeSegmentsCatch(it) }
            .asLiveData(Dispatchers.IO)
    }

    private fun homeSegmentsFlow(
        offset: Int?,
        target: String,
        viewAll: Boolean,
        data: HashMap<String, String>
    ): Flow<Resource<ApiResponse<List<HomeSegment>>>> = flow {
        // Only the first page is cached; viewAll (a refresh) skips showing the cached copy.
        val firstPage = offset == null || offset == 1
        val cached: ApiResponse<List<HomeSegment>>? = if (firstPage && !viewAll) readCache(target) else null
        // Later pages emit no LOADING state and skip the cache: with offset 21 only the success or
        // error is emitted, while offset null or 1 emits LOADING first.
        if (firstPage) emit(Resource(Status.LOADING, cached))
        // The whole map, offset included, is passed on as the request parameters.
        val response = fetchHomeSegments(data)
        val body = response.body()
        if (response.isSuccessful && body != null) {
            if (firstPage) writeCache(target, body)
            // The flag tells observers whether a cached copy was shown before; for later pages
            // cached is always null, so it is false.
            emit(Resource.success(body, cached != null))
        } else {
            // Failures are thrown so that homeSegmentsCatch emits them through the shared error
            // mapper.
            throw ApiError(response.code(), response.message(), response.errorBody()?.string())
        }
    }
    private suspend fun FlowCollector<Resource<ApiResponse<List<HomeSegment>>>>.homeSegmentsCatch(e: Throwable) {
        emitFlowError(e)
    }

    /**
     * The cache key is the id with a fixed prefix, for example id "42" gives "lihat_semua_42";
     * start is passed twice, once to decide caching and once as the request's start.
     */
    fun getViewAllSegments(
        id: String,
        start: Int,
        end: Int,
        isPrivate: Boolean
    ): LiveData<Resource<ApiResponse<List<HomeSegment>>>> {
        return viewAllSegmentsFlow(
            start,
            "lihat_semua_$id",
            isPrivate,
            id,
            start,
            end
        )
            .flowOn(Dispatchers.IO)
            .catch { viewAllSegmentsCatch(it) }
            .asLiveData(Dispatchers.IO)
    }

    private fun viewAllSegmentsFlow(
        start: Int?,
        target: String,
        isPrivate: Boolean,
        component: String,
        start1: Int,
        end: Int
    ): Flow<Resource<ApiResponse<List<HomeSegment>>>> = flow {
        // Private lists are never cached; others cache their first page under target.
        val cacheable = !isPrivate && (start == null || start <= 1)
        val cached: ApiResponse<List<HomeSegment>>? = if (cacheable) readCache(target) else null
        emit(Resource(Status.LOADING, cached))
        // The id is sent as the component, together with the requested start and end.
        val response = ApiFacade.getAllHomeSegments(component, start1, end)
        val body = response.body()
        if (response.isSuccessful && body != null) {
            // Private lists and pages after the first are fetched but never stored: start 11 with
            // isPrivate false is not cacheable, while start 1 with isPrivate false reads and
            // writes the key.
            if (cacheable) writeCache(target, body)
            emit(Resource.success(body, cached != null))
        } else {
            throw ApiError(response.code(), response.message(), response.errorBody()?.string())
        }
    }
    private suspend fun FlowCollector<Resource<ApiResponse<List<HomeSegment>>>>.viewAllSegmentsCatch(e: Throwable) {
        emitFlowError(e)
    }

    /**
     * Inline and reified so the TypeToken keeps the full generic type, such as
     * ApiResponse<List<PageFilter>>; a missing row, empty data or JSON that fails to parse all
     * return null and are treated as no cache.
     */
    private suspend inline fun <reified T> readCache(key: String): T? {
        val json = AppDatabase.getInstance().localCacheDao().findDataByKey(key)?.data
        if (json.isNullOrEmpty()) return null
        return try {
            // Parsing errors are swallowed here so a corrupt entry only costs the cached preview,
            // not the network request.
            gson.fromJson<T>(json, object : com.google.gson.reflect.TypeToken<T>() {}.type)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Stores the response as JSON under the key; it runs inside the flows, which flowOn moves to
     * the IO dispatcher.
     */
    private fun writeCache(key: String, value: Any) {
        AppDatabase.getInstance().localCacheDao().insertData(LocalCacheData(key, gson.toJson(value)))
    }

    /** An ApiError keeps its error-body code; anything else becomes an error with its message. */
    private suspend fun <T> FlowCollector<Resource<T>>.emitFlowError(e: Throwable) {
        // A missing error code is published as 0.
        if (e is ApiError) {
            emit(Resource.errorWithCode(e.message, e, e.code ?: 0))
        } else {
            // Non-Exception throwables are wrapped so the Resource always holds an Exception; for
            // example an IOException with message "timeout" is published with that message and the
            // same exception.
            emit(Resource.errorWithMessage(e.message ?: Resource.defaultMessage, e as? Exception ?: Exception(e)))
        }
    }

    /**
     * Publishes the radio list with its cache flag in a single call; errors are mapped like the
     * other callbacks.
     */
    class LiveRadioCallback(
        private val liveData: ResourceLiveData<Resource<List<Radio>>>
    ) : ResultCallback<ApiResponse<List<Radio>>> {
        override fun onApiError(ex: ApiError) {
            liveData.publish(
                Resource.errorWithMessage(ex.message))
        }

        override fun onSuccess(
            radio: ApiResponse<List<Radio>>,
            fromCache: Boolean
        ) {
            liveData.publish(Resource.successWithCacheFlag(radio.data, fromCache))
        }

        override fun onError(t: Throwable) {
            liveData.publish(
                Resource.errorWithMessage(
                    Resource.defaultMessage,
                    Exception(t)
                ))

        }
    }
}
