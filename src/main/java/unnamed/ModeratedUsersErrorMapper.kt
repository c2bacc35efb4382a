/*
 * Converts a throwable raised while loading moderated users into an emitted error resource.
 * ApiError keeps its server code, and Error becomes a wrapped Exception.
 */
package unnamed

import kotlinx.coroutines.flow.FlowCollector
import noice.app.modules.live.model.block.ModeratedUser
import noice.app.rest.ApiError
import noice.app.rest.Resource

suspend fun FlowCollector<Resource<ApiResponse<List<ModeratedUser>>>>.mapModeratedUsersError(it: Throwable) {
    // Other throwables are emitted with their message text and the throwable cast to Exception.
    when (it) {
        is ApiError -> emit(
            Resource.errorWithMessage(
                it.message,
                it,
                it.errorService?.body()?.code() ?: 0
            )
        )

        is Error -> emit(
            Resource.errorWithMessage(
                it.message.toString(), Exception(it.message.toString())
            )
        )

        else -> emit(
            Resource.errorWithMessage(
                it.message.toString(), it as Exception
            )
        )
    }


}
