/*
 * Holds typed references to the views of the collection layout, each found once when the binding
 * is built. Both entry points end in bind: inflate first inflates the layout without attaching it,
 * then adds it to the parent by hand if asked.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import noice.app.R
import noice.app.views.ErrorView

class CollectionBinding private constructor(val root: View) {
    /**
     * Every lookup runs in the constructor and throws if the id is not under the given root, so
     * binding a view from another layout fails at once rather than on first use.
     */
    val scrollView: NestedScrollView = ViewCompat.requireViewById(root, R.id.scrollView)
    val continueListeningView: ContinueListeningSectionView = ViewCompat.requireViewById(root, R.id.continueListeningView)
    val loginRequiredButton: TextView = ViewCompat.requireViewById(root, R.id.loginRequiredButton)
    val likedButton: TextView = ViewCompat.requireViewById(root, R.id.likedButton)
    val historyButton: TextView = ViewCompat.requireViewById(root, R.id.historyButton)
    val podcastButton: TextView = ViewCompat.requireViewById(root, R.id.podcastButton)
    val radioButton: TextView = ViewCompat.requireViewById(root, R.id.radioButton)
    val audiobookButton: TextView = ViewCompat.requireViewById(root, R.id.audiobookButton)
    val audioseriesButton: TextView = ViewCompat.requireViewById(root, R.id.audioseriesButton)
    val playlistsRecyclerView: RecyclerView = ViewCompat.requireViewById(root, R.id.playlistsRecyclerView)
    val emptyStateView: View = ViewCompat.requireViewById(root, R.id.emptyStateView)
    val createPlaylistFab: ExtendedFloatingActionButton = ViewCompat.requireViewById(root, R.id.createPlaylistFab)
    val errorView: ErrorView = ViewCompat.requireViewById(root, R.id.errorView)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): CollectionBinding {
            // Passing false makes inflate return the inflated view itself rather than the parent,
            // and bind needs that view as its root; a null parent just skips the addView on the
            // next line.
            val view = inflater.inflate(R.layout.collection, parent, false)
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        @JvmStatic
        fun bind(view: View): CollectionBinding = CollectionBinding(view)
    }
}
