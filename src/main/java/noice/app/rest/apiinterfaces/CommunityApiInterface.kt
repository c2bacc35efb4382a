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
import unnamed.z12
import unnamed.v44
import unnamed.se4
import unnamed.df0
import unnamed.g49
import unnamed.al7
import unnamed.bl7
import unnamed.to7
import unnamed.qg8
import unnamed.vf8

/**
 * Every call takes the Authorization header as a nullable String, passed in by the caller on each
 * request.
 */
interface CommunityApiInterface {

    /**
     * getDownload shares this path and annotation and differs only in the declared response type,
     * so the query map decides which shape comes back.
     */
    @v44("v1/user-action")
    suspend fun getCommunityDetail(
        @se4("Authorization") authorization: String?, @qg8 param: HashMap<String, String>
    ): g49<ApiResponse<Community>>

    /**
     * This is the same path as getCommunityDetail under a different request annotation. It takes a
     * MediaAction body and decodes to the same Community type.
     */
    @al7("v1/user-action")
    suspend fun performAction (
        @se4("Authorization") authorization: String?, @df0 mediaAction: MediaAction
    ): g49<ApiResponse<Community>>

    /**
     * The four collection calls hit one path with identical parameters and differ only in the
     * decoded element type. The query map must ask for the kind that matches the method chosen.
     */
    @v44("v1/user-actions/collection")
    suspend fun getCollection(
        @se4("Authorization") authorization: String?, @qg8 param: HashMap<String, String>
    ): g49<ApiResponse<List<Content>>>

    @v44("v1/user-actions/collection")
    suspend fun getCollectionCatalog(
        @se4("Authorization") authorization: String?, @qg8 param: HashMap<String, String>
    ): g49<ApiResponse<List<Channel>>>

    @v44("v1/user-actions/collection")
    suspend fun getCollectionRadio(
        @se4("Authorization") authorization: String?, @qg8 param: HashMap<String, String>
    ): g49<ApiResponse<List<Radio>>>

    @v44("v1/user-actions/collection")
    suspend fun getUserPlaylist(
        @se4("Authorization") authorization: String?, @qg8 param: HashMap<String, String>
    ): g49<ApiResponse<List<Playlist>>>

    @v44("v1/user-action/activity")
    suspend fun getUserActivities(
        @se4("Authorization") authorization: String?, @qg8 param: HashMap<String, String>
    ): g49<ApiResponse<List<UserActivity>>>

    @v44("v1/user-action/follow/user")
    suspend fun getFollowers(
        @se4("Authorization") authorization: String?, @qg8 param: HashMap<String, String>
    ): g49<ApiResponse<List<FollowUser>>>

    @al7("v1/user-action/share")
    suspend fun shareContent(
        @se4("Authorization") authorization: String?, @df0 mediaAction: ShareRequest
    ): g49<ApiResponse<Share>>

    /**
     * This is the same path and annotation as getCommunityDetail, decoded as a list of Restore.
     */
    @v44("v1/user-action")
    suspend fun getDownload(
        @se4("Authorization") authorization: String?, @qg8 param: HashMap<String, String>
    ): g49<ApiResponse<List<Restore>>>

    @v44("v1/post/{id}")
    suspend fun getEntityComments(
        @se4("Authorization") authorization: String?,
        @to7("id") id: String,
        @qg8 param: HashMap<String, String>
    ): g49<ApiResponse<List<Comment>>>

    @al7("v1/post")
    suspend fun postComment(
        @se4("Authorization") authorization: String?,
        @df0 commentRequest: CommentRequest
    ): g49<ApiResponse<Any>>

    /**
     * The id travels as a named query value here, because "v1/post" has no {id} placeholder.
     */
    @v44("v1/post")
    suspend fun getSingleComment(
        @se4("Authorization") authorization: String?,
        @vf8("id") id: String
    ): g49<ApiResponse<Comment>>

    /**
     * pinUnpinComment and deleteComment address the same "v1/post/{id}" path and are told apart
     * only by their request annotations and body.
     */
    @bl7("v1/post/{id}")
    suspend fun pinUnpinComment(
        @se4("Authorization") authorization: String?,
        @to7("id") id: String,
        @df0 pinComment: PinComment
    ): g49<ApiResponse<Any>>

    @z12("v1/post/{id}")
    suspend fun deleteComment(
        @se4("Authorization") authorization: String?,
        @to7("id") id: String
    ): g49<ApiResponse<Any>>

    @al7("v1/report")
    suspend fun reportComment(
        @se4("Authorization") authorization: String?,
        @df0 reportCommentRequest: ReportCommentRequest,
    ): g49<ApiResponse<ReportCommentData>>
}
