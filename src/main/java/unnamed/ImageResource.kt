package unnamed

import com.bumptech.glide.load.EncodeStrategy
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.ResourceEncoder
import com.bumptech.glide.load.engine.Resource
import java.io.File
import java.io.IOException

/** Encoded image bytes as a decoded Glide resource type. */
class ImageResource(val bytes: ByteArray, val mimeType: String? = null)

/** Writes an [ImageResource] to Glide's disk cache as it is. */
class ImageResourceEncoder : ResourceEncoder<ImageResource> {
    override fun getEncodeStrategy(options: Options): EncodeStrategy = EncodeStrategy.TRANSFORMED

    override fun encode(data: Resource<ImageResource>, file: File, options: Options): Boolean =
        try {
            file.writeBytes(data.get().bytes)
            true
        } catch (e: IOException) {
            false
        }
}
