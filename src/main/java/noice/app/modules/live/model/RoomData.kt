/*
 * Parcelable summary of a live room (id, title, status, room type) carried by a home item.
 */
package noice.app.modules.live.model

import android.os.Parcel
import android.os.Parcelable

/** Live room summary carried by a home item. */
data class RoomData(
    val id: String?,
    val title: String?,
    val status: String?,
    val roomType: String?
) : Parcelable {
    /**
     * Fields are written in declaration order and createFromParcel reads them back in that order;
     * changing one side alone shifts the values.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeString(status)
        parcel.writeString(roomType)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<RoomData> {
            override fun createFromParcel(parcel: Parcel) =
                RoomData(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString())

            override fun newArray(size: Int): Array<RoomData?> = arrayOfNulls(size)
        }
    }
}
