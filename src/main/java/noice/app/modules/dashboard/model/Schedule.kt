/*
 * Parcelable air time whose four nullable strings are written as id, title, startTime, endTime and
 * read back in that same order. A field added or reordered must change in both writeToParcel and
 * createFromParcel. The times stay as the given strings.
 */
package noice.app.modules.dashboard.model

import android.os.Parcel
import android.os.Parcelable

/** Air time of a scheduled item (radio show or upcoming room). */
data class Schedule(
    val id: String?,
    val title: String?,
    val startTime: String?,
    val endTime: String?
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeString(startTime)
        parcel.writeString(endTime)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Schedule> {
            override fun createFromParcel(parcel: Parcel) =
                Schedule(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString())

            override fun newArray(size: Int): Array<Schedule?> = arrayOfNulls(size)
        }
    }
}
