package unnamed

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

class ImageBundle : Parcelable {

    /**
     * Null when the parcel held no bundle; every getter treats null as empty.
     */
    private val extras: Bundle?

    /**
     * Constructs a [ImageBundle] of [ImageBundle.Builder] given by [builder].
     *
     * @see Builder.build
     */
    private constructor(builder: Builder) {
        extras = Bundle(builder.getBundle())
    }

    constructor(parcel: Parcel) {
        extras = parcel.readBundle(ImageBundle::class.java.classLoader)
    }

    /**
     * Retrieves the [Bitmap] associated with the given [key] or `null` if didn't exist, or the
     * value wasn't the [Bitmap] type.
     */
    fun getBitmap(key: String): Bitmap? = extras?.get(key) as? Bitmap

    /**
     * Retrieves the [Uri] associated with the given [key] or `null` if didn't exist, or the value
     * wasn't the [Uri] type.
     */
    fun getUri(key: String): Uri? = extras?.get(key) as? Uri

    /**
     * Retrieves the [Set] of [Strings][String] of the [ImageBundle] keys, or an empty [Set] if it
     * has no extras.
     */
    fun getKeys(): Set<String> = extras?.keySet() ?: emptySet()

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Writes just this bundle, which the Parcel constructor reads back in the same order.
        out.writeBundle(extras)
    }

    override fun describeContents() = 0

    /**
     * Collects the extras of an [ImageBundle], which holds images of type [Bitmap] or [Uri].
     *
     * Constructs a [ImageBundle] by [build].
     */
    class Builder {
        private val extras = Bundle()
        fun getBundle(): Bundle = extras

        /**
         * Constructs a new [ImageBundle] from this [ImageBundle.Builder].
         */
        fun build() = ImageBundle(this)

        /**
         * Adds bundled images from the given [model] into this [ImageBundle.Builder].
         */
        fun merge(model: ImageBundle?) = apply { model?.let { extras.putAll(it.extras) } }

        /**
         * Expects a nested ImageBundle in the parcel; a null read adds nothing.
         */
        fun readFromParcel(parcel: Parcel) = merge(
            parcel.readParcelable(ImageBundle::class.java.classLoader)
        )
    }

    companion object {

        /** Creator used to restore instances from a [Parcel]. */
        @JvmField
        val CREATOR: Parcelable.Creator<ImageBundle> = object : Parcelable.Creator<ImageBundle> {
            override fun createFromParcel(parcel: Parcel) = ImageBundle(parcel)

            override fun newArray(size: Int) = arrayOfNulls<ImageBundle>(size)
        }
    }
}
