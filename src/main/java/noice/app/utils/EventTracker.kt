package noice.app.utils

import android.content.Context
import android.os.Bundle
import noice.app.BaseApplication
import unnamed.FirebaseTracker

/**
 * The app's analytics event builder: `create().put(key, value).send(name)`, or `track(ctx, name,
 * bundle)` in one call. Events go out through [FirebaseTracker].
 */
class EventTracker private constructor() {
    private val params = Bundle()

    fun put(key: String, value: Any?): EventTracker {
        FirebaseTracker.put(params, key, value)
        return this
    }

    fun send(eventName: String) = track(BaseApplication.getBaseAppContext(), eventName, params)

    companion object {
        fun create() = EventTracker()

        fun track(context: Context, eventName: String, params: Bundle) {
            FirebaseTracker.log(context, eventName, params)
        }
    }
}
