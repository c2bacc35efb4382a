package unnamed

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import noice.app.model.ads.AdsResponse

/**
 * The display ad (banner) under the player artwork; it loads only when the ads response turns ads
 * on and names an ad unit.
 */
class PlayerAdView(context: Context) : FrameLayout(context) {
    private var adView: AdView? = null
    private var loadedUnit: String? = null

    fun bind(response: AdsResponse?) {
        val unitId = response?.config?.adUnitId
        if (response?.showAds != true || unitId.isNullOrEmpty()) {
            visibility = GONE
            return
        }
        visibility = VISIBLE
        if (unitId == loadedUnit) return
        loadedUnit = unitId
        adView?.destroy()
        removeAllViews()
        val view = AdView(context)
        view.setAdSize(if (response.config.adSize == "MEDIUM_RECTANGLE") AdSize.MEDIUM_RECTANGLE else AdSize.BANNER)
        view.adUnitId = unitId
        addView(view, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        adView = view
        view.loadAd(AdRequest.Builder().build())
    }

    /** Moves the ad into the page that shows it. */
    fun moveTo(container: ViewGroup) {
        (parent as? ViewGroup)?.removeView(this)
        container.addView(this)
    }
}
