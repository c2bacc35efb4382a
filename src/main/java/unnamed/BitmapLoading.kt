/*
 * A single-method callback that receives a loaded Bitmap; as a fun interface it can be passed as a
 * lambda.
 */
package unnamed

import android.graphics.Bitmap

object BitmapLoading {
    fun interface Callback {
        fun onBitmapLoaded(bitmap: Bitmap)
    }
}
