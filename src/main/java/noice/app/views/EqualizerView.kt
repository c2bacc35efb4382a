package noice.app.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import noice.app.R
import unnamed.EqualizerDrawable
import unnamed.ImageTarget

/** Animated equalizer bars shown on the item that is playing. */
class EqualizerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {
    private val bars = EqualizerDrawable(ContextCompat.getColor(context, R.color.dull_yellow))
    private var animating = false

    init {
        setImageDrawable(bars)
        bars.addTarget(object : ImageTarget {
            override fun onLoadCleared(drawable: android.graphics.drawable.Drawable?) {
                if (animating) post { if (animating) bars.start() }
            }
        })
    }

    fun start() {
        animating = true
        bars.start()
    }

    fun stop() {
        animating = false
        bars.stop()
    }

    fun startAnimating() = start()

    fun stopAnimating() = stop()
}
