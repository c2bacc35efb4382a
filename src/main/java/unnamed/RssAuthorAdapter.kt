/*
 * Shows credit rows, each with a role and a name, from the adapter's own list. setAuthors replaces
 * the whole list and redraws every row.
 */
package unnamed

import androidx.core.view.ViewCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import noice.app.R
import noice.app.modules.radio.model.RssAuthor

/** Credit rows of a catalog: role, then names. */
class RssAuthorAdapter : RecyclerView.Adapter<RssAuthorAdapter.Holder>() {
    /**
     * The adapter keeps its own copy, so later changes to the caller's list are not seen until
     * setAuthors is called again.
     */
    private val authors = ArrayList<RssAuthor>()

    fun setAuthors(list: List<RssAuthor>) {
        authors.clear()
        authors.addAll(list)
        // This is a full refresh: every row rebinds and no item animations run.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_rss_author, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.role.text = authors[position].role
        holder.name.text = authors[position].name
    }

    override fun getItemCount() = authors.size

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * A row layout without these ids throws here, when the holder is created.
         */
        val role: TextView = ViewCompat.requireViewById(view, R.id.authorRole)
        val name: TextView = ViewCompat.requireViewById(view, R.id.authorName)
    }
}
