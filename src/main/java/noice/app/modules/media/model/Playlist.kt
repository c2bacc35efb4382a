/*
 * Models a playlist with its content items, owner, image data and community meta, and carries it
 * in an Android Parcel. Identity rests on id alone. writeToParcel and CREATOR.createFromParcel
 * handle the fields in the same order. Nullable nested values follow an int flag, 0 for null and 1
 * for present.
 */
package noice.app.modules.media.model

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

import noice.app.model.ImageMeta
import noice.app.model.user.User
import noice.app.modules.podcast.model.Content

data class Playlist(
    val id: String?,
    val createdAt: String?,
    private val description: String?,
    val image: String?,
    var imageMeta: ImageMeta?,
    var title: String?,
    var isPublic: Boolean?,
    val userId: String?,
    val user: User?,
    var playlistContent: List<Content>?,
    val meta: Community?,
    var localImageUri: Uri?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Equality and hash use only id. Two playlists with the same id but different titles or
     * content are equal, and so are two with null ids.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is Playlist) {
            id == other.id
        } else false
    }

    override fun hashCode(): Int {
        return id?.hashCode() ?: 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(createdAt)
        parcel.writeString(description)
        parcel.writeString(image)
        // ImageMeta is written by its own writeToParcel with no class name. The reader must call
        // ImageMeta.CREATOR directly rather than readParcelable, and Community works the same way
        // below.
        imageMeta.let { meta ->
            if (meta == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                meta.writeToParcel(parcel, flags)
            }
        }
        parcel.writeString(title)

        // Takes two ints, a presence flag and then the value. For example, false writes 1 then 0,
        // and null writes only 0.
        isPublic.let { public ->
            if (public == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(if (public) 1 else 0)
            }
        }
        parcel.writeString(userId)
        parcel.writeParcelable(user, flags)
        // Written as flag, count, then each item through writeParcelable. An empty list writes 1
        // then 0 and reads back as an empty list, not null.
        playlistContent.let { content ->
            if (content == null)
                parcel.writeInt(0)
            else {
                parcel.writeInt(1)
                parcel.writeInt(content.size)
                content.forEach { parcel.writeParcelable(it, flags) }
            }
        }
        meta.let { community ->
            if (community == null)
                parcel.writeInt(0)
            else {
                parcel.writeInt(1)
                community.writeToParcel(parcel, flags)
            }
        }
        parcel.writeParcelable(localImageUri, flags)
    }

    companion object CREATOR : Parcelable.Creator<Playlist> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): Playlist {
            return Playlist(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else ImageMeta.CREATOR.createFromParcel(parcel),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                parcel.readString(),
                parcel.readParcelable(Playlist::class.java.classLoader),
                if (parcel.readInt() == 0) null else {
                    // Items were written one by one with writeParcelable, preceded by the count
                    val size = parcel.readInt()
                    val content = ArrayList<Content?>(size)
                    for (index in 0 until size) {
                        content.add(parcel.readParcelable(Playlist::class.java.classLoader))
                    }
                    content as List<Content>
                },
                if (parcel.readInt() != 0) Community.CREATOR.createFromParcel(parcel) else null,
                parcel.readParcelable(Playlist::class.java.classLoader)
            )
        }

        override fun newArray(size: Int): Array<Playlist?> {
            return arrayOfNulls(size)
        }
    }
}
