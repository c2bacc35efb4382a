/*
 * Fetches ads for an entity type and value pair, both substituted into the path. A null
 * Authorization value leaves the header out.
 */
package noice.app.rest.apiinterfaces

import noice.app.model.ads.AdsResponse
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path
import unnamed.ApiResponse
import unnamed.NetworkResponse

interface AdsApiInterface {

    @GET("v1/ads/adsEntityType/{adsEntityType}/adsEntityValue/{adsEntityValue}")
    suspend fun getAds(
        @Header("Authorization") authorization: String?,
        @Path("adsEntityType") entityType: String,
        @Path("adsEntityValue") entityValue: String,
    ): NetworkResponse<ApiResponse<AdsResponse>>
}
