/*
 * Ties an episode list to the app's download tracker. Starting a download marks the episode as
 * state 0 and redraws its row. Each tracker update re-reads every episode's state, redraws the
 * whole list and posts whether all episodes are in state 3. The tracker listener is added when the
 * helper is built and removed when the owner is destroyed.
 */
package noice.app.exoplayer

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import noice.app.BaseApplication
import noice.app.model.ExtraData
import noice.app.modules.podcast.model.Content
import unnamed.OfflineDownload

/**
 * Download actions of an episode list: starts downloads through the download tracker and keeps
 * the rows and the "all downloaded" status in step with the tracker's updates while the owner
 * lives.
 */
class EpisodeViewDownloadHelper(
    owner: LifecycleOwner,
    private val episodes: ArrayList<Content>,
    private val recyclerView: RecyclerView,
    private val fragmentManager: FragmentManager,
    private val source: String,
    val extraData: ExtraData?
) {
    private val downloadStatus = MutableLiveData<Boolean>()

    private val observer = object : ExoPlayerDownloadTracker.DownloadObserverBase("OBSERVE_ALL") {
        override fun onDownloadUpdated(download: OfflineDownload) = refresh()

        override fun onProgressUpdated(download: OfflineDownload) = refresh()
    }

    init {
        tracker()?.addListener(observer)
        owner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                tracker()?.removeListener(observer)
            }
        })
    }

    /**
     * Any exception while getting the tracker gives null. Tracker calls then do nothing, and every
     * state reads as -1.
     */
    private fun tracker(): ExoPlayerDownloadTracker? = try {
        BaseApplication.application.getDownloadTracker()
    } catch (e: Exception) {
        null
    }

    /** True once every episode of the list is downloaded (state 3). */
    fun getDownloadStatus(): LiveData<Boolean> = downloadStatus

    fun getDownloadState(content: Content?): Int = tracker()?.getDownloadState(content) ?: -1

    fun download(content: Content, from: String = source) {
        // Only an explicit false blocks the download; a null isDownloadable is allowed.
        if (content.isDownloadable == false) return
        tracker()?.download(fragmentManager, content, from)
        // Setting the state here lets the row redraw at once, before any tracker update reaches
        // refresh().
        content.downloadState = 0
        refreshRow(content)
    }

    /** Queues every episode that is not downloaded or downloading yet. */
    fun downloadAll(from: String) {
        episodes.filter { getDownloadState(it) == -1 && it.isDownloadable != false }.forEach { download(it, from) }
    }

    private fun refreshRow(content: Content) {
        val index = episodes.indexOf(content)
        // A content not in the list is ignored, and the redraw is posted to run on the view's
        // thread.
        if (index != -1) recyclerView.post { recyclerView.adapter?.notifyItemChanged(index) }
    }

    private fun refresh() {
        episodes.forEach { it.downloadState = getDownloadState(it) }
        // An empty list counts as not all downloaded, because all{} alone would be true for it.
        val all = episodes.isNotEmpty() && episodes.all { it.downloadState == 3 }
        downloadStatus.postValue(all)
        recyclerView.post { recyclerView.adapter?.notifyDataSetChanged() }
    }
}
