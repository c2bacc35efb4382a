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
import unnamed.df0
import unnamed.z12
import unnamed.v44
import unnamed.se4
import unnamed.uw6
import unnamed.tw6
import unnamed.g49
import unnamed.al7
import unnamed.bl7
import unnamed.go7
import unnamed.to7
import unnamed.vf8
import unnamed.qg8

interface LiveApiInterface {

    /**
     * The body is decoded as Any, so callers read it themselves for the given page.
     */
    @v44("room-configuration")
    suspend fun getConfiguration(
        @se4("Authorization") authorization: String?,
        @vf8("page") page: String
    ): g49<ApiResponse<Any>>

    /**
     * createRoom uses "v2/room" while createPlusRoom sends the same CreateRoomRequest to
     * unversioned "room". The two paths differ only by that prefix.
     */
    @al7("v2/room")
    suspend fun createRoom(
        @se4("Authorization") authorization: String?,
        @df0 createRoomRequest: CreateRoomRequest
    ): g49<ApiResponse<LiveRoom>>

    @al7("room")
    suspend fun createPlusRoom(
        @se4("Authorization") authorization: String?,
        @df0 createRoomRequest: CreateRoomRequest
    ): g49<ApiResponse<LiveRoom>>

    /**
     * Updates go to "v2/room/{id}" but reads go to "room/{id}". Each call carries its own version
     * prefix.
     */
    @bl7("v2/room/{id}")
    suspend fun updateRoomDetails(
        @se4("Authorization") authorization: String?,
        @to7("id") roomId: String,
        @df0 createRoomRequest: CreateRoomRequest
    ): g49<ApiResponse<Boolean>>

    @v44("room/{id}")
    suspend fun getRoomDetails(
        @se4("Authorization") authorization: String?,
        @to7("id") roomId: String,
        @qg8 param: HashMap<String, String>
    ): g49<ApiResponse<LiveRoom>>

    @v44("room/{id}/token")
    suspend fun getAgoraToken(
        @se4("Authorization") authorization: String?,
        @to7("id") roomId: String
    ): g49<ApiResponse<AgoraToken>>

    @v44("room/{id}/stats")
    suspend fun getLiveRoomEndStats(
        @se4("Authorization") authorization: String?,
        @to7("id") roomId: String
    ): g49<ApiResponse<LiveStats>>

    @v44("room-titles")
    suspend fun getRandomRoomTitles(
        @se4("Authorization") authorization: String?,
        @qg8 param: HashMap<String, String>
    ): g49<ApiResponse<List<RandomTitle>>>

    /**
     * raiseHand and getSpeakerRequest share this path and differ by request annotation, body and
     * result.
     */
    @al7("room/{roomId}/raise-hands")
    suspend fun raiseHand(
        @se4("Authorization") authorization: String?,
        @to7("roomId") roomId: String,
        @df0 raiseHandRequest: RaiseHandRequest
    ): g49<ApiResponse<RaiseHand>>

    @v44("room/{roomId}/raise-hands")
    suspend fun getSpeakerRequest(
        @se4("Authorization") authorization: String?,
        @to7("roomId") roomId: String,
        @qg8 param: HashMap<String, String>
    ): g49<ApiResponse<ArrayList<RoomParticipant>>>

    /**
     * updateSpeakerRequest and updateInvite send the same UpdateRaiseHand body, one to raise-hands
     * and the other to the v2 invitations path.
     */
    @bl7("room/{roomId}/raise-hands/{userId}")
    suspend fun updateSpeakerRequest(
        @se4("Authorization") authorization: String?,
        @to7("roomId") roomId: String,
        @to7("userId") userId: String,
        @df0 updateRaiseHand: UpdateRaiseHand
    ): g49<ApiResponse<Boolean>>

    @al7("v2/room/{roomId}/invitations")
    suspend fun inviteUser(
        @se4("Authorization") authorization: String?,
        @to7("roomId") roomId: String,
        @df0 inviteUser: InviteUser
    ): g49<ApiResponse<Any>>

    @bl7("v2/room/{roomId}/invitations/{userId}")
    suspend fun updateInvite(
        @se4("Authorization") authorization: String?,
        @to7("roomId") roomId: String,
        @to7("userId") userId: String,
        @df0 updateRaiseHand: UpdateRaiseHand
    ): g49<ApiResponse<Boolean>>

    /**
     * getUserList and getAllParticipants hit the same path with the same parameters and result
     * type.
     */
    @v44("room/{roomId}/participant")
    suspend fun getUserList(
        @se4("Authorization") authorization: String?,
        @to7("roomId") roomId: String,
        @qg8 param: HashMap<String, String>
    ): g49<ApiResponse<ArrayList<RoomParticipant>>>

    @v44("room/{roomId}/participant/{userId}")
    suspend fun participant(
        @se4("Authorization") authorization: String?,
        @to7("roomId") roomId: String,
        @to7("userId") userId: String
    ): g49<ApiResponse<ParticipantProfile>>

    @v44("keys")
    suspend fun gePubNubKeys(
        @se4("Authorization") authorization: String?
    ): g49<ApiResponse<PubNubKeys>>

    /**
     * The names do not match the placeholders: roomId fills {id} and id fills {pinnedId}.
     */
    @z12("v2/room/{id}/comment/pinned/{pinnedId}")
    suspend fun deletePinChat(
        @se4("Authorization") authorization: String?,
        @to7("id") roomId: String,
        @to7("pinnedId") id: String
    ): g49<ApiResponse<Any>>

    /**
     * Values are bound by placeholder name, not position: id fills {roomId} and pinId fills {id}.
     * The argument order (room, pin, source) also differs from the path order (room, source, id).
     */
    @bl7("v2/room/{roomId}/comment/{source}/{id}")
    suspend fun deleteChat(
        @se4("Authorization") authorization: String?,
        @to7("roomId") id: String,
        @to7("id") pinId: String,
        @to7("source") source: String,
        @df0 pinChat: PinChat
    ): g49<ApiResponse<Any>>

    /**
     * pinChat is declared nullable here, unlike the body of deleteChat.
     */
    @bl7("v2/room/{id}/comment/pinned")
    suspend fun updatePinChat(
        @se4("Authorization") authorization: String?,
        @to7("id") id: String,
        @df0 pinChat: PinChat?
    ): g49<ApiResponse<Any>>

    /**
     * The three inverted-participant calls are keyed only by userId and carry no room in the path.
     */
    @z12("inverted-room-participant/{userId}")
    suspend fun deleteInvertedParticipant(
        @se4("Authorization") authorization: String?,
        @to7("userId") userId: String
    ): g49<ApiResponse<Boolean>>

    @bl7("inverted-room-participant/{userId}")
    suspend fun updateInvertedParticipant(
        @se4("Authorization") authorization: String?,
        @to7("userId") userId: String,
        @df0 invertedUser: InvertedUser
    ): g49<ApiResponse<Boolean>>

    @v44("inverted-room-participant/{userId}")
    suspend fun getInvertedParticipant(
        @se4("Authorization") authorization: String?,
        @to7("userId") userId: String
    ): g49<ApiResponse<InvertedUser>>

    /**
     * The cover image part profile_pic is declared nullable.
     */
    @tw6
    @al7("room/cover-image/upload")
    suspend fun uploadCoverPhoto(
        @se4("Authorization") authorization: String?,
        @go7 profile_pic: okhttp3.MultipartBody.Part?
    ): g49<ApiResponse<String>>

    @al7("room/{id}/reaction")
    suspend fun postReactionFirstEvent(
        @se4("Authorization") authorization: String?,
        @to7("id") roomId: String,
        @df0 reaction: Reaction
    ): g49<ApiResponse<Any>>

    /**
     * sendGift and getGifts share this path, and both accept a type query value that may be null.
     */
    @al7("room/{id}/gifts")
    suspend fun sendGift(
        @se4("Authorization") authorization: String?,
        @to7("id") roomId: String,
        @df0 giftRequest: GiftRequest,
        @vf8("type") type: String?
    ): g49<ApiResponse<SenderWallet>>

    @v44("room/{id}/gifts")
    suspend fun getGifts(
        @se4("Authorization") authorization: String?,
        @to7("id") roomId: String,
        @qg8 param: HashMap<String, String>,
        @vf8("type") type: String?
    ): g49<ApiResponse<List<Gift>>>

    @v44("room/{id}/leaderboard")
    suspend fun getGiftLeaderboard(
        @se4("Authorization") authorization: String?,
        @to7("id") roomId: String
    ): g49<ApiResponse<Leaderboard>>

    @v44("room/{id}/gifts/history")
    suspend fun getGiftHistory(
        @se4("Authorization") authorization: String?,
        @to7("id") roomId: String,
        @qg8 param: HashMap<String, String>
    ): g49<ApiResponse<List<GiftHistory>>>

    @v44("room/{roomId}/moderation")
    suspend fun getBlockList(
        @se4("Authorization") authorization: String?,
        @to7("roomId") roomId: String,
        @qg8 param: HashMap<String, String>
    ): g49<ApiResponse<List<ModeratedUser>>>

    @al7("room/{roomId}/moderation")
    suspend fun moderateUser(
        @se4("Authorization") authorization: String?,
        @to7("roomId") roomId: String,
        @df0 moderation: Moderation
    ): g49<ApiResponse<Any>>

    /**
     * modId comes after the body in the argument list, so positional callers must keep that order.
     */
    @bl7("room/{roomId}/moderation/{modId}")
    suspend fun updateModeratedUser(
        @se4("Authorization") authorization: String?,
        @to7("roomId") roomId: String,
        @df0 moderation: Moderation,
        @to7("modId") modId: String
    ): g49<ApiResponse<Any>>

    /**
     * roomId here fills the {id} of a content path, so callers pass a content id despite the name.
     */
    @v44("recording/content/{id}/room")
    suspend fun getRoomDetailsByContentId(
        @se4("Authorization") authorization: String?,
        @to7("id") roomId: String,
        @qg8 param: HashMap<String, String>
    ): g49<ApiResponse<LiveRoom>>

    @v44("room/{roomId}/participant")
    suspend fun getAllParticipants(
        @se4("Authorization") authorization: String?,
        @to7("roomId") roomId: String,
        @qg8 param: HashMap<String, String>
    ): g49<ApiResponse<ArrayList<RoomParticipant>>>

    /**
     * Setting a reminder sends no body and no user id, while removing one names the user in the
     * path.
     */
    @al7("v2/room/{roomId}/reminders")
    suspend fun setReminder(
        @se4("Authorization") authorization: String?,
        @to7("roomId") roomId: String
    ): g49<ApiResponse<LiveReminder>>

    @z12("v2/room/{roomId}/participants/{userId}/reminders")
    suspend fun removeReminder(
        @se4("Authorization") authorization: String?,
        @to7("roomId") roomId: String,
        @to7("userId") userId: String
    ): g49<ApiResponse<Boolean>>

    /**
     * Token lookup sits under "global-settings", outside the room paths, and takes its options
     * from the query map.
     */
    @v44("global-settings/tokens")
    suspend fun getPubNubToken(
        @se4("Authorization") authorization: String?,
        @qg8 param: HashMap<String, String>
    ): g49<ApiResponse<PubNubToken>>

}
