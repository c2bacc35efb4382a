/*
 * Extends VideoView so that each start or pause call first runs the platform work and then tells
 * an optional listener.
 */
package unnamed

import android.content.Context
import android.widget.VideoView

/** Custom [android.widget.VideoView] that notifies a [PlaybackStateListener] on start and pause. */
class CustomVideoView constructor(context: Context?) : VideoView(context) {

    internal var videoPlaybackListener: PlaybackStateListener? = null

    fun setVideoPlaybackListener(listener: PlaybackStateListener) {
        videoPlaybackListener = listener
    }

    override fun pause() {
        super.pause()
        // The listener runs after super.pause, so it sees the paused view; nothing is sent when no
        // listener is set.
        videoPlaybackListener?.onPause()
    }

    override fun start() {
        super.start()
        videoPlaybackListener?.onStart()
    }
}
