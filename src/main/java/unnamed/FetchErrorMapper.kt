/*
 * Turns a throwable caught in a user-details flow into a single error Resource emitted to the
 * collector, so callers get failures as values. An ApiError keeps its error-service code, an Error
 * is wrapped in a new Exception, and any other throwable is passed on as the error's exception.
 */
package unnamed

import kotlinx.coroutines.flow.FlowCollector
import noice.app.model.user.User
import noice.app.rest.ApiError
import noice.app.rest.Resource

class FetchErrorMapper() : suspend (FlowCollector<Nothing>, Throwable) -> Unit {
    /**
     * The cast lets this object serve as a catch handler on an untyped collector while map emits
     * user-detail resources.
     */
    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(collector: FlowCollector<Nothing>, throwable: Throwable) =
        map(collector as FlowCollector<Resource<ApiResponse<User>>?>, throwable)

    suspend fun map(
        collector: FlowCollector<Resource<ApiResponse<User>>?>,
        throwable: Throwable
    ) {
        if (throwable is ApiError) {
            val errorCode = when {
                // Falls back to 0 when the error service, its body or the body's code is missing.
                throwable.errorService?.body != null -> throwable.errorService?.body?.code ?: 0
                else -> 0
            }
            collector.emit(
                Resource.errorWithCode(throwable.message, throwable, errorCode)
            )
        } else if (throwable is Error) {
            collector.emit(
                Resource.errorWithMessage(
                    throwable.message.toString(), Exception(throwable.message.toString())
                )
            )
        } else {
            collector.emit(
                Resource.errorWithMessage(throwable.message.toString(), throwable as Exception)
            )
        }
    }

}
