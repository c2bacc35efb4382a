package unnamed

import kotlinx.coroutines.flow.FlowCollector
import noice.app.modules.podcast.model.Channel
import noice.app.rest.ApiError
import noice.app.rest.Resource

/**
 * Turns any throwable into an emitted error. For ApiError the code comes from its error body,
 * defaulting to 0.
 */
suspend fun FlowCollector<Resource<ApiResponse<Channel>?>?>.flowErrorMapper(throwable: Throwable){
    if (throwable is ApiError) {
        emit(Resource.errorWithMessage(throwable.message, throwable, throwable.errorService?.body?.code?:0))
    } else if (throwable is Error) {
        // An Error is not an Exception, so it is wrapped. The last branch casts directly.
        emit(Resource.errorWithMessage(throwable.message.toString(), Exception(throwable.message.toString())))
    } else {
        emit(Resource.errorWithMessage(throwable.message.toString(), throwable as Exception))
    }
}
