/*
 * Shows a full-height bottom sheet for a radio program with share and open-radio actions. onCreate
 * reads the arguments, onCreateView inflates the binding, wires clicks and logs a screen_view
 * event, and onViewCreated fills image and titles and locks the sheet. fromDetail switches the
 * button text, the analytics previous screen, and whether the radio button opens the schedule page
 * or the radio page. The sheet is sized to the screen when the dialog shows and is pushed back to
 * expanded whenever it slides.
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
import noice.app.R
import noice.app.model.ExoNotificationData
import noice.app.modules.indexpages.model.OpenIndexEvent
import org.greenrobot.eventbus.EventBus

class RadioActionSheet : BaseBottomSheetDialogFragment() {

    private var fromDetail: Boolean = false
    private lateinit var mContext: Context
    private lateinit var binding: RadioSheetBinding

    /**
     * Null when the RADIO argument is missing; every read below goes through safe calls and falls
     * back to null or an empty string.
     */
    private var radioData: ExoNotificationData? = null
    private var endTime: String? = null

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments are read here, before onCreateView, because setupViews depends on fromDetail
        // and radioData.
        readArguments()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Sizing waits for the show listener, when the dialog's design_bottom_sheet container can
        // be looked up.
        dialog.setOnShowListener { onDialogShow(it) }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = RadioSheetBinding.inflate(inflater, container, false)
        setupViews()
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindRadioInfo()
        setupBehavior()
    }

    private fun readArguments() {
        arguments?.apply {
            // Each key is copied only when present, so a missing key leaves the field at its
            // default; fromDetail defaults to false.
            if (getParcelable<ExoNotificationData>("RADIO") != null)
                radioData = getParcelable("RADIO")
        }
        arguments?.apply {
            if (getString("endTime") != null)
                endTime = getString("endTime")
        }

        arguments?.apply {
            fromDetail = getBoolean("fromDetail", false)
        }
    }

    private fun setupViews() {
        if (fromDetail) {
            binding.viewRadio.text =
                context?.getString(R.string.view_radio_programs)
        } else {
            binding.viewRadio.text =
                context?.getString(R.string.lihat_radio)
        }
        binding.radioImage.clipToOutline = true
        binding.toolbar.setBackClick {
            dismissSheet()
        }
        binding.share.setOnClickListener {
            onShareClick(it)
        }
        binding.viewRadio.setOnClickListener {
            onRadioClick(it)
        }

        // Names the screen the sheet was opened from for the analytics event below.
        val pageName: String = if (fromDetail) {
            "Radio_Channel_Page"
        } else {
            "Radio_MediaPlayer"
        }
        AnalyticsLogger.logEvent(
            "screen_view",
            Bundle().apply {
                putString("screen_name", "Radio_Channel_ActionMenu")
                putString("previousScreen", pageName)
                // Missing radio fields are logged as empty strings rather than left out of the
                // bundle.
                putString("radioId", radioData?.catalogId ?: "")
                putString("radioTitle", radioData?.catalogTitle ?: "")
                putString("liveProgramId", radioData?.id ?: "")
                putString("liveProgramTitle", radioData?.subTitle ?: "")
                putString("entitySubtype", "radio")
            }
        )
    }

    private fun bindRadioInfo() {
        val image = radioData?.image
        ImageUtils.loadUrlInto(
            binding.radioImage,
            image,
            false,
            0, image
        )
        binding.radioTitle.text = radioData?.title
        binding.channelName.text = context?.getString(
            R.string.by_channel,
            radioData?.subTitle
        )
    }

    private fun onDialogShow(dialog: DialogInterface) {
        val bottomSheetDialog = dialog as BottomSheetDialog
        adjustSheetHeight(bottomSheetDialog)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.mContext = context
    }

    private fun adjustSheetHeight(sheet: BottomSheetDialog) {
        //Find View
        val bottomSheet: FrameLayout =
            sheet.findViewById<View>(R.id.design_bottom_sheet) as FrameLayout
        //Initialize Behavior
        val behavior: BottomSheetBehavior<FrameLayout> = BottomSheetBehavior.from(bottomSheet)
        val layoutParams: ViewGroup.LayoutParams? = bottomSheet.layoutParams

        // mContext is set in onAttach, which runs before the dialog can be shown.
        val screenHeight = DeviceInfo.getDisplayMetrics(mContext).heightPixels

        // Sheet height is the full display height in pixels, e.g. 2340 on a 2340 px display. The
        // same value goes to peekHeight.
        layoutParams?.height = screenHeight
        behavior.isHideable = false

        bottomSheet.layoutParams = layoutParams

        // With state expanded and a peek height equal to the sheet height, the collapsed and
        // expanded positions coincide.
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        behavior.isHideable = false
        behavior.peekHeight = screenHeight
        // Requesting layout on the parent applies the new height and params.
        bottomSheet.parent.requestLayout()
    }

    private fun setupBehavior() {
        val bottomSheet =
            (getDialog() as BottomSheetDialog).findViewById<FrameLayout>(
                R.id.design_bottom_sheet
            )
        // getDialog is non-null here because DialogFragment creates the dialog before the view.
        val behavior = BottomSheetBehavior.from(bottomSheet!!)
        behavior.isHideable = false
        behavior.addBottomSheetCallback(RadioSheetCallback(behavior))
    }

    private fun onShareClick(view: View) {
        if (NetworkUtils.isNetworkAvailable(mContext)) {
            // Sharing needs a network; offline, a snackbar shows instead of the share dialog.
            val shareDialog =
                ShareDialogFragment.newInstance(radioData, true, endTime)
            shareDialog.show(childFragmentManager, "share_menu")
        } else {
            DeviceInfo.showSnackBar(
                binding,
                mContext.getString(R.string.this_action_requires_internet)
            )
        }
    }

    private fun onRadioClick(view: View) {
        if (fromDetail) {
            // catalogId.toString() turns a null id into the text "null" rather than failing.
            EventBus.getDefault()
                .post(
                    OpenIndexEvent(
                        "OPEN_RADIO_SCHEDULE_PAGE",
                        radioData?.catalogId.toString()
                    )
                )
        } else {
            EventBus.getDefault()
                .post(OpenIndexEvent("OPEN_RADIO_PAGE", radioData?.catalogId.toString()))
        }
        // The sheet closes after posting in both branches.
        dismiss()
    }

    private fun dismissSheet() {
        dismiss()
    }

    class RadioSheetCallback(private val behavior: BottomSheetBehavior<FrameLayout>) :
        BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
        }

        /**
         * Any drag movement resets the state to expanded, so the sheet cannot be dragged down to
         * close.
         */
        override fun onSlide(bottomSheet: View, slideOffset: Float) {
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }
}

/** The player's more-button sheet for a radio is this sheet (arguments "RADIO", not from the detail page). */
typealias RadioMenuSheet = RadioActionSheet
