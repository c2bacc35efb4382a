/*
 * A view model that exposes channel, episode, playlist, catalog, comment, live room, community,
 * share, event and ad calls by handing each one straight to a repository. The dashboard and ads
 * repositories come in through the constructor, while the podcast and live room repositories are
 * created here. The class keeps no state of its own beyond these four repositories, so calls can
 * be made in any order. The last four methods are alternate names that delegate to the earlier
 * load and send methods.
 */
package noice.app.modules.podcast.viewmodel

import java.util.HashMap

import noice.app.modules.chat.model.PinComment
import noice.app.modules.chat.report.ReportCommentRequest
import noice.app.modules.live.model.CreateRoomRequest
import noice.app.modules.media.model.MediaAction
import noice.app.modules.onboarding.models.ShareRequest
import noice.app.modules.podcast.model.CommentRequest
import noice.app.modules.podcast.model.EventPost

import unnamed.AdsRepository
import unnamed.BaseViewModel
import unnamed.DashboardApiRepository
import unnamed.LiveRoomRepository
import unnamed.PodcastRepository
import unnamed.map

class ChannelPodcastViewModel(
    private val dashBoardRepository: DashboardApiRepository,
    private val adsRepository: AdsRepository
) : BaseViewModel() {

    /**
     * Both repositories are created per instance, so each view model owns its own podcast and live
     * room repositories rather than receiving shared ones.
     */
    private val podcastRepository = PodcastRepository()
    private val liveRoomRepository = LiveRoomRepository()

    fun deleteComment(commentId: String) = podcastRepository.deleteComment(commentId)

    fun createLiveRoom(roomId: String, roomRequest: CreateRoomRequest) =
        liveRoomRepository.createLiveRoom(roomId, roomRequest)

    fun loadAds(
        adsEntityType: String,
        adsEntityValue: String,
    ) = adsRepository.loadAds(
        adsEntityType,
        adsEntityValue
    )

    /**
     * When a caller leaves out the query map and refresh flag, an empty map and refresh = false
     * are passed. getChannelDetails relies on both of these defaults.
     */
    fun loadChannel(
        channelId: String,
        map: HashMap<String, String> = HashMap(),
        refresh: Boolean = false,
    ) = podcastRepository.loadChannel(channelId, map, refresh)

    fun loadComments(entityId: String, map: HashMap<String, String>) =
        podcastRepository.loadComments(entityId, map)

    fun loadEpisode(
        episodeId: String,
        refresh: Boolean,
    ) = podcastRepository.loadEpisode(episodeId, refresh)

    fun loadPlaylistContents(
        playlistId: String,
        page: Int,
        pageSize: Int
    ) = podcastRepository.loadPlaylistContents(playlistId, page, pageSize)

    fun loadLiveRoom(
        contentId: String,
        map: HashMap<String, String>,
    ) = liveRoomRepository.loadLiveRoom(contentId, map)

    fun loadCatalog(
        catalogId: String,
        map: HashMap<String, String>
    ) = podcastRepository.loadCatalog(catalogId, map)

    fun loadComment(commentId: String) = podcastRepository.loadComment(commentId)

    fun loadCommunity(mediaAction: MediaAction) =
        dashBoardRepository.getMediaCommunity(mediaAction)

    fun pinComment(commentId: String, pinComment: PinComment) =
        podcastRepository.pinComment(commentId, pinComment)

    fun postComment(request: CommentRequest) = podcastRepository.postComment(request)

    /**
     * The event is passed through map before the repository sees it, and postEvent takes this same
     * path.
     */
    fun sendEvent(eventPost: EventPost) = podcastRepository.sendEvent(map(eventPost))

    fun reportComment(request: ReportCommentRequest) =
        podcastRepository.reportComment(request)

    fun shareContent(
        shareRequest: ShareRequest,
        isShareBtn: Boolean,
        postText: String?
    ) = dashBoardRepository.shareContent(shareRequest, isShareBtn, postText)

    /** The catalog page's name for [loadChannel]; playback of the first episode is the page's call. */
    @Suppress("UNUSED_PARAMETER")
    fun getChannelDetails(channelId: String, map: HashMap<String, String>, playDefaultContent: Boolean) =
        loadChannel(channelId, map)

    /**
     * This is another name for loadCommunity, so the media action ends up in the dashboard
     * repository's getMediaCommunity.
     */
    fun performAction(mediaAction: MediaAction) = loadCommunity(mediaAction)

    fun postEvent(eventPost: EventPost) = sendEvent(eventPost)

    /**
     * This is another name for loadAds, with the entity type and value passed on unchanged.
     */
    fun getAds(adsEntityType: String, adsEntityValue: String) = loadAds(adsEntityType, adsEntityValue)
}
