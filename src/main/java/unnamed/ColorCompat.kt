package unnamed

import android.content.Context
import androidx.core.content.ContextCompat

/** Colour of a resource in the context's theme. */
object ColorCompat {
    fun getColor(context: Context, colorRes: Int): Int = ContextCompat.getColor(context, colorRes)
}
