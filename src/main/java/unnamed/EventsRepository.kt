package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import noice.app.BaseApplication
import noice.app.model.eventbus.PostAction
import noice.app.modules.podcast.model.EventPost

/** Sends play/pause events that were stored offline and removes them once the server took them. */
class EventsRepository {

    fun postEvents(events: List<EventPost>) {
        BaseApplication.doServerCall({ ApiFacade.updateActions(PostAction(events)) }, object : ResultCallback<ApiResponse<Any>> {
            override fun onSuccess(data: ApiResponse<Any>, isFromCache: Boolean) {
                CoroutineScope(Dispatchers.IO).launch {
                    BaseApplication.application.getAppDb().eventsDao().delete(events)
                }
            }
        })
    }
}
