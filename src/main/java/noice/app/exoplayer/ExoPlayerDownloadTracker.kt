/*
 * Keeps an in-memory map from media URI to download record, filled from the download index at
 * startup and updated by a download-manager listener, and answers state queries for content
 * against it. Requesting a download puts the content in a queue and, when no helper is active,
 * wraps a DownloadHelper in StartDownloadDialogHelper for the head of the queue. That helper
 * prepares the media, fetches an offline Widevine license on IO when a format carries DRM data,
 * and gets tracks chosen by a dialog or an automatic selector. It then hands the request to the
 * download service, stores the content in the local database, and releases itself so the next
 * queued content starts. Manager events go to observers whose id equals the request id or is
 * "OBSERVE_ALL", and start and completion events are also sent to analytics.
 */
package noice.app.exoplayer

import android.content.Context
import android.content.DialogInterface
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.Toast

import androidx.fragment.app.FragmentManager as j

import com.appsflyer.AppsFlyerLib
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.drm.DrmSession
import com.google.android.exoplayer2.drm.OfflineLicenseHelper
import com.google.android.exoplayer2.offline.DownloadHelper
import com.google.android.exoplayer2.offline.DownloadRequest
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.gson.Gson

import java.io.IOException
import java.util.concurrent.CopyOnWriteArraySet

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

import noice.app.BaseApplication
import noice.app.R
import noice.app.modules.media.model.MediaAction
import noice.app.modules.podcast.model.Content
import noice.app.room.Downloads
import noice.app.utils.PrefUtils

import unnamed.AnalyticsUtil
import unnamed.AppLog
import unnamed.ByteUtils
import unnamed.DownloadRequirements
import noice.app.utils.EventTracker
import unnamed.ExoPlayerUtils
import unnamed.MediaDownloadService
import unnamed.MediaRepository
import unnamed.NetworkUtil
import unnamed.OfflineDownload
import unnamed.OfflineDownloadManager
import unnamed.SelectedTrackParameters
import unnamed.StorageUtils

@Suppress("IMPLICIT_CAST_TO_ANY", "DEPRECATION")
class ExoPlayerDownloadTracker(context: Context, downloadManager: OfflineDownloadManager) {
    /**
     * Only the application context is kept, so the tracker holds no reference to the context it
     * was given.
     */
    private val appContext: Context = context.applicationContext

    /**
     * A copy-on-write set lets observers be added or removed while an event is being delivered,
     * and holds each observer instance once.
     */
    private val listeners = CopyOnWriteArraySet<DownloadObserverBase>()
    /**
     * Contents waiting for a helper. Index 0 is the one being prepared, and download checks
     * contains first so equal contents are queued once.
     */
    private val pendingDownloads = ArrayList<Content>()
    /**
     * Keyed by request URI. Insertion order is kept, so filtered lists come back in load order,
     * and a put for an existing URI keeps its original position.
     */
    private val downloads = LinkedHashMap<Uri, OfflineDownload>()
    private val downloadIndex = downloadManager.downloadIndex
    /**
     * Non-null while a content is being prepared, which stops download from building a second
     * helper. releaseDownload sets it back to null.
     */
    private var dialogHelper: StartDownloadDialogHelper? = null

    /**
     * Posts license results and the download-service call back to the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())


    /**
     * Counts state-2 events since the last reset, and only the first one sends the started event.
     * States 1, 3, 4 and 5 reset it to zero.
     */
    private var activeDownloadCount = 0

    init {
        downloadManager.addListener(DownloadManagerListener())
        loadDownloadsFromIndex()
    }

    fun addListener(listener: DownloadObserverBase) {
        listeners.add(listener)
    }

    fun removeListener(listener: DownloadObserverBase) {
        listeners.remove(listener)
    }

    /**
     * Each stored download overwrites any entry with the same URI. use closes the cursor even on
     * failure, and an IOException is only logged, leaving whatever entries were loaded before it.
     */
    fun loadDownloadsFromIndex() {
        try {
            downloadIndex.getDownloads().use { loadedDownloads ->
                while (loadedDownloads.moveToNext()) {
                    val download = loadedDownloads.download
                    downloads[download.request.uri] = download
                }
            }
        } catch (e: IOException) {
            AppLog.warn("DownloadTracker", "Failed to query downloads", e)
        }
    }

    /**
     * The helper is built for the head of the queue, not necessarily for the content passed in. If
     * A is queued and download(B) is called with no helper active, the helper serves A and B
     * waits. While a helper is active, the content only waits; releaseDownload later calls this
     * again with a null fragment manager and the finished content's source.
     */
    fun download(fragmentManager: j?, content: Content, source: String) {
        if (!pendingDownloads.contains(content)) pendingDownloads.add(content)
        if (dialogHelper == null) {
            CoroutineScope(Dispatchers.Main).launch {

                // Falls back to the passed content only if the queue was emptied before this
                // coroutine ran.
                val content1 = if (pendingDownloads.isNotEmpty()) pendingDownloads[0] else content

                // The cache key is the content id, so cached data is looked up by id rather than
                // by URL.
                val mediaItem = MediaItem.Builder().setUri(content1.url)
                    .setCustomCacheKey(content1.id.toString()).build()


                // The lambda forwards to the shared renderers factory so DownloadHelper can map
                // the media's tracks to renderers.
                val renderersFactory = ExoPlayerUtils.renderersFactory()
                // Constructing the helper calls prepare in its init, so preparation starts here
                // and the helper's callbacks drive the rest of the flow.
                dialogHelper = StartDownloadDialogHelper(
                    fragmentManager,
                    DownloadHelper.forMediaItem(
                        appContext,
                        mediaItem,
                        { handler, videoListener, audioListener, textOutput, metadataOutput ->
                            renderersFactory.createRenderers(
                                handler,
                                videoListener,
                                audioListener,
                                textOutput,
                                metadataOutput
                            )
                        },
                        ExoPlayerUtils.httpDataSourceFactory()
                    ),
                    mediaItem,
                    content1,
                    source
                )


            }
        }

    }


    fun getDownloadsWithState(state: Int): List<OfflineDownload> {
        return downloads.filter { it.value.state == state }.map { it.value }
    }

    fun getDownloadRequest(uri: Uri): DownloadRequest? {
        val download = downloads[uri]
        // Returns null when the URI is unknown or its download is in state 4.
        return if (download != null && download.state != 4) download.request else null
    }

    /**
     * Blocks the calling thread while the DAO query runs on IO. A state of -1 selects every
     * download; any other value filters by that state, and the request ids of the matches are
     * handed to getDownloadsList.
     */
    fun getDownloads(downloadState: Int): List<Content> = runBlocking(Dispatchers.IO) {

        val filtered = if (downloadState != -1) {
            downloads.filter { it.value.state == downloadState }
        } else {
            downloads
        }

        val contentList = filtered.map {
            it.value.request.id
        }
        BaseApplication.application.getAppDb().downloadsDao()
            .getDownloadsList(contentList)
    }

    /**
     * A queued content reports 0 before the map is checked. A null or empty URL, or an unknown
     * URI, gives -1. State 3 is reported only when the stored request id matches the content id:
     * content "a" whose URL maps to a state-3 download with request id "b" gives -1. Any other
     * state is returned as stored.
     */
    fun getDownloadState(content: Content?): Int {

        if (content != null) {
            if (pendingDownloads.contains(content)) {
                return 0
            }
        }

        val url = content?.url
        return if (url.isNullOrEmpty() || !downloads.containsKey(Uri.parse(content?.url))) -1 else {
            val download = downloads[Uri.parse(content?.url)]

            if (download != null && download.state == 3) {
                if (isDownloadCompletedFor(content?.id, content?.url)) 3 else -1
            } else download?.state ?: -1
        }
    }

    /**
     * True only when the URL is in the map, that download's request id equals id, and its state is
     * 3.
     */
    fun isDownloadCompletedFor(id: String?, url: String?): Boolean {
        if (!url.isNullOrEmpty() && downloads.containsKey(Uri.parse(url))) {
            val download = downloads[Uri.parse(url)]

            if (id == download?.request?.id && download?.state == 3)
                return true
        }
        return false
    }

    /**
     * The parameter shadows the map field. Only the first download in state 2 is reported, and any
     * later ones in the same list are ignored for this call.
     */
    fun notifyProgressChanged(downloads: List<OfflineDownload>) {
        CoroutineScope(Dispatchers.Main).launch {

            val filter = downloads.firstOrNull { it.state == 2 }

            if (filter != null) {

                //Observers by content
                listeners.filter { it.id == filter.request.id }
                    .forEach { it.notifyProgress(filter) }

                //Observers of all contents
                listeners.filter { it.id == "OBSERVE_ALL" }
                    .forEach { it.notifyProgress(filter) }
            }
        }
    }

    /**
     * The license request blocks on the network, so it runs on IO. The dialog helper's callbacks
     * below are posted back to the main thread, since they show dialogs and toasts.
     */
    private fun startWidevineLicenseFetch(
        format: Format, drmConfiguration: MediaItem.DrmConfiguration?, mediaSourceFactory: HttpDataSource.Factory,
        downloadDialogHelper: StartDownloadDialogHelper, helper: DownloadHelper
    ): Job = CoroutineScope(Dispatchers.IO)
        .launch {

            // The Job returned from this coroutine is kept in the helper's downloadJob, and
            // releaseDownload cancels it.
            requestOfflineLicense(format, drmConfiguration, mediaSourceFactory, downloadDialogHelper, helper)
        }

    /**
     * Builds a Widevine license helper from the item's DRM configuration. The finally block
     * releases it whether the fetch succeeds or fails. Only DrmSessionException is caught; any
     * other exception leaves this coroutine uncaught.
     */
    private fun requestOfflineLicense(
        format: Format,
        drmConfiguration: MediaItem.DrmConfiguration?,
        mediaSourceFactory: HttpDataSource.Factory,
        downloadDialogHelper: StartDownloadDialogHelper,
        helper: DownloadHelper
    ) {
        val offlineLicenseHelper = OfflineLicenseHelper.newWidevineInstance(
            drmConfiguration?.licenseUri.toString(),
            drmConfiguration?.forceDefaultLicenseUri == true,
            mediaSourceFactory,
            drmConfiguration?.licenseRequestHeaders,
            com.google.android.exoplayer2.drm.DrmSessionEventListener.EventDispatcher()
        )
        try {
            // The returned key set id is attached to the download request later through
            // copyWithKeySetId.
            val bs = offlineLicenseHelper.downloadLicense(format)
            mainHandler.post { downloadDialogHelper.onOfflineLicenseReceived(helper, bs) }
        } catch (e: DrmSession.DrmSessionException) {
            mainHandler.post { downloadDialogHelper.onOfflineLicenseError(e) }
            e.printStackTrace()
        } finally {
            offlineLicenseHelper.release()
        }
    }

    interface DownloadObserver {
        fun onDownloadUpdated(download: OfflineDownload)
    }

    interface ProgressObserver {
        fun onProgressUpdated(download: OfflineDownload)
    }

    /**
     * id is either a content id, matched against request ids, or "OBSERVE_ALL" to receive events
     * for every download.
     */
    abstract class DownloadObserverBase(val id: String) : DownloadObserver, ProgressObserver {

        fun notifyProgress(download: OfflineDownload) {
            onProgressUpdated(download)
        }
    }

    /**
     * Declared inner so it can reach the tracker's queue, handler and dialogHelper field. The flow
     * is prepare, then onPrepared, then an optional license fetch, then showDownloadOptions, then
     * track selection, then startDownload, and finally releaseDownload.
     */
    inner class StartDownloadDialogHelper(
        fragmentManager: j?,
        downloadHelper: DownloadHelper,
        mediaItem: MediaItem,
        content: Content,
        source: String
    ) :
        DownloadHelper.Callback,
        DialogInterface.OnDismissListener, TrackSelectionDialog.Callback {
        private var dialog: TrackSelectionDialog? = null
        private val fragmentManager: j? = fragmentManager
        private val downloadHelper: DownloadHelper = downloadHelper
        private val mediaItem: MediaItem = mediaItem
        private val content: Content = content
        private val source: String = source
        private var downloadJob: Job? = null


        /**
         * Stays null until a license arrives, so requests for content without DRM carry a null key
         * set id.
         */
        private var keySetId: ByteArray? = null

        init {
            downloadHelper.prepare(this)
        }

        /**
         * For each period the default track selection is replaced by the chosen parameters; a null
         * selection leaves the defaults in place.
         */
        override fun onTracksSelected(tracks: SelectedTrackParameters?) {
            for (periods in 0 until downloadHelper.periodCount) {
                tracks?.let {
                    downloadHelper.clearTrackSelections(periods)
                    downloadHelper.addTrackSelection(periods, it)
                }
            }
            val request = buildDownloadRequest(content, source)
            if (request.streamKeys.isEmpty()) {
                return
            }
            startDownload(this.content, request)
        }

        /**
         * Content with no DRM format goes straight to track choice. DRM data with no scheme
         * payload stops here with a toast. Otherwise the license fetch runs on IO, and its
         * callback on the main thread continues to showDownloadOptions.
         */
        override fun onPrepared(helper: DownloadHelper) {
            val format = findDrmFormat(helper)
            if (format == null) {
                showDownloadOptions(helper, content)
                return
            }
            val drmInitData = format.drmInitData
            if (drmInitData != null && !supportsOfflineDrm(drmInitData)) {
                Toast.makeText(appContext, R.string.download_start_error_offline_license, 1).show()
                AppLog.report(
                    "DownloadTracker",
                    "Downloading content where DRM scheme data is not located in the manifest is not supported"
                )
                return
            }
            downloadJob =
                startWidevineLicenseFetch(
                    format,
                    mediaItem.localConfiguration?.drmConfiguration,
                    ExoPlayerUtils.httpDataSourceFactory(),
                    this,
                    helper
                )
        }

        /**
         * Live content gets its own message; any other failure gets the generic one. Releasing
         * afterwards clears the helper and starts the next queued content.
         */
        override fun onPrepareError(helper: DownloadHelper, e: IOException) {

            val isLiveContentUnsupported =
                e is DownloadHelper.LiveContentUnsupportedException
            val toastStringId = if (isLiveContentUnsupported
            ) R.string.download_live_unsupported
            else R.string.download_start_error
            val logMessage =
                if (isLiveContentUnsupported) "Downloading live content unsupported" else "Failed to start download"
            Toast.makeText(appContext, toastStringId, 1).show()
            AppLog.error("DownloadTracker", logMessage, e)
            releaseDownload()
        }

        /**
         * The request id is the content id, or an empty string if it is null. The custom data is
         * the UTF-8 JSON of the notification data, which uses catalogTitle when it is non-empty
         * and otherwise the catalog's title. The stored key set id is copied into the request.
         */
        fun buildDownloadRequest(content: Content, source: String): DownloadRequest =
            downloadHelper.getDownloadRequest(
                content.id ?: "",
                ByteUtils.utf8Bytes(Gson().toJson(DownloadNotificationData(content.id, if (content.catalogTitle.isNullOrEmpty()) content.catalog
                    ?.title else content.catalogTitle, content.title, source)))
            ).copyWithKeySetId(keySetId)

        /**
         * Scans periods, renderers, track groups and formats in that order and returns the first
         * format carrying DRM init data, or null if none does.
         */
        fun findDrmFormat(helper: DownloadHelper): Format? {
            val periodCount = helper.periodCount
            for (periodIndex in 0 until periodCount) {
                val mappedTrackInfo = helper.getMappedTrackInfo(periodIndex)
                for (rendererIndex in 0 until mappedTrackInfo.rendererCount) {
                    val trackGroups = mappedTrackInfo.getTrackGroups(rendererIndex)
                    for (trackGroupIndex in 0 until trackGroups.length) {
                        val trackGroup = trackGroups[trackGroupIndex]
                        for (formatIndex in 0 until trackGroup.length) {
                            val format = trackGroup.getFormat(formatIndex)
                            if (format.drmInitData != null) return format
                        }
                    }
                }
            }
            return null
        }

        /**
         * True if at least one scheme entry has a payload. With zero entries it returns false.
         */
        fun supportsOfflineDrm(
            dd: com.google.android.exoplayer2.drm.DrmInitData
        ): Boolean {
            for (i in 0 until dd.schemeDataCount) {
                if (dd.get(i).hasData()) return true
            }
            return false
        }

        /**
         * Without periods, or when the first period's tracks give the dialog nothing to show, the
         * whole stream is downloaded. Otherwise the user picks tracks in a dialog if a fragment
         * manager exists, or AutoTrackSelector picks them. Both report back through
         * onTracksSelected.
         */
        fun showDownloadOptions(
            helper: DownloadHelper,
            content: Content
        ) {
            if (helper.periodCount == 0) {
                AppLog.debug("DownloadTracker", "No periods found. Downloading entire stream.")
                startDownload(content, buildDownloadRequest(content, source))
                downloadHelper.release()
                return
            }
            val tracks = downloadHelper.getTracks(
                0
            )
            if (!TrackSelectionDialog.hasContent(tracks)) {
                AppLog.debug("DownloadTracker", "No dialog content. Downloading entire stream.")
                startDownload(content, buildDownloadRequest(content, source))
                downloadHelper.release()
                return
            }
            val parameters = DownloadHelper.getDefaultTrackSelectorParameters(appContext)
            if (fragmentManager != null) {
                dialog = TrackSelectionDialog.newInstance(
                    R.string.exo_download_description,
                    tracks,
                    parameters, false, false,
                    this,
                    this
                )
                dialog?.show(fragmentManager, null)
            } else {
                AutoTrackSelector(tracks.groups, false, parameters, this)
            }
        }

        /**
         * Runs on the main thread via mainHandler. The key set id must be stored before the
         * options are shown, because buildDownloadRequest reads it.
         */
        fun onOfflineLicenseReceived(helper: DownloadHelper, keySetId: ByteArray) {
            this.keySetId = keySetId
            showDownloadOptions(helper, content)
        }

        fun onOfflineLicenseError(e: DrmSession.DrmSessionException) {
            Toast.makeText(appContext, R.string.download_start_error_offline_license, 1).show()
            AppLog.error("DownloadTracker", "Failed to fetch offline DRM license", e)
        }

        /**
         * dialogHelper is cleared before download is called for the next queued item; otherwise
         * download would see a helper still set and would not build a new one. The finished
         * content is removed first, so index 0 is the next content.
         */
        fun releaseDownload() {
            downloadHelper.release()
            dialog?.dismiss()
            downloadJob?.cancel()
            dialogHelper = null
            pendingDownloads.remove(content)

            if (pendingDownloads.isNotEmpty()) {
                val element = pendingDownloads[0]
                download(null, element, source)
            }
        }

        /**
         * The service call is posted to the main thread and the database write runs on IO.
         * releaseDownload runs at once without waiting for either. The passed Content is modified
         * in place: its catalog fields are copied from catalog and its download time is set. The
         * record is stored only when the current user has an id.
         */
        fun startDownload(content: Content, request: DownloadRequest) {


            mainHandler.post {
                MediaDownloadService.addDownload(
                    appContext,
                    ExoplayerDownloadService::class.java,
                    request,
                    true
                )
            }

            CoroutineScope(Dispatchers.IO).launch {

                val user = PrefUtils.CURRENT_USER
                val userId = user?.id
                if (userId != null) {
                    val dao = BaseApplication.application.getAppDb().downloadsDao()
                    if (content.catalog != null) {
                        content.catalogType = content.catalog?.type
                        content.catalogTitle = content.catalog?.title
                        content.catalogId = content.catalog?.id
                        content.source = content.catalog?.source
                    }
                    content.downloadTime = System.currentTimeMillis()


                    val downloads = Downloads(
                        userId,
                        content.id ?: "",
                        content
                    )

                    dao.insertDownload(
                        downloads
                    )
                }
            }

            releaseDownload()
        }

        /**
         * Dismissing clears the dialog reference and releases the helper, but leaves dialogHelper
         * set.
         */
        override fun onDismiss(dialogInterface: DialogInterface) {
            dialog = null
            downloadHelper.release()
        }
    }

    inner class DownloadManagerListener : com.google.android.exoplayer2.offline.DownloadManager.Listener {

        /**
         * The analytics event is logged only when storage info comes back non-null, with free
         * space taken from the first value and total space from the second.
         */
        override fun onRequirementsStateChanged(
            downloadManager: OfflineDownloadManager,
            requirements: DownloadRequirements,
            notMetRequirements: Int
        ) {
            // Flag 16 of the unmet requirements is the storage requirement
            if ((notMetRequirements and 16) == 16) {
                Toast.makeText(BaseApplication.appContext, "Download stopped!!, Storage low", Toast.LENGTH_LONG).show()
                StorageUtils.fetchStorageInfo { storage: Pair<Long, Long>? ->
                    if (storage != null) {
                        AnalyticsUtil.logEvent("download failed", Bundle().apply {
                            putString("reason", "storage full")
                            putString("storage free", storage.first.toString())
                            putString("storage total", storage.second.toString())
                        })
                    }
                }
            }
        }

        /**
         * The entry is removed before observers are notified, so their callbacks no longer find
         * this URI in the map.
         */
        override fun onDownloadRemoved(downloadManager: OfflineDownloadManager, download: OfflineDownload) {
            downloads.remove(download.request.uri)


            //Observers by content and observers of all contents
            listeners.filter {
                it.id == "OBSERVE_ALL" || download.request.id == it.id
            }.forEach { it.onDownloadUpdated(download) }


        }

        /**
         * Updates the counter and sends analytics for the new state, then stores the download and
         * notifies matching observers. The map is written at once, while the analytics coroutines
         * finish later.
         */
        override fun onDownloadChanged(
            downloadManager: OfflineDownloadManager,
            download: OfflineDownload,
            finalException: Exception?
        ) {


            when (download.state) {
                1 -> activeDownloadCount = 0
                // Three state-2 updates in a row send one started event, since only the first
                // raises the count to 1; a reset on another state lets the next one send again.
                2 -> CoroutineScope(Dispatchers.IO).launch {

                    val content = BaseApplication.application.getAppDb().downloadsDao()
                        .getContent(download.request.id)
                    val downloadDialogData = ExoPlayerUtils.getNotificationData(download)

                    content?.catalogType ?: content?.catalog?.type ?: content?.entityType

                    activeDownloadCount++
                    if (activeDownloadCount == 1) {
                        EventTracker.track(
                            appContext,
                            "content download started",
                            Bundle().apply {
                                putString("vertical", content?.catalogType ?: content?.catalog?.type ?: "")
                                putString("catalog title", content?.catalogTitle ?: content?.catalog?.title ?: "")
                                putString("content title", content?.title ?: "")
                                putString("catalog id", content?.catalogId ?: content?.catalog?.id ?: "")
                                putString("content id", content?.id ?: "")
                                putString("content duration", content?.duration.toString())
                                putString("source", downloadDialogData?.source ?: "")
                                putString("network type", NetworkUtil.getNetworkType(appContext))
                                putString("download quality", PrefUtils.downloadQuality)
                            }
                        )
                    }
                }
                // Analytics, the media action and the completed event are sent only when the
                // content was stored in the database by startDownload.
                3 -> CoroutineScope(Dispatchers.IO).launch {

                    val content = BaseApplication.application.getAppDb().downloadsDao()
                        .getContent(download.request.id)
                    if (content != null) {
                        AnalyticsUtil.sendEvent(
                            content.catalogType ?: content.catalog?.type ?: "",
                            content.id ?: "",
                            content.id,
                            "content_downloaded",
                            "",
                            (content.meta?.timeElapsed ?: 0L).toString(),
                            (content.duration ?: 0L).toString(),
                            "",
                            content.catalogTitle ?: "",
                            content.title ?: ""
                        )
                        // Event values for the AppsFlyer media_downloaded event; the content type
                        // falls back from catalogType to the catalog's type, and then to an empty
                        // string.
                        val eventValues = HashMap<String, Any>()
                        eventValues["af_content_type"] = content.catalogType ?: content.catalog?.type ?: ""
                        eventValues["af_content_id"] = content.id ?: ""
                        eventValues["af_content"] = content.title ?: ""
                        eventValues["media_parent"] = content.catalogTitle ?: ""
                        eventValues["media_duration"] = content.duration ?: 0L
                        AppsFlyerLib.getInstance().logEvent(
                            BaseApplication.appContext,
                            "media_downloaded", eventValues
                        )
                        val currentUser =
                            PrefUtils.CURRENT_USER
                        // Records a download action with value 1.0 for this content, sent to the
                        // server through doServerCall.
                        val mediaAction = MediaAction(
                            "download",
                            1.0,
                            content.id,
                            "content",
                            currentUser?.id.toString(),
                            content.catalogType ?: content.catalog?.type ?: "",
                            null
                        )
                        BaseApplication.doServerCall(
                            { MediaRepository.mediaAction(mediaAction) },
                            null
                        )

                        val downloadDialogData =
                            ExoPlayerUtils.getNotificationData(download)


                        activeDownloadCount = 0
                        EventTracker.track(
                            appContext,
                            "content downloaded",
                            Bundle().apply {
                                putString("vertical", content.catalogType ?: content.catalog?.type ?: "")
                                putString("catalog title", content.catalogTitle ?: content.catalog?.title ?: "")
                                putString("content title", content.title ?: "")
                                putString("catalog id", content.catalogId ?: content.catalog?.id ?: "")
                                putString("content id", content.id ?: "")
                                putString("content duration", content.duration.toString())
                                putString("source", downloadDialogData?.source ?: "")
                                putString("network type", NetworkUtil.getNetworkType(appContext))
                                putString("download quality", PrefUtils.downloadQuality)
                            }
                        )
                    }
                }
                4, 5 -> activeDownloadCount = 0
            }
            // Every change is stored, so getDownloadState and isDownloadCompletedFor see the
            // newest state.
            downloads[download.request.uri] = download


            //Observers by content and observers of all contents
            listeners.filter {
                it.id == "OBSERVE_ALL" || download.request.id == it.id
            }.forEach { it.onDownloadUpdated(download) }

        }
    }

    companion object
}
