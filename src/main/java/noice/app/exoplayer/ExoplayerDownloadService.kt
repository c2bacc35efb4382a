package noice.app.exoplayer

import android.app.Notification
import android.content.Context
import android.content.Intent
import com.google.android.exoplayer2.offline.Download
import com.google.android.exoplayer2.offline.DownloadManager
import com.google.android.exoplayer2.offline.DownloadService
import com.google.android.exoplayer2.scheduler.PlatformScheduler
import com.google.android.exoplayer2.util.Util
import com.google.gson.Gson
import noice.app.BaseApplication
import noice.app.R
import unnamed.MediaSourceFactoryHelper
import unnamed.NotificationHelper
import unnamed.NotificationPoster

/**
 * The foreground notification is refreshed every 1000 ms, and the final 0 passes no description
 * resource for the download channel.
 */
class ExoplayerDownloadService :
    DownloadService(
        FOREGROUND_NOTIFICATION_ID,  /* foregroundNotificationUpdateInterval= */
        1000,
        CHANNEL_ID,
        R.string.exo_download_notification_channel_name,
        0
    ) {
    /**
     * Posts a separate notification only when a download completes or fails; every other state is
     * ignored.
     */
    inner class DownloadStateListener(
        context: Context,
        private val notificationHelper: NotificationHelper,
        private var notificationCounter: Int
    ) : DownloadManager.Listener {
        private val context: Context = context.applicationContext

        override fun onDownloadChanged(
            downloadManager: DownloadManager, download: Download, finalException: Exception?
        ) {
            val notificationDataForDownload = MediaSourceFactoryHelper.getDownloadNotificationData(download)
            // The id is taken before the state check, so ignored states still use up a number.
            // Starting at 2 keeps these ids clear of FOREGROUND_NOTIFICATION_ID (1), so they never
            // replace the progress notification.
            val notificationId = notificationCounter++
            val notification: Notification = when (download.state) {
                Download.STATE_COMPLETED -> notificationHelper.buildCompletedNotification(
                    this@ExoplayerDownloadService,
                    /* drawableResourceId= */null,
                    notificationDataForDownload,
                    notificationId
                )
                Download.STATE_FAILED -> notificationHelper.buildFailedNotification(
                    this@ExoplayerDownloadService,
                    R.drawable.ic_download_failed,
                    notificationDataForDownload,
                    notificationId
                )
                else -> return
            }
            NotificationPoster.notify(context, notificationId, notification)
        }
    }

    /**
     * This method is called when updating the download notifications.
     * It's called periodically and the period can be set through
     * `DownloadService#DownloadService(int, long, String, int, int)`
     * (passed from the constructor of this class).
     *
     * @param downloads The current downloads.
     * @param notMetRequirements The requirements needed to be met to start downloads.
     * @return The foreground notification to display.
     */
    override fun getForegroundNotification(
        downloads: MutableList<Download>, notMetRequirements: Int
    ): Notification {
        // The tracker gets the current list on every periodic refresh, whether or not anything is
        // downloading.
        BaseApplication.getInstance().getDownloadTracker().notifyProgressChanged(downloads)
        val notificationDataFromCurrentDownload = findNotificationData(downloads)
        return MediaSourceFactoryHelper.getNotificationHelper(this)
            .buildProgressNotification(
                this, /* drawableResourceId= */null,
                notificationDataFromCurrentDownload,
                downloads
            )
    }

    private fun findNotificationData(downloads: List<Download>): DownloadNotificationData? {
        // Only the first download in STATE_DOWNLOADING supplies the texts. The result is null when
        // nothing is downloading or the request has no data.
        val curDownload = downloads.firstOrNull { it.state == Download.STATE_DOWNLOADING }
        val notifyData = curDownload?.request?.data?.let {
            // Request data must be UTF-8 JSON for DownloadNotificationData. Gson throws if it is
            // malformed.
            Gson().fromJson(Util.fromUtf8Bytes(it), DownloadNotificationData::class.java)
        }
        return notifyData
    }

    /**
     * @return A [PlatformScheduler] using [JOB_ID].
     */
    override fun getScheduler(): PlatformScheduler {
        // JOB_ID must not clash with any other JobScheduler job id in the app.
        return PlatformScheduler(this, JOB_ID)
    }

    override fun onCreate() {
        super.onCreate()
        // DownloadService asks for the manager only once per process; a service created again
        // moves the completed/failed listener onto itself
        getDownloadManager()
    }

    override fun getDownloadManager(): DownloadManager {
        // The manager lives in the application, so its downloads outlive this service.
        val downloadManager: DownloadManager = (application as BaseApplication).getDownloadManager()
        val downloadNotificationHelper = MediaSourceFactoryHelper.getNotificationHelper(this)
        // ids of completed and failed download notifications are counted up from 2; the listener
        // of an earlier service instance is replaced, so each change is notified once
        stateListener?.let { downloadManager.removeListener(it) }
        stateListener = DownloadStateListener(this, downloadNotificationHelper, 2)
        downloadManager.addListener(stateListener!!)
        return downloadManager
    }

    override fun onTaskRemoved(rootIntent: Intent) {
        // Swiping the task away pauses all downloads and then stops the service.
        MediaSourceFactoryHelper.pauseDownloads()
        stopSelf()
    }

    override fun onDestroy() {
        stateListener?.let { (application as BaseApplication).getDownloadManager().removeListener(it) }
        stateListener = null
        super.onDestroy()
    }

    companion object {
        private const val JOB_ID: Int = 1
        private const val FOREGROUND_NOTIFICATION_ID = 1
        private const val CHANNEL_ID = "download_channel"
        private var stateListener: DownloadManager.Listener? = null
    }
}
