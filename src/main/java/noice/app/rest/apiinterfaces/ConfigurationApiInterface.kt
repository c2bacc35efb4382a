/*
 * Declares the single call that fetches ServerApiConfig; when the header argument is omitted, the
 * stored authorization is read fresh at each call.
 */
package noice.app.rest.apiinterfaces

import noice.app.model.ServerApiConfig
import noice.app.utils.PrefUtils

import unnamed.ApiResponse
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.Response

interface ConfigurationApiInterface {

    @GET("api-config")
    suspend fun getApiConfig(@Header("Authorization") authorization: String? = PrefUtils.instance.getAuthorization() ): Response<ApiResponse<ServerApiConfig>>
}
