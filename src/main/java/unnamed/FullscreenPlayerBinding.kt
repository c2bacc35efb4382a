/*
 * Binds fullscreen_player's StyledPlayerView. The one-argument inflate passes no parent and leaves
 * the view unattached; the three-argument form adds it to the parent when asked.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.exoplayer2.ui.StyledPlayerView
import noice.app.R

/** View binding of layout fullscreen_player. */
class FullscreenPlayerBinding private constructor(val root: View) {
    val playerView: StyledPlayerView = root.requireViewById(R.id.playerView)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): FullscreenPlayerBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FullscreenPlayerBinding {
            val view = inflater.inflate(R.layout.fullscreen_player, parent, false)
            if (attachToParent) parent?.addView(view)
            // Builds the binding directly, which gives the same result as bind.
            return FullscreenPlayerBinding(view)
        }

        @JvmStatic
        fun bind(view: View): FullscreenPlayerBinding = FullscreenPlayerBinding(view)
    }
}
