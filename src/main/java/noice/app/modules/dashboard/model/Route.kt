/*
 * Parcelable route written as type, subType, id. createFromParcel reads the strings back in that
 * order, so a field added or moved must change in both methods or values land in the wrong fields.
 */
package noice.app.modules.dashboard.model

import android.os.Parcel
import android.os.Parcelable

/** Where a home item leads: an OPEN_PAGE target given as type, sub type and id. */
data class Route(
    val type: String?,
    val subType: String?,
    val id: String?
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeString(subType)
        parcel.writeString(id)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Route> {
            override fun createFromParcel(parcel: Parcel) =
                Route(parcel.readString(), parcel.readString(), parcel.readString())

            override fun newArray(size: Int): Array<Route?> = arrayOfNulls(size)
        }
    }
}
