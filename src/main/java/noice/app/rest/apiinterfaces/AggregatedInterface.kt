/*
 * Fetches profile data for one user id. The body is parsed directly into a nullable
 * BaseAggregatedModel, with no ApiResponse wrapper.
 */
package noice.app.rest.apiinterfaces

import noice.app.modules.profile.model.BaseAggregatedModel
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path
import retrofit2.http.QueryMap
import unnamed.NetworkResponse

interface AggregatedInterface {

    @GET("user-profile/{userId}")
    suspend fun getProfileData(
        @Header("Authorization") authorization: String?,
        @Path("userId") userId: String,
        @QueryMap queryMap: HashMap<String, String?>
    ): NetworkResponse<BaseAggregatedModel?>

}
