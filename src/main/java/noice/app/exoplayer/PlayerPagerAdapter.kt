package noice.app.exoplayer

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import noice.app.R
import noice.app.model.ExoNotificationData
import noice.app.model.ads.AdsResponse
import noice.app.modules.media.model.Community
import noice.app.modules.podcast.model.Content
import unnamed.ImageUtils
import unnamed.PlayQueue
import unnamed.PlayerAdView

/**
 * One page per queue item in the player sheet (artwork, and the display ad on the page playing).
 * Page ids are the hash of the item's uniqueId (one per item, kept for its life; two items may share
 * a URL), so a page is found again as fragment "f" + id.
 */
class PlayerPagerAdapter(
    private val activity: FragmentActivity,
    private val adView: PlayerAdView
) : FragmentStateAdapter(activity) {
    private val items = ArrayList<ExoNotificationData>()
    private var adsResponse: AdsResponse? = null

    init {
        items.addAll(PlayQueue.getQueueItems())
    }

    fun setAdsResponse(response: AdsResponse?) {
        adsResponse = response
        adView.bind(response)
    }

    /** Reloads the pages from the queue and shows the page playing. */
    fun refresh(pager: ViewPager2) {
        items.clear()
        items.addAll(PlayQueue.getQueueItems())
        notifyDataSetChanged()
        if (items.isNotEmpty()) {
            pager.setCurrentItem(0, false)
            // a page kept from before it played holds no ad: the ad moves to the page playing
            (activity.supportFragmentManager.findFragmentByTag("f${getItemId(0)}") as? PlayerPageFragment)?.showAd()
        }
    }

    fun getAdView(): PlayerAdView = adView

    override fun getItemCount(): Int = items.size

    override fun getItemId(position: Int): Long = items[position].uniqueId.hashCode().toLong()

    override fun containsItem(itemId: Long): Boolean = items.any { it.uniqueId.hashCode().toLong() == itemId }

    override fun createFragment(position: Int): Fragment = PlayerPageFragment.newInstance(items[position], position == 0)
}

/** A page of the player: the item's artwork; the first page also holds the display ad. */
class PlayerPageFragment : Fragment() {
    private var data: ExoNotificationData? = null
    private var content: Content? = null
    private var community: Community? = null
    private var adSlot: FrameLayout? = null

    fun getContent(): Content? = content
    fun getCommunity(): Community? = community

    fun setContent(content: Content?, community: Community?) {
        this.content = content
        this.community = community
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        data = arguments?.getParcelable("DATA")
        val root = LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
        }
        val image = ImageView(requireContext())
        val size = (220 * resources.displayMetrics.density).toInt()
        root.addView(image, LinearLayout.LayoutParams(size, size))
        ImageUtils.loadUrlInto(image, data?.image, false, R.drawable.ic_thumb_default, null)
        val slot = FrameLayout(requireContext())
        root.addView(slot)
        adSlot = slot
        if (arguments?.getBoolean("SHOW_AD") == true) {
            adView()?.moveTo(slot)
        }
        return root
    }

    fun showAd() {
        adSlot?.let { adView()?.moveTo(it) }
    }

    private fun adView(): PlayerAdView? =
        (activity?.findViewById<ViewPager2>(R.id.playerViewPager)?.adapter as? PlayerPagerAdapter)?.getAdView()

    companion object {
        fun newInstance(data: ExoNotificationData, showAd: Boolean) = PlayerPageFragment().apply {
            arguments = Bundle().apply {
                putParcelable("DATA", data)
                putBoolean("SHOW_AD", showAd)
            }
        }
    }
}
