/*
 * Scales the source bitmap down by `sampling`, copies its pixels into an int array, and blurs that
 * array in place with three rounds of a horizontal then a vertical sliding-window box blur. It
 * then writes the result into an ARGB_8888 bitmap taken from Glide's pool, so the output has the
 * reduced size. The disk cache key, `equals` and `hashCode` are all built from `radius` and
 * `sampling`, so instances with equal parameters share cached results.
 */
package unnamed

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * Glide transformation that scales the image down by [sampling] and box-blurs it with [radius]
 * (three passes, close to a gaussian blur).
 */
class BlurTransformation(private val radius: Int = 25, private val sampling: Int = 1) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // Integer division truncates, and `maxOf` keeps at least one pixel. For example, 1080 / 4
        // gives 270, and 3 / 4 gives 0, which is raised to 1.
        val width = maxOf(1, toTransform.width / sampling)
        val height = maxOf(1, toTransform.height / sampling)
        val scaled = Bitmap.createScaledBitmap(toTransform, width, height, true)
        val pixels = IntArray(width * height)
        scaled.getPixels(pixels, 0, width, 0, 0, width, height)
        repeat(3) {
            boxBlur(pixels, width, height, radius, true)
            boxBlur(pixels, width, height, radius, false)
        }
        val result = pool.get(width, height, Bitmap.Config.ARGB_8888)
        result.setPixels(pixels, 0, width, 0, 0, width, height)
        // When the size is unchanged (`sampling` 1 on the same dimensions), `createScaledBitmap`
        // can return the input itself, which Glide still owns. Only a distinct copy is recycled.
        if (scaled !== toTransform) scaled.recycle()
        return result
    }

    /**
     * Keeps a running per-channel sum over a window of 2·radius+1 pixels and clamps positions past
     * either end to the edge pixel. Trace for radius 1 and a red line of [10,20,30]: the start sum
     * is 10+10+20=40, giving 13. Adding 30 and dropping 10 gives 60, so 20. Adding the clamped 30
     * and dropping 10 gives 80, so 26.
     */
    private fun boxBlur(pixels: IntArray, width: Int, height: Int, radius: Int, horizontal: Boolean) {
        val lines = if (horizontal) height else width
        val length = if (horizontal) width else height
        val line = IntArray(length)
        for (l in 0 until lines) {
            // The row or column is copied first because outputs are written back into `pixels`
            // during the pass. Reading from `line` keeps the window on values that are not yet
            // blurred.
            for (i in 0 until length) line[i] = pixels[if (horizontal) l * width + i else i * width + l]
            var a = 0; var r = 0; var g = 0; var b = 0
            val window = 2 * radius + 1
            for (k in -radius..radius) {
                val p = line[k.coerceIn(0, length - 1)]
                // `ushr` keeps alpha in 0..255; with `shr`, the sign bit would make an opaque
                // pixel's alpha negative.
                a += p ushr 24; r += (p shr 16) and 0xff; g += (p shr 8) and 0xff; b += p and 0xff
            }
            for (i in 0 until length) {
                // Each average is truncated by integer division and stays in 0..255, so the shifts
                // put each channel back in its own byte.
                val out = ((a / window) shl 24) or ((r / window) shl 16) or ((g / window) shl 8) or (b / window)
                pixels[if (horizontal) l * width + i else i * width + l] = out
                val add = line[(i + radius + 1).coerceAtMost(length - 1)]
                val rem = line[(i - radius).coerceAtLeast(0)]
                a += (add ushr 24) - (rem ushr 24)
                r += ((add shr 16) and 0xff) - ((rem shr 16) and 0xff)
                g += ((add shr 8) and 0xff) - ((rem shr 8) and 0xff)
                b += (add and 0xff) - (rem and 0xff)
            }
        }
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("unnamed.BlurTransformation($radius,$sampling)".toByteArray(CHARSET))
    }

    override fun equals(other: Any?) = other is BlurTransformation && other.radius == radius && other.sampling == sampling

    /**
     * Built from the same two fields as `equals`, so equal transformations hash alike.
     */
    override fun hashCode() = ID.hashCode() + radius * 1000 + sampling * 10

    private companion object {
        const val ID = "unnamed.BlurTransformation"
    }
}
