/*
 * Provides the app's animated equalizer as a drawable drawn in code rather than from image files.
 * load returns an EqualizerDrawable only for the equalizer resource id. The drawable runs a single
 * 900 ms animation per start; each frame's phase moves three bars, and registered ImageTargets are
 * told when a run completes normally so they can start it again.
 */
package unnamed

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import noice.app.R

/** Told when an animated image finished a run (and so can be started again). */
interface ImageTarget {
    fun onLoadCleared(drawable: Drawable?)
}

/** Animated images of the app; the equalizer is drawn as three bouncing bars. */
object AnimatedImageLoader {
    /**
     * Any other resource id gives null.
     */
    fun load(context: Context, resId: Int): EqualizerDrawable? =
        if (resId == R.drawable.equalizer) EqualizerDrawable(ContextCompat.getColor(context, R.color.dull_yellow)) else null
}

/** Three bars rising and falling out of step; when a run of [RUN_MS] completes (not when stopped), targets are told. */
class EqualizerDrawable(color: Int) : Drawable(), Animatable {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { this.color = color }
    private val targets = ArrayList<ImageTarget>()
    private var phase = 0f
    /**
     * The animator makes one pass from 0 to 1 without repeating; looping depends on targets
     * restarting it from onLoadCleared.
     */
    private val animator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = RUN_MS
        addUpdateListener {
            phase = it.animatedValue as Float
            invalidateSelf()
        }
        addListener(object : android.animation.AnimatorListenerAdapter() {
            // Cancelling an animator also ends it, so this flag keeps stop from notifying the
            // targets.
            private var cancelled = false

            override fun onAnimationStart(animation: android.animation.Animator) {
                cancelled = false
            }

            override fun onAnimationCancel(animation: android.animation.Animator) {
                cancelled = true
            }

            override fun onAnimationEnd(animation: android.animation.Animator) {
                if (!cancelled) targets.forEach { it.onLoadCleared(this@EqualizerDrawable) }
            }
        })
    }

    fun addTarget(target: ImageTarget) {
        targets.add(target)
    }

    override fun draw(canvas: Canvas) {
        val b = bounds
        // The bounds are split into five equal columns, and bars fill columns 0, 2 and 4 with gaps
        // between them. Each bar's level is a triangle wave between 0.3 and 1.0, offset by a third
        // of the phase. At phase 0 the bars sit at 0.3, about 0.77 and about 0.77 of the height.
        val barWidth = b.width() / 5f
        for (i in 0 until 3) {
            val t = (phase + i / 3f) % 1f
            val level = 0.3f + 0.7f * (if (t < 0.5f) t * 2 else (1 - t) * 2)
            val left = b.left + barWidth * (i * 2)
            canvas.drawRect(left, b.bottom - b.height() * level, left + barWidth, b.bottom.toFloat(), paint)
        }
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    override fun start() {
        // Calling start again during a run does not restart it.
        if (!animator.isRunning) animator.start()
    }

    override fun stop() {
        animator.cancel()
    }

    override fun isRunning(): Boolean = animator.isRunning

    companion object {
        const val RUN_MS = 900L
    }
}
