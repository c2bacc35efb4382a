/*
 * Adds a full-size child frame to ExoPlayer's control view and hands that frame out as the ad view
 * group. It also reports the control view itself as an overlay that serves as player controls.
 */
package noice.app.exoplayer

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.android.exoplayer2.ui.AdOverlayInfo
import com.google.android.exoplayer2.ui.AdViewProvider
import com.google.android.exoplayer2.ui.PlayerControlView

/**
 * The player controls shown while an ad plays, with the frame ads draw their UI into.
 */
class AdControlView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : PlayerControlView(context, attrs), AdViewProvider {
    private val adFrame = FrameLayout(context)

    init {
        // Because the frame matches the parent, ad UI can use the whole control area.
        addView(adFrame, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    override fun getAdViewGroup(): ViewGroup = adFrame

    override fun getAdOverlayInfos(): List<AdOverlayInfo> =
        listOf(AdOverlayInfo(this, AdOverlayInfo.PURPOSE_CONTROLS))
}
