/*
 * Builds a login prompt from its argument Bundle. newInstance stores the source, message, call to
 * action, entity id and LoginDialogData, and onCreateDialog reads back what it needs. The message
 * is the explicit text, else the data's text, else a default string. The positive button passes
 * only the source to the hosting activity, and show guards against duplicate dialogs and a saved
 * state.
 */
package unnamed

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import noice.app.R
import noice.app.model.LoginDialogData

/**
 * Asks a guest to log in before a feature that needs an account. "Login" opens the login screen
 * with the source page; the call to action and entity it was asked for travel with it.
 */
class LoginDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        // Because of as?, a missing entry or one of another type gives null instead of throwing.
        val data = args.getSerializable(ARG_DATA) as? LoginDialogData
        // An empty message counts as absent. For example, message "" with data text "Join?" shows
        // "Join?".
        val message = args.getString(ARG_MESSAGE)?.takeIf { it.isNotEmpty() }
            ?: data?.text
            ?: getString(R.string.login_required_message)
        // If the host activity is not a BaseActivity, the Login button only closes the dialog.
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.login_required_title)
            .setMessage(message)
            .setPositiveButton(R.string.login) { _, _ ->
                (activity as? BaseActivity)?.openLoginPage(args.getString(ARG_SOURCE))
            }
            .setNegativeButton(R.string.later, null)
            .create()
    }

    companion object {
        private const val ARG_SOURCE = "source"
        private const val ARG_MESSAGE = "message"
        private const val ARG_CTA = "cta"
        private const val ARG_ENTITY_ID = "entityId"
        private const val ARG_DATA = "loginDialogData"
        const val TAG = "LoginDialog"

        fun newInstance(
            source: String? = null,
            message: String? = null,
            cta: String? = null,
            entityId: String? = null,
            loginDialogData: LoginDialogData? = null
        ): LoginDialog = LoginDialog().apply {
            arguments = Bundle().apply {
                putString(ARG_SOURCE, source)
                putString(ARG_MESSAGE, message)
                putString(ARG_CTA, cta)
                putString(ARG_ENTITY_ID, entityId)
                putSerializable(ARG_DATA, loginDialogData)
            }
        }

        /** Shows the dialog unless one is already showing. */
        fun show(
            manager: FragmentManager,
            source: String? = null,
            message: String? = null,
            cta: String? = null,
            entityId: String? = null,
            loginDialogData: LoginDialogData? = null
        ) {
            // Returns when a dialog with TAG already exists, so repeated taps give one dialog. It
            // also returns once the state is saved, because committing a fragment after
            // onSaveInstanceState throws.
            if (manager.findFragmentByTag(TAG) != null || manager.isStateSaved) return
            newInstance(source, message, cta, entityId, loginDialogData).show(manager, TAG)
        }
    }
}
