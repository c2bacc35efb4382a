/*
 * Shows a one-off yes/no alert whose texts, colour and listener live only in fields the Builder
 * sets before show. Button presses go through report to the listener's onClick, with true and 88
 * for positive or false and 0 for negative. These fields are not saved, so an instance the system
 * recreates dismisses itself in onCreate instead of showing empty.
 */
package unnamed

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * Yes/no confirmation. The positive button reports action 88 to the listener, the negative one 0.
 */
class ConfirmDialog : DialogFragment() {
    private var title: String? = null
    private var message: String? = null
    private var positiveText: String? = null
    private var positiveColor: Int? = null
    private var showNegative = false
    /**
     * Held only in memory; when it is null, a press just closes the dialog.
     */
    private var listener: ContentListener<Boolean>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated by the system: the texts and the listener were not kept.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext(), android.R.style.Theme_DeviceDefault_Dialog_Alert)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(positiveText ?: getString(android.R.string.ok)) { _, _ -> report(true, ACTION_POSITIVE) }
        // Without setShowNegative(true) there is only the positive button.
        if (showNegative) {
            builder.setNegativeButton(android.R.string.cancel) { _, _ -> report(false, ACTION_NEGATIVE) }
        }
        val dialog = builder.create()
        // The button exists only once the dialog is shown, so the colour is applied in the show
        // listener; the stored value is a resource id resolved through the context.
        positiveColor?.let { color ->
            dialog.setOnShowListener {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE)?.setTextColor(ContextCompat.getColor(requireContext(), color))
            }
        }
        return dialog
    }

    /** onClick hands on to onAction unless a listener overrides it, so each press runs once. */
    private fun report(item: Boolean, action: Int) {
        listener?.onClick(item, action)
    }

    class Builder {
        /**
         * The setters write straight into the one ConfirmDialog this Builder owns, so they have to
         * run before show.
         */
        private val dialog = ConfirmDialog()

        fun setTitle(title: String?) = apply { dialog.title = title }
        fun setMessage(message: String?) = apply { dialog.message = message }
        fun setPositiveText(text: String?) = apply { dialog.positiveText = text }
        fun setPositiveColor(colorRes: Int) = apply { dialog.positiveColor = colorRes }
        /**
         * This controls the back press and touches outside the dialog. Cancelling that way does
         * not go through report, so the listener is not called.
         */
        fun setCancelable(cancelable: Boolean) = apply { dialog.isCancelable = cancelable }
        fun setShowNegative(show: Boolean) = apply { dialog.showNegative = show }
        fun setListener(listener: ContentListener<Boolean>?) = apply { dialog.listener = listener }

        fun show(fragmentManager: FragmentManager): ConfirmDialog {
            dialog.show(fragmentManager, ConfirmDialog::class.java.simpleName)
            return dialog
        }
    }

    companion object {
        const val ACTION_POSITIVE = 88
        const val ACTION_NEGATIVE = 0
    }
}
