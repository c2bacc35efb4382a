/*
 * uf2 is a DefaultTrackSelector; d.a hands out a ParamsBuilder whose setters record limits until B
 * builds the Parameters. Width and height are kept apart so that setMaxVideoSize is applied once
 * with both, and a dimension never set stays Int.MAX_VALUE.
 */
package unnamed

import android.content.Context
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.ExoTrackSelection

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
            // kbps becomes bps, so 128 gives 128000. Zero or a negative value maps to
            // Int.MAX_VALUE.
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

        /**
         * The wrapped builder is reused, so B may be called again after more setters and applies
         * the latest values.
         */
        fun B(): DefaultTrackSelector.Parameters {
            builder.setMaxVideoSize(maxWidth, maxHeight)
            return builder.build()
        }
    }
}
