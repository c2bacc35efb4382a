/*
 * Converts catalog Content and radio Channel models into ExoNotificationData queue entries. Each
 * returns null when the id or stream URL is missing. create then turns a queue entry and a chosen
 * stream URL into an ExoPlayer MediaItem. The ids and ad state travel in the metadata extras
 * Bundle, so they can be read back from the item that is playing.
 */
package unnamed

import android.net.Uri
import android.os.Bundle
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.MediaMetadata
import noice.app.model.ExoNotificationData
import noice.app.modules.podcast.model.Channel
import noice.app.modules.podcast.model.Content

/**
 * Turns catalog models into queue items and queue items into ExoPlayer media items.
 */
object MediaItemFactory {

    /**
     * Content without an id or URL gives null, so callers must skip such items. Elapsed time
     * defaults to 0, and the sub type falls back to content.type.
     */
    fun fromContent(content: Content, priority: Int, entityType: String, pageSource: String): ExoNotificationData? {
        val url = content.url
        if (content.id.isNullOrEmpty() || url.isNullOrEmpty()) return null
        return ExoNotificationData(
            id = content.id,
            songUrl = url,
            title = content.title,
            subTitle = content.catalogTitle,
            image = content.image,
            entityType = entityType,
            pageSource = pageSource,
            timeElapsed = content.meta?.timeElapsed ?: 0L,
            duration = content.duration,
            priority = priority,
            description = content.description,
            entitySubType = content.entitySubType ?: content.type,
            isRadio = false,
            catalogId = content.catalogId,
            catalogTitle = content.catalogTitle,
            publishedAt = content.publishedAt,
            source = content.source,
            clipUrl = content.clipUrl,
            genres = content.genres?.let { ArrayList(it) },
            tags = content.tags,
            displayAds = content.displayAds,
            contentNumber = content.contentNumber,
            isPremium = content.isPremium,
            hasPurchased = content.hasPurchased,
            isDownloadable = content.isDownloadable,
            catalogImage = content.catalog?.image,
            videoUrl = content.videoUrl,
            isVideoPremium = content.isVideoPremium,
            showVideo = content.showVideo,
            hasVideoAccess = content.hasVideoAccess,
            prerollEnabled = content.prerollEnabled,
            midrollEnabled = content.midrollEnabled,
            isSubscriptionAvailable = content.isSubscriptionAvailable,
            displayAdsEnabled = content.displayAdsEnabled
        )
    }

    /** A radio channel: its stream is the channel's data URL. */
    fun fromChannel(channel: Channel): ExoNotificationData? {
        // For a channel, the stream URL is its data field, and the channel id also serves as the
        // catalog id.
        val url = channel.data
        if (channel.id.isNullOrEmpty() || url.isNullOrEmpty()) return null
        return ExoNotificationData(
            id = channel.id,
            songUrl = url,
            title = channel.title,
            subTitle = channel.description,
            image = channel.image,
            entityType = "catalog",
            pageSource = "radio",
            entitySubType = channel.type ?: "radio",
            isRadio = true,
            catalogId = channel.id,
            catalogTitle = channel.title,
            source = channel.source,
            displayAds = channel.displayAds,
            contentNumber = null,
            isDownloadable = false,
            videoUrl = null,
            isVideoPremium = false,
            showVideo = false,
            hasVideoAccess = false,
            prerollEnabled = channel.prerollEnabled,
            midrollEnabled = channel.midrollEnabled,
            isSubscriptionAvailable = false,
            displayAdsEnabled = channel.displayAdsEnabled
        )
    }

    /**
     * streamUrl is passed separately from the entry, so it may be the clip URL as well as the main
     * URL.
     */
    fun create(
        media: ExoNotificationData,
        streamUrl: String,
        isDuringVastAds: Boolean,
        adTag: String?,
        adStartDuration: Long?,
        vastAdsStartDuration: Pair<Int, Int>?,
        vastAdsPlayedList: Pair<Boolean, Boolean>?
    ): MediaItem {
        // Ad values are put only when given, so a missing key means no value rather than 0 or
        // false. For example, the range Pair (10, 40) gives AD_RANGE_START 10 and AD_RANGE_END 40.
        val extras = Bundle().apply {
            putString("MEDIA_UNIQUE_ID", media.uniqueId)
            putString("MEDIA_ID", media.id)
            adStartDuration?.let { putLong("AD_START_DURATION", it) }
            vastAdsStartDuration?.let { putInt("AD_RANGE_START", it.first); putInt("AD_RANGE_END", it.second) }
            vastAdsPlayedList?.let { putBoolean("AD_PREROLL_PLAYED", it.first); putBoolean("AD_MIDROLL_PLAYED", it.second) }
        }
        // The media id falls back to the stream URL. The cache key is the stream URL only when it
        // equals the clip URL and is otherwise the entry id, which keeps a clip's cache apart from
        // the full item's. A null id leaves ExoPlayer keying by URI.
        val builder = MediaItem.Builder()
            .setUri(streamUrl)
            .setMediaId(media.id ?: streamUrl)
            .setCustomCacheKey(if (streamUrl == media.clipUrl) streamUrl else media.id)
            .setMediaMetadata(
                MediaMetadata.Builder()
                    .setTitle(media.title)
                    .setArtist(media.catalogTitle)
                    .setArtworkUri(media.image?.let { Uri.parse(it) })
                    .setExtras(extras)
                    .build()
            )
        // The ads configuration is attached only during VAST ads with a non-empty tag. Otherwise
        // the item plays without ad insertion.
        if (isDuringVastAds && !adTag.isNullOrEmpty()) {
            builder.setAdsConfiguration(MediaItem.AdsConfiguration.Builder(Uri.parse(adTag)).build())
        }
        return builder.build()
    }
}
