package noice.app.exoplayer

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.google.android.exoplayer2.ForwardingPlayer
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerControlView
import noice.app.R
import noice.app.model.ExoNotificationData
import noice.app.player.models.PlayerEvent
import unnamed.DeviceInfo
import unnamed.PlayQueue

/**
 * The player sheet's controls (podcast and radio variants): transport controls bound to the
 * service's player, the playing item's titles, the radio's now-playing text and the sleep timer.
 */
class PlayerControllerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : PlayerControlView(context, attrs) {
    private val contentTitle: TextView? = findViewById(R.id.contentTitle)
    private val catalogTitle: TextView? = findViewById(R.id.catalogTitle)
    private val nowPlaying: TextView? = findViewById(R.id.nowPlaying)
    private val sleepTimer: TextView? = findViewById(R.id.sleepTimerText)
    private val loader: View? = findViewById(R.id.controllerLoader)

    init {
        showTimeoutMs = 0
    }

    fun onPlayerEvent(event: PlayerEvent) {
        when (event.name) {
            "SHOW_LOADER", "PLAY_SHOW_LOADER" -> loader?.visibility = VISIBLE
            "END_LOADER", "PAUSE_END_LOADER", "STATE_READY_PLAY", "PLAYER_ERROR" -> loader?.visibility = GONE
            "RADIO_META_DATA" -> nowPlaying?.text = event.value as? String
        }
    }

    fun setMediaContent(data: ExoNotificationData?) {
        contentTitle?.text = data?.title
        catalogTitle?.text = data?.catalogTitle ?: data?.subTitle
        nowPlaying?.text = null
        nowPlaying?.visibility = if (data?.isRadio == true) VISIBLE else GONE
    }

    /** Minutes left on the sleep timer; 0 hides it, 9999 means end of content. */
    fun setSleepTimer(minutes: Int) {
        sleepTimer?.visibility = if (minutes == 0) GONE else VISIBLE
        sleepTimer?.text = if (minutes == 9999) context.getString(R.string.sleep_end_of_content) else
            context.getString(R.string.sleep_minutes, minutes)
    }

    /** The controls move along the play queue: next drops the head, and the player goes on with the new head. */
    override fun setPlayer(player: Player?) {
        super.setPlayer(if (player == null || player is QueuePlayer) player else QueuePlayer(player))
    }

    /** Play and pause (the sheet's button, and the mini player's through this player) go through the service, which logs them as the user's. */
    private inner class QueuePlayer(player: Player) : ForwardingPlayer(player) {
        override fun play() = setPlayWhenReady(true)

        override fun pause() = setPlayWhenReady(false)

        override fun setPlayWhenReady(playWhenReady: Boolean) {
            DeviceInfo.getBasePlayerActivity(context)?.setMediaPlayWhenReady(playWhenReady) ?: super.setPlayWhenReady(playWhenReady)
        }

        override fun seekToNext() {
            if (PlayQueue.getQueue().size > 1) PlayQueue.removeCurrentItem() else super.seekToNext()
        }

        override fun seekToNextMediaItem() = seekToNext()
    }

    fun setPlaybackSpeed(speed: Float) {
        player?.playbackParameters = PlaybackParameters(speed)
    }
}
