/*
 * Turns each entry of `params` into a string and sets the page, then calls the wallet history
 * endpoint with the auth token. A 2xx response with a body is returned as a success, carrying
 * `fromCache` through. On page 1 with a non-empty `cacheKey`, the body is also saved as JSON to
 * LocalCacheStore, using the repository's Gson. Any other response is thrown as an ApiError with
 * its message, code and raw error body.
 */
package unnamed

import com.google.gson.reflect.TypeToken
import noice.app.modules.coins.model.CoinTransactionHistory
import noice.app.rest.ApiError
import noice.app.rest.BaseRepository
import noice.app.rest.Resource
import noice.app.room.LocalCacheData
import noice.app.utils.PrefUtils

/**
 * A TypeToken subclass that keeps the full generic type for Gson.
 */
internal class CoinHistoryTypeToken : TypeToken<DataEnvelope<List<CoinTransactionHistory>>>()

/**
 * One page of GET wallet-transaction. Page 1 is cached under cacheKey; an error body is thrown as
 * ApiError.
 */
internal class CoinHistoryRemoteFetch(
    private val cacheKey: String?,
    private val page: Int,
    private val repository: BaseRepository,
    private val fromCache: Boolean,
    private val coinsRepository: CoinsRepository,
    private val params: Map<String, Any>,
) {
    suspend fun invoke(): Resource<DataEnvelope<List<CoinTransactionHistory>>> {
        val query = HashMap<String, String?>()
        params.forEach { (key, value) -> query[key] = value.toString() }
        // Set after the params are copied, so it overrides any "page" entry in them.
        query["page"] = page.toString()
        val response = coinsRepository.accountingApi.getCoinWalletHistory(PrefUtils.getAuthToken(), query)
        @Suppress("UNCHECKED_CAST")
        val body = response.body() as DataEnvelope<List<CoinTransactionHistory>>?
        if (response.isSuccessful && body != null) {
            if (!cacheKey.isNullOrEmpty() && page == 1) {
                LocalCacheStore.saveData(LocalCacheData(cacheKey, repository.gson.toJson(body)))
            }
            return Resource.successWithMessage(body, response.message(), fromCache)
        }
        throw ApiError(response.message(), response.code(), response.errorBody()?.string())
    }
}

internal typealias CoinHistoryRemoteFetchAlt = CoinHistoryRemoteFetch
