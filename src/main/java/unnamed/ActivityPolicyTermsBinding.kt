/*
 * Wraps the inflated policy-terms layout and its container frame; inflate creates the view
 * unattached to any parent, and bind wraps a view that already exists.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import noice.app.R

class ActivityPolicyTermsBinding private constructor(val root: View) {
    /**
     * requireViewById throws when the layout has no view with this id, so a mismatched layout
     * fails when the binding is built rather than on first use.
     */
    val container: FrameLayout = root.requireViewById(R.id.container)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityPolicyTermsBinding =
            bind(inflater.inflate(R.layout.activity_policy_terms, null, false))

        @JvmStatic
        fun bind(view: View): ActivityPolicyTermsBinding = ActivityPolicyTermsBinding(view)
    }
}
