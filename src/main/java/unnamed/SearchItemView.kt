/*
 * A FrameLayout row that inflates R.layout.search_view and fills it from one of four models: a
 * SearchResult through bind, or a podcast Content, a Channel or a HomeContent through the setData
 * overloads. Construction runs initView, which stores the context and builds the
 * SearchItemViewHolder that every other method reads, so no binder may run before it. Click
 * listeners set while binding log analytics, then post OpenIndexEvent or RequestEvent objects on
 * EventDispatcher or hand the item to ContentPlayer; the companion's onCatalogClick does this for
 * catalog results. The source fields, extraData and the holder's searchPosition are read only when
 * a click fires, not while binding.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import noice.app.R
import noice.app.model.ExtraData
import noice.app.model.ImageMeta
import noice.app.modules.dashboard.model.HomeContent
import noice.app.modules.indexpages.model.OpenIndexEvent
import noice.app.modules.podcast.model.Channel
import noice.app.modules.podcast.model.Content
import noice.app.modules.search.model.SearchEventRequest
import noice.app.modules.search.model.SearchResult
import noice.app.views.EqualizerView

class SearchItemView : FrameLayout {
    /**
     * Holds the dialog made by the most recent badge click; each click replaces it with a new
     * instance.
     */
    private var badgeDialog: CreatorBadgeDialog? = null

    /**
     * Set in initView and used for resources, strings and reaching the host activity; reading it
     * earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var ctx: Context
    lateinit var viewHolder: SearchItemViewHolder
    /**
     * Sent with every OpenIndexEvent from search clicks and with playHomeContent; stays null until
     * setExtraData is called.
     */
    private var extraData: ExtraData? = null
    /**
     * These three start as empty strings; only the four-argument constructor sets them, and only
     * the setData click listeners pass them on to ContentPlayer.
     */
    private var sourceName: String? = ""
    private var sourceId: String? = ""
    private var previousScreen: String? = ""

    /**
     * Keeps sourceName, sourceId and previousScreen at their empty defaults.
     */
    constructor(context: Context) : super(context) {
        initView(context)
    }

    /**
     * Stores the playback source values that the setData listeners hand to ContentPlayer, then
     * inflates the layout.
     */
    constructor(context: Context, sourceName: String?, sourceId: String?, prevoiusScreen: String) : super(context) {
        this.sourceName = sourceName
        this.sourceId = sourceId
        this.previousScreen = prevoiusScreen
        initView(context)
    }

    /**
     * Inflates search_view into this view as its parent, then wraps this view in a holder whose
     * fields look up the inflated children by id.
     */
    fun initView(context: Context) {
        this.ctx = context
        inflate(context, R.layout.search_view, this)
        viewHolder = SearchItemViewHolder(this)
    }

    /**
     * Hides the keyboard on every call, then posts a RequestEvent with the id, type and code 114
     * unless setForSearch marked this row with position 2; a row never passed through setForSearch
     * keeps -1, so the event is posted.
     */
    fun logSearchId(id: String?, type: String?) {
        CommonUtils.hideKeyboard(this)
        if (viewHolder.searchPosition != 2) {
            EventDispatcher.getDefault().post(RequestEvent(SearchEventRequest(id, type), 114))
        }
    }

    /**
     * Audiobook covers get a 36dp-wide card with wrapped height and a URL resized with the
     * compressed option; every other type gets a 48x48dp card and a 300x300 resize. With isCircle
     * the unresized url goes to ImageUtils instead, so the resized one is only used for square
     * images. Example: a user result passes isCircle true and ic_user_profile, so its raw
     * smallImage loads round with that placeholder.
     */
    fun loadImage(url: String?, catalogType: String?, placeHolderId: Int? = null, isCircle: Boolean = false) {
        val imageUrl: String?
        val isAudiobook = CommonUtils.isAudioBook(catalogType)
        if (isAudiobook) {
            viewHolder.imageCard.layoutParams.width = ctx.resources.getDimensionPixelSize(R.dimen.dp36)
            viewHolder.imageCard.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            imageUrl = ImageUtils.resizeImageUrl(url ?: "", "compressed")
        } else {
            viewHolder.imageCard.layoutParams.width = ctx.resources.getDimensionPixelSize(R.dimen.dp48)
            viewHolder.imageCard.layoutParams.height = ctx.resources.getDimensionPixelSize(R.dimen.dp48)
            imageUrl = ImageUtils.resizeImageUrl(url ?: "", "300x300")
        }
        val finalUrl = if (isCircle) url else imageUrl
        // An explicit placeholder wins; otherwise the default follows the same audiobook check
        // that sized the card.
        val finalPlaceHolder = placeHolderId ?: (if (isAudiobook) R.drawable.ic_audiobook_default else R.drawable.ic_thumb_default)
        ImageUtils.loadImage(viewHolder.coverImage, finalUrl, isCircle, finalPlaceHolder, url)
    }

    fun bind(
            content: SearchResult,
            searchTerm: String? = null,
            isDashSearchScreen: Boolean = false,
            contentListener: ContentListener<SearchResult>? = null,
            isSearchResultAnalyticsOn: Boolean = false,
            position: Int = -1,
            filter: String? = null,
            totalReturnedItems: Int = 0
    ) {

        // A recycled row keeps what its last bind set, so the title colour and visibility and the
        // three badge icons are reset before any type-specific branch runs.
        val titleForegroundColor = ColorResolver.getColor(ctx, R.color.white80)
        viewHolder.titleText.setTextColor(titleForegroundColor)
        viewHolder.titleText.setVisibility(View.VISIBLE)
        viewHolder.nplusImage.setVisibility(View.GONE)
        ViewUtils.setVisible(viewHolder.verifiedImage, false)
        ViewUtils.setVisible(viewHolder.vipImage, false)

        // Replaced on every bind whatever the type; it posts the result id with code 113. The
        // button itself is shown only when setForSearch got position 2.
        viewHolder.crossButton.setOnClickListener { EventDispatcher.getDefault().post(RequestEvent(content.id, 113)) }
        // Set for every type but reachable only where the badge icon is visible, which the user
        // branch decides. The badge type is N_PLUS only when nPlusBadge is exactly true; false or
        // a null profile gives POD_CASTER. The dialog goes on the fragment manager of the activity
        // found from ctx, cast to AppCompatActivity.
        viewHolder.nplusImage.setOnClickListener {
            val badgeType = if (content.user?.creatorProfile?.nPlusBadge == true) "N_PLUS" else "POD_CASTER"
            badgeDialog = CreatorBadgeDialog.newInstance(badgeType)
            badgeDialog?.show((CommonUtils.getActivityFromContext(ctx) as AppCompatActivity).supportFragmentManager, "NoiceMakerBadgeDialog")
        }

        // A null or unrecognised type leaves every row field but the title's colour and visibility
        // and the badges as the previous bind set it. Only the highlight at the end still runs.
        content.type?.let { searchType ->

            when (searchType) {

                "user" -> {

                    // With a null user nothing below runs, so the row keeps the previous bind's
                    // text, image and listener apart from the resets above.
                    val user = content.user

                    if (user != null) {

                        // On the dashboard search screen a click only reaches contentListener,
                        // with no analytics, search id or navigation; a null listener makes the
                        // click do nothing.
                        viewHolder.contentSegment.setOnClickListener {
                            if (isDashSearchScreen) {
                                contentListener?.onContentSelected(content)
                            } else {
                                // The basic search click log uses the display name, while the
                                // detailed event below, sent only when isSearchResultAnalyticsOn,
                                // uses userName as its title.
                                AnalyticsLogger.logSearchClick(content.type, "search_click_user", "search_screen", user.displayName ?: "", 0, "")
                                if (isSearchResultAnalyticsOn) {
                                    val params = Bundle().apply {
                                        putString("searchTerm", searchTerm ?: "")
                                        // The zero-based adapter position is logged one-based:
                                        // position 2 is sent as 3, and the default -1 is sent as
                                        // 0.
                                        putInt("position", position + 1)
                                        putInt("totalReturnedItems", totalReturnedItems)
                                        // A null or empty filter is logged as all.
                                        putString("filterName", filter?.takeIf { it.isNotEmpty() } ?: "all")
                                        putString("entityId", user.id ?: "")
                                        putString("title", user.userName ?: "")
                                        putString("entityType", content.type)
                                    }
                                    AnalyticsLogger.logEvent("search_result_clicked", params)
                                }

                                // Logging the search id first means the keyboard is hidden before
                                // the user page event is posted.
                                logSearchId(user.id, content.type)
                                EventDispatcher.getDefault().post(OpenIndexEvent("OPEN_USER_PAGE", user.id, "Search_Page", extraData = extraData))
                            }
                        }

                        // Passes the result type as catalogType, so the card size follows
                        // CommonUtils.isAudioBook's answer for that string.
                        loadImage(user.smallImage, content.type, R.drawable.ic_user_profile, true)

                        // A missing or empty userName hides the title; the reset at the top of
                        // bind shows it again for the next bind.
                        if (!user.userName.isNullOrEmpty()) {
                            viewHolder.titleText.text = ctx.getString(R.string.at_username, user.userName)
                        } else {
                            viewHolder.titleText.setVisibility(View.GONE)
                        }

                        // Any creatorProfile shows a badge: the N+ icon when nPlusBadge is true,
                        // otherwise the maker badge.
                        if (user.creatorProfile != null) {
                            val commonProfile = user.creatorProfile
                            ViewUtils.isTrue(commonProfile?.nPlusBadge).let { isNPlus ->
                                when {

                                    isNPlus -> viewHolder.nplusImage.setImageResource(R.drawable.ic_n_plus_badge)

                                    else -> viewHolder.nplusImage.setImageResource(R.drawable.ic_noicemaker_badge)

                                }
                            }
                            viewHolder.nplusImage.setVisibility(View.VISIBLE)
                        } else {
                            viewHolder.nplusImage.setVisibility(View.GONE)
                        }

                        // The verified and VIP icons each follow ViewUtils.isTrue of their flag.
                        ViewUtils.isTrue(user.isVerified).let { isVerified ->
                            when {
                                isVerified -> ViewUtils.setVisible(viewHolder.verifiedImage, true)
                                else -> ViewUtils.setVisible(viewHolder.verifiedImage, false)
                            }
                        }

                        ViewUtils.isTrue(user.isSubscribed).let { isSubscribed ->
                            when {
                                isSubscribed -> ViewUtils.setVisible(viewHolder.vipImage, true)
                                else -> ViewUtils.setVisible(viewHolder.vipImage, false)
                            }
                        }

                        // Only users show the separate name line; every other branch hides it and
                        // sets its own subtitle.
                        viewHolder.origExcText.setVisibility(View.GONE)
                        viewHolder.userNameText.setVisibility(View.VISIBLE)
                        viewHolder.userNameText.text = user.displayName
                        viewHolder.subTitleText.text = ctx.getString(R.string.profile)
                    }
                }

                "catalog" -> {

                    val catalog = content.catalog

                    if (catalog != null) {

                        // Delegates to onCatalogClick, which picks the page from the catalog type;
                        // isDashSearchScreen and contentListener are not consulted for catalogs.
                        viewHolder.contentSegment.setOnClickListener {
                            onCatalogClick(content, catalog, isSearchResultAnalyticsOn, this, searchTerm, position, totalReturnedItems, filter)
                        }

                        // Writes into the model: when size300 is null or empty, imageMeta is
                        // replaced by one built from catalog.image and three nulls, and the cover
                        // then loads from that new object's size300.
                        if (catalog.imageMeta?.size300.isNullOrEmpty()) {
                            catalog.imageMeta = ImageMeta(catalog.image, null, null, null)
                        }

                        loadImage(catalog.imageMeta?.size300, catalog.type)
                        viewHolder.titleText.text = catalog.title

                        // Shows the uppercased source as a badge for exclusive, original and
                        // special catalogs except livestreams; every other source hides it.
                        if (catalog.type != "livestream" &&
                                (catalog.source.equals("exclusive", false) ||
                                        catalog.source.equals("original", false) ||
                                        catalog.source.equals("special", true))) {
                            viewHolder.origExcText.text = catalog.source?.uppercase()
                            viewHolder.origExcText.setVisibility(View.VISIBLE)
                        } else {
                            viewHolder.origExcText.setVisibility(View.GONE)
                        }

                        // Types with no case here, and a null type, get an empty subtitle.
                        // Audiobooks drop the artist part when artists is null or empty, so the
                        // text is then just Noicebook.
                        viewHolder.subTitleText.text = when (catalog.type) {

                            "music" -> ctx.getString(R.string.music)
                            "podcast" -> "Podcast · ${CommonUtils.formatArtists(catalog.artists)}"
                            "audiobook" -> if (catalog.artists.isNullOrEmpty()) "Noicebook" else "Noicebook · ${CommonUtils.formatArtists(catalog.artists)}"
                            "audioseries" -> "Audioseries · ${CommonUtils.formatArtists(catalog.artists)}"
                            "radio" -> ctx.getString(R.string.radio)
                            else -> ""
                        }

                        viewHolder.userNameText.setVisibility(View.GONE)
                    }
                }

                "content" -> {

                    // With a null content nothing below runs, as in the other branches.
                    val episode = content.content

                    if (episode != null) {

                        // Content clicks are the only ones that pass an extra bundle of content
                        // and catalog ids to logSearchClick.
                        viewHolder.contentSegment.setOnClickListener {
                            val clickParams = Bundle().apply {
                                putString("content_id", episode.id)
                                // The catalog id falls back from catalogId to the nested catalog's
                                // id, then to an empty string.
                                putString("catalog_id", episode.catalogId ?: episode.catalog?.id ?: "")
                            }
                            AnalyticsLogger.logSearchClick(content.type, "search_click_content", "search_screen", episode.title ?: "", 0, "", clickParams)
                            if (isSearchResultAnalyticsOn) {
                                val params = Bundle().apply {
                                    putString("searchTerm", searchTerm ?: "")
                                    putInt("position", position + 1)
                                    putInt("totalReturnedItems", totalReturnedItems)
                                    putString("filterName", filter?.takeIf { it.isNotEmpty() } ?: "all")
                                    putString("entityId", episode.id ?: "")
                                    putString("title", episode.title ?: "")
                                    putString("entityType", content.type)
                                }
                                AnalyticsLogger.logEvent("search_result_clicked", params)
                            }

                            logSearchId(episode.id, content.type)
                            EventDispatcher.getDefault().post(OpenIndexEvent("OPEN_CONTENT_PAGE", episode.id, "Search_Page", extraData = extraData))
                        }

                        // Same in-place imageMeta replacement as for catalogs, built from
                        // episode.image.
                        if (episode.imageMeta?.size300.isNullOrEmpty()) {
                            episode.imageMeta = ImageMeta(episode.image, null, null, null)
                        }

                        // The card size follows the episode's catalogType, so audiobook chapters
                        // get the narrow card.
                        loadImage(episode.imageMeta?.size300, episode.catalogType)
                        viewHolder.titleText.text = episode.title

                        // The catalog badge rule written negated and read from the nested catalog;
                        // a null catalog makes every source check fail, so the badge is hidden.
                        if (episode.catalog?.type == "livestream" ||
                                (!episode.catalog?.source.equals("exclusive", false) &&
                                        !episode.catalog?.source.equals("original", false) &&
                                        !episode.catalog?.source.equals("special", true))) {
                            viewHolder.origExcText.setVisibility(View.GONE)
                        } else {
                            viewHolder.origExcText.text = episode.catalog?.source?.uppercase()
                            viewHolder.origExcText.setVisibility(View.VISIBLE)
                        }

                        // Podcasts and audioseries both read Episode with the formatted duration
                        // and catalog title, audiobooks read Chapter, and radio uses the
                        // program_radio_name format.
                        viewHolder.subTitleText.text = when (episode.catalogType) {

                            "music" -> ctx.getString(R.string.music)
                            "podcast" -> "Episode · ${DurationFormatter.format(episode.duration)} · ${episode.catalogTitle}"
                            "radio" -> ctx.getString(R.string.program_radio_name, episode.catalogTitle)
                            "audiobook" -> "Chapter · ${DurationFormatter.format(episode.duration)} · ${episode.catalogTitle}"
                            "audioseries" -> "Episode · ${DurationFormatter.format(episode.duration)} · ${episode.catalogTitle}"
                            else -> ""

                        }

                        viewHolder.userNameText.setVisibility(View.GONE)
                    }
                }

                "genre" -> {

                    val genre = content.genre

                    if (genre != null) {

                        // Genre clicks follow the same log, detailed event, search id and
                        // navigation order as users and episodes.
                        viewHolder.contentSegment.setOnClickListener {
                            AnalyticsLogger.logSearchClick(content.type, "search_click_genre", "search_screen", genre.name ?: "", 0, "")
                            if (isSearchResultAnalyticsOn) {
                                val params = Bundle().apply {
                                    putString("searchTerm", searchTerm ?: "")
                                    putInt("position", position + 1)
                                    putInt("totalReturnedItems", totalReturnedItems)
                                    putString("filterName", filter?.takeIf { it.isNotEmpty() } ?: "all")
                                    putString("entityId", genre.id ?: "")
                                    putString("title", genre.name ?: "")
                                    putString("entityType", content.type)
                                }
                                AnalyticsLogger.logEvent("search_result_clicked", params)
                            }

                            logSearchId(genre.id, content.type)
                            // Unlike the other types, the whole genre object rather than its id
                            // goes into the OPEN_GENRE_PAGE event.
                            EventDispatcher.getDefault().post(OpenIndexEvent("OPEN_GENRE_PAGE", genre, "Search_Page", extraData = extraData))
                        }

                        // genre.image is loaded as it is, with no imageMeta fallback.
                        loadImage(genre.image, content.type)
                        viewHolder.origExcText.setVisibility(View.GONE)
                        viewHolder.titleText.text = genre.name
                        viewHolder.subTitleText.text = ctx.getString(R.string.genre)
                        viewHolder.userNameText.setVisibility(View.GONE)
                    }
                }

                "playlist" -> {

                    val playlist = content.playlist

                    if (playlist != null) {

                        viewHolder.contentSegment.setOnClickListener {
                            AnalyticsLogger.logSearchClick(content.type, "search_click_playlist", "search_screen", playlist.title ?: "", 0, "")
                            if (isSearchResultAnalyticsOn) {
                                val params = Bundle().apply {
                                    putString("searchTerm", searchTerm ?: "")
                                    putInt("position", position + 1)
                                    putInt("totalReturnedItems", totalReturnedItems)
                                    putString("filterName", filter?.takeIf { it.isNotEmpty() } ?: "all")
                                    putString("entityId", playlist.id ?: "")
                                    putString("title", playlist.title ?: "")
                                    putString("entityType", content.type)
                                }
                                AnalyticsLogger.logEvent("search_result_clicked", params)
                            }

                            logSearchId(playlist.id, content.type)
                            EventDispatcher.getDefault().post(OpenIndexEvent("OPEN_PLAY_LIST_PAGE", playlist.id, "Search_Page", extraData = extraData))
                        }

                        // Same in-place imageMeta replacement as for catalogs, built from
                        // playlist.image.
                        if (playlist.imageMeta?.size300.isNullOrEmpty()) {
                            playlist.imageMeta = ImageMeta(playlist.image, null, null, null)
                        }

                        // content.type here is the result type rather than a catalog type, so the
                        // card size follows isAudioBook's answer for it.
                        loadImage(playlist.imageMeta?.size300, content.type)
                        viewHolder.origExcText.setVisibility(View.GONE)
                        viewHolder.titleText.text = playlist.title
                        viewHolder.subTitleText.text = ctx.getString(R.string.playlist)
                        viewHolder.userNameText.setVisibility(View.GONE)
                    }
                }
            }
        }

        // Runs after the branch for every type, including unknown ones; the name line is
        // highlighted even when hidden.
        if (searchTerm != null) {
            CommonUtils.highlightText(searchTerm, viewHolder.titleText)
            CommonUtils.highlightText(searchTerm, viewHolder.userNameText)
        }
    }

    /**
     * Binds a podcast Content for playback; here the whole item, not contentSegment, gets the
     * click listener, and no search analytics are logged.
     */
    fun setData(content: noice.app.modules.podcast.model.Content) {
        // Copies the catalog's 300 image only into an existing imageMeta; a null imageMeta stays
        // null and the cover falls back to ic_thumb_square.
        if (content.imageMeta?.size300.isNullOrEmpty()) {
            content.imageMeta?.size300 = content.catalog?.imageMeta?.size300
        }
        ImageUtils.loadImage(viewHolder.coverImage, content.imageMeta?.size300, placeHolder = R.drawable.ic_thumb_square, originalUrl = content.imageMeta?.image)
        viewHolder.titleText.text = content.title
        viewHolder.subTitleText.text = content.description

        // Only the item whose id matches PlayerSettings.playingId, ignoring case, refreshes
        // isPlaying from the player; other items keep the value stored in the model.
        if (PlayerSettings.playingId.equals(content.id, true)) {
            content.isPlaying = PlayerSettings.isPlaying
        }

        // The equalizer is started or stopped on each bind, so a recycled row stops animating when
        // its new item is not playing.
        if (content.isPlaying) {
            viewHolder.equalizer.start()
            viewHolder.equalizer.setVisibility(View.VISIBLE)
        } else {
            viewHolder.equalizer.stop()
            viewHolder.equalizer.setVisibility(View.GONE)
        }

        viewHolder.itemView.setOnClickListener {
            ContentPlayer.playContent(content, sourceName, sourceId, previousScreen)
        }

        // Same source badge rule as search episodes, read from the nested catalog.
        if (content.catalog?.type == "livestream" ||
                (!content.catalog?.source.equals("exclusive", false) &&
                        !content.catalog?.source.equals("original", false) &&
                        !content.catalog?.source.equals("special", true))) {
            viewHolder.origExcText.setVisibility(View.GONE)
        } else {
            viewHolder.origExcText.text = content.catalog?.source?.uppercase()
            viewHolder.origExcText.setVisibility(View.VISIBLE)
        }
    }

    /**
     * Binds a channel in a collection list: the subtitle fills no_episode_no_followers with the
     * formatted episode and follower counts, and a click logs a catalog page click and opens the
     * catalog page without extraData.
     */
    fun setData(channel: Channel) {
        // The same size300 URL is passed as both the load URL and originalUrl.
        ImageUtils.loadImage(viewHolder.coverImage, channel.imageMeta?.size300, placeHolder = R.drawable.ic_thumb_square, originalUrl = channel.imageMeta?.size300)
        viewHolder.titleText.text = channel.title
        viewHolder.subTitleText.text = ctx.getString(R.string.no_episode_no_followers, CommonUtils.formatCount(channel.meta?.contentCount), CommonUtils.formatCount(channel.meta?.aggregations?.followers))
        viewHolder.contentSegment.setOnClickListener {
            AnalyticsLogger.logPageClick("catalog_page_clicked", channel.id, channel.title ?: "", "collection")
            EventDispatcher.getDefault().post(OpenIndexEvent("OPEN_CATALOG_PAGE", channel.id, "Podcast_Collection_Page"
            ))
        }

        // Here the channel's own type and source decide the badge, with the same rule as catalog
        // results.
        if (channel.type == "livestream" ||
                (!channel.source.equals("exclusive", false) &&
                        !channel.source.equals("original", false) &&
                        !channel.source.equals("special", true))) {
            viewHolder.origExcText.setVisibility(View.GONE)
        } else {
            viewHolder.origExcText.text = channel.source?.uppercase()
            viewHolder.origExcText.setVisibility(View.VISIBLE)
        }
    }

    /**
     * Two-step image fallback: an empty size300 first gets a fresh ImageMeta built from image; if
     * size300 is still empty it is set to the catalog's 300 image or, failing that, to image.
     */
    fun setData(content: HomeContent) {
        if (content.imageMeta?.size300.isNullOrEmpty()) {
            content.imageMeta = ImageMeta(content.image, null, null, null)
        }

        if (content.imageMeta?.size300.isNullOrEmpty())
            content.imageMeta?.size300 = content.catalog?.imageMeta?.size300 ?: content.image

        // The card size follows the nested catalog's type; a null catalog gets the square 48dp
        // card.
        loadImage(content.imageMeta?.size300, content.catalog?.type)
        viewHolder.titleText.text = content.title
        viewHolder.subTitleText.text = content.subTitle

        if (PlayerSettings.playingId.equals(content.id, true)) {
            content.isPlaying = PlayerSettings.isPlaying
        }

        // isPlaying is nullable here, so only an explicit true shows the top-episode equalizer;
        // this binder uses relativeEqualizer and equalizerTopEpisode, not the plain equalizer.
        if (content.isPlaying == true) {
            viewHolder.relativeEqualizer.setVisibility(View.VISIBLE)
            viewHolder.equalizerTopEpisode.start()
        } else {
            viewHolder.equalizerTopEpisode.stop()
            viewHolder.relativeEqualizer.setVisibility(View.GONE)
        }

        viewHolder.itemView.setOnClickListener {
            // A null previousScreen is passed as an empty string, and extraData travels with the
            // play request.
            ContentPlayer.playHomeContent(content, sourceName, sourceId, previousScreen ?: "", extraData = extraData)
        }

        // Here the category, not a catalog type, marks livestreams, and a qualifying source shows
        // originalBadgeImage instead of the origExc text.
        if (content.category == "livestream" ||
                (!content.source.equals("exclusive", false) &&
                        !content.source.equals("original", false) &&
                        !content.source.equals("special", true))) {
            viewHolder.originalBadgeImage.setVisibility(View.GONE)
        } else {
            viewHolder.originalBadgeImage.setVisibility(View.VISIBLE)
        }
    }

    /**
     * Looks up each child once by id; every binder of the outer view reads and writes this one
     * holder.
     */
    class SearchItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val coverImage: ImageView = itemView.findViewById(R.id.coverImage)
        val verifiedImage: ImageView = itemView.findViewById(R.id.imgVerified)
        val nplusImage: ImageView = itemView.findViewById(R.id.imgNplus)
        val vipImage: ImageView = itemView.findViewById(R.id.imgVip)
        val crossButton: ImageView = itemView.findViewById(R.id.cross)
        val titleText: TextView = itemView.findViewById(R.id.title)
        val userNameText: TextView = itemView.findViewById(R.id.text_user_name)
        val subTitleText: TextView = itemView.findViewById(R.id.subTitle)
        val contentSegment: ConstraintLayout = itemView.findViewById(R.id.contentHorizontalSegment)
        val equalizer: EqualizerView = itemView.findViewById(R.id.equalizer)
        val imageCard: CardView = itemView.findViewById(R.id.imageCard)
        /**
         * Stays -1 until setForSearch; the value 2 shows the cross button and stops logSearchId
         * from posting.
         */
        var searchPosition: Int = -1
        val relativeEqualizer: RelativeLayout = itemView.findViewById(R.id.relative_equalizer)
        val equalizerTopEpisode: EqualizerView = itemView.findViewById(R.id.equalizer_top_episode)
        val origExcText: TextView = itemView.findViewById(R.id.origExc)
        val originalBadgeImage: ImageView = itemView.findViewById(R.id.image_noice_original)

    }

    /**
     * Stretches the content segment and this view to full width with wrapped height, replacing any
     * layout params set on this view before.
     */
    fun setForSearch(position: Int) {
        viewHolder.searchPosition = position
        viewHolder.contentSegment.getLayoutParams().width = LayoutParams.MATCH_PARENT
        layoutParams = FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)

        if (position == 2)
            viewHolder.crossButton.setVisibility(View.VISIBLE)
        else
            viewHolder.crossButton.setVisibility(View.GONE)

    }

    /**
     * Listeners read the field when clicked, so a later call also changes rows already bound.
     */
    fun setExtraData(extraData: ExtraData) {
        this.extraData = extraData
    }

    companion object {

        /**
         * Lives in the companion, so it receives the view as an argument and reads its private
         * extraData through it.
         */
        private fun onCatalogClick(
                content: SearchResult,
                catalog: Channel,
                isSearchResultAnalyticsOn: Boolean,
                view: SearchItemView,
                searchTerm: String?,
                position: Int,
                totalReturnedItems: Int,
                filter: String?
        ) {
            // The basic search click is logged for every catalog type; the detailed event only
            // when analytics are on.
            AnalyticsLogger.logSearchClick(content.type, "search_click_catalog", "search_screen", catalog.title ?: "", 0, "")
            if (isSearchResultAnalyticsOn) {
                val params = Bundle().apply {
                    putString("searchTerm", searchTerm ?: "")
                    putInt("position", position + 1)
                    putInt("totalReturnedItems", totalReturnedItems)
                    putString("filterName", filter?.takeIf { it.isNotEmpty() } ?: "all")
                    putString("entityId", catalog.id ?: "")
                    putString("title", catalog.title ?: "")
                    putString("entityType", content.type)
                }
                AnalyticsLogger.logEvent("search_result_clicked", params)
            }

            view.logSearchId(catalog.id, content.type)

            // Audiobook, audioseries and radio catalogs return after posting their own page event;
            // every other type, including null, falls through to OPEN_CATALOG_PAGE, so exactly one
            // page event is posted per click.
            when (catalog.type) {
                "audiobook" -> {
                    EventDispatcher.getDefault().post(OpenIndexEvent("OPEN_AUDIO_BOOK_PAGE", catalog.id, "Search_Page", extraData = view.extraData))
                    return
                }

                "audioseries" -> {
                    EventDispatcher.getDefault().post(OpenIndexEvent("OPEN_AUDIO_SERIES_PAGE", catalog.id, "Search_Page", extraData = view.extraData))
                    return
                }

                "radio" -> {
                    EventDispatcher.getDefault().post(OpenIndexEvent("OPEN_RADIO_PAGE", catalog.id, "Search_Page", extraData = view.extraData))
                    return
                }
            }

            EventDispatcher.getDefault().post(OpenIndexEvent("OPEN_CATALOG_PAGE", catalog.id, "Search_Page", extraData = view.extraData))
        }
    }
}
