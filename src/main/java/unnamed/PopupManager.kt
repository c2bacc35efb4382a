package unnamed

import android.content.Context
import androidx.appcompat.app.AlertDialog

/**
 * Holds at most one popup message queued while no page could show it, and shows it on the next
 * page that resumes.
 */
class PopupManager private constructor() {
    private var pendingTitle: String? = null
    private var pendingMessage: String? = null

    fun queuePopup(title: String?, message: String) {
        pendingTitle = title
        pendingMessage = message
    }

    fun showPendingPopup(context: Context) {
        val message = pendingMessage ?: return
        val title = pendingTitle
        pendingMessage = null
        pendingTitle = null
        AlertDialog.Builder(context).setTitle(title).setMessage(message)
            .setPositiveButton(android.R.string.ok, null).show()
    }

    companion object {
        private val instance = PopupManager()

        fun getInstance(): PopupManager = instance
    }
}
