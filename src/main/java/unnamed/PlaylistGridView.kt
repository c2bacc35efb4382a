/*
 * Inflates a grid tile that shows either a user playlist or a catalog channel, and turns a tap
 * into a navigation event posted on the default EventBus. The constructor inflates the layout and
 * builds the ViewHolder, so either setData overload can be called right away. Each overload fills
 * the same child views in its own way and installs its own click listener. The catalog listener
 * reads extraData at tap time, so a value set after binding is still sent.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import noice.app.R
import noice.app.model.ExtraData
import noice.app.modules.indexpages.model.OpenIndexEvent
import noice.app.modules.media.model.Playlist
import noice.app.modules.podcast.model.Channel
import noice.app.utils.PrefUtils
import org.greenrobot.eventbus.EventBus

@SuppressLint("ViewConstructor")
class PlaylistGridView(context: Context) : FrameLayout(context) {
  private lateinit var ctx: Context
  /**
   * Assigned during construction, so it is ready before any setData call.
   */
  lateinit var viewHolder: ViewHolder
  /**
   * Sent with audiobook, radio and generic catalog clicks; audioseries and playlist clicks leave
   * it out.
   */
  var extraData: ExtraData? = null

  init {
    inflateLayout(context)
  }

  private fun inflateLayout(context: Context) {
    ctx = context
    View.inflate(context, R.layout.playlist_grid_view, this)
    viewHolder = ViewHolder(this)
  }

  /**
   * Shows exactly one cover layout. The audio-book style loads the 300 URL into both the
   * background and the inset cover; the plain style loads only coverImage. Both pass the 500 URL
   * as the fallback.
   */
  private fun bindCover(
    isAudioBook: Boolean,
    thumb300: String,
    meta500: String?
  ) {
    if (isAudioBook) {
      viewHolder.coverImage.visibility = View.GONE
      ImageUtils.loadThumbnail(thumb300, viewHolder.coverBackgroundImage, R.drawable.ic_thumb_square)
      ImageLoader.loadImage(viewHolder.coverImageAudioBook, thumb300, placeholder = R.drawable.ic_thumb_square, fallback = meta500)
      viewHolder.audioBookLayout.visibility = View.VISIBLE
    } else {
      viewHolder.audioBookLayout.visibility = View.GONE
      ImageLoader.loadImage(viewHolder.coverImage, thumb300, placeholder = R.drawable.ic_thumb_square, fallback = meta500)
      viewHolder.coverImage.visibility = View.VISIBLE
    }
  }

  fun setData(playList: Playlist) {
    // A local image URI takes priority over remote metadata; otherwise the 300 size is requested
    // with 500 as the fallback.
    if (playList.localImageUri != null) {
      ImageUtils.loadUriInto(viewHolder.coverImage, playList.localImageUri)
    } else {
      ImageLoader.loadImage(
        viewHolder.coverImage, playList.imageMeta?.size300,
        fallback = playList.imageMeta?.size500
      )
    }
    viewHolder.playListName.text = playList.title

    // Missing meta shows zero items and zero duration instead of failing.
    val numberOfPlaylist = playList.meta?.contentCount ?: 0
    val totalDuration = playList.meta?.totalDuration ?: 0L

    viewHolder.stats.text = ctx.getString(R.string.content_duration, numberOfPlaylist, DurationFormatter.format(totalDuration))
    val playListBy = ctx.getString(R.string.playlist_by, playList.user?.displayName)
    val str = SpannableString(playListBy)
    val color = ColorResolver.getColor(ctx, R.color.dull_yellow)
    // Colours only the tail of the text: the span starts at the full length minus the name length.
    // For "by Ana" (6 characters) and "Ana" (3), it covers 3 to 6. A null name gives length 0 and
    // an empty span.
    str.setSpan(
      ForegroundColorSpan(color),
      playListBy.length - (playList.user?.displayName?.length ?: 0), playListBy.length,
      Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    viewHolder.creator.text = str
    // The privacy label appears only when the playlist's userId equals the stored user's id and
    // isPublic is explicitly true.
    if (playList.userId == PrefUtils.getUser()?.id && playList.isPublic == true) {
      viewHolder.privacy.visibility = View.VISIBLE
    } else {
      viewHolder.privacy.visibility = View.GONE
    }
    // Replacing the listener on each bind means a reused tile opens only the most recently bound
    // playlist.
    viewHolder.playListLayout.setOnClickListener {
      onPlaylistClick(playList, it)
    }
  }

  fun setData(catalog: Channel) {
    if (DeviceInfo.isAudioType(catalog.type)) {
      // A missing 300 URL becomes an empty string; the audio-type check alone picks the layout.
      bindCover(true, catalog.imageMeta?.size300 ?: "", catalog.imageMeta?.size500)
    } else {
      bindCover(false, catalog.imageMeta?.size300 ?: "", catalog.imageMeta?.size500)
    }
    viewHolder.playListName.text = catalog.title
    // Users are joined with commas: A and B give "A, B", and no users give an empty line.
    val artistNames = catalog.users?.map { it.displayName } ?: arrayListOf()
    val stats = TextUtils.join(", ", artistNames)
    viewHolder.stats.text = stats
    viewHolder.stats.maxLines = 2
    viewHolder.stats.ellipsize = TextUtils.TruncateAt.END
    // Catalog tiles have no creator line or privacy label.
    viewHolder.creator.visibility = View.GONE
    viewHolder.privacy.visibility = View.GONE

    viewHolder.playListLayout.setOnClickListener {
      onCatalogClick(catalog, this, it)
    }
  }

  /**
   * Wraps this FrameLayout only to look up its inflated children once.
   */
  class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val coverImage: ImageView = itemView.findViewById(R.id.coverImage)
    val playListName: TextView = itemView.findViewById(R.id.playListName)
    val stats: TextView = itemView.findViewById(R.id.stats)
    val creator: TextView = itemView.findViewById(R.id.creator)
    val privacy: TextView = itemView.findViewById(R.id.privacy)
    val playListLayout: LinearLayout = itemView.findViewById(R.id.playListLayout)
    val audioBookLayout: FrameLayout = itemView.findViewById(R.id.audioBookLayout)
    val coverBackgroundImage: ImageView = itemView.findViewById(R.id.coverBackgroundImage)
    val coverImageAudioBook: ImageView = itemView.findViewById(R.id.coverImageAudioBook)
  }

  companion object {
    fun onPlaylistClick(playList: Playlist, view: View) {
      // Every playlist posts the same page event, keyed by the playlist id.
      EventBus.getDefault()
        .post(OpenIndexEvent("OPEN_PLAY_LIST_PAGE", playList.id, "Collection_Page"))
    }

    fun onCatalogClick(catalog: Channel, gridView: PlaylistGridView, view: View) {
      // Each recognised type posts one event; any other type goes to the generic catalog page. The
      // returns inside the branches only end the when.
      when (catalog.type) {
        "audiobook" -> {
          return EventBus.getDefault().post(
              OpenIndexEvent(
                  "OPEN_AUDIO_BOOK_PAGE",
                  catalog.id,
                  "Artist_Page",
                  extraData = gridView.extraData
              )
          )
        }
        "audioseries" -> {
          return EventBus.getDefault()
              .post(OpenIndexEvent("OPEN_AUDIO_SERIES_PAGE", catalog.id, "Artist_Page"))
        }

        "radio" -> {
          return EventBus.getDefault().post(
              OpenIndexEvent(
                  "OPEN_RADIO_PAGE",
                  catalog.id,
                  "Artist_Page",
                  extraData = gridView.extraData
              )
          )
        }
        else -> {
          EventBus.getDefault().post(
              OpenIndexEvent(
                  "OPEN_CATALOG_PAGE",
                  catalog.id,
                  "Artist_Page",
                  extraData = gridView.extraData
              )
          )
        }
      }
    }
  }
}
