/*
 * Lists coin packages. The localization header is non-null and is always sent, while a null
 * Authorization is left out.
 */
package noice.app.rest.apiinterfaces

import noice.app.modules.coins.model.CoinPackage
import retrofit2.http.GET
import retrofit2.http.Header
import unnamed.ApiResponse
import unnamed.NetworkResponse

interface AssetApiInterface {

    @GET("coin-package")
    suspend fun getCoinPackages(
        @Header("Authorization") authorization: String?,
        @Header("localization") localization: String
    ): NetworkResponse<ApiResponse<List<CoinPackage>>>
}
