package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import noice.app.player.models.PlayerEvent

/**
 * Page-level event streams: content changes (a content bought or updated, a subscription bought)
 * posted with [postContentEvent], and the player's events.
 */
object ActionUtils {
    private val contentEvents = MutableLiveData<Any?>()

    fun getContentEvents(): LiveData<Any?> = contentEvents

    fun postContentEvent(value: Any?) {
        contentEvents.postValue(value)
    }

    fun getPlayerEvents(): LiveData<PlayerEvent> = PlayerEventBus.events().playerEvents.asLiveData()
}
