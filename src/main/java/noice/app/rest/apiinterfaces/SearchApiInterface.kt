package noice.app.rest.apiinterfaces

import java.util.HashMap

import noice.app.modules.search.model.SearchResult

import unnamed.ApiResponse
import unnamed.v44
import unnamed.se4
import unnamed.g49
import unnamed.qg8

interface SearchApiInterface {

    /**
     * All search options go in the query map, and results come back as a list of SearchResult.
     */
    @v44("search")
    suspend fun search(
        @se4("Authorization") authorization: String?, @qg8 param: HashMap<String, String>
    ): g49<ApiResponse<List<SearchResult>>>
}
