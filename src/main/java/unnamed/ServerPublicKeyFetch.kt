/*
 * Requests the server configuration once, optionally caching the envelope as JSON, and returns a
 * success resource carrying the HTTP message and forceRefresh. Error responses are reported to
 * analytics and thrown as ApiError; other outcomes return null.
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

internal class ServerPublicKeyFetch(
        private val cacheKey: String?,
        private val cacheFlag: Int,
        private val repository: BaseRepository,
        private val forceRefresh: Boolean,
        private val coinsRepository: CoinsRepository
    ) {
        suspend fun invoke(): Resource<DataEnvelope<ServerApiConfig>>? {
            val response = coinsRepository.getConfigurationApi().getServerConfig()
            var errorMsg = response.message()
            val payload = response.body()

            if (response.isSuccessful && payload != null) {
                // Caching needs a non-empty key and cacheFlag exactly 1; a cacheFlag of 0 skips
                // it.
                if (!cacheKey.isNullOrEmpty() && cacheFlag == 1) {
                    val cacheValue = repository.gson.toJson(payload)
                    LocalCacheStore.saveData(LocalCacheData(cacheKey, cacheValue))
                }
                return Resource.successWithMessage(payload, errorMsg, forceRefresh)
            }

            if (!response.isSuccessful && response.errorBody() != null) {
                // The error body is read once and reused, since an OkHttp body can be consumed
                // only once.
                val raw = response.errorBody()?.string()

                // A 500 replaces the message with the localized general error, or with empty text
                // if resources are null.
                if (response.code() == 500) {
                    val app = BaseApplication.Companion.getInstance()
                    errorMsg = app.resources?.getString(R.string.general_error) ?: ""
                }

                val bundle = Bundle()
                bundle.putString("api_request", response.raw().request.toString())
                bundle.putString("api_error_message", errorMsg)
                bundle.putString("api_error_code", response.code().toString())
                bundle.putString("api_error_body", raw)
                AnalyticsLogger.logEvent("api_error", bundle)

                throw ApiError(errorMsg, response.code(), raw)
            }

            // This is reached for a successful response with a null body, or for a failure without
            // an error body.
            return null
        }
    }
