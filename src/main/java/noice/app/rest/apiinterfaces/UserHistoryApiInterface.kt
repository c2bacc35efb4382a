/*
 * Declares the Retrofit endpoints for the user's history: recording and reading selected search
 * terms, reading history by term, and deleting it whole or by id. Calls are suspend functions
 * returning the raw Response around a DataEnvelope.
 */
package noice.app.rest.apiinterfaces

import java.util.HashMap

import noice.app.modules.podcast.model.Content
import noice.app.modules.search.model.SearchEventRequest
import noice.app.modules.search.model.SearchResult

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.QueryMap
import unnamed.DataEnvelope

interface UserHistoryApiInterface {
    /**
     * POST and GET share the v1/history/selectedSearchTerm path, so the HTTP method alone decides
     * whether an event is stored or the recent list is read.
     */
    @POST("v1/history/selectedSearchTerm")
    suspend fun postSearchEvent(
        @Header("Authorization") authorization: String?,

        @Body body: SearchEventRequest,
    ): Response<DataEnvelope<Any>>

    @GET("v1/history/selectedSearchTerm")
    suspend fun getRecentSearches(
        @Header("Authorization") authHeader: String?,
        @QueryMap queryMap: HashMap<String, String>
    ): Response<DataEnvelope<List<SearchResult>>>

    @DELETE("v1/history/{searchedTerm}")
    suspend fun deleteUserHistory(
        @Header("Authorization") authHeader: String?,

        @Path("searchedTerm") term: String
    ):  Response<DataEnvelope<Any>>

    /**
     * term and id each fill one URL-encoded path segment, while deleteUserHistory uses the same
     * term segment without an id.
     */
    @DELETE("v1/history/{searchedTerm}/{id}")
    suspend fun deleteSpecificUserHistory(
        @Header("Authorization") authHeader: String?,
        @Path("searchedTerm") term: String,
        @Path("id") id: String
    ): Response<DataEnvelope<Any>>

    @GET("v1/history/{searchedTerm}")
    suspend fun getUserHistory(
        @Header("Authorization") authHeader: String?,
        @Path("searchedTerm") term: String,
        @QueryMap queryMap: HashMap<String, String>
    ): Response<DataEnvelope<List<Content>>>
}
