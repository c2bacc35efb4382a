/*
 * A one-page FragmentStateAdapter whose page is created from the values held here. The other
 * methods find that page under the tag "f0", which FragmentStateAdapter gives the fragment at
 * position 0, and forward updates to it. Before the page exists, those calls do nothing.
 * `setChannel` still stores the channel, so a page created later starts with it.
 */
package unnamed

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import noice.app.model.ExtraData
import noice.app.modules.podcast.model.Channel
import noice.app.modules.podcast.model.Content

/**
 * Tabs of a catalog page. Its one page is the episode section (PodcastEpisodeListFragment); the
 * page's data changes are forwarded to that section.
 */
class ChannelPagerAdapter(
    private val fragment: Fragment,
    private val channelId: String,
    private val episodes: ArrayList<Content>,
    private var channel: Channel?,
    private val extraData: ExtraData?,
    private val source: String,
    private val pageSource: String
) : FragmentStateAdapter(fragment) {

    override fun getItemCount(): Int = 1

    override fun createFragment(position: Int): Fragment =
        PodcastEpisodeListFragment.newInstance(channelId, episodes, channel, extraData, source, pageSource)

    private fun episodePage(): PodcastEpisodeListFragment? =
        fragment.childFragmentManager.findFragmentByTag("f0") as? PodcastEpisodeListFragment

    fun setChannel(channel: Channel?) {
        this.channel = channel
        episodePage()?.updateChannel(channel)
    }

    fun refreshEpisodes(channel: Channel?) {
        val page = episodePage() ?: return
        // The channel is bound only once the page has a view; the parent's lifecycle callback
        // covers a view created later.
        if (page.view != null) page.bindChannel(channel)
    }

    fun notifyEpisodeChanged(index: Int) {
        episodePage()?.refreshEpisodeItem(index)
    }
}
