package unnamed

import android.content.Context
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.LoadControl
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.MediaMetadata
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.metadata.Metadata
import com.google.android.exoplayer2.metadata.icy.IcyInfo
import com.google.android.exoplayer2.metadata.id3.TextInformationFrame
import com.google.android.exoplayer2.source.ConcatenatingMediaSource
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ads.AdsLoader
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.ExoTrackSelection
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters
import com.google.android.exoplayer2.trackselection.TrackSelector
import com.google.android.exoplayer2.ui.AdViewProvider
import com.google.android.exoplayer2.upstream.BandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultAllocator
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy

// Short (obfuscated) names under which the player code calls ExoPlayer 2.19.1, over the real
// classes and members.

typealias oo6 = Metadata
typealias sra = TextInformationFrame
typealias ir4 = IcyInfo
typealias v72 = DefaultAllocator
typealias t02 = DefaultLoadErrorHandlingPolicy
typealias y2b = TrackSelector

/** AnalyticsListener with the metadata callback under its short name. */
interface oc : AnalyticsListener {
    fun M(eventTime: AnalyticsListener.EventTime, metadata: Metadata) {}

    override fun onMetadata(eventTime: AnalyticsListener.EventTime, metadata: Metadata) {
        M(eventTime, metadata)
    }
}

object xc2 {
    fun a(): DefaultLoadControl.Builder = DefaultLoadControl.Builder()
}

object s9 {
    fun b(): ExoTrackSelection.Factory = AdaptiveTrackSelection.Factory()
}

/** DefaultTrackSelector with its parameter builder under the short names. */
class uf2(context: Context, factory: ExoTrackSelection.Factory) : DefaultTrackSelector(context, factory) {
    object d {
        fun a(context: Context): ParamsBuilder = ParamsBuilder(context)
    }

    class ParamsBuilder(context: Context) {
        private val builder = DefaultTrackSelector.Parameters.Builder(context)
        private var maxWidth = Int.MAX_VALUE
        private var maxHeight = Int.MAX_VALUE

        /** Audio quality preference: a maximum audio bitrate in kbps, 0 = no limit. */
        fun A0(audioKbps: Int): ParamsBuilder {
            builder.setMaxAudioBitrate(if (audioKbps > 0) audioKbps * 1000 else Int.MAX_VALUE)
            return this
        }

        fun D0(width: Int): ParamsBuilder {
            maxWidth = width
            return this
        }

        fun C0(height: Int): ParamsBuilder {
            maxHeight = height
            return this
        }

        fun B(): DefaultTrackSelector.Parameters {
            builder.setMaxVideoSize(maxWidth, maxHeight)
            return builder.build()
        }
    }
}

fun TrackSelector.j(parameters: TrackSelectionParameters) = setParameters(parameters)

// Player
fun Player.a0(): Long = currentPosition
fun Player.Q(): Long = duration
fun Player.b(): Long = duration
fun Player.M(): Boolean = playWhenReady
fun Player.k(): Int = playbackState
fun Player.q() = prepare()
fun Player.s(playWhenReady: Boolean) { this.playWhenReady = playWhenReady }
fun Player.e(): MediaItem? = currentMediaItem
fun Player.c(): PlaybackParameters = playbackParameters
fun Player.c0(listener: Player.Listener) = addListener(listener)
fun Player.j() = seekToDefaultPosition()
fun Player.n(): Int = mediaItemCount
fun Player.p0(): Boolean = isCurrentMediaItemLive
fun Player.a(): Boolean = isPlayingAd
fun ExoPlayer.X(listener: AnalyticsListener) = addAnalyticsListener(listener)
fun ExoPlayer.g(): TrackSelector? = trackSelector
fun ExoPlayer.h(source: MediaSource) = setMediaSource(source)
fun ExoPlayer.m0(source: MediaSource, resetPosition: Boolean) = setMediaSource(source, resetPosition)
fun ExoPlayer.I(source: MediaSource, startPositionMs: Long) = setMediaSource(source, startPositionMs)
val PlaybackParameters.a: Float get() = speed
val PlaybackException.a: Int get() = errorCode

// ExoPlayer.Builder
fun ExoPlayer.Builder.w(loadControl: LoadControl) = setLoadControl(loadControl)
fun ExoPlayer.Builder.u(meter: BandwidthMeter) = setBandwidthMeter(meter)
fun ExoPlayer.Builder.z(selector: TrackSelector) = setTrackSelector(selector)
fun ExoPlayer.Builder.x(ms: Long) = setSeekBackIncrementMs(ms)
fun ExoPlayer.Builder.y(ms: Long) = setSeekForwardIncrementMs(ms)
fun ExoPlayer.Builder.A(wakeMode: Int) = setWakeMode(wakeMode)
fun ExoPlayer.Builder.v(handle: Boolean) = setHandleAudioBecomingNoisy(handle)
fun ExoPlayer.Builder.t(attributes: AudioAttributes, handleFocus: Boolean) = setAudioAttributes(attributes, handleFocus)
fun ExoPlayer.Builder.j(): ExoPlayer = build()

// AudioAttributes.Builder
fun AudioAttributes.Builder.f(usage: Int): AudioAttributes.Builder = setUsage(usage)
fun AudioAttributes.Builder.c(contentType: Int): AudioAttributes.Builder = setContentType(contentType)
fun AudioAttributes.Builder.a(): AudioAttributes = build()

// DefaultLoadControl.Builder
fun DefaultLoadControl.Builder.b(allocator: DefaultAllocator) = setAllocator(allocator)
fun DefaultLoadControl.Builder.c(minBufferMs: Int, maxBufferMs: Int, playbackMs: Int, rebufferMs: Int) =
    setBufferDurationsMs(minBufferMs, maxBufferMs, playbackMs, rebufferMs)
fun DefaultLoadControl.Builder.a(): DefaultLoadControl = build()

// ConcatenatingMediaSource
fun ConcatenatingMediaSource.f0(): Int = size
fun ConcatenatingMediaSource.b0(index: Int): MediaSource = getMediaSource(index)
fun ConcatenatingMediaSource.l0(index: Int) = removeMediaSource(index)
fun ConcatenatingMediaSource.O(index: Int, source: MediaSource) = addMediaSource(index, source)
fun ConcatenatingMediaSource.P(source: MediaSource) = addMediaSource(source)
fun ConcatenatingMediaSource.n0(fromIndex: Int, toIndex: Int) = removeMediaSourceRange(fromIndex, toIndex)

// MediaSource / DefaultMediaSourceFactory / MediaItem
fun MediaSource.e(): MediaItem = mediaItem
fun DefaultMediaSourceFactory.o(provider: AdsLoader.Provider, adViewProvider: AdViewProvider) =
    setLocalAdInsertionComponents(provider, adViewProvider)
fun DefaultMediaSourceFactory.d(policy: LoadErrorHandlingPolicy) = setLoadErrorHandlingPolicy(policy)
fun DefaultMediaSourceFactory.a(item: MediaItem): MediaSource = createMediaSource(item)
val MediaItem.c: MediaItem.LocalConfiguration? get() = localConfiguration
val MediaItem.LocalConfiguration.a_4: android.net.Uri get() = uri
val MediaItem.a_4: String get() = mediaId
val MediaItem.f_3: MediaMetadata get() = mediaMetadata
val MediaMetadata.I: android.os.Bundle? get() = extras
fun Metadata.f(index: Int): Metadata.Entry = get(index)
val TextInformationFrame.e: List<String> get() = values
val IcyInfo.c: String? get() = title

// Material BottomSheetBehavior under its short member names
fun <V : android.view.View> com.google.android.material.bottomsheet.BottomSheetBehavior<V>.A0(hideable: Boolean) { isHideable = hideable }
fun <V : android.view.View> com.google.android.material.bottomsheet.BottomSheetBehavior<V>.H0(newState: Int) { state = newState }
fun <V : android.view.View> com.google.android.material.bottomsheet.BottomSheetBehavior<V>.W(
    callback: com.google.android.material.bottomsheet.BottomSheetBehavior.BottomSheetCallback
) = addBottomSheetCallback(callback)
