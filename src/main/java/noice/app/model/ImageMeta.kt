/*
 * Carries one image's URLs at several sizes through a Parcel, written and read in the order
 * size300, size500, size40, original.
 */
package noice.app.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Sizes of one image. imageUrl/image, thumbnailUrl and placeholderUrl are the names some pages
 * read for original, size300 and size40.
 */
class ImageMeta(
    var size300: String?,
    var size500: String?,
    var size40: String?,
    var original: String?
) : Parcelable {

    /**
     * These aliases are computed getters, not stored fields. They are never written to the Parcel
     * and always follow their backing field, so setting original changes both imageUrl and image.
     */
    val imageUrl: String? get() = original
    val image: String? get() = original
    val thumbnailUrl: String? get() = size300
    val placeholderUrl: String? get() = size40

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(size300)
        parcel.writeString(size500)
        parcel.writeString(size40)
        parcel.writeString(original)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ImageMeta> {
        override fun createFromParcel(parcel: Parcel): ImageMeta =
            ImageMeta(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString())

        override fun newArray(size: Int): Array<ImageMeta?> = arrayOfNulls(size)
    }
}
