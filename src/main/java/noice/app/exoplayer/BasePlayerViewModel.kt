/*
 * Serves the player sheet a LiveData that fetches a content's video qualities on the IO
 * dispatcher, plus a shared flow of one-off events. Each call to getVideoQualities starts its own
 * request.
 */
package noice.app.exoplayer

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import noice.app.modules.media.model.VideoQuality
import noice.app.rest.Resource
import unnamed.ApiFacade

/**
 * Player sheet view model: the video qualities of a content and the sheet's one-off events.
 */
class BasePlayerViewModel : ViewModel() {
    sealed class Event {
        object LoadRadios : Event()
    }

    /**
     * With no replay, an event emitted while nobody collects is lost. The eight extra buffer slots
     * let emit go on without waiting for slow collectors.
     */
    private val _events = MutableSharedFlow<Event>(extraBufferCapacity = 8)
    val events: SharedFlow<Event> = _events

    fun sendEvent(event: Event) {
        viewModelScope.launch { _events.emit(event) }
    }

    fun getVideoQualities(contentId: String): LiveData<Resource<List<VideoQuality>>> = liveData(Dispatchers.IO) {
        val result = try {
            val response = ApiFacade.getVideoQualities(contentId)
            if (response.isSuccessful) {
                Resource.success(response.body()?.data ?: emptyList())
            } else {
                Resource.error(response.message(), null, response.code())
            }
        } catch (e: Exception) {
            // A thrown exception becomes an error resource with code -1, which no HTTP status
            // uses.
            Resource.error(e.message, e, -1)
        }
        emit(result)
    }
}
