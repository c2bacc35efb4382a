/*
 * `newInstance` puts id, source, subtitle and the subSource flag in arguments and keeps `extra` in
 * a field. `onViewCreated` wires the header clicks, registers a child lifecycle callback, and
 * calls `load`, which fetches the newest 5 episodes. `bind` fills the header, the follow state and
 * the shared `episodes` list, creates the pager adapter once, and forwards the channel. The
 * callback and `refreshEpisodes` together hand the channel to the episode section, whether its
 * view appears before or after the data arrives.
 */
package unnamed

import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import noice.app.R
import noice.app.enums.UserAction
import noice.app.model.ExtraData
import noice.app.modules.media.model.MediaAction
import noice.app.modules.podcast.model.Channel
import noice.app.modules.podcast.model.Content
import noice.app.modules.podcast.viewmodel.ChannelPodcastViewModel
import noice.app.utils.PrefUtils

/**
 * A podcast catalog page (OPEN_CATALOG_PAGE): title, description, follow and share in the header,
 * and the episode section (PodcastEpisodeListFragment) in the pager.
 */
class ChannelPodcastFragment : BaseFragment() {
    var extra: ExtraData? = null
    lateinit var binding: FragmentChannelBinding
    var channel: Channel? = null
    private val viewModel: ChannelPodcastViewModel by viewModels()
    private val episodes = ArrayList<Content>()
    private var pagerAdapter: ChannelPagerAdapter? = null
    /**
     * Greater than 0 means followed; each tap toggles it between 0.0 and 1.0.
     */
    private var followValue = 0.0
    private var lastClickTime = 0L

    /**
     * A missing id gives an empty string.
     */
    private val channelId: String get() = requireArguments().getString("id") ?: ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentChannelBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.txtTitle.text = requireArguments().getString("subTitle")
        binding.toolbar.setNavigationOnClickListener { parentFragmentManager.popBackStack() }
        binding.imgShare.setOnClickListener { ShareDialogFragment.newInstance(channel, false, null).show(childFragmentManager, "share") }
        binding.layoutFollow.setOnClickListener { onFollowClick() }
        binding.errorView.setOnReturnClick { load() }
        // The episode section stops its shimmer only when its parent binds the channel to it.
        childFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?) {
                // Only once a channel has loaded; if the view appears earlier, `bind` hands the
                // channel over through `refreshEpisodes`.
                if (f is PodcastEpisodeListFragment && channel != null) f.bindChannel(channel)
            }
        }, false)
        load()
    }

    private fun load() {
        binding.errorView.showLoading(R.layout.channel_loader)
        val query = hashMapOf("page" to "1", "limit" to "5", "sort" to "DESC", "orderBy" to "published_at")
        viewModel.loadChannel(channelId, query).observe(viewLifecycleOwner) {
            when (it?.status) {
                // A success that carries no channel data is shown as an error.
                Status.SUCCESS -> it.data?.data?.let { c -> bind(c) } ?: showError(it.message)
                Status.ERROR -> showError(it.message)
                else -> {}
            }
        }
    }

    private fun bind(data: Channel) {
        channel = data
        binding.errorView.hide()
        binding.txtTitle.text = data.title
        binding.txtToolbarTitle.text = data.title
        binding.txtCount.text = getString(R.string.catalog_episode_count, data.meta?.contentCount ?: 0)
        // Takes the first FOLLOW action, matched ignoring case. With none, the catalog counts as
        // not followed.
        followValue = data.meta?.userActions?.firstOrNull { it.action.equals(UserAction.FOLLOW.action, true) }?.actionValue ?: 0.0
        updateFollowState()
        // Filled in place because the pager adapter and its page hold this same list.
        episodes.clear()
        episodes.addAll(data.contents.orEmpty())
        // The adapter is created on the first successful bind only. Later reloads reuse it and
        // just forward the new channel.
        val adapter = pagerAdapter ?: ChannelPagerAdapter(
            this, channelId, episodes, data, extra, requireArguments().getString("source") ?: "", "Podcast_Catalog_Page"
        ).also {
            pagerAdapter = it
            binding.viewPager.adapter = it
        }
        adapter.setChannel(data)
        adapter.refreshEpisodes(data)
    }

    private fun showError(message: String?) {
        // The error screen shows only when no channel has loaded; after that, failures just hide
        // the loader.
        if (channel == null) binding.errorView.showError(message, mScreenSource = "Podcast_Catalog_Page", mErrorSource = message)
        else binding.errorView.hide()
    }

    private fun onFollowClick() {
        // Taps within 800 ms of the last accepted tap are ignored.
        if (SystemClock.elapsedRealtime() - lastClickTime < 800L) return
        lastClickTime = SystemClock.elapsedRealtime()
        // The label toggles before the request is sent. The empty observer reads no result, so the
        // label stays toggled whatever the server answers.
        followValue = if (followValue > 0) 0.0 else 1.0
        updateFollowState()
        val userId = if (PrefUtils.isLoggedIn()) PrefUtils.getUserDetails()?.id.toString() else PrefUtils.getGuestToken()
        viewModel.performAction(MediaAction(UserAction.FOLLOW.action, followValue, channelId, "catalog", userId, channel?.type, null))
            .observe(viewLifecycleOwner) {}
    }

    private fun updateFollowState() {
        binding.txtFollow.text = getString(if (followValue > 0) R.string.stored_to_collections else R.string.save_to_collections)
    }

    companion object {
        fun newInstance(id: String, source: String?, subTitle: String?, subSource: Boolean, extra: ExtraData?) =
            ChannelPodcastFragment().apply {
                arguments = bundleOf("id" to id, "source" to source, "subTitle" to subTitle, "subSource" to subSource)
                this.extra = extra
            }
    }
}
