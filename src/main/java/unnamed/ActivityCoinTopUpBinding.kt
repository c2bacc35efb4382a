package unnamed

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import noice.app.R

class ActivityCoinTopUpBinding private constructor(val root: View) {
    val balanceText: TextView = root.requireViewById(R.id.balanceText)
    val packagesContainer: LinearLayout = root.requireViewById(R.id.packagesContainer)
    val progress: ProgressBar = root.requireViewById(R.id.progress)
    val message: TextView = root.requireViewById(R.id.message)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityCoinTopUpBinding =
            bind(inflater.inflate(R.layout.activity_coin_top_up, null, false))

        @JvmStatic
        fun bind(view: View): ActivityCoinTopUpBinding = ActivityCoinTopUpBinding(view)
    }
}
