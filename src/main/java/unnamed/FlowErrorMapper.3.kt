package unnamed

import kotlinx.coroutines.flow.FlowCollector
import noice.app.modules.dashboard.model.PageName
import noice.app.rest.ApiError
import noice.app.rest.Resource

/**
 * Turns a thrown error into an error resource. ApiError keeps its body code, which defaults to 0
 * when the body or code is missing.
 */
private suspend fun FlowCollector<Resource<ApiResponse<PageName>>>.mapFlowError(e: Throwable) {
    if (e is ApiError) {
        val errorBody = e.errorService

        emit(
            Resource.errorWithCode(
                e.message, e, errorBody?.body?.code ?: 0
            )
        )
    } else if (e is Error) {
        val error = e.message.toString()
        emit(Resource.errorWithMessage(error, Exception(error)))
    } else {
        emit(
            Resource.errorWithMessage(
                e.message.toString(),
                e as Exception
            )
        )
    }
}
