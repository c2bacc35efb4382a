/*
 * Declares the Retrofit calls behind live rooms: creating and editing rooms, room details, tokens
 * and end stats, raise hands and invitations, participants, pinned and removed chat, cover upload,
 * reactions, gifts, moderation, reminders and PubNub keys and tokens. Most calls substitute a room
 * id into a path segment such as {id} or {roomId}, and some add a user id as a second segment.
 * Paths mix a v2 prefix with unversioned ones, so each method's literal path decides which route
 * is hit.
 */
package noice.app.rest.apiinterfaces

import java.util.ArrayList
import java.util.HashMap

import noice.app.modules.live.model.AgoraToken
import noice.app.modules.live.model.CreateRoomRequest
import noice.app.modules.live.model.InvertedUser
import noice.app.modules.live.model.InviteUser
import noice.app.modules.live.model.LiveReminder
import noice.app.modules.live.model.LiveRoom
import noice.app.modules.live.model.ParticipantProfile
import noice.app.modules.live.model.PinChat
import noice.app.modules.live.model.PubNubToken
import noice.app.modules.live.model.RaiseHand
import noice.app.modules.live.model.RaiseHandRequest
import noice.app.modules.live.model.RandomTitle
import noice.app.modules.live.model.RoomParticipant
import noice.app.modules.live.model.UpdateRaiseHand
import noice.app.modules.live.model.block.ModeratedUser
import noice.app.modules.live.model.block.Moderation
import noice.app.modules.live.model.gift.Gift
import noice.app.modules.live.model.gift.GiftRequest
import noice.app.modules.live.model.gift.SenderWallet
import noice.app.modules.live.model.gift.history.GiftHistory
import noice.app.modules.live.model.gift.pubnub.PubNubKeys
import noice.app.modules.live.model.leaderboard.Leaderboard
import noice.app.modules.live.model.reaction.Reaction
import noice.app.modules.live.model.summary.LiveStats

import unnamed.ApiResponse
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import okhttp3.MultipartBody
import retrofit2.http.Multipart
import retrofit2.Response
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface LiveApiInterface {

    /**
     * The page value is sent as the page query parameter, and the payload is untyped Any, so
     * callers must interpret it themselves.
     */
    @GET("room-configuration")
    suspend fun getConfiguration(
        @Header("Authorization") authorization: String?,
        @Query("page") page: String
    ): Response<ApiResponse<Any>>

    @POST("v2/room")
    suspend fun createRoom(
        @Header("Authorization") authorization: String?,
        @Body createRoomRequest: CreateRoomRequest
    ): Response<ApiResponse<LiveRoom>>

    /**
     * Sends the same CreateRoomRequest type as createRoom, but to the unversioned room path
     * instead of v2/room; both decode a LiveRoom.
     */
    @POST("room")
    suspend fun createPlusRoom(
        @Header("Authorization") authorization: String?,
        @Body createRoomRequest: CreateRoomRequest
    ): Response<ApiResponse<LiveRoom>>

    /**
     * Reuses CreateRoomRequest as the update body. The reply is only a Boolean, so new room state
     * has to be read again with getRoomDetails.
     */
    @PUT("v2/room/{id}")
    suspend fun updateRoomDetails(
        @Header("Authorization") authorization: String?,
        @Path("id") roomId: String,
        @Body createRoomRequest: CreateRoomRequest
    ): Response<ApiResponse<Boolean>>

    /**
     * Combines a path room id with a query map. getRoomDetailsByContentId decodes the same
     * LiveRoom type, but looks the room up by content id.
     */
    @GET("room/{id}")
    suspend fun getRoomDetails(
        @Header("Authorization") authorization: String?,
        @Path("id") roomId: String,
        @QueryMap param: HashMap<String, String>
    ): Response<ApiResponse<LiveRoom>>

    /**
     * The token, stats and leaderboard calls are plain GETs keyed only by the room id, with no
     * query parameters.
     */
    @GET("room/{id}/token")
    suspend fun getAgoraToken(
        @Header("Authorization") authorization: String?,
        @Path("id") roomId: String
    ): Response<ApiResponse<AgoraToken>>

    @GET("room/{id}/stats")
    suspend fun getLiveRoomEndStats(
        @Header("Authorization") authorization: String?,
        @Path("id") roomId: String
    ): Response<ApiResponse<LiveStats>>

    @GET("room-titles")
    suspend fun getRandomRoomTitles(
        @Header("Authorization") authorization: String?,
        @QueryMap param: HashMap<String, String>
    ): Response<ApiResponse<List<RandomTitle>>>

    /**
     * raiseHand posts a request for the room and getSpeakerRequest lists raise-hand entries as
     * RoomParticipant items. updateSpeakerRequest then answers one user's entry by userId with an
     * UpdateRaiseHand body.
     */
    @POST("room/{roomId}/raise-hands")
    suspend fun raiseHand(
        @Header("Authorization") authorization: String?,
        @Path("roomId") roomId: String,
        @Body raiseHandRequest: RaiseHandRequest
    ): Response<ApiResponse<RaiseHand>>

    @GET("room/{roomId}/raise-hands")
    suspend fun getSpeakerRequest(
        @Header("Authorization") authorization: String?,
        @Path("roomId") roomId: String,
        @QueryMap param: HashMap<String, String>
    ): Response<ApiResponse<ArrayList<RoomParticipant>>>

    @PUT("room/{roomId}/raise-hands/{userId}")
    suspend fun updateSpeakerRequest(
        @Header("Authorization") authorization: String?,
        @Path("roomId") roomId: String,
        @Path("userId") userId: String,
        @Body updateRaiseHand: UpdateRaiseHand
    ): Response<ApiResponse<Boolean>>

    /**
     * Invitations follow the raise-hand pattern under v2. updateInvite sends the same
     * UpdateRaiseHand body type to one user's invitation and returns a Boolean.
     */
    @POST("v2/room/{roomId}/invitations")
    suspend fun inviteUser(
        @Header("Authorization") authorization: String?,
        @Path("roomId") roomId: String,
        @Body inviteUser: InviteUser
    ): Response<ApiResponse<Any>>

    @PUT("v2/room/{roomId}/invitations/{userId}")
    suspend fun updateInvite(
        @Header("Authorization") authorization: String?,
        @Path("roomId") roomId: String,
        @Path("userId") userId: String,
        @Body updateRaiseHand: UpdateRaiseHand
    ): Response<ApiResponse<Boolean>>

    /**
     * getUserList and getAllParticipants hit the same GET path and decode the same list type, so
     * any difference between them comes only from the query map each caller passes.
     */
    @GET("room/{roomId}/participant")
    suspend fun getUserList(
        @Header("Authorization") authorization: String?,
        @Path("roomId") roomId: String,
        @QueryMap param: HashMap<String, String>
    ): Response<ApiResponse<ArrayList<RoomParticipant>>>

    @GET("room/{roomId}/participant/{userId}")
    suspend fun participant(
        @Header("Authorization") authorization: String?,
        @Path("roomId") roomId: String,
        @Path("userId") userId: String
    ): Response<ApiResponse<ParticipantProfile>>

    @GET("keys")
    suspend fun gePubNubKeys(
        @Header("Authorization") authorization: String?
    ): Response<ApiResponse<PubNubKeys>>

    /**
     * Removes a pinned chat by its pinned id, whereas updatePinChat sets one with a PUT on the
     * path without that id.
     */
    @DELETE("v2/room/{id}/comment/pinned/{pinnedId}")
    suspend fun deletePinChat(
        @Header("Authorization") authorization: String?,
        @Path("id") roomId: String,
        @Path("pinnedId") id: String
    ): Response<ApiResponse<Any>>

    /**
     * The Kotlin parameter named id fills {roomId} and pinId fills {id}, so arguments must be
     * matched by annotation, not by name.
     */
    @PUT("v2/room/{roomId}/comment/{source}/{id}")
    suspend fun deleteChat(
        @Header("Authorization") authorization: String?,
        @Path("roomId") id: String,
        @Path("id") pinId: String,
        @Path("source") source: String,
        @Body pinChat: PinChat
    ): Response<ApiResponse<Any>>

    @PUT("v2/room/{id}/comment/pinned")
    suspend fun updatePinChat(
        @Header("Authorization") authorization: String?,
        @Path("id") id: String,
        @Body pinChat: PinChat?
    ): Response<ApiResponse<Any>>

    /**
     * These participant calls are keyed by user id alone: GET reads, PUT replaces with an
     * InvertedUser body and DELETE removes, and both writes return a Boolean.
     */
    @DELETE("inverted-room-participant/{userId}")
    suspend fun deleteInvertedParticipant(
        @Header("Authorization") authorization: String?,
        @Path("userId") userId: String
    ): Response<ApiResponse<Boolean>>

    @PUT("inverted-room-participant/{userId}")
    suspend fun updateInvertedParticipant(
        @Header("Authorization") authorization: String?,
        @Path("userId") userId: String,
        @Body invertedUser: InvertedUser
    ): Response<ApiResponse<Boolean>>

    @GET("inverted-room-participant/{userId}")
    suspend fun getInvertedParticipant(
        @Header("Authorization") authorization: String?,
        @Path("userId") userId: String
    ): Response<ApiResponse<InvertedUser>>

    @Multipart
    @POST("room/cover-image/upload")
    suspend fun uploadCoverPhoto(
        @Header("Authorization") authorization: String?,
        @Part profile_pic: MultipartBody.Part?
    ): Response<ApiResponse<String>>

    @POST("room/{id}/reaction")
    suspend fun postReactionFirstEvent(
        @Header("Authorization") authorization: String?,
        @Path("id") roomId: String,
        @Body reaction: Reaction
    ): Response<ApiResponse<Any>>

    /**
     * Retrofit leaves the type query parameter out of the URL when it is null, so it appears only
     * when a value is passed.
     */
    @POST("room/{id}/gifts")
    suspend fun sendGift(
        @Header("Authorization") authorization: String?,
        @Path("id") roomId: String,
        @Body giftRequest: GiftRequest,
        @Query("type") type: String?
    ): Response<ApiResponse<SenderWallet>>

    /**
     * The query map and the separate type parameter merge into one query string: a map {a=1} with
     * type x gives a=1 and type=x, and a null type adds nothing.
     */
    @GET("room/{id}/gifts")
    suspend fun getGifts(
        @Header("Authorization") authorization: String?,
        @Path("id") roomId: String,
        @QueryMap param: HashMap<String, String>,
        @Query("type") type: String?
    ): Response<ApiResponse<List<Gift>>>

    @GET("room/{id}/leaderboard")
    suspend fun getGiftLeaderboard(
        @Header("Authorization") authorization: String?,
        @Path("id") roomId: String
    ): Response<ApiResponse<Leaderboard>>

    /**
     * Gift history takes a query map, unlike getGiftLeaderboard, which takes only the room id.
     */
    @GET("room/{id}/gifts/history")
    suspend fun getGiftHistory(
        @Header("Authorization") authorization: String?,
        @Path("id") roomId: String,
        @QueryMap param: HashMap<String, String>
    ): Response<ApiResponse<List<GiftHistory>>>

    /**
     * Reading, creating and updating moderation share room/{roomId}/moderation, and
     * updateModeratedUser adds a modId segment. The order of its Body and Path parameters does not
     * matter to Retrofit.
     */
    @GET("room/{roomId}/moderation")
    suspend fun getBlockList(
        @Header("Authorization") authorization: String?,
        @Path("roomId") roomId: String,
        @QueryMap param: HashMap<String, String>
    ): Response<ApiResponse<List<ModeratedUser>>>

    @POST("room/{roomId}/moderation")
    suspend fun moderateUser(
        @Header("Authorization") authorization: String?,
        @Path("roomId") roomId: String,
        @Body moderation: Moderation
    ): Response<ApiResponse<Any>>

    @PUT("room/{roomId}/moderation/{modId}")
    suspend fun updateModeratedUser(
        @Header("Authorization") authorization: String?,
        @Path("roomId") roomId: String,
        @Body moderation: Moderation,
        @Path("modId") modId: String
    ): Response<ApiResponse<Any>>

    /**
     * The parameter is named roomId but fills {id} in recording/content/{id}/room, so the value
     * passed is a content id.
     */
    @GET("recording/content/{id}/room")
    suspend fun getRoomDetailsByContentId(
        @Header("Authorization") authorization: String?,
        @Path("id") roomId: String,
        @QueryMap param: HashMap<String, String>
    ): Response<ApiResponse<LiveRoom>>

    @GET("room/{roomId}/participant")
    suspend fun getAllParticipants(
        @Header("Authorization") authorization: String?,
        @Path("roomId") roomId: String,
        @QueryMap param: HashMap<String, String>
    ): Response<ApiResponse<ArrayList<RoomParticipant>>>

    /**
     * Setting a reminder posts no body, only the room id. Removal needs both room and user id and
     * returns a Boolean.
     */
    @POST("v2/room/{roomId}/reminders")
    suspend fun setReminder(
        @Header("Authorization") authorization: String?,
        @Path("roomId") roomId: String
    ): Response<ApiResponse<LiveReminder>>

    @DELETE("v2/room/{roomId}/participants/{userId}/reminders")
    suspend fun removeReminder(
        @Header("Authorization") authorization: String?,
        @Path("roomId") roomId: String,
        @Path("userId") userId: String
    ): Response<ApiResponse<Boolean>>

    /**
     * Fetches a PubNubToken and, unlike gePubNubKeys, takes a query map.
     */
    @GET("global-settings/tokens")
    suspend fun getPubNubToken(
        @Header("Authorization") authorization: String?,
        @QueryMap param: HashMap<String, String>
    ): Response<ApiResponse<PubNubToken>>

}
