/*
 * A post on an entity, parcelled field by field. writeToParcel and createFromParcel keep the same
 * order of nine fields: five strings, the author User as a nested Parcelable, isPinned and
 * replyCount as tagged values so nulls survive, and createdAt last. Reading the author with User's
 * class loader lets the nested object be rebuilt, and a reply differs from a top-level post only
 * by its parentId.
 */
package noice.app.modules.podcast.model

import android.os.Parcel
import android.os.Parcelable
import noice.app.model.user.User

/** A post (comment) on an entity; replies are posts with parentId set. */
class Comment(
    var id: String? = null,
    var entityId: String? = null,
    var entityType: String? = null,
    var message: String? = null,
    var parentId: String? = null,
    var user: User? = null,
    var isPinned: Boolean? = null,
    var replyCount: Int? = null,
    var createdAt: String? = null
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(entityId)
        parcel.writeString(entityType)
        parcel.writeString(message)
        parcel.writeString(parentId)
        parcel.writeParcelable(user, flags)
        parcel.writeValue(isPinned)
        parcel.writeValue(replyCount)
        parcel.writeString(createdAt)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Comment> {
        override fun createFromParcel(parcel: Parcel): Comment = Comment(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readParcelable(User::class.java.classLoader),
            parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readString()
        )

        override fun newArray(size: Int): Array<Comment?> = arrayOfNulls(size)
    }
}
