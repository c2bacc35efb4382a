/*
 * Declares, as Retrofit annotations, the HTTP calls for user actions, collections, activity,
 * followers, shares, downloads and post comments, and Retrofit supplies the implementation. Every
 * method suspends, takes the caller's Authorization value and wraps the decoded ApiResponse in a
 * Response. A non-2xx status therefore comes back as an unsuccessful Response rather than an
 * exception, while I/O failures still throw. Paths have no leading slash, so they resolve beneath
 * the base URL of the Retrofit instance.
 */
package noice.app.rest.apiinterfaces

import java.util.HashMap

import noice.app.modules.chat.model.PinComment
import noice.app.modules.chat.report.ReportCommentData
import noice.app.modules.chat.report.ReportCommentRequest
import noice.app.modules.dashboard.model.Restore
import noice.app.modules.follow.FollowUser
import noice.app.modules.media.model.Community
import noice.app.modules.media.model.MediaAction
import noice.app.modules.media.model.Playlist
import noice.app.modules.media.model.Share
import noice.app.modules.onboarding.models.ShareRequest
import noice.app.modules.podcast.model.Channel
import noice.app.modules.podcast.model.Comment
import noice.app.modules.podcast.model.CommentRequest
import noice.app.modules.podcast.model.Content
import noice.app.modules.profile.model.UserActivity
import noice.app.modules.radio.model.Radio

import unnamed.ApiResponse
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Body
import retrofit2.Response
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.QueryMap
import retrofit2.http.Query

interface CommunityApiInterface {

    /**
     * Each query map entry becomes one URL-encoded query parameter, so a map {a=1, b=2} adds both
     * pairs in the map's iteration order. Retrofit leaves the Authorization header out entirely
     * when the argument is null.
     */
    @GET("v1/user-action")
    suspend fun getCommunityDetail(
        @Header("Authorization") authorization: String?, @QueryMap param: HashMap<String, String>
    ): Response<ApiResponse<Community>>

    @POST("v1/user-action")
    suspend fun performAction (
        @Header("Authorization") authorization: String?, @Body mediaAction: MediaAction
    ): Response<ApiResponse<Community>>

    /**
     * getCollection, getCollectionCatalog, getCollectionRadio and getUserPlaylist share this one
     * endpoint and differ only in the element type the body is decoded into. Decoding succeeds
     * only when the items the query map selects fit that type.
     */
    @GET("v1/user-actions/collection")
    suspend fun getCollection(
        @Header("Authorization") authorization: String?, @QueryMap param: HashMap<String, String>
    ): Response<ApiResponse<List<Content>>>

    @GET("v1/user-actions/collection")
    suspend fun getCollectionCatalog(
        @Header("Authorization") authorization: String?, @QueryMap param: HashMap<String, String>
    ): Response<ApiResponse<List<Channel>>>

    @GET("v1/user-actions/collection")
    suspend fun getCollectionRadio(
        @Header("Authorization") authorization: String?, @QueryMap param: HashMap<String, String>
    ): Response<ApiResponse<List<Radio>>>

    @GET("v1/user-actions/collection")
    suspend fun getUserPlaylist(
        @Header("Authorization") authorization: String?, @QueryMap param: HashMap<String, String>
    ): Response<ApiResponse<List<Playlist>>>

    @GET("v1/user-action/activity")
    suspend fun getUserActivities(
        @Header("Authorization") authorization: String?, @QueryMap param: HashMap<String, String>
    ): Response<ApiResponse<List<UserActivity>>>

    @GET("v1/user-action/follow/user")
    suspend fun getFollowers(
        @Header("Authorization") authorization: String?, @QueryMap param: HashMap<String, String>
    ): Response<ApiResponse<List<FollowUser>>>

    @POST("v1/user-action/share")
    suspend fun shareContent(
        @Header("Authorization") authorization: String?, @Body mediaAction: ShareRequest
    ): Response<ApiResponse<Share>>

    /**
     * Uses the same GET path as getCommunityDetail, but decodes the body as a list of Restore
     * instead of one Community, so the query map decides which shape is expected.
     */
    @GET("v1/user-action")
    suspend fun getDownload(
        @Header("Authorization") authorization: String?, @QueryMap param: HashMap<String, String>
    ): Response<ApiResponse<List<Restore>>>

    /**
     * The id fills the {id} path segment, while getSingleComment sends its id as a query parameter
     * on the bare v1/post path.
     */
    @GET("v1/post/{id}")
    suspend fun getEntityComments(
        @Header("Authorization") authorization: String?,
        @Path("id") id: String,
        @QueryMap param: HashMap<String, String>
    ): Response<ApiResponse<List<Comment>>>

    @POST("v1/post")
    suspend fun postComment(
        @Header("Authorization") authorization: String?,
        @Body commentRequest: CommentRequest
    ): Response<ApiResponse<Any>>

    @GET("v1/post")
    suspend fun getSingleComment(
        @Header("Authorization") authorization: String?,
        @Query("id") id: String
    ): Response<ApiResponse<Comment>>

    /**
     * A PUT on one post by id, with the PinComment body carrying the change; the payload is typed
     * Any, so callers get no typed result.
     */
    @PUT("v1/post/{id}")
    suspend fun pinUnpinComment(
        @Header("Authorization") authorization: String?,
        @Path("id") id: String,
        @Body pinComment: PinComment
    ): Response<ApiResponse<Any>>

    @DELETE("v1/post/{id}")
    suspend fun deleteComment(
        @Header("Authorization") authorization: String?,
        @Path("id") id: String
    ): Response<ApiResponse<Any>>

    @POST("v1/report")
    suspend fun reportComment(
        @Header("Authorization") authorization: String?,
        @Body reportCommentRequest: ReportCommentRequest,
    ): Response<ApiResponse<ReportCommentData>>
}
