package unnamed

import kotlinx.coroutines.flow.FlowCollector
import noice.app.model.user.User
import noice.app.rest.ApiError
import noice.app.rest.Resource

/**
 * Turns a thrown error into a single error emission on the collector.
 */
class FlowErrorMapper {
    suspend fun map(
        collector: FlowCollector<Resource<ApiResponse<User?>?>>,
        e: Throwable
    ) {
        when (e) {
            is ApiError -> {
                // Falls back to code 0 when the ApiError has no body code.
                val code = e.errorService?.body?.code ?: 0
                collector.emit(Resource.errorWithMessage(e.message, e, code))
            }
            is Error -> {
                // Errors are wrapped in a new Exception carrying the same message.
                collector.emit(
                    Resource.error(
                        e.message.toString(),
                        Exception(e.message.toString())
                    )
                )
            }
            else -> {
                collector.emit(Resource.error(e.message.toString(), e as Exception))
            }
        }
    }
}
