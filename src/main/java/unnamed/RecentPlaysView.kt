/*
 * Shows one recently played item as a row with a thumbnail, title, subtitle, progress bar with
 * time left, an animated equalizer, and a play/pause button with a loader. The constructor
 * inflates the layout and builds a ViewHolder, whose views every bind method uses afterwards.
 * Either bind (for Content, where a click goes to a ContentListener) or setData (for HomeContent,
 * where a click starts playback through ContentPlayer) fills the row. Both reuse bindThumbnail,
 * updateProgress and updatePlayingState. Playing state is taken from PlayerSettings when the
 * item's id matches the playing id, ignoring case.
 */
package unnamed

import android.content.Context
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import noice.app.R
import noice.app.model.ExtraData
import noice.app.modules.dashboard.model.HomeContent
import noice.app.modules.podcast.model.Content
import kotlin.math.max

class RecentPlaysView constructor(context: Context, sourceId: String?, sourceName: String?, sourceTag: String?) : FrameLayout(context) {

    lateinit var viewHolder: ViewHolder
    private lateinit var viewContext: Context

    private var sourceId : String? = ""
    private var sourceName : String? = ""
    private var sourceTag : String? = ""

    /**
     * Read only when a row filled by setData is clicked, so it can be assigned any time before the
     * tap.
     */
    var extraData : ExtraData? = null

    /**
     * Runs after the property initializers above it, so these assignments win over the
     * empty-string defaults, and the values may be null. Moved above those declarations, the
     * defaults would overwrite the constructor values.
     */
    init {
        this.sourceId = sourceId
        this.sourceName = sourceName
        this.sourceTag = sourceTag
        init(context)
    }

    /**
     * Inflation must come first because ViewHolder looks up its views by id in the inflated
     * hierarchy.
     */
    fun init(context: Context) {
        this.viewContext = context
        inflate(context, R.layout.recent_plays_vertical, this)

        layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        viewHolder = ViewHolder(this)
    }

    private fun setPlayButtonState(isPlaying: Boolean) {
        if (isPlaying) {
            viewHolder.actionButton.setImageResource(R.drawable.ic_pause_transparent)
        } else {
            viewHolder.actionButton.setImageResource(R.drawable.ic_play_transparent_white)
        }
    }

    /**
     * Audiobook covers get a 52dp width with content height, and other covers a fixed 64dp square.
     * The placeholder icon follows the same split, and the same URL is also passed as the
     * fallback.
     */
    fun bindThumbnail(imgUrl: String?, catalogType: String?) {
        val isAudiobook = DeviceInfo.isAudiobook(catalogType)
        if(isAudiobook){
            viewHolder.imageLayout.layoutParams.width = viewContext.resources.getDimensionPixelSize(R.dimen.dp52)
            viewHolder.imageLayout.layoutParams.height = LayoutParams.WRAP_CONTENT
        }else{
            viewHolder.imageLayout.layoutParams.width = viewContext.resources.getDimensionPixelSize(R.dimen.dp64)
            viewHolder.imageLayout.layoutParams.height = viewContext.resources.getDimensionPixelSize(R.dimen.dp64)
        }
        val placeHolder = if(isAudiobook) R.drawable.ic_audiobook_default else R.drawable.ic_thumb_default
        ImageUtils.loadImage(viewHolder.coverImage, imgUrl, placeHolder = placeHolder, fallbackUrl = imgUrl)
    }

    fun bind(item: Content, listener: ContentListener<Content>) {
        // Copies the catalog's size300 image into the item when the item has none. This changes
        // the passed item, and does nothing when its imageMeta is null.
        if (item.imageMeta?.size300.isNullOrEmpty()) {
            item.imageMeta?.size300 = item.catalog?.imageMeta?.size300
        }
        // The type comes from catalog.type, else catalogType, else entitySubType. For example,
        // catalog.type "", catalogType null and entitySubType "x" gives "x".
        val catalogType: String? = if (item.catalog?.type.isNullOrEmpty()) item.catalogType.orEmpty().ifEmpty { item.entitySubType } else item.catalog?.type
        bindThumbnail(item.imageMeta?.size300, catalogType)
        viewHolder.title.text = item.title
        viewHolder.subTitle.text = viewContext.getString(R.string.episode_dot_channel, item.catalog?.title)
        updateProgress(item.meta?.markedAsPlayed ?: false, item.meta?.timeElapsed, item.duration)

        // Only the currently playing item takes the global player flag; other items keep whatever
        // isPlaying they already carry.
        if (item.id.equals(PlayerSettings.playingId, ignoreCase = true)) {
            item.isPlaying = PlayerSettings.isPlaying
        }

        if (item.isPlaying) {
            (viewHolder.equalizer.drawable as Animatable).start()
            viewHolder.equalizer.visibility = View.VISIBLE
        } else {
            (viewHolder.equalizer.drawable as Animatable).stop()
            viewHolder.equalizer.visibility = View.GONE
        }
        setPlayButtonState(item.isPlaying)
        // Must run after setPlayButtonState, because a visible loader forces the pause icon
        // whatever isPlaying says.
        updatePlayingState(item.showLoader)
        viewHolder.recentPlaysView.setOnClickListener { onContentSelected(listener, item, it) }
    }

    /**
     * Marked-as-played items show the done label and a full bar. Otherwise the bar appears only
     * for a positive percentage, and the label shows time left, or done at exactly 100.
     */
    fun updateProgress(markedAsPlayed: Boolean, timeElapsed: Long?, duration: Long?) {
        if (markedAsPlayed) {
            viewHolder.duration.text = viewContext.getString(R.string.done)
            viewHolder.progressBar.progress = 100
        } else {
            val percentage = DeviceInfo.progressPercent(timeElapsed, duration)
            if (percentage > 0) {
                viewHolder.progressBar.progress = percentage
                viewHolder.progressBar.visibility = View.VISIBLE
            } else {
                viewHolder.progressBar.visibility = View.GONE
            }
            viewHolder.duration.text = if (percentage == 100) {
                viewContext.getString(R.string.done)
            } else {
                // Missing values count as zero and negative results clamp to zero. For example,
                // duration 1200 with 300 elapsed gives 900, while 900 elapsed of 600 gives 0.
                val timeLeft = max((duration ?: 0L) - (timeElapsed ?: 0L), 0L)
                viewContext.getString(R.string.int_minutes_left, DurationFormatter.format(timeLeft))
            }
        }
    }

    /**
     * Showing the loader also switches the button to the pause icon, while hiding it leaves the
     * icon as it was set before.
     */
    fun updatePlayingState(showLoader: Boolean) {
        if (showLoader) {
            setPlayButtonState(true)
            viewHolder.loader.visibility = View.VISIBLE
        } else {
            viewHolder.loader.visibility = View.GONE
        }
    }

    /**
     * Follows the same flow as bind but for HomeContent, and a click starts playback directly
     * instead of calling a listener.
     */
    fun setData(item: HomeContent) {
        if (item.imageMeta?.size300.isNullOrEmpty()) {
            item.imageMeta?.size300 = item.catalog?.imageMeta?.size300
        }
        // Falls back to category when catalog.type is null or empty, and gives an empty string
        // rather than null.
        val catalogType: String = if (item.catalog?.type.isNullOrEmpty()) item.category.orEmpty() else item.catalog?.type.orEmpty()
        // Audiobooks use the size500 image, so the size300 copy above only affects rows that are
        // not audiobooks.
        val imageUrl = if (DeviceInfo.isAudiobook(catalogType)) {
            item.imageMeta?.size500
        } else {
            item.imageMeta?.size300
        }
        bindThumbnail(imageUrl, catalogType)

        viewHolder.title.text = item.title
        viewHolder.subTitle.text = item.subTitle
        updateProgress(item.meta?.markedAsPlayed ?: false, item.meta?.timeElapsed, item.duration)

        if (item.id.equals(PlayerSettings.playingId, ignoreCase = true)) {
            item.isPlaying = PlayerSettings.isPlaying
        }

        // isPlaying is nullable here, and null counts as not playing.
        if (item.isPlaying == true) {
            (viewHolder.equalizer.drawable as Animatable).start()
            viewHolder.equalizer.visibility = View.VISIBLE
        } else {
            (viewHolder.equalizer.drawable as Animatable).stop()
            viewHolder.equalizer.visibility = View.GONE
        }
        setPlayButtonState(item.isPlaying ?: false)
        updatePlayingState(item.showLoader)
        // The click listener is on the root view here, unlike bind, which puts it on the inner
        // recentPlaysView layout.
        viewHolder.itemView.setOnClickListener { playContent(item, this, it) }
    }

    /**
     * Wraps this FrameLayout as a RecyclerView.ViewHolder so each view is looked up only once per
     * row.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageLayout: CardView = itemView.findViewById(R.id.imgLayout)
        val coverImage: AppCompatImageView = itemView.findViewById(R.id.coverImage)
        val actionButton: ImageView = itemView.findViewById(R.id.actionButton)
        val progressBar: ProgressBar = itemView.findViewById(R.id.progressBar)
        val title: TextView = itemView.findViewById(R.id.title)
        val subTitle: TextView = itemView.findViewById(R.id.subTitle)
        val equalizer: AppCompatImageView = itemView.findViewById(R.id.equalizer)
        val recentPlaysView: ConstraintLayout = itemView.findViewById(R.id.recentPlaysView)
        val duration: TextView = itemView.findViewById(R.id.duration)
        val loader: ProgressBar = itemView.findViewById(R.id.loader)

        init {
            val equalizerDrawable = AnimatedImageLoader.load(itemView.context, R.drawable.equalizer)
            equalizerDrawable?.let { animatedDrawable->
                animatedDrawable.addTarget(object : ImageTarget{
                    override fun onLoadCleared(drawable: Drawable?) {
                        // Start the equalizer drawable again when the callback fires
                        equalizer.post {
                            animatedDrawable.start()
                        }
                    }
                })
            }
            equalizer.setImageDrawable(equalizerDrawable)
        }
    }

    private fun onContentSelected(listener: ContentListener<Content>, item: Content, v: View) {
        listener.onContentClick(item)
    }

    /**
     * Sends this row's source fields and extraData along with the item, and a null sourceTag
     * becomes an empty string.
     */
    private fun playContent(item: HomeContent, recentPlaysView: RecentPlaysView, v: View) {
        ContentPlayer.play(
                item = item,
                sourceId = recentPlaysView.sourceId,
                sourceName = recentPlaysView.sourceName,
                sourceTag = recentPlaysView.sourceTag.orEmpty(),
                extraData = recentPlaysView.extraData
        )
    }
}
