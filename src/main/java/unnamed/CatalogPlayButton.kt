/*
 * Inflates catalog_play_button into itself and maps each player event name to a pair of playing
 * and loading flags. `render` applies that pair to the icon, label and spinner. `isPlaying` keeps
 * the last rendered playing state, so loader-only events leave the play/pause look unchanged.
 * Event names not listed change nothing.
 */
package unnamed

import androidx.core.view.ViewCompat
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import noice.app.R
import noice.app.player.models.PlayerEvent

/** The big play button of a catalog page: "Putar" / "Jeda", with a spinner while loading. */
open class CatalogPlayButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val icon: ImageView
    private val label: TextView
    private val loader: ProgressBar
    var isPlaying = false
        private set

    init {
        inflate(context, R.layout.catalog_play_button, this)
        icon = ViewCompat.requireViewById(this, R.id.playButtonIcon)
        label = ViewCompat.requireViewById(this, R.id.playButtonText)
        loader = ViewCompat.requireViewById(this, R.id.playButtonLoader)
        isClickable = true
        // Starts in the not-playing, not-loading state, with the play icon and play label.
        render(false, false)
    }

    fun updatePlayState(event: PlayerEvent) {
        when (event.eventName) {
            "PLAY", "STATE_READY_PLAY" -> render(true, false)
            "PLAY_SHOW_LOADER" -> render(true, true)
            "SHOW_LOADER" -> render(isPlaying, true)
            "END_LOADER" -> render(isPlaying, false)
            "PAUSE", "PAUSE_END_LOADER", "STOP", "STATE_ENDED" -> render(false, false)
        }
    }

    private fun render(playing: Boolean, loading: Boolean) {
        isPlaying = playing
        icon.setImageResource(if (playing) R.drawable.ic_pause_black_white else R.drawable.ic_play_black_white)
        label.setText(if (playing) R.string.pause_label else R.string.play_label)
        loader.visibility = if (loading) View.VISIBLE else View.GONE
        // INVISIBLE rather than GONE keeps the icon's space in the layout while the spinner is
        // shown.
        icon.visibility = if (loading) View.INVISIBLE else View.VISIBLE
    }
}
