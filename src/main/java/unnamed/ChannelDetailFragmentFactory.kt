/*
 * `newInstance` packs the caller's values into arguments, which ChannelDetailFragment reads in
 * `onCreate`. The fragment builds the list in `onViewCreated` and fetches pages through
 * `ChannelPodcastViewModel.loadChannel`. `loading` and `finished` guard `loadPage`, so at most one
 * request runs at a time and none after a short page. Each successful page is appended to the
 * `episodes` list, which the adapter and the download helper share. Reaching the bottom of the
 * list and tapping retry on the error view both call `loadPage`.
 */
package unnamed

import androidx.core.view.ViewCompat
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import noice.app.R
import noice.app.exoplayer.EpisodeViewDownloadHelper
import noice.app.model.ExtraData
import noice.app.modules.podcast.model.Channel
import noice.app.modules.podcast.model.Content
import noice.app.modules.podcast.viewmodel.ChannelPodcastViewModel
import noice.app.views.ErrorView

/** Opens the full episode (chapter) list of a catalog. */
object ChannelDetailFragmentFactory {
    fun newInstance(fromRefer: String, title: String, channel: Channel, nextPage: Int, extraData: ExtraData?): Fragment =
        ChannelDetailFragment().apply {
            arguments = Bundle().apply {
                putString("FROM_REFER", fromRefer)
                putString("SORT_TITLE", title)
                putParcelable("CATALOG", channel)
                // This is the last page the caller already holds; `onCreate` adds 1 to get the
                // first page to request.
                putInt("NEXT_PAGE", nextPage)
                putParcelable("EXTRA_DATA", extraData)
            }
        }
}

/**
 * Every episode of a catalog, in the order the title names ("Terdahulu" oldest first, else newest
 * first), loaded a page of [PAGE_SIZE] at a time as the list nears its end.
 */
class ChannelDetailFragment : BaseFragment() {
    private val viewModel: ChannelPodcastViewModel by viewModels()
    private lateinit var ctx: Context
    private lateinit var recycler: RecyclerView
    private lateinit var errorView: ErrorView
    private var channel: Channel? = null
    private var extraData: ExtraData? = null
    private var fromRefer = ""
    private var sortTitle = ""
    private var nextPage = 1
    private var loading = false
    private var finished = false
    /**
     * Mutated in place and never replaced, because the adapter and the download helper keep this
     * same list.
     */
    private val episodes = ArrayList<Content>()
    private var adapter: EpisodeListAdapter? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        ctx = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        channel = BundleUtils.getParcelable(arguments, "CATALOG", Channel::class.java)
        extraData = BundleUtils.getParcelable(arguments, "EXTRA_DATA", ExtraData::class.java)
        fromRefer = arguments?.getString("FROM_REFER") ?: ""
        sortTitle = arguments?.getString("SORT_TITLE") ?: ""
        // For example, a caller that passes 1 (page 1 already shown) starts requests at page 2.
        // Missing arguments give 0, so the first request is page 1.
        nextPage = (arguments?.getInt("NEXT_PAGE") ?: 0) + 1
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_channel_detail, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.requireViewById<TextView>(view, R.id.detailTitle).text = channel?.title
        ViewCompat.requireViewById<ImageView>(view, R.id.detailBack).setOnClickListener { parentFragmentManager.popBackStack() }
        recycler = ViewCompat.requireViewById(view, R.id.detailEpisodes)
        errorView = ViewCompat.requireViewById(view, R.id.detailErrorView)
        errorView.setOnReturnClick { loadPage() }
        val helper = EpisodeViewDownloadHelper(viewLifecycleOwner, episodes, recycler, childFragmentManager, fromRefer, extraData)
        adapter = EpisodeListAdapter(episodes, helper, fromRefer, channel, extraData, fromRefer)
        recycler.addItemDecoration(SpacingItemDecoration(ctx.resources.getDimensionPixelSize(R.dimen.dp16)))
        recycler.adapter = adapter
        recycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // `canScrollVertically(1)` is false once the list can't scroll further down. This
                // fires on every scroll at the bottom, and `loading` stops duplicate requests.
                if (!recyclerView.canScrollVertically(1)) loadPage()
            }
        })
        // Shows the episode shimmer until the first response hides it or replaces it with an
        // error.
        errorView.showLoading(R.layout.shimmer_episodes)
        loadPage()
    }

    private fun loadPage() {
        // Without a channel id, nothing is requested.
        val id = channel?.id ?: return
        if (loading || finished) return
        loading = true
        val query = hashMapOf(
            "page" to nextPage.toString(),
            "limit" to PAGE_SIZE.toString(),
            "sort" to if (sortTitle.equals("Terdahulu", true)) "ASC" else "DESC",
            "orderBy" to "published_at"
        )
        // Each call observes a new LiveData tied to the view's lifecycle.
        viewModel.loadChannel(id, query, true).observe(viewLifecycleOwner) { resource ->
            when (resource?.status) {
                Status.SUCCESS -> {
                    loading = false
                    val page = resource.data?.data?.contents.orEmpty()
                    // A short page marks the end. A full page of 20 keeps loading; a page of 7, or
                    // an empty one, sets `finished`.
                    if (page.size < PAGE_SIZE) finished = true
                    // Items already in the list (by equals) are skipped, so overlapping pages add
                    // no duplicates.
                    episodes.addAll(page.filter { it !in episodes })
                    // Falls back to the current channel when the response carries no channel data.
                    adapter?.setChannel(resource.data?.data ?: channel)
                    adapter?.notifyDataSetChanged()
                    // The page number advances only on success, so after an error a retry requests
                    // the same page.
                    nextPage++
                    errorView.hide()
                }
                Status.ERROR -> {
                    loading = false
                    // The error view blanks the screen only when nothing has loaded yet. Later
                    // failures keep the list visible.
                    if (episodes.isEmpty()) errorView.showError(resource.message) else errorView.hide()
                }
                else -> {}
            }
        }
    }

    companion object {
        const val PAGE_SIZE = 20
    }
}
