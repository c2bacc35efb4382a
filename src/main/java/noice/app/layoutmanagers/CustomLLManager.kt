package noice.app.layoutmanagers

import android.content.Context
import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * LinearLayoutManager that survives a layout pass racing an adapter change (the list is
 * replaced while RecyclerView still holds old positions): the pass is logged and skipped.
 */
class CustomLLManager(context: Context, orientation: Int, reverseLayout: Boolean) :
    LinearLayoutManager(context, orientation, reverseLayout) {

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            Log.w("CustomLLManager", "inconsistent adapter during layout", e)
        }
    }

    override fun supportsPredictiveItemAnimations(): Boolean = false
}
