/*
 * Renders one horizontal row for a search result, a home feed item, an episode or a catalog
 * channel, and turns a tap on it into a navigation event, an analytics log or a playback call.
 * Construction inflates the row layout into this frame and wraps the frame itself in a ViewHolder,
 * so every bind method writes into the same cached child views. Callers pick a shape with
 * setForSearch, applySizing or resetLayoutParams, then call bindSearchResult or one of the setData
 * overloads. Views that a bind does not touch keep whatever an earlier bind left in them. The
 * screen values given to the constructor, plus optional extra data, are read back by the
 * companion's click handlers when content is opened.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView
import noice.app.R
import noice.app.model.ExtraData
import noice.app.modules.dashboard.model.HomeContent
import noice.app.modules.indexpages.model.OpenIndexEvent
import noice.app.modules.podcast.model.Channel
import noice.app.modules.podcast.model.Content
import noice.app.modules.search.model.SearchEventRequest
import noice.app.modules.search.model.SearchResult
import noice.app.views.EqualizerView
import noice.app.views.SquareCardView

/**
 * Init copies the constructor's screen values into the mutable fields below. The companion's click
 * handlers read them from the owner at tap time, so a change made to a field after construction
 * affects later taps.
 */
class HorizontalSegmentView(context: Context, sourceScreen: String?, sourceId: String?, prevoiusScreen: String) : FrameLayout(context) {

    var previousScreen: String? = ""
    var sourceScreen: String? = ""
    var sourceId: String? = ""
    /**
     * Forwarded unchanged to ContentPlayer on home and content taps; it stays null unless
     * setExtraData is called before the tap.
     */
    private var extraData: ExtraData? = null
    /**
     * Set by initView, which init calls, so it is ready before any bind method runs.
     */
    private lateinit var ctx: Context
    /**
     * Built over this frame itself rather than a separate item view, so itemView is this
     * HorizontalSegmentView and a listener on it covers the whole row.
     */
    lateinit var viewHolder: ViewHolder

    /**
     * Looks up each inflated child once; because the fields are non-null, a layout missing any of
     * these ids makes construction throw.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val coverImage: ImageView = view.findViewById(R.id.coverImage)
        val crossButton: ImageView = view.findViewById(R.id.cross)
        val titleText: TextView = view.findViewById(R.id.title)
        val userNameText: TextView = view.findViewById(R.id.text_user_name)
        val subTitleText: TextView = view.findViewById(R.id.subTitle)
        val contentLayout: ConstraintLayout = view.findViewById(R.id.contentHorizontalSegment)
        val equalizer: EqualizerView = view.findViewById(R.id.equalizer)
        val imageCard: SquareCardView = view.findViewById(R.id.imageCard)
        val originalBadgeText: TextView = view.findViewById(R.id.origExc)
        val imageLayout: FrameLayout = view.findViewById(R.id.imageLayout)
        val originalBadge: ImageView = view.findViewById(R.id.image_noice_original)
        val equalizerLayout: RelativeLayout = view.findViewById(R.id.relative_equalizer)
        val topEpisodeEqualizer: EqualizerView = view.findViewById(R.id.equalizer_top_episode)
        val divider: View = view.findViewById(R.id.view_divider)
        /**
         * Stays -1 until setForSearch runs. trackOpen posts its request for every value except 2,
         * and setForSearch shows the cross button only for 2.
         */
        var displayMode: Int = -1
    }

    init {
        this.sourceScreen = sourceScreen
        this.sourceId = sourceId
        this.previousScreen = prevoiusScreen
        // Runs after the fields are assigned, so the layout exists before any caller can bind
        // data.
        initView(context)
    }

    fun initView(context: Context) {
        ctx = context
        // Attaches the inflated children to this frame; a second call would add another copy of
        // the layout to it.
        inflate(context, R.layout.content_horizontal_segment, this)
        viewHolder = ViewHolder(this)
    }

    fun setExtraData(extraData: ExtraData) {
        this.extraData = extraData
    }

    fun setForSearch(displayMode: Int) {
        viewHolder.displayMode = displayMode
        // Gives the inner row and this frame the full-width, wrapped-height list shape used in
        // search.
        viewHolder.contentLayout.layoutParams.width = MATCH_PARENT
        layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        // Mode 2 shows the cross button, whose click (wired in bindSearchResult) posts the item's
        // historyId; every other mode hides it.
        if (displayMode == 2)
            viewHolder.crossButton.visibility = View.VISIBLE
        else
            viewHolder.crossButton.visibility = View.GONE
    }

    fun trackOpen(id: String?, searchType: String?) {
        // The keyboard is hidden on every tap, even in mode 2 where no request is posted.
        DeviceInfo.hideKeyboard(this)
        if (viewHolder.displayMode != 2)
            EventDispatcher.getInstance().post(RequestEvent(SearchEventRequest(id, searchType), 114))
    }

    /**
     * useListener only matters in the user branch: when it is true a user-row tap goes to listener
     * alone, skipping analytics, tracking and navigation, and does nothing if listener is null.
     * Every other type always logs, tracks and posts its own open event.
     */
    fun bindSearchResult(content: SearchResult, query: String? = null, useListener: Boolean = false, listener: ContentListener<SearchResult>? = null) {
        viewHolder.titleText.setTextColor(ColorResolver.getColor(ctx, R.color.white80))
        viewHolder.titleText.visibility = View.VISIBLE
        // The cross listener is set for every result type, even while the cross is hidden because
        // displayMode is not 2.
        viewHolder.crossButton.setOnClickListener(View.OnClickListener { EventDispatcher.getInstance().post(RequestEvent(content.historyId, 113)) })
        // An unknown type, or a type whose nested object is null, leaves titles, badges and the
        // row click listener from the previous bind untouched. Only the title color, title
        // visibility and cross listener are reset.
        when (content.type) {
            "catalog" -> {
                val catalog = content.catalog
                catalog?.let {
                    viewHolder.contentLayout.setOnClickListener(View.OnClickListener {
                        // A tap logs, then tracks, then posts an open event. catalog.type picks
                        // the page: any type other than audiobook, audioseries or radio, null
                        // included, opens the generic catalog page.
                        AnalyticsLogger.logSearchEvent(content.type, "search_click_catalog", "search_screen", catalog.title ?: "", 0, "")
                        trackOpen(catalog.id, content.type)
                        when (catalog.type) {
                            "audiobook" -> {
                                EventDispatcher.getInstance().post(OpenIndexEvent("OPEN_AUDIO_BOOK_PAGE", catalog.id, "Search_Page"))
                            }
                            "audioseries" -> {
                                EventDispatcher.getInstance().post(OpenIndexEvent("OPEN_AUDIO_SERIES_PAGE", catalog.id, "Search_Page"))
                            }
                            "radio" -> {
                                EventDispatcher.getInstance().post(OpenIndexEvent("OPEN_RADIO_PAGE", catalog.id, "Search_Page"))
                            }
                            else -> {
                                EventDispatcher.getInstance().post(OpenIndexEvent("OPEN_CATALOG_PAGE", catalog.id, "Search_Page"))
                            }
                        }
                    })
                    // Only audiobooks get the portrait thumbnail; every other catalog type uses
                    // the square one.
                    applyThumbnail(catalog.imageMeta?.size300, catalog.type == "audiobook", title =
                    ImageUtils.getOriginalImage(catalog))
                    viewHolder.titleText.text = catalog.title
                    // exclusive and original match only in lowercase, while special matches in any
                    // case. So a source of "Special" shows the badge as SPECIAL, but "Original"
                    // hides it, and a null source never matches. Livestream catalogs never show
                    // the badge.
                    if (catalog.type != "livestream"
                            && (catalog.source.equals("exclusive", ignoreCase = false)
                                    || catalog.source.equals("original", ignoreCase = false)
                                    || catalog.source.equals("special", ignoreCase = true))) {
                        viewHolder.originalBadgeText.text = catalog.source?.uppercase()
                        viewHolder.originalBadgeText.visibility = View.VISIBLE
                    } else
                        viewHolder.originalBadgeText.visibility = View.GONE
                    // An audiobook with artists reads "Noicebook · " followed by the joined names;
                    // one with a null or empty artist list reads just "Noicebook". Unknown types
                    // get an empty subtitle.
                    viewHolder.subTitleText.text = when (catalog.type) {
                        "podcast" -> {
                            "Podcast · " + DeviceInfo.joinArtistNames(catalog.artists)
                        }
                        "audiobook" -> {
                            if (!catalog.artists.isNullOrEmpty())
                                "Noicebook · " + DeviceInfo.joinArtistNames(catalog.artists)
                            else "Noicebook"
                        }
                        "music" -> {
                            ctx.getString(R.string.music)
                        }
                        "radio" -> {
                            ctx.getString(R.string.radio)
                        }
                        else -> {
                            ""
                        }
                    }
                    viewHolder.userNameText.visibility = View.GONE
                    // Clears any verified tag that an earlier user bind left on the title.
                    viewHolder.titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                }
            }
            "user" -> {
                val user = content.user
                user?.let {
                    viewHolder.contentLayout.setOnClickListener(View.OnClickListener {
                        if (useListener)
                            listener?.onItemClick(content)
                        else {
                            AnalyticsLogger.logSearchEvent(content.type, "search_click_user", "search_screen", user.displayName ?: "", 0, "")
                            trackOpen(user.id, content.type)
                            EventDispatcher.getInstance().post(OpenIndexEvent("OPEN_USER_PAGE", user.id, "Search_Page"))
                        }
                    })
                    // Users get a circular image with a profile placeholder instead of the square
                    // thumbnail.
                    applyThumbnail(imageUrl = user.smallImage, portrait = false, placeholder = R.drawable.ic_user_profile, circle = true, title = user.originalImage)
                    // A null or empty userName hides the title rather than clearing its text; the
                    // next bind makes the title visible again at its start.
                    if (!user.userName.isNullOrEmpty())
                        viewHolder.titleText.text = ctx.getString(R.string.at_username, user.userName)
                    else viewHolder.titleText.visibility = View.GONE
                    if (user.isVerified == true)
                        viewHolder.titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_verified_tag, 0)
                    else viewHolder.titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                    viewHolder.originalBadgeText.visibility = (View.GONE)
                    // Only the user branch shows userNameText, which carries the display name
                    // under the @handle title.
                    viewHolder.userNameText.visibility = (View.VISIBLE)
                    viewHolder.userNameText.text = user.displayName
                    viewHolder.subTitleText.text = ctx.getString(R.string.profile)
                }
            }
            "playlist" -> {
                val playlist = content.playlist
                playlist?.let {
                    viewHolder.contentLayout.setOnClickListener(View.OnClickListener {
                        AnalyticsLogger.logSearchEvent(content.type, "search_click_playlist", "search_screen", playlist.title
                                ?: "", 0, "")
                        trackOpen(playlist.id, content.type)
                        EventDispatcher.getInstance().post(OpenIndexEvent("OPEN_PLAY_LIST_PAGE", playlist.id, "Search_Page"))
                    })
                    // A null image size becomes an empty string here, whereas the other branches
                    // pass null through.
                    applyThumbnail(imageUrl = playlist.imageMeta?.size300 ?: "", title = ImageUtils.getOriginalImage(playlist))
                    viewHolder.originalBadgeText.visibility = View.GONE
                    viewHolder.titleText.text = playlist.title
                    viewHolder.subTitleText.text = ctx.getString(R.string.playlist)
                    viewHolder.userNameText.visibility = View.GONE
                    viewHolder.titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                }
            }
            "content" -> {
                val episode = content.content
                episode?.let {
                    viewHolder.contentLayout.setOnClickListener(View.OnClickListener {
                        // The analytics bundle adds content and catalog ids. The catalog id
                        // prefers episode.catalogId, then the nested catalog's id, then an empty
                        // string.
                        AnalyticsLogger.logSearchEvent(content.type, "search_click_content", "search_screen", content.content.title ?: "", 0, "", Bundle().apply {
                            putString("content_id", episode.id)
                            putString("catalog_id", episode.catalogId ?: episode.catalog?.id
                            ?: "")
                        })
                        trackOpen(content.content.id, content.type)
                        EventDispatcher.getInstance().post(OpenIndexEvent("OPEN_CONTENT_PAGE", content.content.id, "Search_Page"))
                    })
                    applyThumbnail(imageUrl = episode.imageMeta?.size300, title = ImageUtils
                            .getOriginalImage(episode))
                    viewHolder.titleText.text = episode.title
                    // Same badge rule as catalogs, but read from the episode's catalog. A null
                    // catalog gives a null type, which passes the livestream check, and a null
                    // source, which matches nothing, so the badge is hidden.
                    if (episode.catalog?.type != "livestream") {
                        if (episode.catalog?.source.equals("exclusive", ignoreCase = false)
                                || episode.catalog?.source.equals("original", ignoreCase = false)
                                || episode.catalog?.source.equals("special", ignoreCase = true)) {
                            viewHolder.originalBadgeText.text = episode.catalog?.source?.uppercase()
                            viewHolder.originalBadgeText.visibility = View.VISIBLE
                        } else {
                            viewHolder.originalBadgeText.visibility = View.GONE
                        }
                    }else{
                        viewHolder.originalBadgeText.visibility = View.GONE
                    }
                    // The subtitle follows catalogType. For example, a podcast episode reads
                    // "Episode · ", the formatted duration, " · " and the catalog title.
                    // Audioseries uses the same Episode wording, and audiobooks say Chapter.
                    viewHolder.subTitleText.text = when (episode.catalogType) {
                        "podcast" -> {
                            "Episode · " + DurationFormatter.format(episode.duration) + " · " + episode.catalogTitle
                        }
                        "audiobook" -> {
                            "Chapter · " + DurationFormatter.format(episode.duration) + " · " + episode.catalogTitle
                        }
                        "music" -> {
                            ctx.getString(R.string.music)
                        }
                        "radio" -> {
                            ctx.getString(R.string.program_radio_name, episode.catalogTitle)
                        }
                        "audioseries" -> {
                            "Episode · " + DurationFormatter.format(episode.duration) + " · " + episode.catalogTitle
                        }
                        else -> {
                            ""
                        }
                    }
                    viewHolder.userNameText.visibility = View.GONE
                    viewHolder.titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                }
            }
            "genre" -> {
                val genre = content.genre
                genre?.let {
                    viewHolder.contentLayout.setOnClickListener(View.OnClickListener {
                        AnalyticsLogger.logSearchEvent(content.type, "search_click_genre", "search_screen", genre.name ?: "", 0, "")
                        trackOpen(genre.id, content.type)
                        // Unlike the other branches, the open event carries the genre object
                        // itself, not its id.
                        EventDispatcher.getInstance().post(OpenIndexEvent("OPEN_GENRE_PAGE", genre, "Search_Page"))
                    })
                    applyThumbnail(imageUrl = genre.image, title = genre.originalImage)
                    viewHolder.originalBadgeText.visibility = View.GONE
                    viewHolder.titleText.text = genre.name
                    viewHolder.subTitleText.text = ctx.getString(R.string.genre)
                    viewHolder.userNameText.visibility = View.GONE
                    viewHolder.titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                }
            }
        }
        // Runs after the branch has set the texts, so it marks the final strings; both fields are
        // processed even when one of them is hidden.
        query?.let {
            DeviceInfo.highlightQuery(it, viewHolder.titleText)
            DeviceInfo.highlightQuery(it, viewHolder.userNameText)
        }
    }

    /**
     * Also resizes the card. Portrait makes it a non-square card dp36 wide with wrapped height;
     * otherwise it becomes a square card filling the width at dp48 tall. These writes replace any
     * card size applySizing set earlier, so a bind through here after applySizing drops the card's
     * dp75 size.
     */
    fun applyThumbnail(imageUrl: String?, portrait: Boolean = false, placeholder: Int = R.drawable.ic_thumb_square, circle: Boolean = false, title: String?) {
        if (portrait) {
            viewHolder.imageCard.setSquare(false)
            viewHolder.imageCard.layoutParams.width = ctx.resources.getDimensionPixelSize(R.dimen.dp36)
            viewHolder.imageCard.layoutParams.height = WRAP_CONTENT
        } else {
            viewHolder.imageCard.setSquare(true)
            viewHolder.imageCard.layoutParams.width = MATCH_PARENT
            viewHolder.imageCard.layoutParams.height = ctx.resources.getDimensionPixelSize(R.dimen.dp48)
        }
        // Callers pass an original-image value as title, never display text; circle and
        // placeholder go straight through to ImageUtils.
        ImageUtils.loadUrlInto(viewHolder.coverImage, imageUrl, circle, placeholder, title)
    }

    fun applySizing() {
        // Switches to a fixed card shape: the row is dp264 wide and dp75 tall, with a dp75 square
        // image. The casts below assume imageLayout sits in a ConstraintLayout and imageCard in a
        // FrameLayout, and they throw otherwise.
        viewHolder.contentLayout.layoutParams.width = ctx.resources.getDimensionPixelSize(R.dimen.dp264)
        layoutParams = FrameLayout.LayoutParams(ctx.resources.getDimensionPixelSize(R.dimen.dp264), resources.getDimensionPixelSize(R.dimen.dp75))
        (viewHolder.imageLayout.layoutParams as ConstraintLayout.LayoutParams).height = (resources.getDimensionPixelSize(R.dimen.dp75))
        (viewHolder.imageLayout.layoutParams as ConstraintLayout.LayoutParams).width = (resources.getDimensionPixelSize(R.dimen.dp75))
        (viewHolder.imageCard.layoutParams as FrameLayout.LayoutParams).height = (resources.getDimensionPixelSize(R.dimen.dp75))
        (viewHolder.imageCard.layoutParams as FrameLayout.LayoutParams).width = (resources.getDimensionPixelSize(R.dimen.dp75))
        // Clone records each child's current layout size and applyTo writes it back, so the size
        // changes above must come first to survive. The set then ends the title at the cross
        // button's start and packs title and subtitle in a vertical chain centred in the row.
        ConstraintSet().apply {
            clone(viewHolder.contentLayout)
            connect(R.id.title, ConstraintSet.END, R.id.cross, ConstraintSet.START)
            createVerticalChain(ConstraintSet.PARENT_ID, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM,
                    intArrayOf(R.id.title, R.id.subTitle), null, ConstraintSet.CHAIN_PACKED)
            connect(R.id.subTitle, ConstraintSet.BOTTOM, R.id.contentHorizontalSegment, ConstraintSet.BOTTOM)
            applyTo(viewHolder.contentLayout)
        }
        // Two ellipsized lines at sp12 fit the shorter dp75 row. The size is given in pixels
        // because getDimension has already converted the sp value.
        viewHolder.titleText.maxLines = 2
        viewHolder.titleText.ellipsize = TextUtils.TruncateAt.END
        viewHolder.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, viewHolder.titleText.resources.getDimension(R.dimen.sp12))
        viewHolder.subTitleText.maxLines = 2
        viewHolder.subTitleText.ellipsize = TextUtils.TruncateAt.END
        viewHolder.subTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, viewHolder.subTitleText.resources.getDimension(R.dimen.sp12))
        (viewHolder.subTitleText.layoutParams as ConstraintLayout.LayoutParams).setMargins(0, ctx.resources.getDimensionPixelSize(R.dimen.dp5), 0, 0)
        // resetLayoutParams does not bring the divider back.
        viewHolder.divider.visibility = View.GONE
    }

    fun setData(content: HomeContent) {
        // Mutates the passed item: an empty own image is replaced by its catalog's image. Nothing
        // changes when imageMeta itself is null.
        if (content.imageMeta?.size300.isNullOrEmpty())
            content.imageMeta?.size300 = content.catalog?.imageMeta?.size300

        applyThumbnail(content.imageMeta?.size300, content.catalog?.type == "audiobook", title =
        ImageUtils.getOriginalImage(content))

        DeviceInfo.setTitleWithVideoIcon(viewHolder.titleText, content.title, content.showVideo, R.drawable.ic_video_filled)
        viewHolder.subTitleText.text = content.subTitle

        // Update equalizer playing status
        if (content.isPlaying == null) {
            // The playing state is looked up only while it is null and is then stored on the item,
            // so later binds of the same object reuse it without asking the player activity again.
            // With no player activity, it becomes false.
            content.isPlaying = DeviceInfo.getPlayerActivity(ctx)?.isPlayingContent(content) ?: false
        }
        if (content.isPlaying == true) {
            viewHolder.equalizerLayout.visibility = View.VISIBLE
            viewHolder.topEpisodeEqualizer.startAnimating()
        } else {
            viewHolder.topEpisodeEqualizer.stopAnimating()
            viewHolder.equalizerLayout.visibility = View.GONE
        }

        // Taps go through the companion, so the handler reads this view's screen fields and
        // extraData as they are at tap time.
        viewHolder.itemView.setOnClickListener(View.OnClickListener {
            onHomeContentClick(content, this, it)
        })

        // Premium takes precedence over source: a premium item shows early-access or crown art
        // whatever its source. Only non-premium, non-livestream items with a matching source get
        // the original art, under the same case rules as the search badges.
        if (content.isPremium == true) {
            viewHolder.originalBadge.visibility = View.VISIBLE

            // Any non-empty finish date counts; its value is not parsed.
            if (!content.earlyAccessFinishDate.isNullOrEmpty()) {
                viewHolder.originalBadge.setImageResource(R.drawable.ic_early_access_small)
            } else {
                viewHolder.originalBadge.setImageResource(R.drawable.ic_badge_crown)
            }

        } else if (content.category != "livestream"
                && (content.source.equals("exclusive", ignoreCase = false)
                        || content.source.equals("original", ignoreCase = false)
                        || content.source.equals("special", ignoreCase = true))) {
            viewHolder.originalBadge.visibility = View.VISIBLE
            viewHolder.originalBadge.setImageResource(R.drawable.ic_noice_original)
        } else {
            viewHolder.originalBadge.visibility = View.GONE
        }
    }

    fun setData(content: Content) {
        // Same image fallback as the home overload, again mutating the passed item.
        if (content.imageMeta?.size300.isNullOrEmpty())
            content.imageMeta?.size300 = content.catalog?.imageMeta?.size300

        ImageUtils.loadUrlInto(viewHolder.coverImage, content.imageMeta?.size300, placeHolder = R.drawable.ic_thumb_square,
                imageMeta = ImageUtils.getOriginalImage(content))
        DeviceInfo.setTitleWithVideoIcon(viewHolder.titleText, content.title, content.showVideo, R.drawable.ic_video_filled)
        viewHolder.subTitleText.text = content.description

        // Only the item whose id matches the playing id, ignoring case, has its flag refreshed;
        // other items keep whatever isPlaying they arrived with.
        if (PlayerSettings.getPlayingContentId().equals(content.id, ignoreCase = true)) {
            content.isPlaying = PlayerSettings.isPlaying()
        }
        // Update equalizer playing status
        if (content.isPlaying) {
            // Uses the plain equalizer, not the top-episode one that home items use.
            viewHolder.equalizer.startAnimating()
            viewHolder.equalizer.visibility = View.VISIBLE
        } else {
            viewHolder.equalizer.stopAnimating()
            viewHolder.equalizer.visibility = View.GONE
        }
        viewHolder.itemView.setOnClickListener(View.OnClickListener {
            onContentClick(content, this, it)
        })
    }

    fun setData(channel: Channel) {
        ImageUtils.loadUrlInto(viewHolder.coverImage, channel.imageMeta?.size300, placeHolder = R.drawable.ic_thumb_square,
                imageMeta = ImageUtils.getOriginalImage(channel))
        viewHolder.titleText.text = channel.title
        // Both counts go through formatCount, which receives null when meta or aggregations is
        // missing.
        viewHolder.subTitleText.text = ctx.getString(R.string.no_episode_no_followers,
                DeviceInfo.formatCount(channel.meta?.contentCount),
                DeviceInfo.formatCount(channel.meta?.aggregations?.followers))
        // Here the inner contentLayout, not the whole frame, takes the click.
        viewHolder.contentLayout.setOnClickListener(OnClickListener { view -> onChannelClick(channel, view) })

        // Same badge rule, keyed on channel.type and channel.source.
        if (channel.type != "livestream" && (channel.source.equals("exclusive", ignoreCase = false)
                        || channel.source.equals("original", ignoreCase = false)
                        || channel.source.equals("special", ignoreCase = true))) {
            viewHolder.originalBadgeText.text = channel.source?.uppercase()
            viewHolder.originalBadgeText.visibility = View.VISIBLE
        } else
            viewHolder.originalBadgeText.visibility = View.GONE

    }

    /**
     * Returns both the frame and the inner row to full width with wrapped height. Other changes
     * made by applySizing, such as the image size, text sizes, constraints and hidden divider,
     * remain.
     */
    fun resetLayoutParams() {
        layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        viewHolder.contentLayout.layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
    }

    companion object {

        /**
         * The handlers take the owner explicitly. previousScreen falls back to an empty string for
         * home items but is passed as-is, possibly null, for content.
         */
        private fun onHomeContentClick(content: HomeContent, owner: HorizontalSegmentView, view: View) {
            ContentPlayer.openHomeContent(content, owner.sourceScreen, owner.sourceId, owner.previousScreen
                    ?: "", extraData = owner.extraData)
        }

        private fun onContentClick(content: Content, owner: HorizontalSegmentView, view: View) {
            ContentPlayer.openContent(content, owner.sourceScreen, owner.sourceId, owner.previousScreen, owner.extraData)
        }

        private fun onChannelClick(channel: Channel, view: View) {
            // Logs first, then routes by type. Any type other than audioseries or audiobook, null
            // included, opens the catalog page with the podcast collection source.
            AnalyticsLogger.logEvent("catalog_page_clicked", channel.id, channel.title ?: "", "collection")
            if (channel.type == "audioseries")
                EventDispatcher.getInstance().post(OpenIndexEvent("OPEN_AUDIO_SERIES_PAGE", channel.id, "Audioseries_Collection_Page"))
            else if (channel.type == "audiobook")
                EventDispatcher.getInstance().post(OpenIndexEvent("OPEN_AUDIO_BOOK_PAGE", channel.id, "Audiobook_Collection_Page"))
            else
                EventDispatcher.getInstance().post(OpenIndexEvent("OPEN_CATALOG_PAGE", channel.id, "Podcast_Collection_Page"))
        }
    }
}
