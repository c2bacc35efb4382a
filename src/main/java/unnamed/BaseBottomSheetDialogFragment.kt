package unnamed

import android.os.Bundle
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import noice.app.R

/**
 * Base of the app's bottom sheets: dark sheets that do not keep their state across process
 * death (their arguments hold the data).
 */
open class BaseBottomSheetDialogFragment : BottomSheetDialogFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.PlayerBottomSheetDialog)
    }
}
