package unnamed

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import noice.app.R

/** Explains a creator badge: N+ ("N_PLUS") or Noicemaker ("POD_CASTER"). */
class CreatorBadgeDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val nPlus = arguments?.getString("BADGE_TYPE") == "N_PLUS"
        return AlertDialog.Builder(requireContext())
            .setIcon(if (nPlus) R.drawable.ic_n_plus_badge else R.drawable.ic_noicemaker_badge)
            .setTitle(if (nPlus) R.string.badge_nplus_title else R.string.badge_noicemaker_title)
            .setMessage(if (nPlus) R.string.badge_nplus_message else R.string.badge_noicemaker_message)
            .setPositiveButton(android.R.string.ok, null)
            .create()
    }

    companion object {
        fun newInstance(badgeType: String): CreatorBadgeDialog = CreatorBadgeDialog().apply {
            arguments = Bundle().apply { putString("BADGE_TYPE", badgeType) }
        }
    }
}
