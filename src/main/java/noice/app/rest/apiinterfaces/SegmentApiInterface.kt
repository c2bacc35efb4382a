/*
 * Declares the Retrofit endpoints for home segments, page filters, banners and page names. Each
 * call is a suspend function that returns the raw Response wrapping a DataEnvelope, so callers
 * check success on the Response instead of catching HTTP exceptions. Every method takes the
 * Authorization value as a nullable String, and Retrofit leaves the header out when it is null.
 */
package noice.app.rest.apiinterfaces

import java.util.HashMap

import noice.app.modules.dashboard.model.HomeBanner
import noice.app.modules.dashboard.model.HomeSegment
import noice.app.modules.dashboard.model.PageName
import noice.app.utils.filter.PageFilter

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import unnamed.DataEnvelope

interface SegmentApiInterface {
    /**
     * With encoded set to false, Retrofit URL-encodes every key and value of queryMap before
     * appending it, so callers pass raw text.
     */
    @GET("segment")
    suspend fun getHomeSegment(
        @Header("Authorization") authorization: String?,
        @QueryMap(encoded = false) queryMap: HashMap<String, String>
    ): Response<DataEnvelope<List<HomeSegment>>>

    @GET("page-filter")
    suspend fun getPageFilters(
        @Header("Authorization") authorization: String?,
        @Query("page") page: String,
    ): Response<DataEnvelope<List<PageFilter>>>

    @GET("segment/list")
    suspend fun getHomeSegmentList(
        @Header("Authorization") authorization: String?,
        @Query("filter") filter: String,
        @QueryMap(encoded = false) queryMap: HashMap<String, String>
    ): Response<DataEnvelope<List<HomeSegment>>>

    // banner api
    @GET("banner/name/{target}")
    suspend fun getHomeBanner(
        @Header("Authorization") authorization: String?,
        @Path("target") target: String,
    ): Response<DataEnvelope<List<HomeBanner>>>

    @GET("page/name/{pageValue}")
    suspend fun getPageName(
        @Header("Authorization") authorization: String?,
        @Path("pageValue") pageValue: String,
    ): Response<DataEnvelope<PageName>>



    /**
     * Parameter order does not shape the request: id fills the path segment, and page and limit
     * become query values, so id 7, page 2 and limit 10 give segment/7?page=2&limit=10.
     */
    @GET("segment/{id}")
    suspend fun getLihatSemuaHome(
        @Path("id") id: String,
        @Header("Authorization") authorization: String?,
        @Query("page") page: Int,
        @Query("limit") limit: Int
    ): Response<DataEnvelope<List<HomeSegment>>>
}
