/*
 * Moves the opening context of a page between Android components by writing its fourteen nullable
 * fields into a Parcel and rebuilding them through the CREATOR companion. writeToParcel and
 * createFromParcel must list the fields in the same order, because a Parcel stores no field names.
 */
package noice.app.model

import android.os.Parcel
import android.os.Parcelable

/** Where a page or item was opened from (segment, search, entity), carried into analytics. */
data class ExtraData(
    var source: String? = null,
    var segmentId: String? = null,
    var segmentName: String? = null,
    var segmentPosition: Int? = null,
    var searchTerm: String? = null,
    var similarCatalog: String? = null,
    var entityId: String? = null,
    var entityTitle: String? = null,
    var entityPosition: Int? = null,
    var entityType: String? = null,
    var entitySubType: String? = null,
    var eventName: String? = null,
    var screenName: String? = null,
    var title: String? = null
) : Parcelable {

    /**
     * Strings use writeString, which accepts null. The two Int? positions use writeValue, which
     * tags each value's type so that a null survives the round trip.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(source)
        parcel.writeString(segmentId)
        parcel.writeString(segmentName)
        parcel.writeValue(segmentPosition)
        parcel.writeString(searchTerm)
        parcel.writeString(similarCatalog)
        parcel.writeString(entityId)
        parcel.writeString(entityTitle)
        parcel.writeValue(entityPosition)
        parcel.writeString(entityType)
        parcel.writeString(entitySubType)
        parcel.writeString(eventName)
        parcel.writeString(screenName)
        parcel.writeString(title)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ExtraData> {
        /**
         * Reads are positional. A new field needs its write and its read at the same index in both
         * lists, or every later field shifts. The `as? Int` casts turn a written null back into
         * null, not 0.
         */
        override fun createFromParcel(parcel: Parcel): ExtraData = ExtraData(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
        )

        override fun newArray(size: Int): Array<ExtraData?> = arrayOfNulls(size)
    }
}
