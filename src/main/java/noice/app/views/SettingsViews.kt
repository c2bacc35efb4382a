package noice.app.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import noice.app.R

/** A page header: back arrow and title. */
class ToolbarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    val backButton = ImageView(context)
    val titleText = TextView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val pad = resources.getDimensionPixelSize(R.dimen.dp8)
        backButton.setImageResource(R.drawable.ic_back_white)
        backButton.contentDescription = context.getString(R.string.back_label)
        backButton.setPadding(pad, pad, pad, pad)
        titleText.setTextColor(context.getColor(R.color.white))
        titleText.textSize = 18f
        addView(backButton, LayoutParams(resources.getDimensionPixelSize(R.dimen.dp48), resources.getDimensionPixelSize(R.dimen.dp48)))
        addView(titleText)
    }

    fun setTitle(title: CharSequence?) {
        titleText.text = title
    }

    fun setOnBackClick(listener: OnClickListener) {
        backButton.setOnClickListener(listener)
    }
}

/** A bar split into coloured segments by share (storage used by the app, other apps, free). */
class SegmentProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var segments: List<Pair<Float, Int>> = emptyList()

    /** Each pair is (share of the whole, colour); shares are scaled to fill the bar. */
    fun setSegments(values: List<Pair<Float, Int>>) {
        segments = values.filter { it.first > 0f }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val total = segments.sumOf { it.first.toDouble() }.toFloat()
        if (total <= 0f) return
        var left = 0f
        segments.forEach { (share, color) ->
            val w = width * share / total
            paint.color = color
            canvas.drawRect(left, 0f, left + w, height.toFloat(), paint)
            left += w
        }
    }
}
