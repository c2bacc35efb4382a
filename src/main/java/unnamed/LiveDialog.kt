/*
 * A dialog that points the user to the store when live rooms need a newer app version. It tries
 * the store app first and then the web store page.
 */
package unnamed

import android.app.AlertDialog
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import noice.app.R

/** Tells the user that live rooms need a newer version of the app, with a way to the store. */
class LiveDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.live_update_title)
            .setMessage(R.string.live_update_message)
            .setPositiveButton(R.string.live_update_action) { _, _ -> openStore() }
            .setNegativeButton(R.string.live_cancel, null)
            .create()

    private fun openStore() {
        // When the fragment is detached there is no context, and the tap does nothing.
        val context = context ?: return
        val uri = Uri.parse("market://details?id=${context.packageName}")
        try {
            startActivity(Intent(Intent.ACTION_VIEW, uri))
        } catch (e: ActivityNotFoundException) {
            // Used when no app handles the market URI.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=${context.packageName}")))
        }
    }

    companion object {
        private const val TAG = "LiveDialog"

        fun show(fragmentManager: FragmentManager) {
            // The tag check stops a second copy from stacking up. The state check avoids the
            // IllegalStateException that show() throws after the state has been saved.
            if (fragmentManager.findFragmentByTag(TAG) == null && !fragmentManager.isStateSaved) {
                LiveDialog().show(fragmentManager, TAG)
            }
        }
    }
}
