package unnamed

import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import noice.app.R

/** A view to point at during onboarding, with the text shown for it. */
class TooltipTarget(val view: View?, val title: String)

/** Where a tooltip's content sits relative to its target. */
enum class TooltipContentPosition { UNDEFINED, TOP, BOTTOM, LEFT, RIGHT }

class TooltipBuilder {
    private var callback: ContentListener<Boolean>? = null

    fun setCallback(callback: ContentListener<Boolean>) = apply { this.callback = callback }

    fun build(): OnboardingTooltips = OnboardingTooltips(callback)
}

/**
 * Onboarding walk-through over the bottom navigation: one tooltip per target, in order. Continue
 * reports action 88 and moves to the next target; Skip, and Continue on the last target, report 99.
 */
class OnboardingTooltips(private val callback: ContentListener<Boolean>?) {
    private var targets: List<TooltipTarget> = emptyList()
    private var index = 0
    private var manager: FragmentManager? = null
    private var current: TooltipDialog? = null

    fun show(activity: FragmentActivity, fragmentManager: FragmentManager, targets: List<TooltipTarget>) {
        if (targets.isEmpty() || activity.isFinishing) return
        this.targets = ArrayList(targets)
        this.manager = fragmentManager
        index = 0
        showCurrent()
    }

    private fun showCurrent() {
        val fm = manager ?: return
        if (fm.isStateSaved) return
        val dialog = TooltipDialog()
        dialog.title = targets[index].title
        dialog.isLast = index == targets.lastIndex
        dialog.onContinue = {
            if (index < targets.lastIndex) {
                callback?.onAction(true, ACTION_CONTINUE)
                if (current != null) {
                    index++
                    showCurrent()
                }
            } else {
                // The last Continue ends the tour the way Skip does, so it is marked shown.
                callback?.onAction(true, ACTION_SKIP)
            }
        }
        dialog.onSkip = { callback?.onAction(false, ACTION_SKIP) }
        current = dialog
        dialog.show(fm, TAG)
    }

    fun isShowing(): Boolean = current?.isAdded == true

    fun dismiss() {
        current?.let { if (it.isAdded) it.dismissAllowingStateLoss() }
        current = null
    }

    class TooltipDialog : DialogFragment() {
        var title: String = ""
        var isLast = false
        var onContinue: (() -> Unit)? = null
        var onSkip: (() -> Unit)? = null

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            if (savedInstanceState != null) dismissAllowingStateLoss()
            return AlertDialog.Builder(requireContext())
                .setMessage(title)
                .setPositiveButton(R.string.tooltip_continue) { _, _ -> onContinue?.invoke() }
                .apply { if (!isLast) setNegativeButton(R.string.tooltip_skip) { _, _ -> onSkip?.invoke() } }
                .create()
        }
    }

    companion object {
        const val ACTION_CONTINUE = 88
        const val ACTION_SKIP = 99
        private const val TAG = "OnboardingTooltips"
    }
}
