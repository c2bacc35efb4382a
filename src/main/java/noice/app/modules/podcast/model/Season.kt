/*
 * A catalog season that can be parcelled. The two strings and two nullable numbers are written in
 * the order id, name, seasonNumber, contentCount and read back the same way. writeValue keeps a
 * missing number null instead of turning it into zero.
 */
package noice.app.modules.podcast.model

import android.os.Parcel
import android.os.Parcelable

/** A season of a catalog: its number, name and episode count. */
class Season(
    val id: String? = null,
    val name: String? = null,
    val seasonNumber: Int? = null,
    val contentCount: Int? = null
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeValue(seasonNumber)
        parcel.writeValue(contentCount)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Season> {
        override fun createFromParcel(parcel: Parcel): Season = Season(
            parcel.readString(),
            parcel.readString(),
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readValue(Int::class.java.classLoader) as? Int
        )

        override fun newArray(size: Int): Array<Season?> = arrayOfNulls(size)
    }
}
