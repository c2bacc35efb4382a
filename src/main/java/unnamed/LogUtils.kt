package unnamed

import android.util.Log

/** Debug log line under the given tag. */
fun logDebug(message: String, tag: String = "noice") {
    Log.d(tag, message)
}
