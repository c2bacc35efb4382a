/*
 * On API 33 and above, reads go through the typed Bundle getters. Below that, the value is read
 * untyped and anything not of `type` is dropped, so a wrong-typed entry gives null or is filtered
 * out instead of throwing. A null bundle gives null or an empty list.
 */
package unnamed

import android.os.Build
import android.os.Bundle
import android.os.Parcelable

/** Typed Parcelable reads from a Bundle on every API level. */
object BundleUtils {
    fun <T : Parcelable> getParcelable(bundle: Bundle?, key: String, type: Class<T>): T? {
        bundle ?: return null
        return if (Build.VERSION.SDK_INT >= 33) bundle.getParcelable(key, type)
        else @Suppress("DEPRECATION") type.cast(bundle.getParcelable<Parcelable>(key)?.takeIf { type.isInstance(it) })
    }

    fun <T : Parcelable> getParcelableArrayList(bundle: Bundle?, key: String, type: Class<T>): ArrayList<T> {
        bundle ?: return ArrayList()
        val list = if (Build.VERSION.SDK_INT >= 33) bundle.getParcelableArrayList(key, type)
        else @Suppress("DEPRECATION") bundle.getParcelableArrayList<Parcelable>(key)?.filterIsInstance(type)?.let { ArrayList(it) }
        // A missing key also gives a new empty list, so callers never get null.
        return list ?: ArrayList()
    }
}
