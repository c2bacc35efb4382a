/*
 * A genre tile that can be parcelled and used as a map or set key. Equality and hash use only id,
 * so two instances with the same id match whatever their other fields. All genres with a null id
 * equal each other and share hash 0. The eight fields are written and read in one fixed order,
 * with isSelected going through writeValue so a null survives.
 */
package noice.app.modules.onboarding.models

import android.os.Parcel
import android.os.Parcelable

/** A genre tile: name, colour and icon; equality by id. */
class Genre(
    var id: String? = null,
    var name: String? = null,
    var color: String? = null,
    var image: String? = null,
    var icon: String? = null,
    var imageUrl: String? = null,
    var originalImage: String? = null,
    var isSelected: Boolean? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(color)
        parcel.writeString(image)
        parcel.writeString(icon)
        parcel.writeString(imageUrl)
        parcel.writeString(originalImage)
        parcel.writeValue(isSelected)
    }

    override fun describeContents(): Int = 0

    override fun equals(other: Any?): Boolean = other is Genre && other.id == id

    override fun hashCode(): Int = id?.hashCode() ?: 0

    companion object CREATOR : Parcelable.Creator<Genre> {
        override fun createFromParcel(parcel: Parcel): Genre = Genre(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        )

        override fun newArray(size: Int): Array<Genre?> = arrayOfNulls(size)
    }
}
