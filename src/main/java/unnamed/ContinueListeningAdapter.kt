package unnamed

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import noice.app.modules.podcast.model.Content

/** Rows of recently played contents; a row resumes its content. */
class ContinueListeningAdapter(
    private val items: ArrayList<Content>,
    private val sourceName: String,
    private val sourceTag: String
) : RecyclerView.Adapter<ContinueListeningAdapter.Holder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(RecentPlaysView(parent.context, null, sourceName, sourceTag))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.view.bind(items[position], object : ContentListener<Content> {})
    }

    class Holder(val view: RecentPlaysView) : RecyclerView.ViewHolder(view)
}
