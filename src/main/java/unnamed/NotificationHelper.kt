/*
 * Builds download notifications through ExoPlayer's DownloadNotificationHelper on one channel,
 * adding the content's title texts and a tap intent to HomeActivity. Each builder picks its own
 * intent action (open downloads, play, retry) and carries the content id as ENTITY_ID.
 * NotificationPoster then shows or cancels a notification by id.
 */
package unnamed

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.annotation.DrawableRes
import com.google.android.exoplayer2.offline.Download
import com.google.android.exoplayer2.ui.DownloadNotificationHelper
import com.google.android.exoplayer2.util.NotificationUtil
import noice.app.R
import noice.app.exoplayer.DownloadNotificationData
import noice.app.modules.dashboard.activity.HomeActivity

/**
 * Download notifications (progress, completed, failed) with the content's texts; a tap opens the
 * downloads page, plays the download, or retries it.
 */
class NotificationHelper(context: Context, channelId: String) {
    private val helper = DownloadNotificationHelper(context, channelId)

    /**
     * FLAG_UPDATE_CURRENT makes a later intent with the same request code replace the extras of
     * the earlier pending one; NEW_TASK with CLEAR_TOP lets the intent start HomeActivity from
     * outside an activity and reuse a running instance.
     */
    private fun intent(context: Context, action: String, id: String?, requestCode: Int): PendingIntent {
        val intent = Intent(context, HomeActivity::class.java).apply {
            this.action = action
            putExtra("ENTITY_ID", id)
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        return PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    }

    /**
     * Example: title "Ep 1" and catalog title "Show" give "Ep 1 - Show"; a missing or empty part
     * is dropped, and nothing left gives null.
     */
    private fun text(data: DownloadNotificationData?): String? =
        listOfNotNull(data?.title, data?.catalogTitle).filter { it.isNotEmpty() }.joinToString(" - ").ifEmpty { null }

    /**
     * Progress always uses request code 1, so its tap intent is updated in place; the trailing 0
     * tells the helper no download requirements are unmet.
     */
    fun buildProgressNotification(
        context: Context,
        @DrawableRes drawableResourceId: Int?,
        data: DownloadNotificationData?,
        downloads: List<Download>
    ): Notification = helper.buildProgressNotification(
        context,
        drawableResourceId ?: R.drawable.ic_download,
        intent(context, "OPEN_DOWNLOADS", data?.id, 1),
        text(data),
        downloads,
        0
    )

    /**
     * notificationId doubles as request code, so completed notifications for different downloads
     * keep separate tap intents; with no texts a generic completed string is shown.
     */
    fun buildCompletedNotification(
        context: Context,
        @DrawableRes drawableResourceId: Int?,
        data: DownloadNotificationData?,
        notificationId: Int
    ): Notification = helper.buildDownloadCompletedNotification(
        context,
        drawableResourceId ?: R.drawable.ic_download,
        intent(context, "noice.app.PLAY_DOWNLOAD", data?.id, notificationId),
        text(data) ?: context.getString(R.string.download_completed)
    )

    /**
     * Unlike the other two builders, the icon here has no fallback and must be given.
     */
    fun buildFailedNotification(
        context: Context,
        @DrawableRes drawableResourceId: Int,
        data: DownloadNotificationData?,
        notificationId: Int
    ): Notification = helper.buildDownloadFailedNotification(
        context,
        drawableResourceId,
        intent(context, "noice.app.RETRY_DOWNLOAD", data?.id, notificationId),
        text(data) ?: context.getString(R.string.download_failed)
    )
}

object NotificationPoster {
    /**
     * setNotification posts the notification under id, or cancels that id when notification is
     * null.
     */
    fun notify(context: Context, id: Int, notification: Notification?) =
        NotificationUtil.setNotification(context, id, notification)
}
