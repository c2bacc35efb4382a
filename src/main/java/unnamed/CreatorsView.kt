package unnamed

import androidx.core.view.ViewCompat
import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import noice.app.R

/** "Kreator" header over a horizontal list of creators. */
open class CreatorsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    class ViewHolder(val title: TextView, val recyclerView: RecyclerView)

    val viewHolder: ViewHolder
    val recyclerView: RecyclerView get() = viewHolder.recyclerView

    init {
        orientation = VERTICAL
        inflate(context, R.layout.creators_view, this)
        viewHolder = ViewHolder(ViewCompat.requireViewById(this, R.id.creatorsTitle), ViewCompat.requireViewById(this, R.id.creatorsRecycler))
    }
}
