/*
 * Provides the concrete pages of the home tabs. Each is a HomePageFragment that supplies a title,
 * an optional subtitle and a suspend loadRows. loadRows fetches from ApiFacade, a repository flow
 * or a view model and maps the reply into PageRow items. A tap on a row either posts an
 * OpenIndexEvent through openIndex, starts an activity, shows a dialog or starts playback. The
 * newInstance factories put plain values into the fragment's arguments Bundle, and objects such as
 * extra, channel, genre, event, user and channels into plain fields. Pages that learn their title
 * while loading keep it in a field, which pageTitle reads when HomePageFragment sets the title
 * again after the load.
 */
package unnamed

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.asFlow
import androidx.lifecycle.lifecycleScope
import com.google.android.material.chip.Chip
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import noice.app.BaseApplication
import noice.app.R
import noice.app.model.ExoNotificationData
import noice.app.model.ExtraData
import noice.app.model.user.User
import noice.app.modules.dashboard.model.HomeSegment
import noice.app.modules.indexpages.model.LihatSemuaEvent
import noice.app.modules.indexpages.model.OpenIndexEvent
import noice.app.modules.onboarding.activity.OnBoardingActivity
import noice.app.modules.onboarding.models.Genre
import noice.app.modules.podcast.model.Channel
import noice.app.modules.podcast.model.Content
import noice.app.modules.podcast.viewmodel.EpisodeListViewModel
import noice.app.modules.themedpages.fragment.VideoPlayerActivity
import noice.app.utils.filter.FilterViewModel
import org.greenrobot.eventbus.EventBus

/**
 * Row taps in this file that open another page by id go through here. The event name, data and
 * source are posted on the default EventBus unchanged. The data is the id itself, or a Pair of id
 * and type for a transaction detail.
 */
private fun openIndex(eventName: String, data: Any?, source: String?) {
    EventBus.getDefault().post(OpenIndexEvent(eventName, data, source))
}

/** Rows for the tiles of home segments: a YouTube video plays in the video screen, others open their page (ContentPlayer). */
internal fun segmentRows(segments: List<HomeSegment>?, source: String): List<PageRow> =
    segments.orEmpty().flatMap { segment ->
        segment.content.orEmpty().map { item ->
            PageRow(item.title ?: "", segment.title) {
                // segmentRows gives one row per content item of every segment, in segment order,
                // each titled by the item and subtitled by its segment; a null segment list or
                // null content gives no rows. On a tap, a non-empty videoId wins over the category
                // and opens the video screen; any other tile is handed to ContentPlayer with its
                // category.
                if (!item.videoId.isNullOrEmpty()) {
                    // The application context is used, not an Activity, so the tap does not depend
                    // on the page still being attached.
                    val context = BaseApplication.getInstance()
                    // An activity started from a non-Activity context needs
                    // FLAG_ACTIVITY_NEW_TASK, which is added below.
                    context.startActivity(Intent(context, VideoPlayerActivity::class.java)
                        .putExtra("video_id", item.videoId).putExtra("source", source)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                } else ContentPlayer.openContent(item, item.category, source, null)
            }
        }
    }

private fun withId(fragment: HomePageFragment, id: String?, source: String? = null): HomePageFragment =
    fragment.apply { arguments = bundleOf("id" to id, "source" to source) }

/**
 * The "id" argument holds the ranking type. It is shown as the subtitle and sent as the "type"
 * query value; when it is null, no type is sent.
 */
class TopRankingFragment : HomePageFragment() {
    var extra: ExtraData? = null
    override fun pageTitle() = getString(R.string.page_top_ranking)
    override fun pageSubtitle() = args().getString("id")
    override suspend fun loadRows() =
        segmentRows(ApiFacade.getHomeSegmentList("topranking", hashMapOf<String, String>().apply {
            args().getString("id")?.let { put("type", it) }
        }).dataOrThrow(), "Top_Ranking")

    companion object {
        fun newInstance(type: String?, extra: ExtraData?) = TopRankingFragment().apply {
            arguments = bundleOf("id" to type); this.extra = extra
        }
    }
}

/**
 * Lists the "liked" collection; a tap opens the item's content page. A null body gives no rows, so
 * the empty message shows. An item without an id does nothing on tap.
 */
class LikedContentFragment : HomePageFragment() {
    override fun pageTitle() = getString(R.string.page_liked_content)
    override suspend fun loadRows() =
        ApiFacade.getCollection(hashMapOf("type" to "liked")).dataOrThrow().orEmpty().map {
            PageRow(it.title ?: "", it.catalogTitle) { it.id?.let { id -> openIndex("OPEN_CONTENT_PAGE", id, "Liked_Content") } }
        }
}

class CoinHistoryFragment : HomePageFragment() {
    override fun pageTitle() = getString(R.string.page_coin_history)
    /**
     * The transactions subtitle appears only when the page was opened with fromPurchase set to
     * true.
     */
    override fun pageSubtitle() = if (args().getBoolean("fromPurchase")) getString(R.string.page_transactions) else null

    /** The wallet's first page of history (CoinWalletHistoryFlow); a row opens the transaction's detail. */
    override suspend fun loadRows(): List<PageRow> {
        // The history flow's invoke is run inside a cold flow with this collector. first takes the
        // first emission that is not LOADING and cancels the rest. If the flow ends without one,
        // first throws NoSuchElementException, and reload shows that as an error.
        val coins = BaseApplication.component.coinsRepository
        val resource = flow { CoinWalletHistoryFlow(1, "coin_history", coins, false, coins, emptyMap()).invoke(this) }
            .first { it.status != Status.LOADING }
        // ERROR becomes an exception so HomePageFragment shows resource.message. If that message
        // is null, the exception has no message and the general error text is shown instead.
        if (resource.status == Status.ERROR) throw IllegalStateException(resource.message)
        return resource.data?.data.orEmpty().map { item ->
            PageRow(item.title ?: "", getString(R.string.coin_history_row, item.amount ?: 0, item.status ?: "")) {
                // A tap sends a Pair of id and type; the type falls back to "" and an item without
                // an id does nothing.
                item.id?.let { openIndex("OPEN_TRANSACTION_DETAIL_PAGE", Pair(it, item.type ?: ""), "Coin_History") }
            }
        }
    }

    companion object {
        fun newInstance(fromPurchase: Boolean) = CoinHistoryFragment().apply {
            arguments = bundleOf("fromPurchase" to fromPurchase)
        }
    }
}

/** A content-detail page opened by id: the content's title and its catalog. */
class ContentFragment : HomePageFragment() {
    var extra: ExtraData? = null
    /**
     * The caller's subTitle argument names the page; without it, the default content title is
     * shown.
     */
    override fun pageTitle() = args().getString("subTitle") ?: getString(R.string.page_content)
    override suspend fun loadRows(): List<PageRow> {
        // A missing id is sent as "". A null body returns no rows, so the page shows its empty
        // message.
        val content = ApiFacade.getContent(args().getString("id") ?: "", HashMap()).dataOrThrow()
            ?: return emptyList()
        // The first row is the content itself; its tap opens the catalog page when a catalogId is
        // present.
        val rows = mutableListOf(PageRow(content.title ?: "", content.catalogTitle) {
            content.catalogId?.let { openIndex("OPEN_CATALOG_PAGE", it, "Content_Page") }
        })
        // The player skips a premium item the user hasn't bought; its page offers the unlock
        // sheet (coins) and the VIP packages.
        if (content.isPremiumNotPurchased()) {
            // A missing price is shown as 0.
            rows += PageRow(getString(R.string.unlock_content_title), getString(R.string.unlock_price, (content.price ?: 0).toString())) {
                // Both dialogs are shown on childFragmentManager, so they belong to this page.
                PurchaseContentDialog.show(childFragmentManager, content, "Content_Page")
            }
            rows += PageRow(getString(R.string.vip_title)) { VipSubscriptionDialog.show(childFragmentManager, content, "Content_Page") }
        }
        return rows
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // super.onViewCreated already starts the first load. The observer below reloads on any
        // non-null event that is not a Content, and on a Content only when its id equals this
        // page's id. For example, an unlocked Content "a" leaves page "b" as it is.
        super.onViewCreated(view, savedInstanceState)
        // An unlock of this item (or a VIP package bought from its page) shows it as the user's.
        ContentCache.instance.get().contentEvents.observe(viewLifecycleOwner) { changed ->
            if (changed != null && (changed !is Content || changed.id == args().getString("id"))) reload()
        }
    }

    companion object {
        fun newInstance(id: String, source: String?, subTitle: String?, subSource: Boolean, extra: ExtraData?) =
            ContentFragment().apply {
                arguments = bundleOf("id" to id, "source" to source, "subTitle" to subTitle, "subSource" to subSource)
                this.extra = extra
            }
    }
}

/** An audio series catalog by id, with its episodes. */
class AudioSeriesFragment : HomePageFragment() {
    var extra: ExtraData? = null
    override fun pageTitle() = args().getString("subTitle") ?: getString(R.string.page_audio_series)
    /**
     * channelRows yields at most one row, the catalog's title and description. No onClick is
     * passed, so that row does nothing on tap.
     */
    override suspend fun loadRows() = channelRows(args().getString("id") ?: "")

    companion object {
        fun newInstance(id: String, source: String?, subTitle: String?, subSource: Boolean, extra: ExtraData?) =
            AudioSeriesFragment().apply {
                arguments = bundleOf("id" to id, "source" to source, "subTitle" to subTitle, "subSource" to subSource)
                this.extra = extra
            }
    }
}

/**
 * Runs on the IO dispatcher when called from loadRows. A null body gives no rows; otherwise
 * onChannel sees the channel before the single row is built with the given onClick.
 */
internal suspend fun channelRows(id: String, onClick: (() -> Unit)? = null, onChannel: (Channel) -> Unit = {}): List<PageRow> {
    val channel = ApiFacade.getChannel(id, HashMap()).dataOrThrow() ?: return emptyList()
    onChannel(channel)
    return listOf(PageRow(channel.title ?: "", channel.description, onClick))
}

/** Every episode of a catalog (EpisodeListViewModel.loadChannel), each opening its page. */
internal suspend fun episodeRows(viewModel: EpisodeListViewModel, id: String, source: String): List<PageRow> {
    // The LiveData is read as a flow until its first value that is not LOADING. A null value also
    // passes, since its status reads as null. Such a value neither throws below nor yields rows.
    val resource = viewModel.loadChannel(id, HashMap()).asFlow().first { it?.status != Status.LOADING }
    if (resource?.status == Status.ERROR) throw IllegalStateException(resource.message)
    return resource?.data?.data?.contents.orEmpty().map { content ->
        PageRow(content.title ?: "", content.catalogTitle) { content.id?.let { openIndex("OPEN_CONTENT_PAGE", it, source) } }
    }
}

/**
 * The playlist's title is learned during the load and kept in title for pageTitle.
 */
class PlaylistFragment : HomePageFragment() {
    var extra: ExtraData? = null
    private var title: String? = null
    override fun pageTitle() = title ?: getString(R.string.page_playlist)
    override suspend fun loadRows(): List<PageRow> {
        val id = args().getString("id") ?: ""
        // The details are fetched before the contents; a failure here ends the load before the
        // contents are requested.
        val playlist = ApiFacade.getPlaylistDetails(id).dataOrThrow()
        title = playlist?.title
        return ApiFacade.getPlaylistContent(id, 0, 50).dataOrThrow().orEmpty().map {
            PageRow(it.title ?: "", it.catalogTitle) { it.id?.let { cid -> openIndex("OPEN_CONTENT_PAGE", cid, "Playlist_Page") } }
        }
    }

    companion object {
        fun newInstance(id: String, source: String?, extra: ExtraData?) = PlaylistFragment().apply {
            arguments = bundleOf("id" to id, "source" to source); this.extra = extra
        }
    }
}

class FollowListFragment : HomePageFragment() {
    /**
     * The followers flag picks both the title and the "type" sent: "follower" when true,
     * "followee" when false.
     */
    override fun pageTitle() = getString(if (args().getBoolean("followers")) R.string.page_followers else R.string.page_following)
    override suspend fun loadRows(): List<PageRow> {
        val followers = args().getBoolean("followers")
        val map = hashMapOf(
            "userId" to (args().getString("id") ?: ""),
            "type" to if (followers) "follower" else "followee"
        )
        return ApiFacade.getFollowers(map).dataOrThrow().orEmpty().map {
            // The name falls back from displayName to userName to "". The "@name" subtitle appears
            // only when a userName exists.
            PageRow(it.user?.displayName ?: it.user?.userName ?: "", it.user?.userName?.let { name -> "@$name" }) {
                it.user?.id?.let { uid -> openIndex("OPEN_USER_PAGE", uid, "Follow_List") }
            }
        }
    }

    companion object {
        fun newInstance(userId: String, followers: Boolean) = FollowListFragment().apply {
            arguments = bundleOf("id" to userId, "followers" to followers)
        }
    }
}

class ChannelEpisodesFragment : HomePageFragment() {
    var channel: Channel? = null
    var extra: ExtraData? = null
    private val viewModel: EpisodeListViewModel by viewModels()
    override fun pageTitle() = args().getString("title") ?: getString(R.string.page_episodes)
    /**
     * Episodes come from this fragment's own EpisodeListViewModel; taps report "All_Episode_Page"
     * as their source.
     */
    override suspend fun loadRows() = episodeRows(viewModel, args().getString("id") ?: "", "All_Episode_Page")

    companion object {
        fun newInstance(title: String, id: String, channel: Channel? = null, extra: ExtraData? = null) =
            ChannelEpisodesFragment().apply {
                arguments = bundleOf("title" to title, "id" to id)
                this.channel = channel
                this.extra = extra
            }
    }
}

class EpisodeListFragment : HomePageFragment() {
    var channel: Channel? = null
    var extra: ExtraData? = null
    private val viewModel: EpisodeListViewModel by viewModels()
    override fun pageTitle() = args().getString("title") ?: getString(R.string.page_episodes)
    override fun pageSubtitle() = channel?.title
    /**
     * Without a channel or channel id, the page shows no rows. The "type" argument becomes the
     * source that episode taps report.
     */
    override suspend fun loadRows() = channel?.id?.let { episodeRows(viewModel, it, args().getString("type") ?: "") } ?: emptyList()

    companion object {
        fun newInstance(type: String, title: String, channel: Channel?, position: Int, extra: ExtraData? = null) =
            EpisodeListFragment().apply {
                arguments = bundleOf("type" to type, "title" to title, "position" to position)
                this.channel = channel
                this.extra = extra
            }
    }
}

class GenreFragment : HomePageFragment() {
    var genre: Genre? = null
    var extra: ExtraData? = null
    override fun pageTitle() = genre?.name ?: getString(R.string.page_genre)
    override suspend fun loadRows() =
        segmentRows(ApiFacade.getHomeSegmentList("genre", hashMapOf("genreId" to (genre?.id ?: ""))).dataOrThrow(), "Genre_Page")

    companion object {
        fun newInstance(genre: Genre, source: String?, extra: ExtraData?) = GenreFragment().apply {
            arguments = bundleOf("source" to source)
            this.genre = genre
            this.extra = extra
        }
    }
}

/** The user's genres (as on the profile row), each opening its genre page; the last row changes them. */
class GenreListFragment : HomePageFragment() {
    private var genres: List<Genre> = emptyList()
    /** After a change this page and the pages beneath it (the profile's My genres row) load again. */
    private val change = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        parentFragmentManager.fragments.filterIsInstance<HomePageFragment>().forEach { it.reload() }
    }
    override fun pageTitle() = getString(R.string.page_my_genres)
    override suspend fun loadRows(): List<PageRow> {
        val resource = ComponentFactory.get(ProfileRepository::class.java).getGenres(null, "genre")
            .asFlow().first { it?.status != Status.LOADING }
        if (resource?.status == Status.ERROR) throw IllegalStateException(resource.message)
        genres = resource?.data?.data.orEmpty()
        // Genre rows carry no onClick of their own. The extra last row launches OnBoardingActivity
        // in edit mode through the launcher above.
        return genres.map { PageRow(it.name ?: "") } + PageRow(getString(R.string.change_genres)) {
            change.launch(Intent(requireContext(), OnBoardingActivity::class.java).putExtra("edit", true))
        }
    }

    /**
     * Indexes inside genres get a GenreView, and the extra change row falls back to the default
     * row. With 3 genres, indexes 0 to 2 are GenreViews and index 3 is the default row.
     */
    override fun rowView(index: Int, row: PageRow, parent: LinearLayout): View =
        genres.getOrNull(index)?.let { GenreView(requireContext()).apply { setData(it) } } ?: super.rowView(index, row, parent)
}

/** "Lihat semua": every item of one home segment. */
class SegmentFragment : HomePageFragment() {
    var event: LihatSemuaEvent? = null
    var extra: ExtraData? = null
    override fun pageTitle() = event?.screenName ?: getString(R.string.page_segment)
    override suspend fun loadRows() =
        segmentRows(ApiFacade.getHomeSegmentList(event?.id ?: "", HashMap()).dataOrThrow(), "Segment_Page")

    companion object {
        fun newInstance(event: LihatSemuaEvent, source: String?, extra: ExtraData?) = SegmentFragment().apply {
            arguments = bundleOf("source" to source)
            this.event = event
            this.extra = extra
        }
    }
}

/** A radio's programmes: the contents of its catalog, each with its air time. */
class RadioScheduleFragment : HomePageFragment() {
    /**
     * Filled by loadRows and read by rowView. Rows are mapped from this same list, so row index i
     * is programme i.
     */
    private var programmes: List<Content> = emptyList()
    override fun pageTitle() = getString(R.string.page_radio_schedule)
    override fun pageSubtitle() = args().getString("title")
    override suspend fun loadRows(): List<PageRow> {
        programmes = ApiFacade.getChannel(args().getString("id") ?: "", HashMap()).dataOrThrow()?.contents.orEmpty()
        return programmes.map { PageRow(it.title ?: "") }
    }

    /**
     * The PageRow's text is not used here; RadioScheduleView draws the programme itself.
     */
    override fun rowView(index: Int, row: PageRow, parent: LinearLayout): View =
        RadioScheduleView(requireContext()).apply { setData(programmes[index]) }

    companion object {
        fun newInstance(title: String?, radioId: String, fromPlayer: Boolean, extra: ExtraData?) =
            RadioScheduleFragment().apply {
                arguments = bundleOf("title" to title, "id" to radioId, "fromPlayer" to fromPlayer)
            }
    }
}

class RadioDetailFragment : HomePageFragment() {
    var extra: ExtraData? = null
    private var radio: ExoNotificationData? = null
    override fun pageTitle() = getString(R.string.page_radio_detail)
    /**
     * The channel's row taps into play. onChannel turns the channel into the player's radio item,
     * so radio stays null until a load succeeds.
     */
    override suspend fun loadRows() =
        channelRows(args().getString("id") ?: "", ::play) { radio = MediaItemFactory.fromChannel(it) }

    /** The channel's row plays the radio; the player switches to its radio mode. */
    private fun play() {
        // Before a successful load radio is null and the tap does nothing. The request carries the
        // page's source argument.
        radio?.let { PlayRequest.Builder().setSource(args().getString("source")).setItems(listOf(it)).play(requireContext()) }
    }

    /** The more button opens the radio's action sheet, whose "view programmes" opens the schedule. */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.requireViewById<View>(R.id.pageMore).apply { visibility = View.VISIBLE }.setOnClickListener {
            // A tap before the radio is known is ignored.
            val radio = radio ?: return@setOnClickListener
            // The sheet gets the radio under "RADIO" and fromDetail set to true.
            RadioActionSheet().apply { arguments = bundleOf("RADIO" to radio, "fromDetail" to true) }
                .show(childFragmentManager, "radioMenu")
        }
    }

    companion object {
        fun newInstance(id: String, source: String?, subSource: Boolean, extra: ExtraData?) = RadioDetailFragment().apply {
            arguments = bundleOf("id" to id, "source" to source, "subSource" to subSource); this.extra = extra
        }
    }
}

/**
 * A vertical (podcast, radio, audiobook, audio series, live) with its home segments, above them
 * the page's filters: the one selected (the first by default) narrows the segments.
 */
abstract class VerticalFragment(private val vertical: String) : HomePageFragment() {
    private val filterViewModel: FilterViewModel by viewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        filterViewModel.state // made here on the main thread, before the first load reads it
        super.onViewCreated(view, savedInstanceState)
        val chips = view.requireViewById<LinearLayout>(R.id.pageFilters)
        // Each new filter state rebuilds all chips. The chip checked is the one whose filter is
        // marked selected.
        filterViewModel.state.observe(viewLifecycleOwner) { state ->
            chips.removeAllViews()
            state?.list.orEmpty().forEach { filter ->
                chips.addView(Chip(requireContext()).apply {
                    text = filter.title
                    isCheckable = true
                    isChecked = filter.isSelected
                    setOnClickListener { filterViewModel.selectFilter(filter) }
                })
            }
            // The filter strip is hidden while there are no chips.
            view.requireViewById<View>(R.id.pageFiltersScroll).visibility =
                if (chips.childCount > 0) View.VISIBLE else View.GONE
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // Every filter event except Empty reloads the segments, which reads the current
            // selection in loadRows.
            filterViewModel.events.collect { if (it !is FilterViewModel.Event.Empty) reload() }
        }
        // Filters are requested only after both observers are in place, so their first state and
        // events are not missed.
        filterViewModel.getPageFilters(vertical)
    }

    override suspend fun loadRows() =
        segmentRows(ApiFacade.getHomeSegments(hashMapOf("page" to vertical, "offset" to "1", "limit" to "10").apply {
            // Only the first selected filter's value is sent. The first load, started by
            // super.onViewCreated, sends no filter unless the state already holds a selected one.
            filterViewModel.state.value?.list?.firstOrNull { it.isSelected }?.value?.let { put("filter", it) }
        }).dataOrThrow(), vertical)
}

class PodcastVerticalFragment : VerticalFragment("podcast") {
    override fun pageTitle() = getString(R.string.podcast_title)
}

class AudioBookFragment : VerticalFragment("audiobook") {
    override fun pageTitle() = getString(R.string.page_audiobook)
    companion object { fun newInstance() = AudioBookFragment() }
}

class AudioSeriesListFragment : VerticalFragment("audioseries") {
    override fun pageTitle() = getString(R.string.page_audio_series)
    companion object { fun newInstance() = AudioSeriesListFragment() }
}

class LiveVerticalFragment : VerticalFragment("livestream") {
    override fun pageTitle() = getString(R.string.page_live)
    override fun pageSubtitle() = args().getString("subTitle")
    companion object {
        fun newInstance(subTitle: String?) = LiveVerticalFragment().apply { arguments = bundleOf("subTitle" to subTitle) }
    }
}

/** Downloaded episodes, newest first; a tap plays the download. */
class DownloadsFragment : HomePageFragment() {
    override fun pageTitle() = getString(R.string.page_downloads)
    /**
     * Each row plays only its own downloaded content, with "download" as the source.
     */
    override suspend fun loadRows() =
        noice.app.BaseApplication.application.getDownloadTracker().getDownloads(3).map { content ->
            PageRow(content.title ?: "", content.catalogTitle) {
                PlayRequest.Builder().setContents(listOf(content)).setSource("download").play(requireContext())
            }
        }
}

class TrendingFragment : HomePageFragment() {
    var extra: ExtraData? = null
    override fun pageTitle() = getString(R.string.page_trending)
    override suspend fun loadRows() =
        segmentRows(ApiFacade.getHomeSegmentList("trendingepisode", HashMap()).dataOrThrow(), "Trending_Page")

    companion object {
        fun newInstance(extra: ExtraData?) = TrendingFragment().apply { this.extra = extra }
    }
}

class ThemeFragment : HomePageFragment() {
    var extra: ExtraData? = null
    private var loadedTitle: String? = null
    /**
     * A non-empty title argument wins. An empty or missing one falls back to the page name loaded
     * in loadRows, then to the default. A title of "" therefore shows the loaded name.
     */
    override fun pageTitle() = args().getString("title")?.takeIf { it.isNotEmpty() } ?: loadedTitle ?: getString(R.string.page_theme)
    override suspend fun loadRows(): List<PageRow> {
        val id = args().getString("id") ?: ""
        // The page name is fetched before the segments; if it fails, no segments are requested.
        loadedTitle = ApiFacade.getPageName(id).dataOrThrow()?.title
        return segmentRows(ApiFacade.getHomeSegmentList(id, HashMap()).dataOrThrow(), "Theme_Page")
    }

    companion object {
        fun newInstance(id: String, title: String, extra: ExtraData?) = ThemeFragment().apply {
            arguments = bundleOf("id" to id, "title" to title); this.extra = extra
        }
    }
}

class KaryaFragment : HomePageFragment() {
    var user: User? = null
    var channels: List<Channel> = emptyList()
    var extra: ExtraData? = null
    override fun pageTitle() = getString(R.string.page_karya)
    override fun pageSubtitle() = user?.displayName
    /**
     * Makes no API call: the rows are the channels given to newInstance, and each tap opens that
     * catalog page when it has an id.
     */
    override suspend fun loadRows() = channels.map {
        PageRow(it.title ?: "", it.description) { it.id?.let { id -> openIndex("OPEN_CATALOG_PAGE", id, "Karya_Page") } }
    }

    companion object {
        fun newInstance(user: User?, channels: List<Channel>, isSelf: Boolean, extra: ExtraData?) = KaryaFragment().apply {
            arguments = bundleOf("isSelf" to isSelf)
            this.user = user
            this.channels = channels
            this.extra = extra
        }
    }
}

