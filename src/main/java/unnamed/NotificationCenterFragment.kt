/*
 * Shows the user's notifications in a LinearLayout that render rebuilds from an in-memory list.
 * load fetches one page on the IO dispatcher and redraws with the result or its error message.
 * change sends a mark-all-read or delete call the same way and, when it succeeds, runs load again,
 * so the screen shows the server's list after each accepted change. Opening an item flips its read
 * flag locally and redraws before posting an event for its page.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import noice.app.R
import noice.app.modules.dashboard.activity.HomeActivity
import noice.app.modules.indexpages.model.OpenIndexEvent
import noice.app.modules.notification.model.NoiceNotification
import noice.app.modules.notification.model.NotificationRequest
import org.greenrobot.eventbus.EventBus

/**
 * The notification centre: the user's notifications, newest first. Tapping one marks it read
 * (HomeActivity.markNotificationRead) and opens its content; each can be deleted, and all marked read.
 */
class NotificationCenterFragment : BaseFragment() {

    /**
     * The one copy of the list: load replaces it, open edits items in place, and render draws
     * whatever it holds.
     */
    private val notifications = ArrayList<NoiceNotification>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_notification_center, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Goes through change, so the list reloads only after the call succeeds.
        ViewCompat.requireViewById<View>(view, R.id.markAllRead).setOnClickListener {
            change { ApiFacade.markAllRead(NotificationRequest(null, true)) }
        }
        load()
    }

    private fun load() {
        // Without a view, nothing is fetched.
        val root = view ?: return
        val progress = ViewCompat.requireViewById<View>(root, R.id.notificationProgress)
        progress.visibility = View.VISIBLE
        // Runs in the view lifecycle scope, and the code after withContext runs back on the main
        // thread.
        viewLifecycleOwner.lifecycleScope.launch {
            val result = runCatching {
                // Only the first 50 notifications from offset 0 are requested; any exception from
                // the call or from dataOrThrow becomes a failed result.
                withContext(Dispatchers.IO) { ApiFacade.getNotifications(hashMapOf("offset" to "0", "limit" to "50")).dataOrThrow() }
            }
            progress.visibility = View.GONE
            notifications.clear()
            // On failure the list is emptied, so render shows only the error message.
            notifications.addAll(result.getOrNull().orEmpty())
            render(result.exceptionOrNull()?.message)
        }
    }

    /** Sends a change, then reloads the list from the server. */
    private fun change(call: suspend () -> NetworkResponse<ApiResponse<Any>>) {
        viewLifecycleOwner.lifecycleScope.launch {
            // The call runs on IO; any exception becomes a failed result.
            val result = runCatching { withContext(Dispatchers.IO) { call().dataOrThrow() } }
            // On failure the current rows stay and the message shows the error; on success the
            // list is fetched again rather than edited locally.
            if (result.isSuccess) load() else render(result.exceptionOrNull()?.message)
        }
    }

    private fun render(error: String?) {
        val root = view ?: return
        // Every call drops all rows and inflates one per item.
        val list = ViewCompat.requireViewById<LinearLayout>(root, R.id.notificationList)
        val message = ViewCompat.requireViewById<TextView>(root, R.id.notificationMessage)
        list.removeAllViews()
        message.text = error ?: getString(R.string.notification_empty)
        // Example: no error and 3 items hides the message; an error shows it even when rows are
        // present.
        message.visibility = if (error != null || notifications.isEmpty()) View.VISIBLE else View.GONE
        notifications.forEach { item ->
            val row = layoutInflater.inflate(R.layout.item_notification, list, false)
            ViewCompat.requireViewById<TextView>(row, R.id.notificationTitle).text = item.title
            ViewCompat.requireViewById<TextView>(row, R.id.notificationBody).text = item.body
            ViewCompat.requireViewById<TextView>(row, R.id.notificationState).apply {
                // A null isRead counts as unread.
                val read = item.isRead == true
                setText(if (read) R.string.notification_read else R.string.notification_unread)
                setTextColor(if (read) 0x99FFFFFF.toInt() else 0xFFFFC107.toInt())
            }
            row.setOnClickListener { open(item) }
            ViewCompat.requireViewById<View>(row, R.id.notificationDelete).setOnClickListener {
                // Items without an id cannot be deleted; the tap does nothing.
                item.id?.let { id -> change { ApiFacade.deleteNotifications(NotificationRequest(listOf(id))) } }
            }
            list.addView(row)
        }
    }

    private fun open(item: NoiceNotification) {
        // Only unread items are marked, and the local flag keeps a second tap from calling the
        // activity again; the activity call is skipped when the host is not HomeActivity.
        if (item.isRead != true) {
            (activity as? HomeActivity)?.markNotificationRead(item.id)
            item.isRead = true
            // Redraws so the row shows as read at once, without a server round trip.
            render(null)
        }
        // Other or null entity types open nothing, though the item is still marked read.
        val page = when (item.entityType) {
            "content" -> "OPEN_CONTENT_PAGE"
            "catalog" -> "OPEN_CATALOG_PAGE"
            "user" -> "OPEN_USER_PAGE"
            else -> null
        }
        // Both a known type and an entity id are needed before the page event is posted with the
        // Notification_Center source.
        if (page != null && item.entityId != null) {
            EventBus.getDefault().post(OpenIndexEvent(page, item.entityId, "Notification_Center"))
        }
    }

    companion object {
        fun newInstance() = NotificationCenterFragment()
    }
}
