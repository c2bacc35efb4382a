/*
 * Renders a tappable genre tile (name, background color, icon) inside a FrameLayout and turns taps
 * into navigation requests. Both constructors run initView, which inflates the layout and builds a
 * GenreViewHolder whose views bind and setData later fill. bind takes a HomeContent and routes
 * taps through onItemClick by page name, while setData takes a Genre and routes taps straight to
 * openGenrePage. Navigation posts an OpenIndexEvent on the default EventBus or calls LiveTrigger,
 * carrying extraData, so setExtraData must run before a tap for that data to go along.
 */
package unnamed

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import noice.app.R
import noice.app.model.ExtraData
import noice.app.modules.dashboard.model.HomeContent
import noice.app.modules.indexpages.model.OpenIndexEvent
import noice.app.modules.live.event.LiveTrigger
import noice.app.modules.onboarding.models.Genre
import noice.app.utils.PrefUtils
import org.greenrobot.eventbus.EventBus

/**
 * Genre View to display genre.
 */
class GenreView : FrameLayout {

    /**
     * Read at tap time, not at bind time, and attached to most navigation events; it stays null
     * unless setExtraData is called.
     */
    private var extraData: ExtraData? = null
    lateinit var mContext: Context
    lateinit var viewHolder: GenreViewHolder
    private var source: String? = ""
    private var previousScreen: String = ""

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, source: String?, previousScreen: String) : super(context) {
        this.source = source
        this.previousScreen = previousScreen
        initView(context)
    }

    fun initView(context: Context) {
        this.mContext = context
        // Setting params here means a parent that adds this view without its own params gives it
        // full width and content height.
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        // Inflating with this view as root attaches the layout's children directly under this
        // FrameLayout, so the holder built next can find tile, genreName and genreIcon by id.
        inflate(context, R.layout.genre_view, this)
        viewHolder = GenreViewHolder(this)
    }

    fun setExtraData(extraData: ExtraData?) {
        this.extraData = extraData
    }

    /**
     * Caches the three child views once, so bind and setData do not repeat the id lookups.
     */
    class GenreViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tile: CardView = itemView.findViewById(R.id.tile)
        val genreName: TextView = itemView.findViewById(R.id.genreName)
        val genreIcon: ImageView = itemView.findViewById(R.id.genreIcon)
    }

    /**
     * Maps a vertical string to a navigation target. Each media vertical posts
     * OPEN_VERTICALS_SCREEN with source Home_Jelajah and then logs vertical_page_opened; a null or
     * unmatched vertical does nothing.
     */
    fun openVerticalPage(content: HomeContent, vertical: String?) {
        // music and podcast share one branch: both open the podcast vertical and log Home_Podcast.
        when (vertical) {
            "music",
            "podcast" -> {
                EventBus.getDefault()
                    .post(
                        OpenIndexEvent(
                            "OPEN_VERTICALS_SCREEN",
                            "podcast",
                            null,
                            "Home_Jelajah",
                            false,
                            extraData
                        )
                    )
                val dataVertical = Bundle().apply {
                    putString("vertical", "Home_Podcast")
                    putString("previousScreen", "Home")
                }
                AnalyticsLogger.logEvent("vertical_page_opened", dataVertical)
            }
            "radio" -> {
                EventBus.getDefault()
                    .post(
                        OpenIndexEvent(
                            "OPEN_VERTICALS_SCREEN",
                            "radio",
                            null,
                            "Home_Jelajah",
                            false,
                            extraData
                        )
                    )
                val dataVertical = Bundle().apply {
                    putString("vertical", "Home_Radio")
                    putString("previousScreen", "Home")
                }
                AnalyticsLogger.logEvent("vertical_page_opened", dataVertical)
            }
            "audiobook" -> {
                EventBus.getDefault()
                    .post(
                        OpenIndexEvent(
                            "OPEN_VERTICALS_SCREEN",
                            "audiobook",
                            null,
                            "Home_Jelajah",
                            false,
                            extraData
                        )
                    )
                val dataVertical = Bundle().apply {
                    putString("vertical", "Home_Audiobook")
                    putString("previousScreen", "Home")
                }
                AnalyticsLogger.logEvent("vertical_page_opened", dataVertical)
            }
            "audioseries" -> {
                EventBus.getDefault()
                    .post(
                        OpenIndexEvent(
                            "OPEN_VERTICALS_SCREEN",
                            "audioseries",
                            null,
                            "Home_Jelajah",
                            false,
                            extraData
                        )
                    )
                val dataVertical = Bundle().apply {
                    putString("vertical", "Home_Audioseries")
                    putString("previousScreen", "Home")
                }
                AnalyticsLogger.logEvent("vertical_page_opened", dataVertical)
            }
            "livestream" -> {
                // The flag picks between the new listing key with source Home_Jelajah and the
                // older key with source Search; no analytics event is logged in this branch.
                if (PrefUtils.isNewLiveListEnabled()) {
                    LiveTrigger.openLiveListing("OPEN_LIVE_LIHAT_SEMUA_NEW", "Home_Jelajah", extraData)
                } else {
                    LiveTrigger.openLiveListing(
                        "OPEN_LIVE_LIHAT_SEMUA",
                        "Search",
                        extraData
                    )
                }
            }
            "trendingepisode" -> {
                // Unlike the vertical branches, this passes Search as the third argument and a
                // copy of extraData with source set to search, so the stored extraData keeps its
                // own source; a null extraData passes null.
                EventBus.getDefault()
                    .post(
                        OpenIndexEvent(
                            "OPEN_TRENDING_EPISODE",
                            "OPEN_TRENDING_EPISODE",
                            "Search",
                            null,
                            false,
                            extraData?.copy(
                                source = "search"
                            )
                        )
                    )
            }
            "topranking" -> {
                EventBus.getDefault()
                    .post(
                        OpenIndexEvent(
                            "OPEN_TOP_RANKING",
                            "OPEN_TOP_RANKING",
                            "Search",
                            null,
                            false,
                            extraData?.copy(
                                source = "search"
                            )
                        )
                    )
            }
        }
    }

    /**
     * sets the data
     *
     * @param content content to represent
     */
    fun bind(content: HomeContent, pageName: String?) {
        viewHolder.genreName.text = content.title
        // A null or empty color keeps the tile's current background; a non-empty value must be a
        // format Color.parseColor accepts, such as #RRGGBB.
        if (!content.color.isNullOrEmpty()) {
            viewHolder.tile.setCardBackgroundColor(
                Color.parseColor(content.color)
            )
        }
        viewHolder.genreIcon.visibility = View.VISIBLE
        // Prefers the 40-size image from imageMeta and asks ImageUtils.getImageUrl only when that
        // size is null.
        val imageUrl: String? =
            if (content.imageMeta?.size40 == null) ImageUtils.getImageUrl(content) else content.imageMeta?.size40

        ImageUtils.loadUrlInto(
            viewHolder.genreIcon,
            imageUrl,
            false,
            R.drawable.transparent,
            content.icon
        )
        // Final visibility depends only on content.icon, not on imageUrl: a null or empty icon
        // hides the image even after a URL was handed to the loader, overriding the VISIBLE set
        // above.
        viewHolder.genreIcon.visibility = if (content.icon.isNullOrEmpty()) {
            View.GONE
        } else {
            View.VISIBLE
        }

        // The listener captures pageName and content from this call; calling bind again replaces
        // it.
        viewHolder.tile.setOnClickListener {
            onItemClick(pageName, content, this, it)
        }
    }

    /**
     * sets the data
     *
     * @param genre Genre to represent
     */
    fun setData(genre: Genre) {
        viewHolder.genreName.text = genre.name
        val color = genre.color
        if (!color.isNullOrEmpty()) {
            viewHolder.tile.setCardBackgroundColor(Color.parseColor(genre.color))
        }

        val icon = genre.icon
        // Here the icon decides both whether loading happens and visibility; with no icon nothing
        // is loaded and the view is hidden, and 0 is passed where bind passes the transparent
        // drawable.
        if (!icon.isNullOrEmpty()) {
            ImageUtils.loadUrlInto(
                viewHolder.genreIcon,
                genre.imageUrl,
                false,
                0,
                genre.icon
            )
            viewHolder.genreIcon.visibility = View.VISIBLE
        } else {
            viewHolder.genreIcon.visibility = View.GONE
        }
        // Taps from setData carry no extraData and always use the My_Genre_Page source.
        viewHolder.tile.setOnClickListener { openGenrePage(genre, it) }
    }

    /**
     * Only the genre and collection page names react; any other pageName, including null, makes
     * the tap do nothing.
     */
    private fun onItemClick(
        pageName: String?,
        content: HomeContent,
        genreView: GenreView,
        view: View
    ) {
        // Builds a Genre from the content; its image is the 40-size image when present and
        // non-empty, else content.image.
        if (pageName == "genre") {
            val genre = Genre(content.id)
            genre.name = content.title
            genre.color = content.color
            genre.image = content.imageMeta?.size40
            val genreImage: String? = genre.image
            if (genreImage.isNullOrEmpty()) {
                genre.image = content.image
            }
            val vertical = content.vertical
            // The Genre built above is only posted when vertical is null; any vertical value goes
            // to openVerticalPage instead.
            if (vertical == null) {
                EventBus.getDefault()
                    .post(
                        OpenIndexEvent(
                            "OPEN_GENRE_PAGE",
                            genre,
                            "Search_Page",
                            null,
                            false,
                            genreView.extraData
                        )
                    )
            } else {
                genreView.openVerticalPage(content, vertical)
            }
        } else if (pageName == "collection") {
            // In collection mode the vertical key comes from content.value, not content.vertical.
            val vertical = content.value
            // This writes the title into the shared extraData object, so it also reaches every
            // later event posted from this view.
            genreView.extraData?.title = content.title

            val errorReporter = ErrorReporter.getInstance()
            errorReporter.setKey("segment name", genreView.extraData?.segmentName ?: "")
            errorReporter.log("collection page opened")

            // livestream opens the live tab when live is enabled, else falls into
            // openVerticalPage's livestream branch; any other value opens a vertical only when
            // entitySubType is page.
            if (content.value == "livestream") {
                if (GlobalRepository.isLiveEnabled()) {
                    LiveTrigger.openLiveTab()
                } else {
                    genreView.openVerticalPage(content, vertical)
                }
            } else if (content.entitySubType == "page") {
                genreView.openVerticalPage(content, vertical)
            }
        }
    }

    companion object {
        /**
         * Posts OPEN_GENRE_PAGE with three arguments only, so no extraData is attached.
         */
        private fun openGenrePage(genre: Genre, view: View) {
            EventBus.getDefault()
                .post(
                    OpenIndexEvent(
                        "OPEN_GENRE_PAGE", genre, "My_Genre_Page"
                    )
                )
        }
    }
}
