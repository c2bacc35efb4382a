/*
 * Binds each Content in the episodes list to an item_episode row and rebuilds the row's listeners
 * on every bind. The subtitle comes from the publish date and duration, the progress bar from the
 * played flag or the elapsed time, and the download button from the helper's state. Clicks hand
 * off to other code: a row tap builds a PlayerManager queue, a title tap posts an OpenIndexEvent,
 * and a long press starts CreatePlaylistActivity. The list and channel are held by reference, so
 * changes to them show only when a row is bound again or tapped.
 */
package unnamed

import androidx.core.view.ViewCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import noice.app.R
import noice.app.exoplayer.EpisodeViewDownloadHelper
import noice.app.modules.dashboard.home.activity.CreatePlaylistActivity
import noice.app.model.ExtraData
import noice.app.modules.indexpages.model.OpenIndexEvent
import noice.app.modules.podcast.model.Channel
import noice.app.modules.podcast.model.Content
import org.greenrobot.eventbus.EventBus

/**
 * Episode rows of a catalog page: title, date and length, progress, play state and a download
 * button. A tap on the row plays from that episode on; a tap on the title opens the episode page; a
 * long press puts the episode in a new playlist.
 */
class EpisodeListAdapter(
    private val episodes: ArrayList<Content>,
    private val downloadHelper: EpisodeViewDownloadHelper,
    private val refer: String,
    private var channel: Channel?,
    private val extraData: ExtraData?,
    private val pageName: String
) : RecyclerView.Adapter<EpisodeListAdapter.Holder>() {

    /**
     * The click lambdas read this property when tapped, not when bound. So a new channel changes
     * the queue's channel and audiobook flag at once, but the fallback thumbnail changes only on
     * the next bind.
     */
    fun setChannel(channel: Channel?) {
        this.channel = channel
    }

    /**
     * Inflated with attachToParent false because RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_episode, parent, false))

    override fun getItemCount() = episodes.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val content = episodes[position]
        val ctx = holder.itemView.context
        holder.title.text = content.title
        // Either the reformatted date or the formatted duration may be null; listOfNotNull drops
        // it, so the " · " separator appears only when both are present.
        val date = DurationFormatter.reformat(content.publishedAt, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMM yyyy")
        holder.subtitle.text = listOfNotNull(date, DurationFormatter.format(content.duration)).joinToString(" · ")
        // Uses the episode's own 300 image and falls back to the channel's 300 image when the
        // episode has none.
        ImageLoader.loadImage(holder.image, content.imageMeta?.size300 ?: channel?.imageMeta?.size300, placeholder = R.drawable.ic_thumb_square, fallback = content.image)

        val duration = content.duration ?: 0L
        val elapsed = content.meta?.timeElapsed ?: 0L
        // The played flag wins over elapsed time, so a played episode always shows a full bar.
        if (content.meta?.markedAsPlayed == true) {
            holder.progress.progress = 100
            holder.progress.visibility = View.VISIBLE
        } else if (duration > 0 && elapsed > 0) {
            // Multiplying before dividing keeps the Long precise: 90 elapsed of 360 gives 25.
            // coerceIn caps an elapsed value past the end, so 400 of 360 gives 111, which becomes
            // 100.
            holder.progress.progress = (elapsed * 100 / duration).toInt().coerceIn(0, 100)
            holder.progress.visibility = View.VISIBLE
        } else {
            // Hidden when the duration is unknown or zero, or when nothing has elapsed; a null
            // meta counts as zero.
            holder.progress.visibility = View.GONE
        }

        holder.loader.visibility = if (content.isLoading) View.VISIBLE else View.GONE
        holder.playState.setImageResource(if (content.isPlaying) R.drawable.ic_pause_black_white else R.drawable.ic_play_black_white)
        holder.premium.visibility = if (content.isPremiumNotPurchased()) View.VISIBLE else View.GONE

        // A state already set on the content takes precedence, and the helper is asked only when
        // it is null. The button is enabled only for state -1, and state 3 gets the grey icon.
        val state = content.downloadState ?: downloadHelper.getDownloadState(content)
        holder.download.setImageResource(if (state == 3) R.drawable.ic_download_grey else R.drawable.ic_download)
        holder.download.isEnabled = state == -1
        // Only an explicit false hides the button; a null isDownloadable keeps it visible.
        holder.download.visibility = if (content.isDownloadable == false) View.GONE else View.VISIBLE
        holder.download.setOnClickListener { downloadHelper.download(content, refer) }

        holder.itemView.setOnClickListener {
            // The position is read at click time because the row may have moved since binding.
            // NO_POSITION, for a row being removed, ignores the tap.
            val index = holder.bindingAdapterPosition.takeIf { it != RecyclerView.NO_POSITION } ?: return@setOnClickListener
            // The queue is a new list running from the tapped episode to the end: tapping the
            // third of five queues three. Later edits to episodes therefore don't reach the queue.
            PlayerManager.Builder()
                .setContents(ArrayList(episodes.subList(index, episodes.size)))
                .setChannel(channel)
                .setPlayTrigger(refer)
                .setExtraData(extraData)
                .setAudioBook(channel?.type == "audiobook")
                .play(ctx)
        }
        // Returning true consumes the long press, so no click follows it.
        holder.itemView.setOnLongClickListener {
            ctx.startActivity(CreatePlaylistActivity.intentFor(ctx, content.id))
            true
        }
        // The title has its own listener, so a tap on it opens the episode page instead of
        // starting playback.
        holder.title.setOnClickListener {
            EventBus.getDefault().post(OpenIndexEvent("OPEN_CONTENT_PAGE", content.id, pageName, extraData = extraData))
        }
    }

    /**
     * requireViewById throws if item_episode lacks any of these ids, so a layout mismatch fails
     * when the holder is created.
     */
    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = ViewCompat.requireViewById(view, R.id.episodeImage)
        val title: TextView = ViewCompat.requireViewById(view, R.id.episodeTitle)
        val subtitle: TextView = ViewCompat.requireViewById(view, R.id.episodeSubtitle)
        val progress: ProgressBar = ViewCompat.requireViewById(view, R.id.episodeProgress)
        val loader: ProgressBar = ViewCompat.requireViewById(view, R.id.episodeLoader)
        val playState: ImageView = ViewCompat.requireViewById(view, R.id.episodePlayState)
        val premium: ImageView = ViewCompat.requireViewById(view, R.id.episodePremium)
        val download: ImageView = ViewCompat.requireViewById(view, R.id.episodeDownload)
    }
}
