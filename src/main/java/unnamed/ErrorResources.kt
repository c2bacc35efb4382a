package unnamed

import com.google.gson.Gson
import kotlinx.coroutines.flow.FlowCollector
import noice.app.modules.onboarding.models.Genre
import noice.app.modules.profile.model.BaseAggregatedModel
import noice.app.rest.ApiError
import noice.app.rest.GsonProvider
import noice.app.rest.Resource

/** An error Resource for what a data flow threw: the API's message and code, or the general error. */
internal fun <T> throwableToResource(throwable: Throwable): Resource<T> = when (throwable) {
    is ApiError -> Resource.errorWithCode(throwable.message, throwable, throwable.code ?: 0)
    else -> Resource.errorWithMessage(throwable.message ?: Resource.DEFAULT_MESSAGE, Exception(throwable))
}

/** Maps a failure of the genres flow to its error Resource. */
class GenresErrorMapper {
    suspend fun map(collector: FlowCollector<Resource<ApiResponse<List<Genre>>?>?>, throwable: Throwable) {
        collector.emit(throwableToResource(throwable))
    }
}

/** Maps a failure of the profile-data flow to its error Resource. */
class ProfileDataErrorMapper {
    suspend fun map(collector: FlowCollector<Resource<BaseAggregatedModel>?>, throwable: Throwable) {
        collector.emit(throwableToResource(throwable))
    }
}

/** The profile fetchers' name for the shared Gson. */
fun GsonProvider.get(): Gson = gson
