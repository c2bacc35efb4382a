/*
 * Turns a throwable from a Boolean API flow into an emitted error resource. An ApiError keeps its
 * server code, and a JVM Error is wrapped in an Exception.
 */
package unnamed

import kotlinx.coroutines.flow.FlowCollector
import noice.app.rest.ApiError
import noice.app.rest.Resource

suspend fun FlowCollector<Resource<ApiResponse<Boolean>>>.mapBooleanError(it: Throwable) {
    // The ApiError code falls back to 0 when there is no error service body.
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
