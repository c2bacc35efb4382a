/*
 * Turns app-level requests into calls on ten Retrofit-style service interfaces, and returns their
 * NetworkResponse<ApiResponse<T>> results to the caller unchanged. Callers pass ids, query maps or
 * request bodies to a suspend wrapper. The wrapper reads the stored auth token from PrefUtils at
 * call time and passes it to the matching interface method, reordering arguments where the
 * interface expects a different order. The only state shared across calls is the set of interface
 * proxies, which are built once when the object is first used. The token is not kept here;
 * PrefUtils is asked for it on every call, so wrappers need no setup order among themselves.
 */
package unnamed

import java.util.ArrayList
import java.util.HashMap

import noice.app.model.appconfig.AdConfig
import noice.app.model.eventbus.PostAction
import noice.app.modules.chat.model.PinComment
import noice.app.modules.chat.report.ReportCommentData
import noice.app.modules.chat.report.ReportCommentRequest
import noice.app.modules.dashboard.model.HomeBanner
import noice.app.modules.dashboard.model.HomeSegment
import noice.app.modules.dashboard.model.PageName
import noice.app.modules.dashboard.model.Restore
import noice.app.modules.dashboard.model.ReviewApp
import noice.app.modules.follow.FollowUser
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
import noice.app.modules.live.model.campaign.Campaign
import noice.app.modules.live.model.gift.Gift
import noice.app.modules.live.model.gift.GiftRequest
import noice.app.modules.live.model.gift.SenderWallet
import noice.app.modules.live.model.gift.history.GiftHistory
import noice.app.modules.live.model.gift.pubnub.PubNubKeys
import noice.app.modules.live.model.leaderboard.Leaderboard
import noice.app.modules.live.model.reaction.Reaction
import noice.app.modules.live.model.summary.LiveStats
import noice.app.modules.media.model.Community
import noice.app.modules.media.model.MediaAction
import noice.app.modules.media.model.Playlist
import noice.app.modules.media.model.Queue
import noice.app.modules.media.model.Share
import noice.app.modules.media.model.VideoQuality
import noice.app.modules.notification.model.NoiceNotification
import noice.app.modules.notification.model.NotificationRequest
import noice.app.modules.onboarding.models.GuestTokenRequest
import noice.app.modules.onboarding.models.LoginResponse
import noice.app.modules.onboarding.models.RefreshToken
import noice.app.modules.onboarding.models.ShareRequest
import noice.app.modules.podcast.model.Channel
import noice.app.modules.podcast.model.Comment
import noice.app.modules.podcast.model.CommentRequest
import noice.app.modules.podcast.model.Content
import noice.app.modules.profile.model.NotificationPreference
import noice.app.modules.profile.model.NotificationPreferenceRequest
import noice.app.modules.profile.model.NotificationType
import noice.app.modules.profile.model.UserActivity
import noice.app.modules.radio.model.Radio
import noice.app.modules.search.model.SearchEventRequest
import noice.app.modules.search.model.SearchResult
import noice.app.rest.apiinterfaces.CampaignApiInterface
import noice.app.rest.apiinterfaces.CatalogApiInterface
import noice.app.rest.apiinterfaces.CommunityApiInterface
import noice.app.rest.apiinterfaces.ContentPlayBackApiInterface
import noice.app.rest.apiinterfaces.LiveApiInterface
import noice.app.rest.apiinterfaces.NotificationApiInterface
import noice.app.rest.apiinterfaces.PlayListApiInterface
import noice.app.rest.apiinterfaces.SegmentApiInterface
import noice.app.rest.apiinterfaces.UserApiInterface
import noice.app.rest.apiinterfaces.UserHistoryApiInterface
import noice.app.utils.PrefUtils
import noice.app.utils.filter.PageFilter

/**
 * As a Kotlin object, this is created on first access and all ten service fields are built
 * together at that moment. If any ApiServiceFactory call throws, the object fails to initialize
 * and none of the wrappers can be used.
 */
object ApiFacade {
    /**
     * Handles both token endpoints below. getGuestToken is the only wrapper in this object that
     * sends no auth token, so it can run before any token has been stored.
     */
    val userApi: UserApiInterface = ApiServiceFactory.createUserService(UserApiInterface::class.java)
    val segmentApi: SegmentApiInterface = ApiServiceFactory.createSegmentService(SegmentApiInterface::class.java)
    /**
     * Used by the channel, episode, similar-catalog, video-quality and ad-config wrappers. The
     * wrappers that take query maps copy them into HashMap<String, String?> before calling it.
     */
    val catalogApi: CatalogApiInterface = ApiServiceFactory.createCatalogService(CatalogApiInterface::class.java)
    val communityApi: CommunityApiInterface = ApiServiceFactory.createCommunityService(CommunityApiInterface::class.java)
    val playlistApi: PlayListApiInterface = ApiServiceFactory.createPlaylistService(PlayListApiInterface::class.java)
    val contentPlayBackApi: ContentPlayBackApiInterface = ApiServiceFactory.createPlaybackService(ContentPlayBackApiInterface::class.java)
    val userHistoryApi: UserHistoryApiInterface = ApiServiceFactory.createUserHistoryService(UserHistoryApiInterface::class.java)
    val notificationApi: NotificationApiInterface = ApiServiceFactory.createNotificationService(NotificationApiInterface::class.java)
    /**
     * Serves every wrapper from the LIVE SDK marker down, except getAdConfig and getCampaigns.
     */
    val liveApi: LiveApiInterface = ApiServiceFactory.createLiveService(LiveApiInterface::class.java)
    val campaignApi: CampaignApiInterface = ApiServiceFactory.createCampaignService(CampaignApiInterface::class.java)

    /**
     * Changes the caller's map in place before sending it. After the call, the caller's map still
     * holds the two include keys. Any earlier values under those keys are overwritten, so a reused
     * map always sends these fixed values.
     */
    suspend fun getChannel(
        channelId: String,
        queryParams: HashMap<String, String>
    ): NetworkResponse<ApiResponse<Channel>> {
        // Each value is a JSON array encoded as a string. For example, includeEntities is sent as
        // ["userAction","user"] and includeMetaFields as ["cuePointsCount"].
        queryParams.apply {
            put("includeEntities", "[\"userAction\",\"user\"]")
            put("includeMetaFields", "[\"cuePointsCount\"]")
        }
        // The copy is needed because Kotlin generics are invariant: a HashMap<String, String>
        // cannot be passed where HashMap<String, String?> is expected. Changes made to queryParams
        // after this point do not reach the request.
        return catalogApi.getChannelDetail(
            PrefUtils.getAuthToken(),
            channelId,
            HashMap<String, String?>(queryParams)
        )
    }


    /**
     * Sends only the token and the playlist id; no query options are added.
     */
    suspend fun getPlaylistDetails(id: String): NetworkResponse<ApiResponse<Playlist>> =
        playlistApi.getPlaylistDetails(PrefUtils.getAuthToken(), id)

    /**
     * skip and limit are forwarded unchecked, so zero or negative values reach the server exactly
     * as given. Paging position is the caller's responsibility.
     */
    suspend fun getPlaylistContent(
        id: String,
        skip: Int,
        limit: Int
    ): NetworkResponse<ApiResponse<List<Content>>> =
        playlistApi.getPlaylistContent(PrefUtils.getAuthToken(), id, skip, limit)

    /**
     * Unlike getChannel, this adds no include keys. The map is only copied to the nullable-value
     * type the catalog interface requires.
     */
    suspend fun getContent(
        id: String,
        queryParams: HashMap<String, String>
    ): NetworkResponse<ApiResponse<Content>> =
        catalogApi.getEpisodeDetails(PrefUtils.getAuthToken(), id, HashMap<String, String?>(queryParams))

    /**
     * The map is passed without copying, because this interface method takes the non-null value
     * type directly.
     */
    suspend fun getListeningHistory(queryParameter: HashMap<String, String>): NetworkResponse<ApiResponse<List<Content>>> =
        contentPlayBackApi.getListeningHistory(PrefUtils.getAuthToken(), queryParameter)

    suspend fun updateActions(postAction: PostAction): NetworkResponse<ApiResponse<Any>> =
        contentPlayBackApi.updateActions(PrefUtils.getAuthToken(), postAction)

    /**
     * No Authorization value is read here. The request body alone identifies the guest.
     */
    suspend fun getGuestToken(guestTokenRequest: GuestTokenRequest): NetworkResponse<ApiResponse<LoginResponse>> =
        userApi.getGuestToken(guestTokenRequest)

    /**
     * Sends the token currently in PrefUtils together with the refresh request. Storing the
     * LoginResponse it returns is left to the caller.
     */
    suspend fun refreshToken(request: RefreshToken): NetworkResponse<ApiResponse<LoginResponse>> =
        userApi.refreshToken(PrefUtils.getAuthToken(), request)

    /**
     * Parameter order differs from the interface: type is sent before the query map.
     */
    suspend fun getUserHistory(
        queryParameter: HashMap<String, String>,
        type: String
    ): NetworkResponse<ApiResponse<List<Content>>> =
        userHistoryApi.getUserHistory(PrefUtils.getAuthToken(), type, queryParameter)

    /**
     * Removes the entry for one content id, using the same interface method as clearUserHistory.
     */
    suspend fun deleteUserHistory(contentId: String): NetworkResponse<ApiResponse<Any>> =
        userHistoryApi.deleteUserHistory(PrefUtils.getAuthToken(), contentId)

    /**
     * Passes type into the same deleteUserHistory method that the previous wrapper fills with a
     * content id. Both wrappers therefore put their string in the same argument slot.
     */
    suspend fun clearUserHistory(type: String): NetworkResponse<ApiResponse<Any>> =
        userHistoryApi.deleteUserHistory(PrefUtils.getAuthToken(), type)

    /**
     * Combines a history type with an item id, for deletions that need both values.
     */
    suspend fun deleteSpecificUserHistory(
        type: String,
        id: String
    ): NetworkResponse<ApiResponse<Any>> =
        userHistoryApi.deleteSpecificUserHistory(PrefUtils.getAuthToken(), type, id)

    /**
     * The query map is forwarded as is. Paging or filter keys must already be in it.
     */
    suspend fun getRecentSearches(queryParameter: HashMap<String, String>): NetworkResponse<ApiResponse<List<SearchResult>>> =
        userHistoryApi.getRecentSearches(PrefUtils.getAuthToken(), queryParameter)

    suspend fun postSearchEvent(request: SearchEventRequest): NetworkResponse<ApiResponse<Any>> =
        userHistoryApi.postSearchEvent(PrefUtils.getAuthToken(), request)

    /**
     * skip is a String while limit and home are Ints. The interface expects skip before the token,
     * so the token is the second argument here.
     */
    suspend fun getAllHomeSegments(
        skip: String,
        limit: Int,
        home: Int
    ): NetworkResponse<ApiResponse<List<HomeSegment>>> {
        return segmentApi.getLihatSemuaHome(skip, PrefUtils.getAuthToken(), limit, home)
    }

    /**
     * Looks up a page title by id, with no extra query options.
     */
    suspend fun getPageName(id: String): NetworkResponse<ApiResponse<PageName>> =
        segmentApi.getPageName(PrefUtils.getAuthToken(), id)

    suspend fun getPageFilters(id: String): NetworkResponse<ApiResponse<List<PageFilter>>> =
        segmentApi.getPageFilters(PrefUtils.getAuthToken(), id)

    /**
     * Copies the query map to the nullable-value type, as getContent and getChannel do, for the
     * catalog interface.
     */
    suspend fun getSimilarCatalog(
        id: String,
        queryParams: HashMap<String, String>
    ): NetworkResponse<ApiResponse<List<Content>>> =
        catalogApi.getSimilarCatalog(PrefUtils.getAuthToken(), id, HashMap<String, String?>(queryParams))

    /**
     * type selects which banner set is requested and is passed through unchanged.
     */
    suspend fun getHomeBanners(type: String): NetworkResponse<ApiResponse<List<HomeBanner>>> =
        segmentApi.getHomeBanner(PrefUtils.getAuthToken(), type)

    /**
     * filterData goes out as is. An empty map sends no filter keys.
     */
    suspend fun getHomeSegments(filterData: HashMap<String, String>): NetworkResponse<ApiResponse<List<HomeSegment>>> {
        return segmentApi.getHomeSegment(PrefUtils.getAuthToken(), filterData)
    }

    /**
     * Sends the segment id together with the caller's query map.
     */
    suspend fun getHomeSegmentList(
        id: String,
        queryParameter: HashMap<String, String>
    ): NetworkResponse<ApiResponse<List<HomeSegment>>> =
        segmentApi.getHomeSegmentList(PrefUtils.getAuthToken(), id, queryParameter)

    /**
     * Returns the available video qualities for the given id.
     */
    suspend fun getVideoQualities(id: String): NetworkResponse<ApiResponse<List<VideoQuality>>> =
        catalogApi.getVideoQualities(PrefUtils.getAuthToken(), id)

    /**
     * All follower filtering and paging travel inside queryParams.
     */
    suspend fun getFollowers(queryParams: HashMap<String, String>): NetworkResponse<ApiResponse<List<FollowUser>>> =
        communityApi.getFollowers(PrefUtils.getAuthToken(), queryParams)

    suspend fun getCommunityDetail(queryParams: HashMap<String, String>): NetworkResponse<ApiResponse<Community>> =
        communityApi.getCommunityDetail(PrefUtils.getAuthToken(), queryParams)

    /**
     * The parameter named id is a query map and is forwarded whole.
     */
    suspend fun getDownload(id: HashMap<String, String>): NetworkResponse<ApiResponse<List<Restore>>> =
        communityApi.getDownload(PrefUtils.getAuthToken(), id)

    /**
     * As in getDownload, the id parameter is a query map, not a single id.
     */
    suspend fun getUserActivities(id: HashMap<String, String>): NetworkResponse<ApiResponse<List<UserActivity>>> =
        communityApi.getUserActivities(PrefUtils.getAuthToken(), id)

    /**
     * The query map is forwarded unchanged to the community interface.
     */
    suspend fun getUserPlaylist(id: HashMap<String, String>): NetworkResponse<ApiResponse<List<Playlist>>> =
        communityApi.getUserPlaylist(PrefUtils.getAuthToken(), id)

    /**
     * Content, catalog and radio collections come from three separate interface methods, each
     * given the same kind of query map.
     */
    suspend fun getCollection(queryParam: HashMap<String, String>): NetworkResponse<ApiResponse<List<Content>>> =
        communityApi.getCollection(PrefUtils.getAuthToken(), queryParam)

    suspend fun getCollectionCatalog(queryParam: HashMap<String, String>): NetworkResponse<ApiResponse<List<Channel>>> =
        communityApi.getCollectionCatalog(PrefUtils.getAuthToken(), queryParam)

    suspend fun getCollectionRadio(queryParam: HashMap<String, String>): NetworkResponse<ApiResponse<List<Radio>>> =
        communityApi.getCollectionRadio(PrefUtils.getAuthToken(), queryParam)

    /**
     * Fetches one comment by its id.
     */
    suspend fun getSingleComment(id: String): NetworkResponse<ApiResponse<Comment>> =
        communityApi.getSingleComment(PrefUtils.getAuthToken(), id)

    /**
     * eventId identifies the entity whose comments are listed; paging goes in queryParam.
     */
    suspend fun getEntityComments(
        eventId: String,
        queryParam: HashMap<String, String>
    ): NetworkResponse<ApiResponse<List<Comment>>> =
        communityApi.getEntityComments(PrefUtils.getAuthToken(), eventId, queryParam)


    /**
     * Sends a MediaAction and returns the updated Community, so the caller can refresh its counts
     * from the response.
     */
    suspend fun performAction(action: MediaAction): NetworkResponse<ApiResponse<Community>> =
        communityApi.performAction(PrefUtils.getAuthToken(), action)


    /**
     * Returns ApiResponse<Any>, so the caller must cast any payload it reads.
     */
    suspend fun postComment(comment: CommentRequest): NetworkResponse<ApiResponse<Any>> =
        communityApi.postComment(PrefUtils.getAuthToken(), comment)


    /**
     * Deletes the comment with the given id.
     */
    suspend fun deleteComment(commentId: String): NetworkResponse<ApiResponse<Any>> =
        communityApi.deleteComment(PrefUtils.getAuthToken(), commentId)

    /**
     * Forwards the comment id and the PinComment body together.
     */
    suspend fun pinUnpinComment(
        id: String,
        data: PinComment
    ): NetworkResponse<ApiResponse<Any>> =
        communityApi.pinUnpinComment(PrefUtils.getAuthToken(), id, data)

    /**
     * Unlike postComment, this returns a typed ReportCommentData.
     */
    suspend fun reportComment(comment: ReportCommentRequest): NetworkResponse<ApiResponse<ReportCommentData>> =
        communityApi.reportComment(PrefUtils.getAuthToken(), comment)

    /**
     * The returned Share comes straight from the community interface.
     */
    suspend fun shareContent(contentRequest: ShareRequest): NetworkResponse<ApiResponse<Share>> =
        communityApi.shareContent(PrefUtils.getAuthToken(), contentRequest)

    /**
     * Notification paging and filters travel inside queryParameter.
     */
    suspend fun getNotifications(
        queryParameter: HashMap<String, String>
    ): NetworkResponse<ApiResponse<List<NoiceNotification>>> =
        notificationApi.getNotifications(PrefUtils.getAuthToken(), queryParameter)

    /**
     * markAllRead and deleteNotifications take the same request type but call different interface
     * methods.
     */
    suspend fun markAllRead(request: NotificationRequest): NetworkResponse<ApiResponse<Any>> =
        notificationApi.markAllRead(PrefUtils.getAuthToken(), request)

    suspend fun deleteNotifications(request: NotificationRequest): NetworkResponse<ApiResponse<Any>> =
        notificationApi.deleteNotifications(PrefUtils.getAuthToken(), request)

    /**
     * Sends the whole Queue object in one request.
     */
    suspend fun updateQueue(playlist: Queue): NetworkResponse<ApiResponse<Any>> =
        contentPlayBackApi.updateQueue(PrefUtils.getAuthToken(), playlist)

    /**
     * Reads the queue stored for the token's account.
     */
    suspend fun getQueue(): NetworkResponse<ApiResponse<Queue>> =
        contentPlayBackApi.getQueue(PrefUtils.getAuthToken())

    /**
     * Only the token is sent; the ReviewApp response decides whether a review prompt applies.
     */
    suspend fun shouldReviewApp(): NetworkResponse<ApiResponse<ReviewApp>> =
        contentPlayBackApi.shouldReviewApp(PrefUtils.getAuthToken())

    /**
     * Reads the stored notification preferences.
     */
    suspend fun getNotificationPreferences(): NetworkResponse<ApiResponse<NotificationPreference>> =
        notificationApi.getNotificationPreferences(PrefUtils.getAuthToken())

    /**
     * Lists the notification types that preferences can refer to.
     */
    suspend fun getNotificationTypes(): NetworkResponse<ApiResponse<List<NotificationType>>> =
        notificationApi.getNotificationTypes(PrefUtils.getAuthToken())


    /**
     * Returns the preferences as they stand after the update.
     */
    suspend fun updateNotificationPreference(request: NotificationPreferenceRequest): NetworkResponse<ApiResponse<NotificationPreference>> =
        notificationApi.updateNotificationPreference(PrefUtils.getAuthToken(), request)

    //    LIVE SDK
    suspend fun getPlusRoomDetails(
        roomId: String,
        param: HashMap<String, String>
    ): NetworkResponse<ApiResponse<LiveRoom>> =
        liveApi.getRoomDetails(PrefUtils.getAuthToken(), roomId, param)

    /**
     * Looks a room up by content id instead of room id. The map carries the remaining query
     * values.
     */
    suspend fun getRoomDetailsByContentId(
        contentId: String,
        type: HashMap<String, String>
    ): NetworkResponse<ApiResponse<LiveRoom>> =
        liveApi.getRoomDetailsByContentId(PrefUtils.getAuthToken(), contentId, type)

    /**
     * Needs only the room id in addition to the token.
     */
    suspend fun getAgoraToken(roomId: String): NetworkResponse<ApiResponse<AgoraToken>> =
        liveApi.getAgoraToken(PrefUtils.getAuthToken(), roomId)

    /**
     * The user id comes from the stored user. If no user is stored, an empty string is sent in its
     * place. getInvertedParticipant and updateInvertedParticipant follow the same rule.
     */
    suspend fun deleteInvertedParticipant(): NetworkResponse<ApiResponse<Boolean>> =
        liveApi.deleteInvertedParticipant(PrefUtils.getAuthToken(), PrefUtils.getUser()?.id ?: "")

    suspend fun getInvertedParticipant(): NetworkResponse<ApiResponse<InvertedUser>> =
        liveApi.getInvertedParticipant(PrefUtils.getAuthToken(), PrefUtils.getUser()?.id ?: "")

    /**
     * The caller gives the payload first and the id second. The interface receives id before
     * payload.
     */
    suspend fun inviteUser(
        invitePayload: InviteUser,
        id: String
    ): NetworkResponse<ApiResponse<Any>> =
        liveApi.inviteUser(PrefUtils.getAuthToken(), id, invitePayload)

    /**
     * Despite the name roomId, this is a query map that is forwarded whole.
     */
    suspend fun getPubNubToken(roomId: HashMap<String, String>): NetworkResponse<ApiResponse<PubNubToken>> =
        liveApi.getPubNubToken(PrefUtils.getAuthToken(), roomId)

    /**
     * Returns an ArrayList, matching getSpeakerRequest and getUserList.
     */
    suspend fun getAllParticipants(
        roomId: String,
        query: HashMap<String, String>
    ): NetworkResponse<ApiResponse<ArrayList<RoomParticipant>>> =
        liveApi.getAllParticipants(PrefUtils.getAuthToken(), roomId, query)

    /**
     * The room or event id comes first; paging goes in the query map.
     */
    suspend fun getBlockList(
        id: String,
        query: HashMap<String, String>
    ): NetworkResponse<ApiResponse<List<ModeratedUser>>> =
        liveApi.getBlockList(PrefUtils.getAuthToken(), id, query)

    /**
     * The InvertedUser is the request body, sent together with the stored user's id as worked out
     * in deleteInvertedParticipant.
     */
    suspend fun updateInvertedParticipant(roomId: InvertedUser): NetworkResponse<ApiResponse<Boolean>> =
        liveApi.updateInvertedParticipant(PrefUtils.getAuthToken(), PrefUtils.getUser()?.id ?: "", roomId)

    /**
     * createPlusRoom and createRoom send the same request type to different interface methods.
     */
    suspend fun createPlusRoom(room: CreateRoomRequest): NetworkResponse<ApiResponse<LiveRoom>> =
        liveApi.createPlusRoom(PrefUtils.getAuthToken(), room)

    suspend fun createRoom(room: CreateRoomRequest): NetworkResponse<ApiResponse<LiveRoom>> =
        liveApi.createRoom(PrefUtils.getAuthToken(), room)

    /**
     * This and updateRoomDetails below make an identical call to liveApi.updateRoomDetails.
     */
    suspend fun updateLiveRoomDetails(
        roomId: String,
        room: CreateRoomRequest
    ): NetworkResponse<ApiResponse<Boolean>> =
        liveApi.updateRoomDetails(PrefUtils.getAuthToken(), roomId, room)

    suspend fun updateRoomDetails(
        roomId: String,
        room: CreateRoomRequest
    ): NetworkResponse<ApiResponse<Boolean>> =
        liveApi.updateRoomDetails(PrefUtils.getAuthToken(), roomId, room)

    /**
     * Returns the created LiveReminder. Its id is what removeReminder needs later.
     */
    suspend fun setReminder(roomId: String): NetworkResponse<ApiResponse<LiveReminder>> =
        liveApi.setReminder(PrefUtils.getAuthToken(), roomId)

    /**
     * Needs both the room id and the reminder id.
     */
    suspend fun removeReminder(roomId: String, reminderId: String): NetworkResponse<ApiResponse<Boolean>> =
        liveApi.removeReminder(PrefUtils.getAuthToken(), roomId, reminderId)

    /**
     * The map is forwarded as given.
     */
    suspend fun getRandomRoomTitles(body: HashMap<String, String>): NetworkResponse<ApiResponse<List<RandomTitle>>> =
        liveApi.getRandomRoomTitles(PrefUtils.getAuthToken(), body)

    /**
     * Fetches one participant's profile within one room.
     */
    suspend fun participant(roomId: String, participantId: String): NetworkResponse<ApiResponse<ParticipantProfile>> =
        liveApi.participant(PrefUtils.getAuthToken(), roomId, participantId)

    /**
     * The cursor is sent as given. A null participantId is passed through as null.
     */
    suspend fun getGifts(cursor: String, eventId: HashMap<String, String>, participantId: String?): NetworkResponse<ApiResponse<List<Gift>>> =
        liveApi.getGifts(PrefUtils.getAuthToken(), cursor, eventId, participantId)

    /**
     * Argument order is swapped: eventId goes before the body.
     */
    suspend fun raiseHand(body: RaiseHandRequest, eventId: String): NetworkResponse<ApiResponse<RaiseHand>> =
        liveApi.raiseHand(PrefUtils.getAuthToken(), eventId, body)

    /**
     * Speaker requests are listed per room, with paging in the query map.
     */
    suspend fun getSpeakerRequest(
        roomId: String,
        query: HashMap<String, String>
    ): NetworkResponse<ApiResponse<ArrayList<RoomParticipant>>> =
        liveApi.getSpeakerRequest(PrefUtils.getAuthToken(), roomId, query)

    /**
     * The query map is given first here; the interface receives roomId first.
     */
    suspend fun getUserList(
        query: HashMap<String, String>,
        roomId: String
    ): NetworkResponse<ApiResponse<ArrayList<RoomParticipant>>> =
        liveApi.getUserList(PrefUtils.getAuthToken(), roomId, query)

    /**
     * updateInvite and updateSpeakerRequest take the same arguments but call different interface
     * methods.
     */
    suspend fun updateInvite(body: UpdateRaiseHand, roomId: String, participantId: String):
            NetworkResponse<ApiResponse<Boolean>> =
        liveApi.updateInvite(PrefUtils.getAuthToken(), roomId, participantId, body)

    suspend fun updateSpeakerRequest(
        body: UpdateRaiseHand,
        roomId: String,
        participantId: String
    ): NetworkResponse<ApiResponse<Boolean>> =
        liveApi.updateSpeakerRequest(PrefUtils.getAuthToken(), roomId, participantId, body)

    /**
     * The PinChat body is sent along with the three ids.
     */
    suspend fun deleteChat(
        roomId: String,
        messageId: String,
        chatId: String,
        body: PinChat
    ): NetworkResponse<ApiResponse<Any>> =
        liveApi.deleteChat(PrefUtils.getAuthToken(), roomId, messageId, chatId, body)

    /**
     * The same Reaction object supplies both the extra string argument and the request body. A
     * null value for that argument becomes an empty string.
     */
    suspend fun postReactionFirstEvent(
        body: Reaction
    ): NetworkResponse<ApiResponse<Any>> =
        liveApi.postReactionFirstEvent(PrefUtils.getAuthToken(), body.d() ?: "", body)

    /**
     * Gift history for a room, with paging in the query map.
     */
    suspend fun getGiftHistory(
        roomId: String,
        query: HashMap<String, String>
    ): NetworkResponse<ApiResponse<List<GiftHistory>>> =
        liveApi.getGiftHistory(PrefUtils.getAuthToken(), roomId, query)

    /**
     * A null body is passed through as null.
     */
    suspend fun updatePinChat(
        roomId: String,
        body: PinChat?
    ): NetworkResponse<ApiResponse<Any>> =
        liveApi.updatePinChat(PrefUtils.getAuthToken(), roomId, body)

    /**
     * Removes the pinned chat named by chatId from the room.
     */
    suspend fun deletePinChat(
        roomId: String,
        chatId: String
    ): NetworkResponse<ApiResponse<Any>> =
        liveApi.deletePinChat(PrefUtils.getAuthToken(), roomId, chatId)

    /**
     * A null part is forwarded as null. On success, the response carries a String.
     */
    suspend fun uploadCoverPhoto(body: okhttp3.MultipartBody.Part?):
            NetworkResponse<ApiResponse<String>> =
        liveApi.uploadCoverPhoto(PrefUtils.getAuthToken(), body)

    /**
     * The participantId may be null. The returned SenderWallet reflects the sender after the gift.
     */
    suspend fun sendGift(
        roomId: String,
        body: GiftRequest, participantId: String?
    ): NetworkResponse<ApiResponse<SenderWallet>> =
        liveApi.sendGift(PrefUtils.getAuthToken(), roomId, body, participantId)

    /**
     * The Moderation body carries the action to apply.
     */
    suspend fun moderateUser(
        roomId: String,
        body: Moderation
    ): NetworkResponse<ApiResponse<Any>> =
        liveApi.moderateUser(PrefUtils.getAuthToken(), roomId, body)

    /**
     * Served by the catalog interface rather than the live one. Like the other catalog wrappers,
     * it copies the map to the nullable-value type.
     */
    suspend fun getAdConfig(query: HashMap<String, String>): NetworkResponse<ApiResponse<List<AdConfig>>> =
        catalogApi.getAdConfig(PrefUtils.getAuthToken(), HashMap<String, String?>(query))

    /**
     * userId is placed after the body when calling the interface.
     */
    suspend fun updateModeratedUser(
        roomId: String,
        body: Moderation, userId: String
    ): NetworkResponse<ApiResponse<Any>> =
        liveApi.updateModeratedUser(PrefUtils.getAuthToken(), roomId, body, userId)

    /**
     * Forwards to the interface method gePubNubKeys.
     */
    suspend fun getPubNubKeys(): NetworkResponse<ApiResponse<PubNubKeys>> =
        liveApi.gePubNubKeys(PrefUtils.getAuthToken())

    /**
     * Fetches the summary stats for the given room.
     */
    suspend fun getLiveRoomEndStats(roomId: String): NetworkResponse<ApiResponse<LiveStats>> =
        liveApi.getLiveRoomEndStats(PrefUtils.getAuthToken(), roomId)

    /**
     * Returns ApiResponse<Any>, so callers must inspect or cast the payload themselves.
     */
    suspend fun getConfiguration(jurisdictionName: String): NetworkResponse<ApiResponse<Any>> =
        liveApi.getConfiguration(PrefUtils.getAuthToken(), jurisdictionName)

    /**
     * Fetches the gift leaderboard for one event.
     */
    suspend fun getGiftLeaderboard(eventId: String): NetworkResponse<ApiResponse<Leaderboard>> =
        liveApi.getGiftLeaderboard(PrefUtils.getAuthToken(), eventId)

    /**
     * Served by the campaign interface, the only wrapper that uses it.
     */
    suspend fun getCampaigns(id: String):
            NetworkResponse<ApiResponse<List<Campaign>>> =
        campaignApi.getCampaigns(PrefUtils.getAuthToken(), id)
}
