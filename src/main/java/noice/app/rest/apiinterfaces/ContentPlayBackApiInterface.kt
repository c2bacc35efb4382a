package noice.app.rest.apiinterfaces

import java.util.HashMap

import noice.app.model.eventbus.PostAction
import noice.app.modules.dashboard.model.ReviewApp
import noice.app.modules.media.model.Queue
import noice.app.modules.podcast.model.Content

import unnamed.ApiResponse
import unnamed.df0
import unnamed.v44
import unnamed.se4
import unnamed.g49
import unnamed.al7
import unnamed.bl7
import unnamed.qg8

interface ContentPlayBackApiInterface {

    @al7("v1/content-playback")
    suspend fun updateActions(
        @se4("Authorization") authorization: String?,
        @df0 postAction: PostAction
    ): g49<ApiResponse<Any>>

    @v44("v1/content-playback/recent")
    suspend fun getListeningHistory(
        @se4("Authorization") authorization: String?, @qg8 param: HashMap<String, String>
    ): g49<ApiResponse<List<Content>>>

    /**
     * This path has no version prefix, unlike the "v1/..." paths above, so keep it exactly as
     * written.
     */
    @v44("shouldReviewApp")
    suspend fun shouldReviewApp(
        @se4("Authorization") authorization: String?
    ): g49<ApiResponse<ReviewApp>>

    /**
     * getQueue and updateQueue use one path, and updateQueue sends a whole Queue as its body.
     */
    @v44("queue")
    suspend fun getQueue(
        @se4("Authorization") authorization: String?
    ): g49<ApiResponse<Queue>>

    @bl7("queue")
    suspend fun updateQueue(
        @se4("Authorization") authorization: String?, @df0 queue: Queue
    ): g49<ApiResponse<Any>>

}
