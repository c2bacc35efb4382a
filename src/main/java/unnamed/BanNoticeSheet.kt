/*
 * Shows a bottom-sheet ban notice. onCreate applies the sheet theme, onCreateDialog expands the
 * sheet when shown, and onViewCreated wires the views. The stored user's ban level and uplift time
 * decide whether an end date appears, and the link button opens the configured ban-info page in
 * the in-app browser.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import noice.app.R
import noice.app.modules.browser.InAppBrowserActivity
import noice.app.utils.PrefUtils

class BanNoticeSheet : BottomSheetDialogFragment() {

    lateinit var binding: DialogBottomSheetBinding
    /**
     * Captured in onAttach and used by the link button to start the browser, so clicks rely on the
     * fragment having been attached.
     */
    lateinit var ctx: Context

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.ctx = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(
            STYLE_NORMAL,
            R.style.AppBottomSheetDialogTheme
        )
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Peek height is set on show, when the sheet view exists inside the dialog; see
        // expandBottomSheet.
        dialog.setOnShowListener { di -> expandBottomSheet(di) }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DialogBottomSheetBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupViews()
    }

    fun setupViews() {
        binding.openLinkButton.setOnClickListener { view ->
            val cdnUrl = PrefUtils.getAppCdnConfig()?.getBanInfoUrl() ?: ""
            InAppBrowserActivity.start(ctx, cdnUrl, "")
            dismiss()
        }

        binding.closeButton.setOnClickListener { view ->
            dismissAllowingStateLoss()
        }

        binding.banUntilText.apply {
            // Elvis binds tighter than the comparison, so a missing user or level counts as 0:
            // levels 1 and 2 show the date, while 0, 3 or higher hide it.
            val showBan = PrefUtils.getUser()?.getBanLevel() ?: 0 > 0 && (PrefUtils.getUser()?.getBanLevel() ?: 0 < 3)
            visibility = if (showBan) View.VISIBLE else View.GONE
            if (showBan)
                // The uplift time is parsed as a UTC timestamp with milliseconds and reformatted
                // as day, month and year after the localized prefix.
                text =
                    ("${getString(R.string.sampai)} ${
                        DateUtils.formatDate(PrefUtils.getUser()?.getBanUpliftTime(), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MM yyyy")
                    }")
        }
    }

    companion object {
        fun create(): BanNoticeSheet = BanNoticeSheet()

        private fun expandBottomSheet(dialogInterface: DialogInterface) {
            val d = dialogInterface as BottomSheetDialog
            val bottomSheet = d.findViewById<FrameLayout>(R.id.design_bottom_sheet)
            bottomSheet?.let { sheet ->
                BottomSheetBehavior.from(sheet).apply {
                    // Setting peek height to the sheet's current height makes the collapsed state
                    // show the whole sheet.
                    peekHeight = sheet.height
                }
            }
        }
    }
}
