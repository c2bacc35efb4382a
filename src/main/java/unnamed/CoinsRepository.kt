/*
 * Wraps the accounting, asset and configuration APIs and reports each call as a Resource, off the
 * main thread on IO. Flow methods turn anything thrown into an emitted error through `catch`. The
 * LiveData methods emit LOADING first, then the result, and catch exceptions themselves.
 * `toResource` and `errorOf` give both kinds the same shape: a 2xx response with a body is a
 * success, and anything else is an error carrying the HTTP code and an ApiError.
 */
package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import com.google.gson.JsonObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import noice.app.enums.TransactionStatus
import noice.app.model.ServerApiConfig
import noice.app.modules.coins.client.BillingClientLifecycle
import noice.app.modules.coins.model.CoinPackage
import noice.app.modules.coins.model.CoinPurchase
import noice.app.modules.coins.model.CoinValidationRequest
import noice.app.modules.coins.model.CoinValidationResponse
import noice.app.modules.coins.model.PurchaseRequest
import noice.app.modules.coins.model.PurchaseResponse
import noice.app.modules.coins.model.Wallet
import noice.app.rest.ApiError
import noice.app.rest.BaseRepository
import noice.app.rest.Resource
import noice.app.rest.apiinterfaces.AccountingApiInterface
import noice.app.rest.apiinterfaces.AssetApiInterface
import noice.app.rest.apiinterfaces.ConfigurationApiInterface
import noice.app.utils.PrefUtils
import retrofit2.Response

/**
 * Coins: the wallet, coin packages, spending coins, and server validation of Play purchases.
 */
class CoinsRepository(
    val accountingApi: AccountingApiInterface,
    private val assetApi: AssetApiInterface,
    configurationApi: ConfigurationApiInterface,
) : BaseRepository() {

    /** api-config under the name the key fetch uses. */
    class ConfigurationApi(private val api: ConfigurationApiInterface) {
        suspend fun getServerConfig(): Response<DataEnvelope<ServerApiConfig>> = api.getApiConfig()
    }

    /**
     * Shadows the constructor parameter with the wrapper around it.
     */
    private val configurationApi = ConfigurationApi(configurationApi)

    fun getConfigurationApi(): ConfigurationApi = configurationApi

    /** The server's public key and iv for sealing validation requests. */
    fun getServerConfig(): Flow<Resource<DataEnvelope<ServerApiConfig>>?> = flow {
        // Passes this repository both as the BaseRepository and as the CoinsRepository argument,
        // with a null cache key and page 0.
        emit(ServerPublicKeyFetch(null, 0, this@CoinsRepository, false, this@CoinsRepository).invoke())
    }.catch { emit(errorOf(it)) }.flowOn(Dispatchers.IO)

    /**
     * Sends one purchase to v1/transaction/buy, sealed with the keys agreed with the server. With
     * no agreed key nothing is sent and an error is emitted.
     */
    fun validate(
        purchase: CoinPurchase,
        status: TransactionStatus,
        error: CoinValidationRequest.Error?,
        cryptoKeys: BillingClientLifecycle.CryptoKeys?,
    ): Flow<Resource<DataEnvelope<CoinValidationResponse>>?> = flow {
        // LOADING is emitted first, so observers see it before any check or request.
        emit(Resource(Status.LOADING, null))
        val request = CoinValidationRequest(
            purchase.orderId,
            purchase.sku,
            purchase.purchaseToken,
            purchase.packageName,
            purchase.purchaseTime,
            status.name,
            error = error,
        )
        val sealed = CryptoUtils.encrypt(gson.toJson(request), cryptoKeys)
        // A null key set or a null sealed payload ends the flow with an error before any request
        // is made.
        if (cryptoKeys == null || sealed == null) {
            emit(Resource.errorWithMessage<DataEnvelope<CoinValidationResponse>>("Missing server key"))
            return@flow
        }
        val body = JsonObject().apply {
            // The server gets the public key derived from the same keys next to the sealed
            // payload.
            addProperty("publicKey", CryptoUtils.publicKeyOf(cryptoKeys))
            addProperty("payload", sealed)
        }
        val response = accountingApi.validateTransaction(PrefUtils.getAuthToken(), body)
        @Suppress("UNCHECKED_CAST")
        emit(toResource(response as Response<DataEnvelope<CoinValidationResponse>>))
    }.catch { emit(errorOf(it)) }.flowOn(Dispatchers.IO)

    /**
     * The block runs on IO once the LiveData is observed.
     */
    fun walletLiveData(): LiveData<Resource<ApiResponse<Wallet>>?> = liveData(Dispatchers.IO) {
        emit(Resource(Status.LOADING, null))
        try {
            @Suppress("UNCHECKED_CAST")
            val response = accountingApi.getWallet(PrefUtils.getAuthToken()) as Response<ApiResponse<Wallet>>
            emit(toResource(response))
        } catch (e: Exception) {
            emit(errorOf(e))
        }
    }

    fun purchase(request: PurchaseRequest): LiveData<Resource<ApiResponse<PurchaseResponse>>?> = liveData(Dispatchers.IO) {
        emit(Resource(Status.LOADING, null))
        try {
            @Suppress("UNCHECKED_CAST")
            val response = accountingApi.purchase(PrefUtils.getAuthToken(), request) as Response<ApiResponse<PurchaseResponse>>
            emit(toResource(response))
        } catch (e: Exception) {
            emit(errorOf(e))
        }
    }

    fun getCoinPackages(localization: String): LiveData<Resource<ApiResponse<List<CoinPackage>>>?> = liveData(Dispatchers.IO) {
        emit(Resource(Status.LOADING, null))
        try {
            @Suppress("UNCHECKED_CAST")
            val response = assetApi.getCoinPackages(PrefUtils.getAuthToken(), localization) as Response<ApiResponse<List<CoinPackage>>>
            emit(toResource(response))
        } catch (e: Exception) {
            emit(errorOf(e))
        }
    }

    /**
     * A 2xx body is a success; an error body is parsed into the envelope, so its error code reaches
     * the caller together with the HTTP code.
     */
    private fun <T> toResource(response: Response<ApiResponse<T>>): Resource<ApiResponse<T>> {
        val body = response.body()
        if (response.isSuccessful && body != null) {
            return Resource.successWithMessage(body, response.message(), false)
        }
        val raw = response.errorBody()?.string()
        // An error body's "data" is no T (read as one, it fails the caller's cast), so it is dropped.
        val envelope: ApiResponse<T>? = try {
            // A blank or absent body parses to null, and malformed JSON is caught as null, so the
            // error is still reported without an envelope.
            gson.fromJson<ApiResponse<T>>(raw, object : TypeToken<ApiResponse<Any>>() {}.type)?.apply { data = null }
        } catch (e: Exception) {
            null
        }
        return Resource(
            Status.ERROR,
            envelope,
            response.message().ifEmpty { Resource.DEFAULT_MESSAGE },
            false,
            response.code(),
            ApiError(response.message(), response.code(), raw),
        )
    }

    /**
     * An ApiError with no code reports 0, and a Throwable that is not an Exception is wrapped in
     * one.
     */
    private fun <T> errorOf(t: Throwable): Resource<T> = when (t) {
        is ApiError -> Resource.errorWithMessage(t.message, t, t.code ?: 0)
        is Exception -> Resource.errorWithMessage(t.message ?: Resource.DEFAULT_MESSAGE, t)
        else -> Resource.errorWithMessage(t.message ?: Resource.DEFAULT_MESSAGE, Exception(t))
    }
}
