/*
 * Small helpers that tolerate null views and values: visibility, view lookup, boolean and int
 * checks, and dialog showing. A second object reads colours and drawables from a context and
 * registers a broadcast receiver through ContextCompat only when one is given.
 */
package unnamed

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/** View helpers. */
object ViewUtils {
    /**
     * Hidden views are set to GONE, not INVISIBLE, so they take no layout space; a null view is
     * ignored.
     */
    fun setVisible(view: View?, visible: Boolean) {
        view?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Only an Activity or a View is searched; any other root, including null, gives null.
     */
    fun <T : View> findChildView(root: Any?, id: Int): T? = when (root) {
        is Activity -> root.findViewById(id)
        is View -> root.findViewById(id)
        else -> null
    }

    fun isTrue(value: Boolean?): Boolean = value == true

    /**
     * For example, null and -1 give true, while 0 gives false.
     */
    fun isNullOrNegative(value: Int?): Boolean = value == null || value < 0

    /** Applies the on/off setting to the player settings. */
    fun updateSetting(settings: PlayerSettings, enabled: Boolean) = settings.setEnabled(enabled)

    /**
     * Showing a dialog after the manager has saved its state would throw, so the dialog is skipped
     * then and nothing is reported.
     */
    fun showDialog(dialog: DialogFragment, manager: FragmentManager, tag: String) {
        if (!manager.isStateSaved) dialog.show(manager, tag)
    }
}

/** Colours, drawables and receivers from a context. */
object ColorResolver {
    fun getColor(context: Context, id: Int): Int = ContextCompat.getColor(context, id)
    fun resolveColor(context: Context, id: Int): Int = getColor(context, id)
    fun getDrawable(context: Context, id: Int): Drawable? = ContextCompat.getDrawable(context, id)
    fun resolveDrawable(context: Context, id: Int): Drawable? = getDrawable(context, id)

    /**
     * A null receiver is skipped. The flags go to ContextCompat, which expects the exported or
     * not-exported choice among them.
     */
    fun register(context: Context, receiver: BroadcastReceiver?, filter: IntentFilter, flags: Int) {
        if (receiver != null) ContextCompat.registerReceiver(context, receiver, filter, flags)
    }
}
