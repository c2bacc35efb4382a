/*
 * Hand-written view binding for audiobook_copy_view. inflate creates the view and hands it to
 * bind, and bind looks up the title and link text views.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.ViewCompat
import noice.app.R

class AudiobookCopyViewBinding private constructor(val root: View) {
    /**
     * requireViewById throws when the layout lacks the id, so a missing view fails at bind time
     * rather than later.
     */
    val copyTitle: TextView = ViewCompat.requireViewById(root, R.id.audiobookCopyTitle)
    val copyLink: TextView = ViewCompat.requireViewById(root, R.id.audiobookCopyLink)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): AudiobookCopyViewBinding {
            // Inflated unattached and then added by hand, so the parent still supplies layout
            // params. A null parent with attachToParent true simply skips the add.
            val view = inflater.inflate(R.layout.audiobook_copy_view, parent, false)
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        @JvmStatic
        fun bind(view: View): AudiobookCopyViewBinding = AudiobookCopyViewBinding(view)
    }
}
