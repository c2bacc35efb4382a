/*
 * Binds a mixed list to PlaylistGridView tiles, one tile type for all rows. Playlist and Channel
 * items each go to their own setData overload, and any other type is left unbound.
 */
package unnamed

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import noice.app.modules.media.model.Playlist
import noice.app.modules.podcast.model.Channel

/** Grid of playlists (or followed catalogs); a tile opens its page. */
class PlaylistGridAdapter(private val items: List<Any>) : RecyclerView.Adapter<PlaylistGridAdapter.Holder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder = Holder(PlaylistGridView(parent.context))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // For any other type the tile is not updated, so a recycled tile keeps what it showed
        // before.
        when (val item = items[position]) {
            is Playlist -> holder.view.setData(item)
            is Channel -> holder.view.setData(item)
        }
    }

    class Holder(val view: PlaylistGridView) : RecyclerView.ViewHolder(view)
}
