/*
 * Two RecyclerView adapters for the player sheet share one tile built in code: a square image
 * above a white title of up to two lines. QueueAdapter keeps its own copy of PlayQueue's items,
 * minus the first. That copy changes only when refreshQueue is called, so it must be called again
 * after the queue changes. RadioAdapter fetches a channel by id when a tile is tapped, turns it
 * into a media item and starts playback with the adapter's source.
 */
package unnamed

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import noice.app.R
import noice.app.model.ExoNotificationData
import noice.app.modules.radio.model.Radio

private class TileHolder(context: Context) : RecyclerView.ViewHolder(LinearLayout(context)) {
    val image = ImageView(context)
    val title = TextView(context).apply { setTextColor(Color.WHITE); maxLines = 2 }

    init {
        // This converts 96 dp to pixels; at density 2.0 it gives 192 px. The size serves as the
        // image's width and height and as the title's width, so long titles wrap under the image.
        val size = (96 * context.resources.displayMetrics.density).toInt()
        (itemView as LinearLayout).apply {
            orientation = LinearLayout.VERTICAL
            // The padding is 8 raw pixels on each side and is not scaled by density.
            setPadding(8, 8, 8, 8)
            addView(image, LinearLayout.LayoutParams(size, size))
            addView(title, LinearLayout.LayoutParams(size, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
    }
}

/** "Up next" in the player sheet: the queue after the item playing; a tap plays the item. */
class QueueAdapter(
    private val context: Context,
    private val listener: ItemClickListener<ExoNotificationData>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val items = ArrayList<ExoNotificationData>()

    init {
        refreshQueue()
    }

    fun refreshQueue() {
        items.clear()
        // drop(1) skips the queue's head, taken as the item playing, so an empty or one-item queue
        // shows no rows.
        items.addAll(PlayQueue.getQueueItems().drop(1))
        // The whole list is redrawn, since no per-item change is reported.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = TileHolder(parent.context)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        // The cast holds because onCreateViewHolder only ever creates TileHolder.
        holder as TileHolder
        holder.title.text = item.title
        ImageUtils.loadUrlInto(holder.image, item.image, false, R.drawable.ic_thumb_default, null)
        holder.itemView.setOnClickListener { listener.onItemClick(item) }
    }

    override fun getItemCount(): Int = items.size
}

/** The radio channels grid in the player sheet; a tap plays the channel. */
class RadioAdapter(
    private val radios: List<Radio>,
    private val entityType: String,
    private val source: String
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = TileHolder(parent.context)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val radio = radios[position]
        holder as TileHolder
        holder.title.text = radio.title
        ImageUtils.loadUrlInto(holder.image, radio.image, false, R.drawable.ic_thumb_default, null)
        // Playback starts in the callback only when the response has data and
        // MediaItemFactory.fromChannel returns an item. It plays with the context of the tapped
        // view.
        holder.itemView.setOnClickListener { view ->
            DeviceInfo.runAsync({ ApiFacade.getChannel(radio.id ?: "", HashMap()).dataOrThrow() }) { resource ->
                resource?.data?.let(MediaItemFactory::fromChannel)?.let {
                    PlayRequest.Builder().setSource(source).setItems(listOf(it)).play(view.context)
                }
            }
        }
    }

    override fun getItemCount(): Int = radios.size
}
