/*
 * Wraps the ban-notice layout. The private constructor looks up both buttons and the ban-until
 * text from the root, so the companion's inflate and bind are the only ways to create one.
 * requireViewById throws if the layout lacks an id.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import noice.app.R

/** View binding of layout/dialog_bottom_sheet (the ban notice). */
class DialogBottomSheetBinding private constructor(val root: View) {
    val openLinkButton: Button = root.requireViewById(R.id.openLinkButton)
    val closeButton: Button = root.requireViewById(R.id.closeButton)
    val banUntilText: TextView = root.requireViewById(R.id.banUntilText)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): DialogBottomSheetBinding {
            // The view is inflated unattached and added by hand, so bind always receives the
            // layout's own root and not the parent.
            val view = inflater.inflate(R.layout.dialog_bottom_sheet, parent, false)
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        @JvmStatic
        fun bind(view: View): DialogBottomSheetBinding = DialogBottomSheetBinding(view)
    }
}
