/*
 * Sets item offsets for grid, linear and other layout managers. The spacing is `include` pixels
 * between items and `bottom` pixels under the last row or item.
 */
package unnamed

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Spacing of `include` pixels between items (between columns too, in a grid), and `bottom`
 * extra pixels under the last row so it can scroll clear of a floating button.
 */
class SpacingItemDecoration(private val include: Int, private val bottom: Int = 0) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        // With no adapter, count is 0, and no position can then match the last-row checks.
        val count = parent.adapter?.itemCount ?: 0
        when (val lm = parent.layoutManager) {
            is GridLayoutManager -> {
                val spans = lm.spanCount
                val column = position % spans
                // Left and right insets are split so every column gives up the same width. For 3
                // spans and 12 px: column 0 gets 0/8, column 1 gets 4/4, column 2 gets 8/0.
                outRect.left = column * include / spans
                outRect.right = include - (column + 1) * include / spans
                // Every row but the first gets the gap on top.
                if (position >= spans) outRect.top = include
                // The last row is found by comparing row indexes. For 7 items in 3 spans, only
                // position 6 is in row 2; for 6 items, positions 3 to 5 are.
                if (position / spans == (count - 1) / spans) outRect.bottom = bottom
            }
            is LinearLayoutManager -> {
                if (position > 0) {
                    if (lm.orientation == RecyclerView.HORIZONTAL) outRect.left = include else outRect.top = include
                }
                // In a list, only the final item gets the bottom padding.
                if (position == count - 1) outRect.bottom = bottom
            }
            else -> if (position == count - 1) outRect.bottom = bottom
        }
    }
}
