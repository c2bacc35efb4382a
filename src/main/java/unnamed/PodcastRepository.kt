/*
 * Wraps the podcast page calls as LiveData of Resource. loadChannel and loadEpisode run flows on
 * Dispatchers.IO that use the local cache table, and a thrown error is turned by errorOf into an
 * error Resource. The other calls go straight through apiLiveData. asLiveData starts a flow when
 * it is first observed, so nothing is fetched until a page observes it.
 */
package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import noice.app.model.eventbus.PostAction
import noice.app.modules.chat.model.PinComment
import noice.app.modules.chat.report.ReportCommentRequest
import noice.app.modules.podcast.model.Channel
import noice.app.modules.podcast.model.CommentRequest
import noice.app.modules.podcast.model.Content
import noice.app.rest.ApiError
import noice.app.rest.BaseRepository
import noice.app.rest.GsonProvider
import noice.app.rest.Resource

/** Catalog (channel), episode, playlist-content and comment calls of the podcast pages. */
class PodcastRepository : BaseRepository() {

    /**
     * Used to parse the cached JSON back into responses.
     */
    private val gsonProvider = GsonProvider()

    /** Channel detail, cached under "channel_<id>"; refresh skips the cache. */
    fun loadChannel(
        channelId: String,
        map: HashMap<String, String> = HashMap(),
        refresh: Boolean = false
    ): LiveData<Resource<ApiResponse<Channel>?>?> = flow<Resource<ApiResponse<Channel>?>?> {
        // Passes 0 when refreshing and 1 otherwise, with the cache key, to channelDetailFlow,
        // which emits the results.
        channelDetailFlow(if (refresh) 0 else 1, "channel_$channelId", gsonProvider, channelId, map)
    }.catch { emit(errorOf(it)) }.flowOn(Dispatchers.IO).asLiveData()

    /** Episode detail, cached under "content_<id>"; refresh skips the cached copy. */
    fun loadEpisode(episodeId: String, refresh: Boolean): LiveData<Resource<ApiResponse<Content>?>?> =
        flow<Resource<ApiResponse<Content>?>?> {
            val cacheKey = "content_$episodeId"
            var cached: ApiResponse<Content>? = null
            if (!refresh) {
                // Read only when not refreshing; blank or unparsable stored JSON leaves cached
                // null instead of failing.
                val stored = AppDatabase.database.getLocalCacheDao().findDataByKey(cacheKey)?.value
                if (!stored.isNullOrEmpty()) {
                    cached = try {
                        gsonProvider.gson.fromJson<ApiResponse<Content>>(stored, ContentResponseType().type)
                    } catch (e: Exception) {
                        null
                    }
                }
            }
            // When offline nothing is fetched: a cached copy is emitted as success with true,
            // otherwise a connection error.
            if (!InternetUtil.isInternetOn(noice.app.BaseApplication.getBaseAppContext())) {
                emit(if (cached != null) Resource.success(cached, true) else Resource.errorWithMessage(Resource.CONNECTION_ERROR))
                return@flow
            }
            // Loading carries the cached copy so a page can show it while the fetch runs, then the
            // fetch is told whether a cached copy existed.
            emit(Resource.loading(cached))
            emit(fetchEpisodeDetails(cacheKey, 1, gsonProvider, cached != null, episodeId, HashMap()))
        }.catch { emit(errorOf(it)) }.flowOn(Dispatchers.IO).asLiveData()

    fun loadCatalog(catalogId: String, map: HashMap<String, String>) =
        apiLiveData { ApiFacade.getChannel(catalogId, map) }

    fun loadPlaylistContents(playlistId: String, page: Int, pageSize: Int) =
        apiLiveData { ApiFacade.getPlaylistContent(playlistId, (page - 1).coerceAtLeast(0) * pageSize, pageSize) }

    fun loadComments(entityId: String, map: HashMap<String, String>) =
        apiLiveData { ApiFacade.getEntityComments(entityId, map) }

    fun loadComment(commentId: String) = apiLiveData { ApiFacade.getSingleComment(commentId) }

    fun postComment(request: CommentRequest) = apiLiveData { ApiFacade.postComment(request) }

    fun deleteComment(commentId: String) = apiLiveData { ApiFacade.deleteComment(commentId) }

    fun pinComment(commentId: String, pinComment: PinComment) =
        apiLiveData { ApiFacade.pinUnpinComment(commentId, pinComment) }

    fun reportComment(request: ReportCommentRequest) = apiLiveData { ApiFacade.reportComment(request) }

    fun sendEvent(postAction: PostAction) = apiLiveData { ApiFacade.updateActions(postAction) }

    /**
     * An ApiError keeps its message and code, with a null code becoming 0; any other throwable
     * gets the default message and is wrapped in an Exception.
     */
    private fun <T> errorOf(t: Throwable): Resource<T> = when (t) {
        is ApiError -> Resource.errorWithMessage(t.message, t, t.code ?: 0)
        else -> Resource.errorWithMessage(Resource.DEFAULT_MESSAGE, Exception(t))
    }
}
