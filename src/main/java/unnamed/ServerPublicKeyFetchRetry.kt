/*
 * Performs a single server configuration request and handles it the same way as the plain fetch. A
 * success with a body is optionally cached and wrapped with the HTTP message, an error body is
 * logged to analytics and thrown as ApiError, and anything else yields null.
 */
package unnamed

import android.os.Bundle
import noice.app.BaseApplication
import noice.app.R
import noice.app.model.ServerApiConfig
import noice.app.rest.ApiError
import noice.app.rest.BaseRepository
import noice.app.rest.Resource
import noice.app.room.LocalCacheData
import retrofit2.Response

internal class ServerPublicKeyFetchRetry(
        private val cacheKey: String?,
        private val cacheFlag: Int,
        private val repository: BaseRepository,
        private val forceRefresh: Boolean,
        private val coinsRepository: CoinsRepository
    ) {
        suspend fun invoke(): Resource<DataEnvelope<ServerApiConfig>>? {
            val response: Response<DataEnvelope<ServerApiConfig>> =
                coinsRepository.getConfigurationApi().getServerConfig()
            // retryLimit is the HTTP status message and maxRetries the parsed envelope; they are
            // used as the message and payload below.
            val retryLimit = response.message()
            val maxRetries = response.body()

            // Condition: successful + non-null body
            if (
                response.isSuccessful &&
                maxRetries != null
            ) {
                // JSON is stored under cacheKey only when the key is non-empty and cacheFlag
                // equals 1.
                if (
                    !cacheKey.isNullOrEmpty() &&
                    cacheFlag == 1
                ) {
                    val json = repository.gson.toJson(maxRetries)
                    val cacheData = LocalCacheData(cacheKey, json)
                    LocalCacheStore.saveData(cacheData)
                }

                // forceRefresh is passed through unchanged to the success resource.
                return Resource.successWithMessage(
                    maxRetries,
                    retryLimit,
                    forceRefresh
                )
            }

            // Condition: not successful and error body present
            if (
                !response.isSuccessful &&
                response.errorBody() != null
            ) {
                // The body is read once into errBody so that both the analytics event and the
                // exception get the same text.
                val errBody = response.errorBody()?.string()
                var finalMessage = retryLimit

                // For code 500 the status message is swapped for the localized general error;
                // other codes, such as 404, keep the server's message.
                if (response.code() == 500) {
                    val generalError =
                        BaseApplication.Companion
                            .getInstance()  // uses BaseApplication.getInstance()
                            .resources
                            ?.getString(R.string.general_error)
                            .orEmpty()       // safe default avoids NPE
                    finalMessage = generalError
                }

                // The event records the request, message, code and raw body under api_error before
                // the throw.
                val bundle = Bundle()
                bundle.putString("api_request", response.raw().request.toString())
                bundle.putString("api_error_message", finalMessage)
                bundle.putString("api_error_code", response.code().toString())
                val errorBodyJson = errBody
                bundle.putString("api_error_body", errorBodyJson)

                AnalyticsLogger.logEvent("api_error", bundle)

                val apiError = ApiError(
                    finalMessage,
                    response.code(),
                    errBody
                )
                throw apiError
            }

            // Fallback: return null
            return null
        }
    }
