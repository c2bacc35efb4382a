package unnamed

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import noice.app.R

/** "Lanjut Dengarkan" header over a horizontal row of recently played contents. */
class ContinueListeningSectionView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    val recyclerView: RecyclerView

    init {
        orientation = VERTICAL
        inflate(context, R.layout.continue_listening_section, this)
        recyclerView = ViewCompat.requireViewById(this, R.id.continueListeningRecycler)
    }
}
