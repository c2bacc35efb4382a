/*
 * `bind` inflates bottom_sheet_player into the given view unless the layout is already there. If
 * the view sits in a CoordinatorLayout without a BottomSheetBehavior, it gives the view one, and
 * it registers a callback that records in PlayerSettings whether the sheet is expanded. It then
 * builds the binding, whose fields look up each child by id with `requireViewById`. A missing id
 * therefore throws during construction instead of leaving a null field. `inflate` binds a new
 * detached FrameLayout, which has no CoordinatorLayout params, so no behavior or callback is set
 * up for it.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomsheet.BottomSheetBehavior
import noice.app.R
import noice.app.exoplayer.AdControlView
import noice.app.exoplayer.PlayerControllerView
import noice.app.views.AdLoaderView
import noice.app.views.CompanionAdView
import noice.app.views.PlayerToolbar

/**
 * View binding of the player sheet (layout bottom_sheet_player). Bound to a container, it fills the
 * container with the sheet and makes the container the bottom sheet.
 */
class BottomSheetPlayerBinding private constructor(val root: View) {
    /**
     * The container itself, which is the view that carries the bottom sheet behavior.
     */
    val bottomSheetPlayer: View = root
    val playerLayout: LinearLayout = root.requireViewById(R.id.playerLayout)
    val toolbar: PlayerToolbar = root.requireViewById(R.id.toolbar)
    val playerHint: TextView = root.requireViewById(R.id.playerHint)
    val playerViewPager: ViewPager2 = root.requireViewById(R.id.playerViewPager)
    val playerControlView: PlayerControllerView = root.requireViewById(R.id.playerControlView)
    val playerControlViewRadio: PlayerControllerView = root.requireViewById(R.id.playerControlViewRadio)
    val contentActions: LinearLayout = root.requireViewById(R.id.contentActions)
    val reactionsLayout: LinearLayout = root.requireViewById(R.id.reactionsLayout)
    val likeButton: TextView = root.requireViewById(R.id.likeButton)
    val dislikeButton: TextView = root.requireViewById(R.id.dislikeButton)
    val commentButton: LinearLayout = root.requireViewById(R.id.commentButton)
    val commentIcon: ImageView = root.requireViewById(R.id.commentIcon)
    val commentCount: TextView = root.requireViewById(R.id.commentCount)
    val shareButton: TextView = root.requireViewById(R.id.shareButton)
    val chatPreview: LinearLayout = root.requireViewById(R.id.chatPreview)
    val chatMessageLayout: LinearLayout = root.requireViewById(R.id.chatMessageLayout)
    val chatUserImage: ImageView = root.requireViewById(R.id.chatUserImage)
    val chatUserName: TextView = root.requireViewById(R.id.chatUserName)
    val chatMessage: TextView = root.requireViewById(R.id.chatMessage)
    val queueLayout: LinearLayout = root.requireViewById(R.id.queueLayout)
    val queueTitle: TextView = root.requireViewById(R.id.queueTitle)
    val queueRecyclerView: RecyclerView = root.requireViewById(R.id.queueRecyclerView)
    val adsLayout: FrameLayout = root.requireViewById(R.id.adsLayout)
    val companionAdView: CompanionAdView = root.requireViewById(R.id.companionAdView)
    val adProgressBar: ProgressBar = root.requireViewById(R.id.adProgressBar)
    val adElapsedTime: TextView = root.requireViewById(R.id.adElapsedTime)
    val adDuration: TextView = root.requireViewById(R.id.adDuration)
    val adsControlView: AdControlView = root.requireViewById(R.id.adsControlView)
    val companionClickArea: View = root.requireViewById(R.id.companionClickArea)
    val adsLoader: AdLoaderView = root.requireViewById(R.id.adsLoader)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): BottomSheetPlayerBinding =
            bind(FrameLayout(inflater.context))

        @JvmStatic
        fun bind(view: View): BottomSheetPlayerBinding {
            // Checking for playerLayout first avoids adding a second copy of the sheet when the
            // view already holds it. A view that is not a ViewGroup and lacks the layout is not
            // inflated, so the first `requireViewById` then throws.
            if (view.findViewById<View>(R.id.playerLayout) == null && view is ViewGroup) {
                LayoutInflater.from(view.context).inflate(R.layout.bottom_sheet_player, view, true)
            }
            val params = view.layoutParams
            // This runs only for a child of a CoordinatorLayout that has no BottomSheetBehavior
            // yet. An existing sheet behavior is left as it is and still gets the callback below.
            if (params is CoordinatorLayout.LayoutParams && params.behavior !is BottomSheetBehavior<*>) {
                params.behavior = BottomSheetBehavior<View>()
                // The params are set again so the parent picks up the new behavior, and the view
                // is made visible only on this path.
                view.layoutParams = params
                view.visibility = View.VISIBLE
            }
            (view.layoutParams as? CoordinatorLayout.LayoutParams)?.behavior?.let { behavior ->
                (behavior as? BottomSheetBehavior<*>)?.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                    override fun onStateChanged(bottomSheet: View, newState: Int) {
                        // Every state other than expanded, such as collapsed, dragging, settling
                        // or hidden, is recorded as false.
                        PlayerSettings.setPlayerExpanded(newState == BottomSheetBehavior.STATE_EXPANDED)
                    }

                    override fun onSlide(bottomSheet: View, slideOffset: Float) {}
                })
            }
            return BottomSheetPlayerBinding(view)
        }
    }
}
