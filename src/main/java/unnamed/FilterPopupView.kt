/*
 * Builds one TextView per entry in OPTIONS; the entry equal to selected, ignoring case, is bold.
 * The caller sets popup and clickListener and calls populate before showing. A tap dismisses the
 * popup and reports the option only if it differs from selected.
 */
package unnamed

import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import noice.app.R

/** The sort menu of an episode list: "Terbaru" (newest first) or "Terdahulu" (oldest first). */
class FilterPopupView(context: Context, private val selected: String) : LinearLayout(context) {

    var clickListener: ContentListener<String>? = null
    var popup: PopupWindow? = null

    init {
        orientation = VERTICAL
        setBackgroundColor(ContextCompat.getColor(context, R.color.popup_background))
    }

    fun populate() {
        // Clearing first lets populate run again without duplicating the entries.
        removeAllViews()
        val pad = resources.getDimensionPixelSize(R.dimen.dp16)
        OPTIONS.forEach { option ->
            val item = TextView(context)
            item.text = option
            item.gravity = Gravity.CENTER_VERTICAL
            item.setPadding(pad, pad / 2, pad, pad / 2)
            item.setTextColor(ContextCompat.getColor(context, R.color.white))
            item.setTypeface(null, if (option.equals(selected, true)) Typeface.BOLD else Typeface.NORMAL)
            item.setOnClickListener {
                popup?.dismiss()
                // Picking the option that is already selected only closes the popup.
                if (!option.equals(selected, true)) clickListener?.onResult(option)
            }
            addView(item)
        }
    }

    companion object {
        val OPTIONS = listOf("Terbaru", "Terdahulu")
    }
}
