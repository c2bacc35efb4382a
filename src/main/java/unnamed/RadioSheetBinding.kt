/*
 * Binds the radio_sheet layout by hand. The constructor looks up every view once, and
 * requireViewById throws if an id is missing, so a view from the wrong layout fails when it is
 * bound. Binding is created either by inflating through inflate or by wrapping an existing root
 * through bind.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import noice.app.R
import noice.app.views.PlayerToolbar

/** View binding of layout radio_sheet. */
class RadioSheetBinding private constructor(val root: View) {
    val toolbar: PlayerToolbar = root.requireViewById(R.id.toolbar)
    val radioImage: ImageView = root.requireViewById(R.id.radioImage)
    val radioTitle: TextView = root.requireViewById(R.id.radioTitle)
    val channelName: TextView = root.requireViewById(R.id.channelName)
    val share: TextView = root.requireViewById(R.id.share)
    val viewRadio: TextView = root.requireViewById(R.id.viewRadio)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): RadioSheetBinding {
            // Inflating with attachToParent false, then adding the view, still applies the
            // parent's layout params. With a null parent the view is never attached.
            val view = inflater.inflate(R.layout.radio_sheet, parent, false)
            if (attachToParent) parent?.addView(view)
            return RadioSheetBinding(view)
        }

        @JvmStatic
        fun bind(view: View): RadioSheetBinding = RadioSheetBinding(view)
    }
}
