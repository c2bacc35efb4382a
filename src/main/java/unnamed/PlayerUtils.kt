/*
 * Holds stateless player helpers. getAdConfig picks the stored ad config for a content sub-type,
 * and toContent rebuilds a Content from a queue item's notification data. loadOrCueVideo hands a
 * YouTube video to the player for the given lifecycle.
 */
package unnamed

import androidx.lifecycle.Lifecycle
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils.loadOrCueVideo
import noice.app.model.ExoNotificationData
import noice.app.model.appconfig.AdConfig
import noice.app.modules.media.model.Community
import noice.app.modules.podcast.model.Content
import noice.app.utils.PrefUtils

/**
 * Player helpers: the ad config of a content type, and a queue item turned back into a content.
 */
object PlayerUtils {

    /** Loads the video when the lifecycle is resumed, else cues it (android-youtube-player). */
    fun loadOrCueVideo(player: YouTubePlayer, lifecycle: Lifecycle, videoId: String, startSeconds: Float) =
        player.loadOrCueVideo(lifecycle, videoId, startSeconds)

    /**
     * The first stored config whose entitySubType matches, ignoring case, wins. No stored configs
     * gives null, and a null sub-type matches a config whose sub-type is also null.
     */
    fun getAdConfig(entitySubType: String?): AdConfig? =
        PrefUtils.getAdConfigs()?.firstOrNull { it.entitySubType.equals(entitySubType, ignoreCase = true) }

    /**
     * Null media gives null and a missing id becomes "". Only the fields listed are copied, the
     * others keep Content's defaults, and the community is stored as meta.
     */
    fun toContent(media: ExoNotificationData?, community: Community?): Content? {
        if (media == null) return null
        return Content(media.id ?: "").apply {
            title = media.title
            description = media.description
            image = media.image
            url = media.songUrl
            duration = media.duration
            catalogId = media.catalogId
            catalogTitle = media.catalogTitle
            entityType = media.entityType
            entitySubType = media.entitySubType
            source = media.source
            publishedAt = media.publishedAt
            contentNumber = media.contentNumber
            tags = media.tags
            isPremium = media.isPremium
            hasPurchased = media.hasPurchased
            isDownloadable = media.isDownloadable
            videoUrl = media.videoUrl
            isVideoPremium = media.isVideoPremium
            showVideo = media.showVideo
            hasVideoAccess = media.hasVideoAccess
            displayAds = media.displayAds
            clipUrl = media.clipUrl
            meta = community
        }
    }
}
