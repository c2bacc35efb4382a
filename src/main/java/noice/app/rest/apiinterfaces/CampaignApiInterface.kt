/*
 * Lists campaigns for one participant. The argument named user_id fills the receiverId path
 * segment.
 */
package noice.app.rest.apiinterfaces

import noice.app.modules.live.model.campaign.Campaign
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path
import unnamed.ApiResponse
import unnamed.NetworkResponse

interface CampaignApiInterface {

    @GET("participants/{receiverId}/campaigns")
    suspend fun getCampaigns(
        @Header("Authorization") authorization: String?,
        @Path("receiverId") user_id: String
    ): NetworkResponse<ApiResponse<List<Campaign>>>


}
