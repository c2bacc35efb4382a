package unnamed

import android.app.Activity
import android.content.Intent
import java.lang.ref.WeakReference
import com.google.android.exoplayer2.offline.DownloadService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import noice.app.BaseApplication
import noice.app.exoplayer.ExoplayerDownloadService
import noice.app.modules.dashboard.activity.loadContent
import noice.app.modules.dashboard.activity.retryNotification
import noice.app.modules.podcast.model.Content
import noice.app.rest.Resource
import noice.app.utils.PrefUtils

/** The activity currently in front. */
class ActivityTracker private constructor() {
    private var current: WeakReference<Activity>? = null

    fun attach(activity: Activity) {
        current = WeakReference(activity)
    }

    fun current(): Activity? = current?.get()

    companion object {
        private val instance = ActivityTracker()

        fun getInstance(): ActivityTracker = instance
    }
}

/** The intent to handle once the activity comes back after a language switch. */
object LanguageManager {
    var pendingIntent: Intent? = null
}

/** Live features need at least the version the app config names for them. */
object UpdateGate {
    /** This build's version code. */
    const val APP_VERSION_CODE = 240

    fun isUpdateRequired(): Boolean {
        val required = PrefUtils.getAppConfig()?.app_update_config?.android?.liveStreamUpdateVersionCode ?: 0
        return required > APP_VERSION_CODE
    }
}

/** Download actions from the download notification. Download ids are content ids. */
object DownloadController {
    fun cancelDownload(contentId: String) {
        if (contentId.isEmpty()) return
        BaseApplication.application.getDownloadManager().removeDownload(contentId)
        CoroutineScope(Dispatchers.IO).launch {
            val dao = BaseApplication.application.getAppDb().downloadsDao()
            dao.findDownload(contentId)?.let { dao.delete(it) }
        }
    }

    fun pauseDownloads() {
        BaseApplication.application.getDownloadManager().pauseDownloads()
    }

    suspend fun getContentResource(contentId: String): Resource<Content> = withContext(Dispatchers.IO) {
        val content = BaseApplication.application.getAppDb().downloadsDao().getContent(contentId) ?: loadContent(contentId)
        if (content != null) Resource.success(content) else Resource.errorWithMessage(Resource.DEFAULT_MESSAGE)
    }

    /** Adds a failed download's request again; one the manager no longer knows starts over from the content. */
    suspend fun retryDownload(contentId: String) {
        val manager = BaseApplication.application.getDownloadManager()
        manager.resumeDownloads()
        val request = manager.downloadIndex.getDownload(contentId)?.request
        if (request != null) {
            DownloadService.sendAddDownload(BaseApplication.application, ExoplayerDownloadService::class.java, request, false)
        } else {
            retryNotification(contentId)
        }
    }
}
