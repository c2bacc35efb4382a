/*
 * Holds six nullable counters for an entity and moves them across a Parcel. writeToParcel writes
 * them with writeValue in one fixed order and createFromParcel reads them back in that same order,
 * so adding or reordering a counter means changing both sides together. writeValue tags each value
 * with its type, so a null counter comes back as null rather than zero.
 */
package noice.app.modules.media.model

import android.os.Parcel
import android.os.Parcelable

/** Counters of an entity. Fields are plain JVM fields because the downloads DAO sets them. */
class Aggregations() : Parcelable {
    @JvmField var listeningTime: Int? = null
    @JvmField var comments: Int? = null
    @JvmField var dislikes: Int? = null
    @JvmField var followers: Int? = null
    @JvmField var likes: Int? = null
    @JvmField var listens: Int? = null

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(listeningTime)
        parcel.writeValue(comments)
        parcel.writeValue(dislikes)
        parcel.writeValue(followers)
        parcel.writeValue(likes)
        parcel.writeValue(listens)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Aggregations> {
        override fun createFromParcel(parcel: Parcel): Aggregations = Aggregations().apply {
            val loader = Int::class.java.classLoader
            // The safe cast turns a null, or any value that is not an Int, into null instead of
            // throwing.
            listeningTime = parcel.readValue(loader) as? Int
            comments = parcel.readValue(loader) as? Int
            dislikes = parcel.readValue(loader) as? Int
            followers = parcel.readValue(loader) as? Int
            likes = parcel.readValue(loader) as? Int
            listens = parcel.readValue(loader) as? Int
        }

        override fun newArray(size: Int): Array<Aggregations?> = arrayOfNulls(size)
    }
}
