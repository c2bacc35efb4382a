/*
 * Holds one user action on a media entity (action name, optional numeric value, entity ids and
 * type, user, timestamp) so it can travel in an Android Parcel. writeToParcel and
 * CREATOR.createFromParcel must handle the fields in one shared order.
 */
package noice.app.modules.media.model

import android.os.Parcel
import android.os.Parcelable

open class MediaAction(
    var action: String?,
    var actionValue: Double?,
    val entityId: String? = null,
    val entityType: String?,
    val userId: String?,
    val entitySubType: String? = "",
    val createdAt: String?,
    val entityIds: List<String>? = null
) : Parcelable {
    /**
     * Only the action strings are compared: two instances with action "like" but different
     * actionValue or entityId are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as MediaAction

        if (action != other.action) return false

        return true
    }

    /**
     * Hashes action alone, so it agrees with equals; a null action hashes to 0.
     */
    override fun hashCode(): Int {
        return action?.hashCode() ?: 0
    }

    /**
     * Sets every field to null, including entitySubType and entityIds, which otherwise have
     * defaults.
     */
    constructor() : this(null, null, null, null, null, null, null, null)

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(action)
        // A nullable Double has no direct Parcel writer, so an int flag comes first: 0 means null
        // with no double after it, and 1 means a double follows. createFromParcel reads the flag
        // the same way.
        actionValue.let { value ->
            if (value == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeDouble(value)
            }
        }
        parcel.writeString(entityId)
        parcel.writeString(entityType)
        parcel.writeString(userId)
        parcel.writeString(entitySubType)
        parcel.writeString(createdAt)
        parcel.writeStringList(entityIds)
    }

    companion object CREATOR : Parcelable.Creator<MediaAction> {
        override fun createFromParcel(parcel: Parcel): MediaAction {
            return MediaAction(
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.createStringArrayList()
            )
        }

        override fun newArray(size: Int): Array<MediaAction?> {
            return arrayOfNulls(size)
        }
    }
}
