package noice.app.views

import android.content.Context
import android.util.AttributeSet
import androidx.cardview.widget.CardView

/** A card that, when square, takes its width as its height. */
class SquareCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : CardView(context, attrs) {
    private var square = true

    fun setSquare(square: Boolean) {
        if (this.square != square) {
            this.square = square
            requestLayout()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (square) super.onMeasure(widthMeasureSpec, widthMeasureSpec) else super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
