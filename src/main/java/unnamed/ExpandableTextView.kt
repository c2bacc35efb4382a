/*
 * The view starts collapsed with an end ellipsis. Each tap runs toggle, which flips isExpanded,
 * swaps maxLines and then notifies the listener. The Listener methods have empty defaults, so an
 * implementer can override just one of them.
 */
package unnamed

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.text.HtmlCompat

/**
 * A description that shows [COLLAPSED_LINES] lines and expands or collapses on tap. Text with
 * HTML tags is shown formatted.
 */
open class ExpandableTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    interface Listener {
        fun onExpanded() {}
        fun onCollapsed() {}
    }

    private var listener: Listener? = null
    var isExpanded = false
        private set

    init {
        maxLines = COLLAPSED_LINES
        ellipsize = TextUtils.TruncateAt.END
        // The view registers its own click listener; setting another OnClickListener replaces it
        // and stops the toggling.
        setOnClickListener { toggle() }
    }

    fun setText(text: String) {
        // The test only checks that both characters occur, so plain text such as "a < b > c" is
        // parsed as HTML too. trim strips whitespace around the parsed result.
        val shown: CharSequence = if (text.contains('<') && text.contains('>'))
            HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_COMPACT).trim()
        else text
        super.setText(shown, BufferType.NORMAL)
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    fun toggle() {
        isExpanded = !isExpanded
        // Int.MAX_VALUE lifts the line limit.
        maxLines = if (isExpanded) Int.MAX_VALUE else COLLAPSED_LINES
        if (isExpanded) listener?.onExpanded() else listener?.onCollapsed()
    }

    companion object {
        const val COLLAPSED_LINES = 3
    }
}
