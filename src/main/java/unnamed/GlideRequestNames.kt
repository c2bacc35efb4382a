package unnamed

import com.bumptech.glide.RequestBuilder

/** Obfuscated name of Glide's `dontAnimate()` as called by ImageUtils.loadBitmapInto. */
fun <T> RequestBuilder<T>.e1(): RequestBuilder<T> = dontAnimate()
