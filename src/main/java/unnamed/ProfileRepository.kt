/*
 * Exposes profile, user, genre, activity, preference, blocking and catalog calls to callers as
 * LiveData. The flow-based reads (user by id or name, genres, aggregated profile) build a flow,
 * run its upstream on Dispatchers.IO, pass any thrown error to a mapper or converter inside catch,
 * and convert the result with asLiveData. The one-shot calls create a ResourceLiveData, hand a
 * request and a matching callback to BaseApplication.execute, and return that live data for the
 * callback to fill.
 */
package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import noice.app.BaseApplication
import noice.app.model.user.User
import noice.app.modules.chat.block.BlockUserRequest
import noice.app.modules.onboarding.models.Genre
import noice.app.modules.onboarding.models.UserPreferenceRequest
import noice.app.modules.podcast.model.Channel
import noice.app.modules.profile.model.BaseAggregatedModel
import noice.app.modules.profile.model.UserActivity
import noice.app.rest.BaseRepository
import noice.app.rest.GsonProvider
import noice.app.rest.Resource
import noice.app.rest.apiinterfaces.AggregatedInterface
import noice.app.rest.apiinterfaces.CatalogApiInterface
import noice.app.rest.apiinterfaces.UserApiInterface
import noice.app.utils.PrefUtils
import java.util.HashMap

class ProfileRepository(
    private val userApiService: UserApiInterface,
    private val catalogApiService: CatalogApiInterface,
    internal val aggregatedService: AggregatedInterface
) : BaseRepository() {

    /**
     * This property and getUserApi return the same service.
     */
    val userApi: UserApiInterface get() = userApiService

    @JvmName("userApiValue")
    fun getUserApi(): UserApiInterface = userApiService

    val catalogApi: CatalogApiInterface get() = catalogApiService

    fun getUser(userId: String, map: HashMap<String, Any>, cacheKey: String?): LiveData<Resource<ApiResponse<User>>?> {
        // A null cacheKey becomes an empty string and every map value is stringified, e.g. 10
        // becomes "10".
        return UserDetailsByIdFlow(1, cacheKey ?: "", GsonProvider(), this, userId, HashMap(map.mapValues { it.value.toString() })).build()
            .flowOn(Dispatchers.IO)
            .catch { FetchErrorMapper().map(this, it) }
            .asLiveData(context = Dispatchers.IO)
    }

    fun getUserByName(userName: String, map: HashMap<String, String>, cacheKey: String?): LiveData<Resource<ApiResponse<User>?>?> {
        // Unlike getUser, the nullable cacheKey and the map pass through unchanged, and
        // UserDetailsFlow collects straight into this flow's collector.
        return flow<Resource<ApiResponse<User>?>?> { UserDetailsFlow(1, cacheKey, GsonProvider(), this@ProfileRepository, userName, map).collect(this) }
            .flowOn(Dispatchers.IO)
            .catch { emit(throwableToResource(it)) }
            .asLiveData(context = Dispatchers.IO)
    }

    fun getGenres(userId: String?, cacheKey: String?): LiveData<Resource<ApiResponse<List<Genre>>?>?> {
        return GenresFlow(cacheKey = cacheKey, repository = this, userId = userId).build()
            .flowOn(Dispatchers.IO)
            .catch { GenresErrorMapper().map(this, it) }
            .asLiveData(context = Dispatchers.IO)
    }

    fun getUserActivities(map: HashMap<String, String>): ResourceLiveData<Resource<ApiResponse<List<UserActivity>>>> {
        val liveData = ResourceLiveData<Resource<ApiResponse<List<UserActivity>>>>()
        // Results reach the caller only through liveData, which UserActivitiesCallback is given.
        BaseApplication.execute(
            UserActivitiesRequest(map),
            UserActivitiesCallback(liveData)
        )
        return liveData
    }

    fun updateUserPreference(request: UserPreferenceRequest): ResourceLiveData<Resource<Any>> {
        val liveData = ResourceLiveData<Resource<Any>>()
        // The token is read inside the lambda, so its value is taken when the call runs, not when
        // this method is entered.
        BaseApplication.execute(
            { catalogApiService.updateUserPreference(PrefUtils.instance.getToken(), request) },
            UpdatePreferenceCallback(liveData)
        )
        return liveData
    }

    fun blockUser(request: BlockUserRequest): ResourceLiveData<Resource<Any>> {
        val liveData = ResourceLiveData<Resource<Any>>()
        BaseApplication.execute(
            { userApiService.blockUser(PrefUtils.instance.getToken(), request) },
            BlockUserCallback(liveData)
        )
        return liveData
    }


    fun getArtistCatalogs(userId: String, map: HashMap<String, String>): ResourceLiveData<Resource<List<Channel>>> {
        val liveData = ResourceLiveData<Resource<List<Channel>>>()
        // The cast is unchecked: at runtime only the raw NetworkResponse type is checked, and its
        // type arguments are taken on trust.
        @Suppress("UNCHECKED_CAST")
        BaseApplication.execute({ catalogApiService.getCatalogs(PrefUtils.instance.getToken(), userId, HashMap<String, String?>(map)) as NetworkResponse<ApiResponse<List<Channel>>> },
            ChannelsCallback(liveData)
        )
        return liveData
    }

    fun getProfileData(userId: String, map: HashMap<String, String>, fromCache: Boolean): LiveData<Resource<BaseAggregatedModel>?> {
        // One cache entry per user, e.g. user "42" gives key profile_data_42.
        val cacheKey = "profile_data_$userId"
        // A missing or non-numeric page becomes null, e.g. "abc"; "2" becomes 2.
        val page = map["page"]?.toIntOrNull()
        // The same instance is passed as both repository and profileRepository.
        return ProfileDataFlow(
                page = page,
                cacheKey = cacheKey,
                repository = this,
                fromCache = fromCache,
                userId = userId,
                params = map,
                profileRepository = this
            ).build().flowOn(Dispatchers.IO)
            .catch { ProfileDataErrorMapper().map(this, it) }
            .asLiveData(context = Dispatchers.IO)
    }

}
