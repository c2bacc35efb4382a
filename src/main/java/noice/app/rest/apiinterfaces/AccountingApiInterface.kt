/*
 * Declares the Retrofit suspend endpoints for coin purchases, the wallet and wallet transactions.
 * Retrofit generates the implementation. Each call takes an Authorization value, which Retrofit
 * omits from the request when it is null, and returns a NetworkResponse wrapping an ApiResponse.
 */
package noice.app.rest.apiinterfaces

import noice.app.modules.coins.model.CoinTransaction
import noice.app.modules.coins.model.CoinTransactionHistory
import noice.app.modules.coins.model.CoinValidationResponse
import noice.app.modules.coins.model.PurchaseRequest
import noice.app.modules.coins.model.PurchaseResponse
import noice.app.modules.coins.model.Wallet
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.QueryMap
import unnamed.ApiResponse
import unnamed.JsonPayload
import unnamed.NetworkResponse

interface AccountingApiInterface {
    @POST("transaction/purchase")
    suspend fun purchase(
        @Header("Authorization") authorization: String?,
        @Body purchaseRequest: PurchaseRequest,
    ): NetworkResponse<ApiResponse<PurchaseResponse>>

    @GET("wallet")
    suspend fun getWallet(
        @Header("Authorization") authorization: String?,
    ): NetworkResponse<ApiResponse<Wallet>>

    /**
     * Each map entry becomes a query parameter. Retrofit rejects null values in a QueryMap when
     * the request is built, even though the type allows them.
     */
    @GET("wallet-transaction")
    suspend fun getCoinWalletHistory(
        @Header("Authorization") authorization: String?,
        @QueryMap queryMap: Map<String, String?>
    ): NetworkResponse<ApiResponse<List<CoinTransactionHistory>>>

    /**
     * Retrofit URL-encodes id and substitutes it into the transactionId path segment.
     */
    @GET("wallet-transaction/{transactionId}")
    suspend fun getTransactionDetails(
        @Header("Authorization") authorization: String?,
        @Path("transactionId") id: String,
    ): NetworkResponse<ApiResponse<CoinTransaction>>

    /**
     * Unlike the other endpoints here, this one is under a v1 prefix and sends an untyped
     * JsonPayload body.
     */
    @POST("v1/transaction/buy")
    suspend fun validateTransaction(
        @Header("Authorization") authorization: String?,
        @Body request: JsonPayload
    ): NetworkResponse<ApiResponse<CoinValidationResponse>>
}
