/*
 * A view model for the episode list that fetches restore lists and channels through repositories
 * and reads downloaded content from the local database. getDownloadContents runs the database read
 * on the IO dispatcher and emits it once as LiveData.
 */
package noice.app.modules.podcast.viewmodel

import androidx.lifecycle.liveData

import java.util.HashMap

import kotlinx.coroutines.Dispatchers

import noice.app.BaseApplication
import noice.app.modules.podcast.model.Content
import noice.app.modules.podcast.model.EventPost

import unnamed.BaseViewModel
import unnamed.DashboardApiRepository
import unnamed.PodcastRepository
import unnamed.map

class EpisodeListViewModel(
    private val dashBoardRepository: DashboardApiRepository,
) : BaseViewModel() {

    private val contentRepository = PodcastRepository()

    fun loadRestores(map: HashMap<String, String>) =
        dashBoardRepository.getRestoreList(map)

    /**
     * An empty id list emits an empty ArrayList without touching the database. Otherwise the
     * downloads DAO result is emitted once.
     */
    fun getDownloadContents(contentIds: List<String>) = liveData(Dispatchers.IO) {
        if (contentIds.isEmpty()) {
            emit(arrayListOf<Content>())
        } else {
            emit(
                BaseApplication.instance.appDatabase.downloadsDao()
                    .getContentsById(contentIds)
            )
        }
    }

    fun loadChannel(channelId: String, map: HashMap<String, String>) =
        contentRepository.loadChannel(channelId, map)

    /**
     * The event is passed through map before the repository sees it.
     */
    fun sendEvent(eventPost: EventPost) = contentRepository.sendEvent(map(eventPost))

}
