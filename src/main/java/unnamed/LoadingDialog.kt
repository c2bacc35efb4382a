/*
 * Shows a progress dialog that blocks the screen. The init block makes it not cancelable, so the
 * back key and taps outside do not close it, and the caller must dismiss the instance that show
 * returns once the request ends.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import noice.app.R

/** A blocking progress dialog shown while a request runs. */
class LoadingDialog : DialogFragment() {

    init {
        isCancelable = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_loading, container, false)

    companion object {
        fun show(fragmentManager: FragmentManager): LoadingDialog =
            LoadingDialog().also { it.show(fragmentManager, LoadingDialog::class.java.simpleName) }
    }
}
