/*
 * Holds the data for one share action: link, image, text, social media type, entity identifiers,
 * an optional screenshot Uri, and the shared channel, playlist, content or live room. It travels
 * between Android components as a Parcelable. writeToParcel writes the fields in a fixed order,
 * and the Parcel constructor reads them back in exactly that order, so any new or reordered field
 * must change both together. CREATOR is the entry point the platform calls to rebuild instances.
 */
package noice.app.modules.media.model

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import noice.app.model.ExoNotificationData
import noice.app.modules.live.model.LiveRoom
import noice.app.modules.podcast.model.Channel
import noice.app.modules.podcast.model.Content

data class Share(
    var deepLink: String?,
    var imageUrl: String?,
    var text: String?,
    var exoNotificationData: ExoNotificationData?,
    var channel: Channel?,
    var playlist: Playlist?,
    var content: Content?,
    var liveRoom: LiveRoom?,
    var socialMediaType: String?,
    var isRadio: Boolean,
    var id: String?,
    var entityType: String?,
    var entitySubType: String?,
    var isFromMediaPlayer: Boolean,
    var screenShotUri: Uri?
) : Parcelable {
    /**
     * Leaves every nullable field null and both flags false, so callers can fill in the mutable
     * properties afterwards.
     */
    constructor() : this(
        null, null, null, null, null, null, null, null, null, false, null,
        null, null, false, null
    )

    /**
     * For each presence int, 0 yields null and any other value means the object's fields follow
     * inline and are read by that type's CREATOR.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else ExoNotificationData.CREATOR.createFromParcel(parcel),
        parcel.readParcelable(Share::class.java.classLoader),
        if (parcel.readInt() == 0) null else Playlist.CREATOR.createFromParcel(parcel),
        parcel.readParcelable(Share::class.java.classLoader),
        if (parcel.readInt() == 0) null else LiveRoom.CREATOR.createFromParcel(parcel),
        parcel.readString(),
        parcel.readInt() != 0,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt() != 0,
        parcel.readParcelable(Share::class.java.classLoader)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(deepLink)
        parcel.writeString(imageUrl)
        parcel.writeString(text)
        // Nested parcelables are written inline, preceded by a presence flag
        val exoNotificationData = exoNotificationData
        if (exoNotificationData == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            exoNotificationData.writeToParcel(parcel, flags)
        }
        // writeParcelable records the class name, so readParcelable with Share's class loader can
        // recreate the Channel, and a null value round-trips as null.
        parcel.writeParcelable(channel, flags)
        val playlist = playlist
        if (playlist == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            playlist.writeToParcel(parcel, flags)
        }
        parcel.writeParcelable(content, flags)
        val liveRoom = liveRoom
        if (liveRoom == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            liveRoom.writeToParcel(parcel, flags)
        }

        parcel.writeString(socialMediaType)
        // Booleans go out as 1 or 0 and are read back as true for any nonzero int.
        parcel.writeInt(if (isRadio) 1 else 0)
        parcel.writeString(id)
        parcel.writeString(entityType)
        parcel.writeString(entitySubType)
        parcel.writeInt(if (isFromMediaPlayer) 1 else 0)
        parcel.writeParcelable(screenShotUri, flags)
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Share> {
        override fun createFromParcel(parcel: Parcel): Share {
            return Share(parcel)
        }

        override fun newArray(size: Int): Array<Share?> {
            return arrayOfNulls(size)
        }
    }
}
