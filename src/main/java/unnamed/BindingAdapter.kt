/*
 * RecyclerView adapter that keeps its own copy of the items. submitList replaces that copy and
 * redraws every row. onBindViewHolder fills each row by view id, sets its selected state and wires
 * the click to the optional listener.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import noice.app.R

/**
 * List adapter for rows inflated from layoutId: each row shows the item's title and subtitle
 * (views rowTitle and rowSubtitle) and is marked selected when the item is.
 */
class BindingAdapter<T : BindingAdapter.Row>(
    private val layoutId: Int,
    private val handler: OnItemClickListener<T>? = null,
) : RecyclerView.Adapter<BindingAdapter.Holder>() {

    interface Row {
        val rowTitle: String
        val rowSubtitle: String?
        val rowSelected: Boolean
    }

    interface OnItemClickListener<T> {
        fun onItemClick(item: T)
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    private val items = ArrayList<T>()

    /**
     * The items are copied in, so later changes to the caller's list do not show; null empties the
     * adapter. notifyDataSetChanged redraws all rows with no diffing.
     */
    fun submitList(list: List<T>?) {
        items.clear()
        list?.let { items.addAll(it) }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(layoutId, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        val view = holder.itemView
        // findViewById returns null when the layout lacks the id, and the safe call then skips
        // that field, so a row layout may leave out either text view.
        view.findViewById<TextView>(R.id.rowTitle)?.text = item.rowTitle
        view.findViewById<TextView>(R.id.rowSubtitle)?.apply {
            text = item.rowSubtitle
            // A null or empty subtitle hides the view instead of leaving a blank line.
            visibility = if (item.rowSubtitle.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        view.isSelected = item.rowSelected
        // The listener is reset on each bind, so a recycled view always reports the item it now
        // shows.
        view.setOnClickListener { handler?.onItemClick(item) }
    }
}
