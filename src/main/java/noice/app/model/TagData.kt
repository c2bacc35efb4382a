/*
 * Passes a tag's three nullable strings through a Parcel, written and read in the order id, name,
 * type.
 */
package noice.app.model

import android.os.Parcel
import android.os.Parcelable

/** A label attached to a content (id, display name, kind). */
class TagData(
    var id: String? = null,
    var name: String? = null,
    var type: String? = null
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(type)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<TagData> {
        /**
         * The read order must match writeToParcel exactly. The constructor takes the strings by
         * position, so a swap would quietly put a name into id.
         */
        override fun createFromParcel(parcel: Parcel): TagData =
            TagData(parcel.readString(), parcel.readString(), parcel.readString())

        override fun newArray(size: Int): Array<TagData?> = arrayOfNulls(size)
    }
}
