/*
 * Shows a channel's episode list, a sort filter and an author list, reloading episodes from the
 * view model when the filter changes. The episode adapter and the download helper are built over
 * the same `contents` list, so later changes show on screen once the adapter is notified. A filter
 * pick sets `channel.selectedFilter`, which `loadEpisodes` turns into a sort order.
 * `applyResource` then takes the result, caches the response and, for a filter reload, trims the
 * list and rebinds the channel. A shimmer starts when the view is created and stops once
 * `bindChannel` runs or a load fails after a channel is already known.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.fragment.app.viewModels
import com.google.gson.Gson
import noice.app.R
import noice.app.exoplayer.EpisodeViewDownloadHelper
import noice.app.model.ExtraData
import noice.app.modules.indexpages.model.OpenIndexEvent
import noice.app.modules.podcast.model.Channel
import noice.app.modules.podcast.model.Content
import noice.app.modules.podcast.viewmodel.ChannelPodcastViewModel
import noice.app.modules.radio.model.CatalogContact
import noice.app.modules.radio.model.RssAuthor
import noice.app.room.LocalCacheData
import org.greenrobot.eventbus.EventBus

class PodcastEpisodeListFragment : BaseFragment() {
    private lateinit var binding: EpisodeListBinding
    private lateinit var episodeViewDownloadHelper: EpisodeViewDownloadHelper
    private var channel: Channel? = null
    private var episodeAdapter: EpisodeListAdapter? = null
    private var authorAdapter: RssAuthorAdapter? = null
    /**
     * Used as the load key and as the local cache key; empty when the arguments carry none.
     */
    private var catalogId: String = ""
    private lateinit var ctx: Context
    private val viewModel: ChannelPodcastViewModel by viewModels()
    private var extraData: ExtraData? = null
    /**
     * Replaced in `onCreate` before the views are set up, so the adapter and the download helper
     * get this same list instance.
     */
    private var contents = ArrayList<Content>()
    private var source = ""
    private var pageSource = ""
    /**
     * Set by `bindChannel` and posted with the see-all event.
     */
    private var openPageKey = "OPEN_ALL_EPISODE_PAGE"

    /**
     * The `context` parameter is used as a paging offset: with the default -1 the request asks for
     * page 1, and any other value is sent as `offset`.
     */
    fun loadEpisodes(limit: Int = 5, trigger: String = "", context: Int = -1) {
        val filters: HashMap<String, String> = HashMap()
        if (context != -1) {
            filters["offset"] = context.toString()
        } else {
            filters["page"] = "1"
        }
        filters["limit"] = limit.toString()
        // Sort is ascending only for "Terdahulu", with case ignored; a null or other filter, such
        // as "Terbaru", gives DESC.
        filters["sort"] = if (channel?.selectedFilter.equals("Terdahulu", true)) "ASC" else "DESC"
        filters["orderBy"] = "published_at"
        // Loads only while the fragment is attached and not being removed, because the observer
        // below needs `viewLifecycleOwner`.
        if (!isDetached && !isRemoving && isAdded) {
            val observable =
                viewModel.loadChannel(catalogId, filters, false)
            observable.observe(viewLifecycleOwner) {
                when (it?.status) {
                    ResourceStatus.SUCCESS -> {
                        val res = it.data
                        if (res?.data != null) {
                            // Clearing the server's filter makes `applyResource` carry over the
                            // filter already held on the current channel, which a filter pick has
                            // just set.
                            res.data?.selectedFilter = null
                            applyResource(res, trigger)
                        } else {
                            showError(it.message)
                        }
                    }
                    ResourceStatus.ERROR -> {
                        showError(it.message)
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * A cached response passes `localCache = true` so that it is not saved to the cache again.
     */
    fun applyResource(response: ApiResponse<Channel>?, trigger: String, localCache: Boolean = false) {
        if (response?.data?.selectedFilter.isNullOrEmpty()) {
            // Falls back to the current channel's filter, or to "Terbaru" when that is empty, so
            // the filter label is never left blank.
            response?.data?.selectedFilter =
                if (channel?.selectedFilter.isNullOrEmpty()) "Terbaru" else channel?.selectedFilter
        }
        channel = response?.data

        // Appends every episode of the response; the list is only redrawn on the filter path
        // below, which replaces what was added here.
        contents.addAll(channel?.contents ?: arrayListOf())
        binding.filterText.text = channel?.selectedFilter
        episodeAdapter?.setChannel(channel)
        if (!localCache) {
            AppDatabase2.saveLocalCache(LocalCacheData(catalogId, Gson().toJson(response)))
        }
        if (trigger == "filter") {
            // After a filter change only the first four episodes of the new order are shown
            contents.clear()
            val limit = channel?.contents?.size ?: 0
            if (limit > 4) {
                contents.addAll(channel?.contents?.take(4) ?: arrayListOf())
            } else {
                contents.addAll(channel?.contents ?: arrayListOf())
            }
            episodeAdapter?.notifyDataSetChanged()
            // Rebinding updates the see-all button from the full episode count of the new channel,
            // not from the trimmed list.
            bindChannel(channel)
        }
    }

    private fun showError(
        it: String?,
    ) {
        // A full error view is shown only when nothing has loaded yet; with a channel on screen,
        // the failure just ends the shimmer.
        if (channel == null)
            binding.errorView.showError(it, source = source, errorMessage = it)
        else {
            binding.errorView.stopShimmer()
        }
    }

    private fun setupEpisodeList() {

        // Must run after the download helper is created in `setupViews`, since the adapter takes
        // it as an argument.
        episodeAdapter = EpisodeListAdapter(
            contents,
            episodeViewDownloadHelper,
            "POD_CAST_PAGE",
            channel,
            extraData,
            source
        )
        binding.rvEpisode.addItemDecoration(SpacingItemDecoration(ctx.resources.getDimensionPixelSize(
            R.dimen.dp16)))
        binding.rvEpisode.adapter = episodeAdapter
        binding.seeAllButton.setOnClickListener {
            EventBus.getDefault().post(OpenIndexEvent(openPageKey, channel, extraData = extraData))
        }
    }

    /**
     * Unlike `bindChannel`, this does not redraw the list or touch the see-all button.
     */
    fun updateChannel(channel: Channel?) {
        this.channel = channel
        episodeAdapter?.setChannel(this.channel)
    }

    fun showAuthors(data: CatalogContact?) {

        val authors = arrayListOf<RssAuthor>()
        if (!data?.authors.isNullOrEmpty()) {
            // Authors with a null role share the "" group, so each role yields one row that holds
            // all its names joined.
            val grouped = data?.authors?.groupBy { it.role ?: "" }

            grouped?.forEach {
                // For example, two hosts and one guest give two rows: one with both host names and
                // one with the guest.
                val names = DeviceInfo.joinNames(ArrayList(it.value.map { it.name.orEmpty() }))
                authors.add(RssAuthor(names, it.key))
            }

        }
        if (!data?.name.isNullOrEmpty()) {
            authors.add(RssAuthor(data?.name, getString(R.string.copyright)))
        }
        if (authors.isNotEmpty()) {
            // The adapter and its spacing decoration are made only on the first call that has
            // authors, so repeat calls don't stack decorations.
            if (authorAdapter == null) {
                authorAdapter = RssAuthorAdapter()
                binding.rvAuthor.adapter = authorAdapter
                binding.rvAuthor.addItemDecoration(SpacingItemDecoration(ctx.resources.getDimensionPixelSize(
                    R.dimen.dp16)))
            }
            authorAdapter?.setAuthors(authors)
            binding.authorTitle.visibility = View.VISIBLE
            binding.rvAuthor.visibility = View.VISIBLE
        } else {
            binding.authorTitle.visibility = View.GONE
            binding.rvAuthor.visibility = View.GONE
        }
    }

    fun updateSeeAllButton() {
        // Shown only when the channel holds more than 4 episodes; the label shows
        // `meta.contentCount`, which may differ from that list size.
        val limit = channel?.contents?.size ?: 0
        if (limit > 4) {
            binding.seeAllButton.text =
                "Lihat semua episode (${channel?.meta?.contentCount ?: 0})"
            binding.seeAllButton.visibility = View.VISIBLE
        } else {
            binding.seeAllButton.visibility = View.GONE
        }
    }

    fun refreshEpisodeItem(index: Int) {
        episodeAdapter?.notifyItemChanged(index)
    }

    /**
     * Audiobooks hide the header and open a different page from the see-all button than other
     * channel types.
     */
    fun bindChannel(channel: Channel?) {
        this.channel = channel
        if (this.channel?.type.equals("Audiobook", true)) {
            binding.headerLayout.visibility = View.GONE
            openPageKey = "OPEN_EPISODE_LIST_PAGE"
        } else
            openPageKey = "OPEN_ALL_EPISODE_PAGE"
        episodeAdapter?.notifyDataSetChanged()
        updateSeeAllButton()
        binding.errorView.stopShimmer()
    }

    private fun setupViews() {

        // Built here rather than in `onCreate` because it needs the view lifecycle owner, the list
        // view and the child fragment manager.
        episodeViewDownloadHelper =
            EpisodeViewDownloadHelper(viewLifecycleOwner,
                contents,
                binding.rvEpisode,
                childFragmentManager,
                pageSource,
                extraData)
        setupEpisodeList()

        binding.filterLayout.setOnClickListener {
            val filterPopupView = FilterPopupView(ctx, channel?.selectedFilter.toString()).apply {

                this.clickListener = object : ContentListener<String> {
                    override fun onResult(data: String) {
                        // The chosen filter is stored on the channel first, because `loadEpisodes`
                        // reads it to pick the sort order.
                        channel?.selectedFilter = data
                        binding.filterText.text = channel?.selectedFilter.toString()
                        loadEpisodes(trigger = "filter")

                    }
                }

                populate()
            }
            // -2 is the wrap-content size for both width and height, and `true` makes the window
            // focusable.
            val instance = PopupWindow(filterPopupView, -2, -2, true).apply {
                elevation = 8f

                setBackgroundDrawable(ColorResolver.resolveDrawable(ctx, R.drawable.background_shadow))
                // The popup view gets a reference to its own window.
                filterPopupView.popup = this

                animationStyle = android.R.style.Animation_Dialog
                setBackgroundDrawable(ColorResolver.resolveDrawable(ctx, R.drawable.transparent))
                isOutsideTouchable = false
            }

            // Anchored under the filter row, with the horizontal offset taken from the row's right
            // edge and a negative vertical offset that lifts it up.
            instance.showAsDropDown(binding.filterLayout,
                binding.filterLayout.right - 100,
                -90)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Kept for building the popup, adapters and decorations.
        this.ctx = context
    }

    companion object {
        /**
         * Each key written here is read back in `onCreate`; a null source or page source becomes
         * an empty string there.
         */
        fun newInstance(catalogId: String, episodes: ArrayList<Content>, channel: Channel?,extraData: ExtraData?,source: String?,pageSource: String?) =
            PodcastEpisodeListFragment().apply {
                arguments = Bundle().apply {
                    putString("CATALOG_ID", catalogId)
                    putParcelableArrayList("DATA", episodes)
                    putParcelable("CATALOG", channel)
                    putParcelable("EXTRA_DATA", extraData)
                    putString("SOURCE", source)
                    putString("PAGE_SOURCE", pageSource)
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The cast assumes "DATA" is present; `newInstance` always puts it.
            contents = BundleUtils.getParcelableArrayList(it, "DATA", Content::class.java) as ArrayList<Content>
            channel = BundleUtils.getParcelable(it, "CATALOG", Channel::class.java)
            extraData = BundleUtils.getParcelable(it, "EXTRA_DATA", ExtraData::class.java)
            catalogId = it.getString("CATALOG_ID") ?: ""
            source = it.getString("SOURCE") ?: ""
            pageSource = it.getString("PAGE_SOURCE") ?: ""
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = EpisodeListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        // Started after `setupViews`; `bindChannel` or `showError` later stops it.
        binding.errorView.startShimmer(R.layout.shimmer_episodes)
    }
}
