package unnamed

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView

/** A display-ad banner for a page, sized and keyed by the page's ad configuration. */
class BannerAdView(context: Context) : FrameLayout(context) {

    /**
     * Loads the ad unit into this view; [keywords] (comma separated) and [vertical] target it.
     * Nothing loads without an ad unit, and [container] is hidden then.
     */
    fun loadAd(adUnitId: String?, adSize: String?, container: ViewGroup?, keywords: String?, vertical: String?) {
        if (adUnitId.isNullOrEmpty()) {
            container?.visibility = GONE
            return
        }
        removeAllViews()
        val adView = AdView(context)
        adView.adSize = when (adSize?.uppercase()) {
            "MEDIUM_RECTANGLE" -> AdSize.MEDIUM_RECTANGLE
            "LARGE_BANNER" -> AdSize.LARGE_BANNER
            "FULL_BANNER" -> AdSize.FULL_BANNER
            else -> AdSize.BANNER
        }
        adView.adUnitId = adUnitId
        addView(adView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        val request = AdRequest.Builder()
        keywords?.split(",")?.map { it.trim() }?.filter { it.isNotEmpty() }?.forEach { request.addKeyword(it) }
        vertical?.takeIf { it.isNotEmpty() }?.let { request.addKeyword(it) }
        adView.loadAd(request.build())
    }
}
