/*
 * Adapts the YouTube player library to the app: full-screen hooks, a lifecycle scope lookup, a
 * custom control bar, and the video screen's binding. CustomPlayerUiController inflates its
 * controls into the player view and keeps them in step with player events. State changes swap the
 * play/pause icon, the duration sets the seek bar's range in whole seconds, and each current
 * second moves the bar and rewrites the time text. Taps flow the other way, into play, pause,
 * seekTo and toggleFullScreen.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.SeekBar
import android.widget.TextView
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerFullScreenListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import noice.app.R

/** Full-screen changes of the YouTube player view. */
abstract class FullScreenListener : YouTubePlayerFullScreenListener {
    abstract fun onEnterFullScreen()
    abstract fun onExitFullScreen()

    /**
     * The library's callbacks forward to the two abstract hooks unchanged, so subclasses implement
     * only those.
     */
    override fun onYouTubePlayerEnterFullScreen() = onEnterFullScreen()
    override fun onYouTubePlayerExitFullScreen() = onExitFullScreen()
}

object LifecycleScopes {
    fun scopeOf(owner: LifecycleOwner): LifecycleCoroutineScope = owner.lifecycleScope
}

/**
 * The YouTube player's own controls: play/pause, a seek bar with times, and full screen.
 */
class CustomPlayerUiController(
    private val playerView: YouTubePlayerView,
    private val player: YouTubePlayer
) {
    /**
     * The custom UI replaces the player's default controls; each id looked up below must exist in
     * youtube_player_ui, or construction throws.
     */
    private val root: View = playerView.inflateCustomPlayerUi(R.layout.youtube_player_ui)
    private val playPause: ImageButton = root.requireViewById(R.id.ytPlayPause)
    private val fullScreen: ImageButton = root.requireViewById(R.id.ytFullScreen)
    private val seekBar: SeekBar = root.requireViewById(R.id.ytSeekBar)
    private val time: TextView = root.requireViewById(R.id.ytTime)
    /**
     * playing mirrors the last reported state and decides whether a tap pauses or plays. seeking
     * is true while the user holds the thumb.
     */
    private var playing = false
    private var duration = 0f
    private var seeking = false

    init {
        playPause.setOnClickListener { if (playing) player.pause() else player.play() }
        fullScreen.setOnClickListener { playerView.toggleFullScreen() }
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {}
            // While the thumb is held, onCurrentSecond stops moving the bar, so playback doesn't
            // pull it from the user's finger. The seek is sent only on release, with the bar's
            // progress taken as seconds.
            override fun onStartTrackingTouch(bar: SeekBar) { seeking = true }
            override fun onStopTrackingTouch(bar: SeekBar) {
                seeking = false
                player.seekTo(bar.progress.toFloat())
            }
        })
        player.addListener(object : AbstractYouTubePlayerListener() {
            override fun onStateChange(youTubePlayer: YouTubePlayer, state: PlayerConstants.PlayerState) {
                // Any state other than PLAYING, such as buffering, paused or ended, counts as not
                // playing, so the next tap calls play.
                playing = state == PlayerConstants.PlayerState.PLAYING
                playPause.setImageResource(if (playing) R.drawable.ic_pause_transparent else R.drawable.ic_play_transparent_white)
            }

            override fun onVideoDuration(youTubePlayer: YouTubePlayer, duration: Float) {
                this@CustomPlayerUiController.duration = duration
                // The range is truncated to whole seconds: a 95.7 s video gives a max of 95.
                // Progress uses the same unit, so it converts straight back for seekTo.
                seekBar.max = duration.toInt()
            }

            override fun onCurrentSecond(youTubePlayer: YouTubePlayer, second: Float) {
                if (!seeking) seekBar.progress = second.toInt()
                // The time text keeps updating even while seeking. Before a duration is reported,
                // the total shows as 00:00.
                time.text = "${format(second)} / ${format(duration)}"
            }
        })
    }

    /**
     * Builds mm:ss from truncated whole seconds: 125.9 becomes 125 and shows as 02:05. Minutes are
     * not split into hours, so 3725 s shows as 62:05.
     */
    private fun format(seconds: Float): String {
        val s = seconds.toInt()
        return "%02d:%02d".format(s / 60, s % 60)
    }

    fun rootView(): View = root
}

/** View binding of layout activity_video_player. */
class ActivityVideoPlayerBinding private constructor(val root: View) {
    val youtubePlayerView: YouTubePlayerView = root.requireViewById(R.id.youtubePlayerView)
    val backButton: View = root.requireViewById(R.id.backButton)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityVideoPlayerBinding = inflate(inflater, null, false)

        // The view is always inflated unattached and then added by hand when attachToParent is
        // true; with a null parent that flag has no effect.
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivityVideoPlayerBinding {
            val view = inflater.inflate(R.layout.activity_video_player, parent, false)
            if (attachToParent) parent?.addView(view)
            return ActivityVideoPlayerBinding(view)
        }
    }
}
