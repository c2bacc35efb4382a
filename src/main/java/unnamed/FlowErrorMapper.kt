/*
 * Converts a thrown Throwable into an emitted error Resource for several collector types, so a
 * failed flow ends with an error value instead of an exception. Each mapper branches the same way.
 * ApiError keeps its message and a code read from its error service, or 0 when that is absent.
 * Error has its message wrapped in a new Exception, and anything else is cast to Exception and
 * passed through. FlowErrorMapper exposes this as an invoke with the handler shape (collector,
 * throwable), plus an overload for coin-history collectors.
 */
package unnamed

import kotlinx.coroutines.flow.FlowCollector
import noice.app.model.generics.ErrorService
import noice.app.model.user.User
import noice.app.modules.coins.model.CoinTransactionHistory
import noice.app.modules.dashboard.model.PageName
import noice.app.modules.podcast.model.Channel
import noice.app.rest.ApiError
import noice.app.rest.Resource

suspend fun FlowCollector<Resource<ApiResponse<Channel>?>?>.flowErrorMapper(throwable: Throwable){
    if (throwable is ApiError) {
        emit(Resource.errorWithMessage(throwable.message, throwable, throwable.errorService?.body?.code?:0))
    } else if (throwable is Error) {
        emit(Resource.errorWithMessage(throwable.message.toString(), Exception(throwable.message.toString())))
    } else {
        emit(Resource.errorWithMessage(throwable.message.toString(), throwable as Exception))
    }
}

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

class FlowErrorMapper : suspend (FlowCollector<Nothing>, Throwable) -> Unit {
    /**
     * The cast is unchecked because of erasure: values are emitted to whatever collector arrives,
     * typed as User responses.
     */
    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(collector: FlowCollector<Nothing>, throwable: Throwable) =
        map(collector as FlowCollector<Resource<ApiResponse<User?>?>>, throwable)

    suspend fun map(
        collector: FlowCollector<Resource<ApiResponse<User?>?>>,
        e: Throwable
    ) {
        when (e) {
            is ApiError -> {
                val code = e.errorService?.body?.code ?: 0
                collector.emit(Resource.errorWithMessage(e.message, e, code))
            }
            is Error -> {
                // map uses Resource.error here, where the other mappers use errorWithMessage.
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

    /**
     * Both invoke overloads erase to the same JVM signature, so this one needs a distinct JVM
     * name.
     */
    @JvmName("invokeWithCoinHistory")
    suspend fun invoke(
        collector: FlowCollector<Resource<DataEnvelope<List<CoinTransactionHistory>>>>,
        err: Throwable
    ) {
        when (err) {
            is ApiError -> {
                // Unlike the other mappers, this one reads the code from httpBody, not body.
                val code = err.errorService?.httpBody?.code ?: 0
                collector.emit(
                    Resource.errorWithCode(
                        err.message,
                        err,
                        code
                    )
                )
            }

            is Error      -> {
                collector.emit(
                    Resource.errorWithMessage(
                        err.message.toString(),
                        Exception(err.message.toString())
                    )
                )
            }

            else          -> {
                collector.emit(
                    Resource.errorWithMessage(
                        err.message.toString(),
                        err as Exception
                    )
                )
            }
        }
    }
}
