/*
 * Carries the user's progress and actions on an entity together with the entity's Aggregations,
 * and flattens them to a Parcel. writeToParcel and createFromParcel walk the same eleven fields in
 * the same order. The id goes through writeString, boxed numbers and flags through writeValue so
 * nulls survive, the nested Aggregations through its own Parcelable, and userActions as a typed
 * list rebuilt with MediaAction.CREATOR.
 */
package noice.app.modules.media.model

import android.os.Parcel
import android.os.Parcelable

/** The signed-in user's state on an entity (progress, actions) plus the entity's counters. */
class Community(
    var entityId: String? = null,
    var timeElapsed: Long? = null,
    var markedAsPlayed: Boolean? = null,
    var totalDuration: Long? = null,
    var contentCount: Int? = null,
    var state: Int? = null,
    var cuePointsCount: Int? = null,
    var showCue: Boolean? = null,
    var aggregations: Aggregations? = null,
    var userActions: ArrayList<MediaAction>? = null,
    var participantCount: Int? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(entityId)
        parcel.writeValue(timeElapsed)
        parcel.writeValue(markedAsPlayed)
        parcel.writeValue(totalDuration)
        parcel.writeValue(contentCount)
        parcel.writeValue(state)
        parcel.writeValue(cuePointsCount)
        parcel.writeValue(showCue)
        parcel.writeParcelable(aggregations, flags)
        // writeTypedList writes a null list as a marker that createTypedArrayList reads back as
        // null, so an absent userActions stays absent instead of becoming an empty list.
        parcel.writeTypedList(userActions)
        parcel.writeValue(participantCount)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Community> {
        /**
         * Reads are positional and follow the constructor's parameter order, which matches the
         * write order. A single mismatch would shift every later field.
         */
        override fun createFromParcel(parcel: Parcel): Community = Community(
            parcel.readString(),
            parcel.readValue(Long::class.java.classLoader) as? Long,
            parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
            parcel.readValue(Long::class.java.classLoader) as? Long,
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
            parcel.readParcelable(Aggregations::class.java.classLoader),
            parcel.createTypedArrayList(MediaAction.CREATOR),
            parcel.readValue(Int::class.java.classLoader) as? Int
        )

        override fun newArray(size: Int): Array<Community?> = arrayOfNulls(size)
    }
}
