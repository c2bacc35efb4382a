/*
 * Inflates chips with the context given to the adapter, not the parent's, so that context sets
 * their theme. A tap posts an OpenIndexEvent carrying the whole Genre and the page name. The list
 * is fixed, with no method to replace it.
 */
package unnamed

import androidx.core.view.ViewCompat
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import noice.app.R
import noice.app.modules.indexpages.model.OpenIndexEvent
import noice.app.modules.onboarding.models.Genre
import org.greenrobot.eventbus.EventBus

/** Genre chips of a catalog; a tap opens the genre page. */
class GenreAdapter(
    private val context: Context,
    private val genres: List<Genre>,
    private val pageName: String
) : RecyclerView.Adapter<GenreAdapter.Holder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_genre_chip, parent, false))

    override fun getItemCount() = genres.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val genre = genres[position]
        holder.name.text = genre.name
        holder.itemView.setOnClickListener {
            // The whole Genre object travels in the event, not just an id.
            EventBus.getDefault().post(OpenIndexEvent("OPEN_GENRE_PAGE", genre, pageName))
        }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * requireViewById throws if item_genre_chip lacks genreChipText.
         */
        val name: TextView = ViewCompat.requireViewById(view, R.id.genreChipText)
    }
}
