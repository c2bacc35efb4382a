/*
 * Builds the profile screen's data streams and the callbacks for its other requests. GenresFlow
 * and ProfileDataFlow are cold flows that follow the same path: read a JSON copy from the local
 * cache table, check connectivity, then emit the result of a network fetch object. The cache is
 * read before the connectivity check so that an offline device can still be served from it.
 * UserActivitiesCallback and UpdatePreferenceCallback turn a ResultCallback outcome into a
 * Resource and publish it on a ResourceLiveData, from whichever thread the callback runs on.
 */
package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import noice.app.BaseApplication
import noice.app.modules.onboarding.models.Genre
import noice.app.modules.profile.model.BaseAggregatedModel
import noice.app.modules.profile.model.UserActivity
import noice.app.rest.ApiError
import noice.app.rest.GsonProvider
import noice.app.rest.Resource

/**
 * A user's genres: the cached copy first (as LOADING), then the network answer, which is cached.
 * Offline, the cached copy or a connection error.
 */
class GenresFlow(
    private val cacheKey: String?,
    private val repository: ProfileRepository,
    private val userId: String?
) {
    /**
     * Each collection runs the whole body again: a new cache read, a new connectivity check and a
     * new fetch. Nothing is kept between collections.
     */
    fun build(): Flow<Resource<ApiResponse<List<Genre>>?>?> = flow {
        val gsonProvider = GsonProvider()
        var cached: ApiResponse<List<Genre>>? = null
        // A null or empty key skips the cache. `cached` then stays null, so an offline device gets
        // the connection error.
        if (!cacheKey.isNullOrEmpty()) {
            val stored = AppDatabase2.getDatabase().localCacheDao.findDataByKey(cacheKey)?.value
            if (!stored.isNullOrEmpty()) {
                // A stored value that fails to parse counts as no cache, so the flow does not
                // fail.
                cached = try {
                    gsonProvider.gson.fromJson(stored, GenreListTypeToken().type)
                } catch (e: Exception) {
                    null
                }
            }
        }
        // Offline, exactly one value is emitted before the flow ends: the cached copy as a
        // success, or the connection error.
        if (!InternetUtil.isInternetOn(BaseApplication.getBaseAppContext())) {
            emit(if (cached != null) Resource.success(cached, true) else Resource.errorWithMessage(Resource.CONNECTION_ERROR))
            return@flow
        }
        // Online, LOADING comes first. It carries the cached copy, or null, so the screen can show
        // old data while the fetch runs.
        emit(Resource.loading(cached))
        // The fetcher is told whether a cached copy existed, and its single result is the last
        // emission.
        emit(GenreListNetworkFetch(cacheKey, 1, gsonProvider, cached != null, repository, userId).fetch())
    }
}

/**
 * A profile page: page 1 from the cache first when [fromCache], then the network answer.
 */
class ProfileDataFlow(
    private val page: Int?,
    private val cacheKey: String?,
    private val repository: ProfileRepository,
    private val fromCache: Boolean,
    private val userId: String,
    private val params: HashMap<String, String>,
    private val profileRepository: ProfileRepository
) {
    fun build(): Flow<Resource<BaseAggregatedModel>?> = flow {
        var hadCache = false
        // The cache is used only when all three conditions hold. For example, page 2, or fromCache
        // = false, goes straight to the connectivity check.
        if (fromCache && (page ?: 1) == 1 && !cacheKey.isNullOrEmpty()) {
            val stored = AppDatabase2.getDatabase().localCacheDao.findDataByKey(cacheKey)?.value
            if (!stored.isNullOrEmpty()) {
                try {
                    val cached: BaseAggregatedModel? = GsonProvider().gson.fromJson(stored, ProfileDataTypeToken().type)
                    if (cached != null) {
                        hadCache = true
                        // The cached page is emitted as LOADING, not as a success, because the
                        // network answer still follows when online.
                        emit(Resource.loading(cached))
                    }
                } catch (e: Exception) {
                    // A parse failure is only printed. hadCache stays false, so an offline device
                    // then gets the connection error.
                    e.printStackTrace()
                }
            }
        }
        if (!InternetUtil.isInternetOn(BaseApplication.getBaseAppContext())) {
            // Offline with cached data, nothing more is emitted, so the collector's last value is
            // the cached LOADING resource.
            if (!hadCache) emit(Resource.errorWithMessage(Resource.CONNECTION_ERROR))
            return@flow
        }
        // A null page is requested as page 1, matching the cache condition above.
        emit(ProfileDataFetcher(cacheKey, page ?: 1, repository, hadCache, profileRepository, userId, params).fetch())
    }
}

/** The user-activities call of the profile page. */
@Suppress("FunctionName")
fun UserActivitiesRequest(map: HashMap<String, String>): suspend () -> NetworkResponse<ApiResponse<List<UserActivity>>> =
    { ApiFacade.getUserActivities(map) }

/** Publishes the activities answer, or the error. */
class UserActivitiesCallback(
    private val liveData: ResourceLiveData<Resource<ApiResponse<List<UserActivity>>>>
) : ResultCallback<ApiResponse<List<UserActivity>>> {
    /**
     * The cache flag from the call is passed through to the Resource.
     */
    override fun onSuccess(data: ApiResponse<List<UserActivity>>, isFromCache: Boolean) {
        liveData.publish(Resource.successWithCacheFlag(data, isFromCache))
    }

    override fun onApiError(error: ApiError) {
        liveData.publish(Resource.errorWithMessage(error.message))
    }

    override fun onError(throwable: Throwable) {
        // The generic message is shown instead of the throwable's own message. The throwable
        // travels wrapped in an Exception.
        liveData.publish(Resource.errorWithMessage(Resource.DEFAULT_MESSAGE, Exception(throwable)))
    }
}

/** Publishes the result of saving the user's preferences, or the error. */
class UpdatePreferenceCallback(
    private val liveData: ResourceLiveData<Resource<Any>>
) : ResultCallback<ApiResponse<Any>> {
    override fun onSuccess(data: ApiResponse<Any>, isFromCache: Boolean) {
        // Null response data is replaced by Unit, so a success always carries a non-null value.
        liveData.publish(Resource.successWithCacheFlag(data.data ?: Unit, isFromCache))
    }

    override fun onApiError(error: ApiError) {
        liveData.publish(Resource.errorWithMessage(error.message))
    }

    override fun onError(throwable: Throwable) {
        liveData.publish(Resource.errorWithMessage(Resource.DEFAULT_MESSAGE, Exception(throwable)))
    }
}
