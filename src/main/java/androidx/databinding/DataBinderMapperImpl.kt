/*
 * Maps a data-binding layout id or tag to a binding object, and only
 * fragment_vip_subscription_dialog is known. Any other layout id gives a null binder, and any
 * other tag gives layout id 0.
 */
package androidx.databinding

import android.view.View
import noice.app.R
import unnamed.VipSubscriptionDialogBinding

/** Maps the app's data-bound layouts to their binding classes (what the data binding compiler generates). */
class DataBinderMapperImpl : DataBinderMapper() {

    override fun getDataBinder(component: DataBindingComponent?, view: View, layoutId: Int): ViewDataBinding? =
        when (layoutId) {
            R.layout.fragment_vip_subscription_dialog -> VipSubscriptionDialogBinding(component, view)
            else -> null
        }

    /**
     * A layout with several root views is bound through its first view only, and a null or empty
     * array gives null.
     */
    override fun getDataBinder(component: DataBindingComponent?, views: Array<out View>?, layoutId: Int): ViewDataBinding? =
        views?.firstOrNull()?.let { getDataBinder(component, it, layoutId) }

    /**
     * Only this exact tag maps to the layout id; any other tag, or null, gives 0.
     */
    override fun getLayoutId(tag: String?): Int = when (tag) {
        "layout/fragment_vip_subscription_dialog_0" -> R.layout.fragment_vip_subscription_dialog
        else -> 0
    }

    override fun convertBrIdToString(localId: Int): String? = null
}
