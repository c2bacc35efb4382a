package unnamed

import android.content.Context
import noice.app.BaseApplication
import noice.app.model.ExtraData
import noice.app.modules.dashboard.model.HomeContent
import noice.app.modules.indexpages.model.OpenIndexEvent
import noice.app.modules.live.event.LiveTrigger
import noice.app.modules.podcast.model.Content
import org.greenrobot.eventbus.EventBus

/**
 * What tapping a content card does: open its page, or play it. A premium content that is not
 * purchased is never played from a card; its page (with the purchase offer) opens instead.
 */
object ContentPlayer {
    private val context: Context get() = BaseApplication.getInstance().applicationContext

    /** A catalog's page by its type (audiobook, audio series, else the catalog page), as HorizontalSegmentView.onChannelClick picks it. */
    internal fun catalogPageEvent(type: String?) = when (type) {
        "audiobook" -> "OPEN_AUDIO_BOOK_PAGE"
        "audioseries" -> "OPEN_AUDIO_SERIES_PAGE"
        else -> "OPEN_CATALOG_PAGE"
    }

    /** Opens the page of a catalog or content. */
    fun openContent(content: Content, sourceScreen: String?, sourceId: String?, previousScreen: String?, extraData: ExtraData? = null) {
        val event = if (content.entityType == "catalog") catalogPageEvent(content.type) else "OPEN_CONTENT_PAGE"
        EventBus.getDefault().post(OpenIndexEvent(event, content.id, sourceScreen, sourceId, false, extraData))
    }

    /** Opens a home card's page (a live room card joins its room); with autoPlay a playable content also starts playing. */
    fun openContent(
        content: HomeContent,
        category: String?,
        source: String?,
        position: String?,
        autoPlay: Boolean = false,
        extraData: ExtraData? = null
    ) {
        if (content.entityType == "livestream") {
            content.id?.let { LiveTrigger.openLiveRoom(it, null, source, extraData) }
            return
        }
        val event = if (content.entityType == "catalog") catalogPageEvent(content.type) else "OPEN_CONTENT_PAGE"
        EventBus.getDefault().post(OpenIndexEvent(event, content.id, source, position, false, extraData))
        if (autoPlay && content.entityType != "catalog") play(content, source, position, category.orEmpty(), extraData)
    }

    fun openHomeContent(content: HomeContent, sourceScreen: String?, sourceId: String?, previousScreen: String, extraData: ExtraData? = null) =
        openContent(content, content.category, sourceScreen, previousScreen, false, extraData)

    /** Plays a content, or opens its page when it is premium and not purchased. */
    fun playContent(content: Content, sourceName: String?, sourceId: String?, previousScreen: String?, extraData: ExtraData? = null) {
        if (content.isPremiumNotPurchased() || content.url.isNullOrEmpty()) {
            openContent(content, sourceName, sourceId, previousScreen, extraData)
            return
        }
        PlayRequest.Builder().setSource(sourceName).setContents(listOf(content)).play(context)
    }

    fun playHomeContent(content: HomeContent, sourceName: String?, sourceId: String?, previousScreen: String, extraData: ExtraData? = null) =
        play(content, sourceId, sourceName, previousScreen, extraData)

    fun play(item: HomeContent, sourceId: String?, sourceName: String?, sourceTag: String, extraData: ExtraData? = null) {
        val content = item.content ?: toContent(item)
        playContent(content, sourceName, sourceId, sourceTag, extraData)
    }

    private fun toContent(item: HomeContent): Content = Content(item.id ?: "").apply {
        title = item.title
        image = item.image
        imageMeta = item.imageMeta
        url = item.url
        duration = item.duration
        meta = item.meta
        catalog = item.catalog
        catalogId = item.catalog?.id
        catalogTitle = item.catalog?.title
        source = item.source
        entityType = item.entityType
        entitySubType = item.entitySubType
        displayAds = item.displayAds
        contentNumber = item.contentNumber
        tags = item.tags
        isPremium = item.isPremium
        videoUrl = item.videoUrl
    }
}
