/*
 * Binds the subscription_success layout, which is inflated without a parent, and looks up the
 * message text and the close and view-detail buttons once, when the binding is built.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import noice.app.R

class SubscriptionSuccessBinding private constructor(val root: View) {
    /**
     * requireViewById throws if an id is missing, so a layout without these views fails when the
     * binding is built.
     */
    val txtMessage: TextView = root.requireViewById(R.id.txtMessage)
    val btnClose: Button = root.requireViewById(R.id.btnClose)
    val btnViewDetail: Button = root.requireViewById(R.id.btnViewDetail)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): SubscriptionSuccessBinding =
            bind(inflater.inflate(R.layout.subscription_success, null, false))

        @JvmStatic
        fun bind(view: View): SubscriptionSuccessBinding = SubscriptionSuccessBinding(view)
    }
}
