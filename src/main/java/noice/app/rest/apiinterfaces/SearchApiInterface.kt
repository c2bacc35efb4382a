/*
 * Declares the single search call, a GET whose query map supplies every parameter and whose body
 * decodes as a list of SearchResult.
 */
package noice.app.rest.apiinterfaces

import java.util.HashMap

import noice.app.modules.search.model.SearchResult

import unnamed.ApiResponse
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.Response
import retrofit2.http.QueryMap

interface SearchApiInterface {

    @GET("search")
    suspend fun search(
        @Header("Authorization") authorization: String?, @QueryMap param: HashMap<String, String>
    ): Response<ApiResponse<List<SearchResult>>>
}
