/*
 * Reads the stored events from the app database on the IO dispatcher and, when there are any,
 * hands them to EventsRepository for posting on the main thread.
 */
package noice.app.workmanager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import noice.app.BaseApplication
import unnamed.EventsRepository

class EventWorker {

    fun updateEvents() {
        CoroutineScope(Dispatchers.IO).launch {
            val eventsList = BaseApplication.application.getAppDb().eventsDao().getEvents()

            // An empty list skips the repository call entirely.
            if (eventsList.isNotEmpty()) {
                withContext(Dispatchers.Main) {
                    val eventsRepository = EventsRepository()
                    eventsRepository.postEvents(eventsList)
                }
            }
        }
    }

}
