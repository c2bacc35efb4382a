/*
 * Declares Retrofit calls for reporting playback actions, listing recent listening history, asking
 * whether to prompt an app review, and reading and replacing the queue. getQueue and updateQueue
 * pair on one path: the GET returns a Queue and the PUT sends a Queue back.
 */
package noice.app.rest.apiinterfaces

import java.util.HashMap

import noice.app.model.eventbus.PostAction
import noice.app.modules.dashboard.model.ReviewApp
import noice.app.modules.media.model.Queue
import noice.app.modules.podcast.model.Content

import unnamed.ApiResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.Response
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.QueryMap

interface ContentPlayBackApiInterface {

    @POST("v1/content-playback")
    suspend fun updateActions(
        @Header("Authorization") authorization: String?,
        @Body postAction: PostAction
    ): Response<ApiResponse<Any>>

    @GET("v1/content-playback/recent")
    suspend fun getListeningHistory(
        @Header("Authorization") authorization: String?, @QueryMap param: HashMap<String, String>
    ): Response<ApiResponse<List<Content>>>

    @GET("shouldReviewApp")
    suspend fun shouldReviewApp(
        @Header("Authorization") authorization: String?
    ): Response<ApiResponse<ReviewApp>>

    @GET("queue")
    suspend fun getQueue(
        @Header("Authorization") authorization: String?
    ): Response<ApiResponse<Queue>>

    /**
     * The whole Queue travels as the PUT body, and the response payload is untyped.
     */
    @PUT("queue")
    suspend fun updateQueue(
        @Header("Authorization") authorization: String?, @Body queue: Queue
    ): Response<ApiResponse<Any>>

}
