package noice.app.views

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import noice.app.R
import unnamed.CatalogPlayButton
import unnamed.CreatorsView
import unnamed.ExpandableTextView

/** The catalog page's play / pause button. */
class MediaButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : CatalogPlayButton(context, attrs)

/** A catalog description that expands on tap. */
class ReadMoreTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ExpandableTextView(context, attrs)

/** A titled horizontal list (the catalog's artists). */
class RootTitleRecycler @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : CreatorsView(context, attrs) {
    fun setTitle(title: CharSequence?) {
        viewHolder.title.text = title
    }
}

/** "Dukung kreator" row that leads to a catalog's donation link. */
class DonateView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {
    var donationUrl: String? = null

    init {
        setText(R.string.donate_label)
        setTextColor(context.getColor(R.color.dull_yellow))
    }
}
