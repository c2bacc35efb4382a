package noice.app.modules.dashboard.activity

import noice.app.BaseApplication

suspend fun retryNotification(podcastId: String?) {
    val localContent = BaseApplication.application
        .appDatabase.contentDao()
        .findContent(podcastId)

    // The download is restarted only when the content exists in the local database.
    localContent?.let {
        BaseApplication.application.getDownloadTracker().download(
            null,
            localContent,
            "Notification_Retry"
        )
    }
}
