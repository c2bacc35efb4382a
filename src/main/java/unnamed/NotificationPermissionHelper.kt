/*
 * Puts an explanation dialog built from the given texts in front of a runtime permission request:
 * only its positive button calls the fragment's requestPermissions with REQUEST_CODE, so the
 * answer reaches that fragment's onRequestPermissionsResult. release dismisses the dialog and
 * drops the fragment, after which every call returns early.
 */
package unnamed

import android.content.pm.PackageManager
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

/**
 * Asks for runtime permissions (notifications) from a fragment: first a dialog explaining why,
 * then the system prompt if the user agrees.
 */
class NotificationPermissionHelper(
    private var fragment: Fragment?,
    private val permissions: List<String>,
    private val title: String,
    private val description: String,
    private val positiveButton: String,
    private val negativeButton: String
) {
    private var dialog: AlertDialog? = null

    /**
     * Needs every listed permission; an empty list counts as granted, a fragment without a context
     * as not.
     */
    fun isPermissionGranted(): Boolean {
        val context = fragment?.context ?: return false
        return permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }
    }

    fun requestPermission() {
        val host = fragment ?: return
        val context = host.context ?: return
        // A dialog already on screen is not stacked with a second one.
        if (dialog?.isShowing == true) return
        dialog = AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(description)
            .setPositiveButton(positiveButton) { _, _ ->
                if (host.isAdded) {
                    // The isAdded check skips the request if the fragment left its host while the
                    // dialog was open.
                    @Suppress("DEPRECATION")
                    host.requestPermissions(permissions.toTypedArray(), REQUEST_CODE)
                }
            }
            .setNegativeButton(negativeButton, null)
            .show()
    }

    fun release() {
        dialog?.dismiss()
        dialog = null
        fragment = null
    }

    companion object {
        const val REQUEST_CODE = 4101
    }
}
