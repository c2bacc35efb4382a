package unnamed

import android.os.Bundle
import noice.app.BaseApplication
import noice.app.R
import noice.app.modules.dashboard.model.PageName
import noice.app.rest.ApiError
import noice.app.rest.BaseRepository
import noice.app.rest.GsonProvider
import noice.app.rest.Resource
import noice.app.room.LocalCacheData

/**
 * Fetches a page's name by slug. The first page of a non-empty slug is cached under the slug. A
 * failed reply is logged as api_error (with the screen name) and thrown as ApiError.
 */
open class FetchPageNameBlock(
    private val slug: String?,
    private val page: Int,
    private val repository: BaseRepository,
    private val wasCacheAvailable: Boolean,
    private val screenName: String?
) {
    suspend fun run(): Resource<ApiResponse<PageName>> {
        val response = ApiFacade.getPageName(slug ?: "")
        val body = response.body()
        if (response.isSuccessful && body != null) {
            if (!slug.isNullOrEmpty() && page == 1) {
                AppDatabase.getInstance().localCacheDao()
                    .insertData(LocalCacheData(slug, GsonProvider().gson.toJson(body)))
            }
            return Resource.successWithMessage(body, response.raw().request.url.toString(), wasCacheAvailable)
        }
        val message = if (response.code() == 500) {
            BaseApplication.getBaseAppContext().getString(R.string.general_error)
        } else {
            response.message()
        }
        AnalyticsLogger.logEvent("api_error", Bundle().apply {
            putString("api_request", response.raw().request.toString())
            putString("api_error_code", response.code().toString())
            putString("api_error_message", message)
            putString("screen_name", screenName ?: "")
        })
        throw ApiError(response.code(), message, response.errorBody()?.string())
    }
}

/** The same fetch, named for the path that already holds a token. */
class FetchPageNameCacheBlock(
    slug: String?,
    page: Int,
    repository: BaseRepository,
    wasCacheAvailable: Boolean,
    screenName: String?
) : FetchPageNameBlock(slug, page, repository, wasCacheAvailable, screenName)
