/*
 * Builds an Android ContentValues from key-value pairs, choosing the typed put overload by each
 * value's runtime type.
 */
package unnamed

import android.content.ContentValues

/**
 * Use this method to build ContentValues out of the passed parameters
 *
 * @return ContentValues
 */
inline fun contentValuesOf(vararg pairs: Pair<String, Any?>): ContentValues {
    // Sized to the pair count; if a key repeats, the later pair's value replaces the earlier one.
    val cv = ContentValues(pairs.size)
    for ((key, value) in pairs) {
        when (value) {
            null -> cv.putNull(key)
            is String -> cv.put(key, value)
            is Int -> cv.put(key, value)
            is Long -> cv.put(key, value)
            is Boolean -> cv.put(key, value)
            is Float -> cv.put(key, value)
            is Double -> cv.put(key, value)
            is ByteArray -> cv.put(key, value)
            is Byte -> cv.put(key, value)
            is Short -> cv.put(key, value)
            else -> {
                // Any other type, such as a List or Char, aborts the whole build, and the message
                // names the key.
                throw IllegalArgumentException("Illegal value type ${value::class.java.canonicalName} for key \"$key\"")
            }
        }
    }
    return cv
}
