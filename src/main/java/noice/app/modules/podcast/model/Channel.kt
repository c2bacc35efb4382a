/*
 * Models a channel that can be passed between Android components as a Parcelable, with extra
 * constructors for shimmer placeholders and empty instances. The parcel constructor and
 * writeToParcel must read and write the same fields in the same order. Equality and hashing depend
 * on id alone.
 */
package noice.app.modules.podcast.model

import android.os.Build
import android.os.Parcel
import android.os.Parcelable

import noice.app.model.ImageMeta
import noice.app.model.user.User
import noice.app.modules.media.model.Community
import noice.app.modules.media.model.Playlist
import noice.app.modules.onboarding.models.Genre

open class Channel(
    var id: String?,
    var title: String?,
    val contentCount: Int?,
    var description: String?,
    var type: String?,
    var image: String?,
    var imageMeta: ImageMeta?,
    val status: String?,
    val createdAt: String?,
    var schedule: String?,
    var meta: Community?,
    var contents: ArrayList<Content>? = arrayListOf(),
    val genres: ArrayList<Genre>? = arrayListOf(),
    val playlist: Playlist?,
    val data: String? = null,
    val source: String? = null,
    var isLoader: Boolean? = false,
    var loading: Boolean? = false,
    var users: ArrayList<User>? = arrayListOf(),
    var seasons: ArrayList<Season>? = arrayListOf(),
    var artists: ArrayList<String>? = arrayListOf(),
    var displayAds: Boolean?,
    var startingContents: ArrayList<Content>? = arrayListOf(),
    var htmlDescription: String?,
    var prerollEnabled: Boolean? = false,
    var midrollEnabled: Boolean? = false,
    var displayAdsEnabled: Boolean? = false,
    var selectedFilter: String? = null,
) : Parcelable {
    /**
     * This constructor builds a placeholder with id "loader" and isLoader set to showShimmer.
     * Because explicit nulls replace the list defaults, contents, genres, users and the other
     * lists are null rather than empty. Every placeholder shares the same id, so any two of them
     * compare equal.
     */
    constructor(showShimmer: Boolean) : this(
        "loader", null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
        showShimmer, false, null, null, null, null, null, null, false, false, false, null
    )

    /**
     * Every instance built by this constructor has a null id, so all of them compare equal to one
     * another.
     */
    constructor() : this(
        null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
        false, false, null, null, null, null, null, null, false, false, false, null
    )

    // Contents and starting contents are not parcelled
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readParcelable(ImageMeta::class.java.classLoader),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) parcel.readParcelable(
            Community::class.java.classLoader, Community::class.java
        )
        else parcel.readParcelable(Community::class.java.classLoader),
        null,
        parcel.createTypedArrayList(Genre.CREATOR),
        parcel.readParcelable(Playlist::class.java.classLoader),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.createTypedArrayList(User.CREATOR),
        parcel.createTypedArrayList(Season.CREATOR),
        parcel.createStringArrayList(),
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        null,
        parcel.readString(),
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readString(),
    )

    /**
     * Any field added here needs a matching read at the same position in the parcel constructor.
     * Nullable Int and Boolean values go through writeValue, so a null survives the round trip and
     * is read back through readValue with an as? cast.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeValue(contentCount)
        parcel.writeString(description)
        parcel.writeString(type)
        parcel.writeString(image)
        parcel.writeParcelable(imageMeta, flags)
        parcel.writeString(status)
        parcel.writeString(createdAt)
        parcel.writeString(schedule)
        parcel.writeParcelable(meta, flags)
        // A null list is written as a marker that createTypedArrayList reads back as null, so null
        // and empty lists stay distinct. The same holds for users, seasons and artists.
        parcel.writeTypedList(genres)
        parcel.writeParcelable(playlist, flags)
        parcel.writeString(data)
        parcel.writeString(source)
        parcel.writeValue(isLoader)
        parcel.writeValue(loading)
        parcel.writeTypedList(users)
        parcel.writeTypedList(seasons)
        parcel.writeStringList(artists)
        parcel.writeValue(displayAds)
        parcel.writeString(htmlDescription)
        parcel.writeValue(prerollEnabled)
        parcel.writeValue(midrollEnabled)
        parcel.writeValue(displayAdsEnabled)
        parcel.writeString(selectedFilter)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Only id is compared; title, contents and flags are ignored. Subclass instances also pass the
     * is check.
     */
    override fun equals(other: Any?): Boolean {
        return when (other is Channel) {
            true -> other.id == this.id
            else -> false
        }
    }

    /**
     * Hashing only id keeps this consistent with equals, and a null id hashes to 0.
     */
    override fun hashCode(): Int {
        return id?.hashCode() ?: 0
    }

    /**
     * Naming the companion CREATOR gives Channel the static CREATOR field that Parcelable lookup
     * needs. createFromParcel delegates to the parcel constructor, which leaves contents and
     * startingContents null.
     */
    companion object CREATOR : Parcelable.Creator<Channel> {
        override fun createFromParcel(parcel: Parcel): Channel {
            return Channel(parcel)
        }

        override fun newArray(size: Int): Array<Channel?> {
            return arrayOfNulls(size)
        }
    }
}
