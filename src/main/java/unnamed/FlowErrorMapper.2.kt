package unnamed

import kotlinx.coroutines.flow.FlowCollector
import noice.app.model.generics.ErrorService
import noice.app.modules.coins.model.CoinTransactionHistory
import noice.app.rest.ApiError
import noice.app.rest.Resource

internal class FlowErrorMapper {
    suspend fun invoke(
        collector: FlowCollector<Resource<DataEnvelope<List<CoinTransactionHistory>>>>,
        err: Throwable
    ) {
        // Every failure becomes an error Resource. For ApiError the HTTP body code is kept, or 0
        // when absent.
        when (err) {
            is ApiError -> {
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
                // The Error is wrapped in a new Exception that carries only its message, because
                // the resource holds an Exception.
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
