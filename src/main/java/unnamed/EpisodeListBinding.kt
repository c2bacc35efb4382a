/*
 * Hand-written view binding for layout episode_list. It looks up the header, filter, episode list,
 * see-all button, author list and error view once, so callers keep typed references. Every lookup
 * uses ViewCompat.requireViewById, so a missing id throws while the binding is built rather than
 * later at use.
 */
package unnamed

import androidx.core.view.ViewCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import noice.app.R
import noice.app.views.ErrorView

/**
 * The constructor is private; instances come from inflate or bind.
 */
class EpisodeListBinding private constructor(val root: View) {
    val headerLayout: View = ViewCompat.requireViewById(root, R.id.headerLayout)
    val filterLayout: View = ViewCompat.requireViewById(root, R.id.filterLayout)
    val filterText: TextView = ViewCompat.requireViewById(root, R.id.filterText)
    val rvEpisode: RecyclerView = ViewCompat.requireViewById(root, R.id.rvEpisode)
    val seeAllButton: TextView = ViewCompat.requireViewById(root, R.id.seeAllButton)
    val authorTitle: TextView = ViewCompat.requireViewById(root, R.id.authorTitle)
    val rvAuthor: RecyclerView = ViewCompat.requireViewById(root, R.id.rvAuthor)
    val errorView: ErrorView = ViewCompat.requireViewById(root, R.id.errorView)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): EpisodeListBinding {
            // Inflated detached and then added by hand when asked. With a null parent,
            // attachToParent has no effect.
            val view = inflater.inflate(R.layout.episode_list, parent, false)
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        @JvmStatic
        fun bind(view: View): EpisodeListBinding = EpisodeListBinding(view)
    }
}
