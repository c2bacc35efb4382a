package unnamed

import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.method.MovementMethod
import android.text.style.ClickableSpan
import android.view.View

/** A clickable part of a text, drawn without the link underline. */
abstract class TouchableSpan : ClickableSpan() {
    abstract fun onSpanClicked(widget: View)

    override fun onClick(widget: View) = onSpanClicked(widget)

    override fun updateDrawState(ds: TextPaint) {
        ds.isUnderlineText = false
    }
}

/** Passes taps on a TextView to its TouchableSpans. */
class TouchableMovementMethod private constructor() : LinkMovementMethod() {
    companion object {
        private val method by lazy { TouchableMovementMethod() }
        fun getInstance(): MovementMethod = method
    }
}
