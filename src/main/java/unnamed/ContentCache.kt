package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import java.util.function.Supplier

/**
 * Carries what a purchase changed (an unlocked Content, a bought SubscriptionPackage) to the
 * screens that show it: they observe contentEvents and reload or replace their copy.
 */
class ContentCache private constructor() {
    private val events = MutableLiveData<Any?>()

    val contentEvents: LiveData<Any?>
        get() = events

    fun set(value: Any?) {
        events.postValue(value)
    }

    companion object {
        private val cache by lazy { ContentCache() }
        val instance: Supplier<ContentCache> = Supplier { cache }
    }
}
