/*
 * Binds fragment_for_you: the swipe-refresh wrapper, the feed list and the error view. It uses the
 * platform View.requireViewById, added in API 28, instead of the ViewCompat form, and throws on a
 * missing id.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import noice.app.R
import noice.app.views.ErrorView

class FragmentForYouBinding private constructor(val root: View) {
    val swipeRefresh: SwipeRefreshLayout = root.requireViewById(R.id.swipeRefresh)
    val forYouRecycler: RecyclerView = root.requireViewById(R.id.forYouRecycler)
    val errorView: ErrorView = root.requireViewById(R.id.errorView)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentForYouBinding {
            // Inflated detached; it is added to the parent only when attachToParent is true and
            // the parent is not null.
            val view = inflater.inflate(R.layout.fragment_for_you, parent, false)
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        @JvmStatic
        fun bind(view: View): FragmentForYouBinding = FragmentForYouBinding(view)
    }
}
