package unnamed

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/** A spinner shown over an item while its artwork loads. */
class LoadingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ProgressBar(context, attrs) {

    fun setLoading(isLoading: Boolean) {
        visibility = if (isLoading) VISIBLE else GONE
    }
}
