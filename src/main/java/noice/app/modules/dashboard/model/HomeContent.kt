/*
 * Defines a home-feed item that holds many optional fields and can be sent through an Android
 * Parcel. writeToParcel writes the fields in a fixed order, and CREATOR.createFromParcel reads
 * them back in that same order, passing them by position into the primary constructor. Most
 * nullable non-String values are preceded by an int presence flag, where 0 means null and 1 means
 * a value follows. Equality and hashing look only at id, so two items with the same id count as
 * one in sets and maps. A secondary constructor builds a placeholder item from an id alone.
 */
package noice.app.modules.dashboard.model

import android.os.Parcel
import android.os.Parcelable
import noice.app.model.ImageMeta
import noice.app.model.TagData
import noice.app.modules.live.model.RoomData
import noice.app.modules.live.model.RoomParticipant
import noice.app.modules.media.model.Community
import noice.app.modules.onboarding.models.Genre
import noice.app.modules.podcast.model.Channel
import noice.app.modules.podcast.model.Content

/**
 * The order of these parameters is part of the parcel format, because createFromParcel and the
 * id-only constructor both pass arguments by position. Adding, removing or reordering a field
 * means changing the writer, the reader and the secondary constructor in the same position.
 */
data class HomeContent(
    var id: String?,
    val category: String?,
    val contentType: String?,
    var title: String?,
    var subTitle: String?,
    val url: String?,
    var image: String?,
    var imageMeta : ImageMeta?,
    val duration: Long? = 0,
    var meta: Community?,
    val scheduledTime: String?,
    val contentSchedule: Schedule?,
    var catalog: Channel? = null,
    val publishedAt: String?,
    val seasonName: String?,
    val status: String?,
    val roomParticipants: List<RoomParticipant>? = arrayListOf(),
    var source: String?,
    val content: Content?,
    var color: String?,
    val value: String?,
    var entitySubType: String?,
    val icon: String?,
    val tag: String?,
    val vertical: String?,
    var displayAds: Boolean?,
    val type: String?,
    val isVerified: Boolean?,
    val contentNumber: Int?,
    var tags: List<TagData>? = null,
    var isPremium: Boolean? = false,
    val text: String?,
    val textType: String?,
    val videoId: String?,
    val videoLink: String?,
    var earlyAccessBenefits: String?,
    var earlyAccessDescription: String?,
    var earlyAccessFinishDate: String?,
    val videoUrl: String?,
    val viewType: String?,
    val isVideoPremium: Boolean?,
    val showVideo: Boolean?,
    val hasVideoAccess: Boolean?,
    val prerollEnabled: Boolean?,
    val midrollEnabled: Boolean?,
    val totalCuePoints: Int?,
    val subEntityId: String?,
    val isVideo: Boolean?,
    val displayAdsEnabled: Boolean?,
    var route: Route?,
    var segmentTitle:String?,
    var entityType:String?,
    val userId:String?,
    var isPlaying: Boolean? = null,
    var isLive: Boolean = false,
    var showLoader: Boolean = false,
    val genres: ArrayList<Genre>? = null,
    var showRecording:Boolean = false,
    var subtype: String? = null,
    val data:RoomData? = null
): Parcelable {

    // Fills every parameter except id with an empty string, false, 0 or null. For example,
    // duration becomes 0, title becomes "", and displayAds becomes null. roomParticipants is
    // passed null explicitly here, so it does not get the empty-list default.
    constructor(id: String): this(
        id,
        "",
        null,
        "",
        "",
        "",
        null,
        null,
        0,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        "",
        "",
        "",
        "",
        "",
        "",
        null,
        "",
        false,
        null,
        null,
        false,
        "",
        "",
        null,
        null,
        null,
        null,
        "",
        "",
        "",
        null,
        null,
        null,
        false,
        false,
        null,
        "",
        false,
        false,
        null,
        "",
        "",
        "",
        null,
        false,
        false,
        null,
        false,
        null,
        null,
    )

    // Compares by id only, so two items with different titles but the same id are equal. Two items
    // whose ids are both null are also equal.
    override fun equals(other: Any?): Boolean {
        return if(other is HomeContent) {
            other.id == this.id
        } else false
    }

    // Matches equals by hashing only id, and a null id hashes to 0.
    override fun hashCode(): Int {
        return (id?.hashCode() ?: 0)
    }

    // Parcel stores no field names, so every write here must line up one-for-one with a read in
    // createFromParcel. A shifted or missing write makes every later read return the wrong field.
    // Nullable Booleans take two ints when set and one when null. For example, displayAds = false
    // writes 1 then 0, while displayAds = null writes a single 0.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(category)
        parcel.writeString(contentType)
        parcel.writeString(title)
        parcel.writeString(subTitle)
        parcel.writeString(url)
        parcel.writeString(image)
        // Writes ImageMeta's fields inline with no class name, so the reader must call
        // ImageMeta.CREATOR directly after the flag.
        imageMeta?.let{
            parcel.writeInt(1)
            it.writeToParcel(parcel,flags)
        } ?: parcel.writeInt(0)
        // duration defaults to 0 but may still be null, so it gets a presence flag before the
        // long.
        duration?.let {
            parcel.writeInt(1)
            parcel.writeLong(it)
        }?: parcel.writeInt(0)
        meta?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel,flags)
        }?: parcel.writeInt(0)
        parcel.writeString(scheduledTime)
        contentSchedule?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel,flags)
        }?: parcel.writeInt(0)
        // writeParcelable records the class name itself and handles null, so catalog needs no
        // presence flag. The reader uses readParcelable with this class's loader.
        parcel.writeParcelable(catalog,flags)
        parcel.writeString(publishedAt)
        parcel.writeString(seasonName)
        parcel.writeString(status)
        // Writes the flag, then the count, then each participant's fields inline. An empty list
        // writes 1 then 0 and reads back as an empty list, which stays distinct from null.
        roomParticipants?.let { list ->
            parcel.writeInt(1)
            parcel.writeInt(list.size)
            list.forEach { it.writeToParcel(parcel,flags) }
        } ?: parcel.writeInt(0)
        parcel.writeString(source)
        parcel.writeParcelable(content,flags)
        parcel.writeString(color)
        parcel.writeString(value)
        parcel.writeString(entitySubType)
        parcel.writeString(icon)
        parcel.writeString(tag)
        parcel.writeString(vertical)
        displayAds?.let {
            parcel.writeInt(1)
            parcel.writeInt(if(it) 1 else 0)
        } ?: parcel.writeInt(0)
        parcel.writeString(type)
        isVerified?.let {
            parcel.writeInt(1)
            parcel.writeInt(if(it) 1 else 0)
        } ?: parcel.writeInt(0)
        contentNumber?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        // Each tag goes through writeParcelable, so every element carries its own class name. The
        // reader therefore uses readParcelable per element rather than a CREATOR.
        tags?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            it.forEach {
                parcel.writeParcelable(it,flags)
            }
        } ?: parcel.writeInt(0)
        isPremium?.let {
            parcel.writeInt(1)
            parcel.writeInt(if(it) 1 else 0)
        } ?: parcel.writeInt(0)
        parcel.writeString(text)
        parcel.writeString(textType)
        parcel.writeString(videoId)
        parcel.writeString(videoLink)
        parcel.writeString(earlyAccessBenefits)
        parcel.writeString(earlyAccessDescription)
        parcel.writeString(earlyAccessFinishDate)
        parcel.writeString(videoUrl)
        parcel.writeString(viewType)
        isVideoPremium?.let {
            parcel.writeInt(1)
            parcel.writeInt(if(it) 1 else 0)
        } ?: parcel.writeInt(0)
        showVideo?.let {
            parcel.writeInt(1)
            parcel.writeInt(if(it) 1 else 0)
        } ?: parcel.writeInt(0)
        hasVideoAccess?.let {
            parcel.writeInt(1)
            parcel.writeInt(if(it) 1 else 0)
        } ?: parcel.writeInt(0)
        prerollEnabled?.let {
            parcel.writeInt(1)
            parcel.writeInt(if(it) 1 else 0)
        } ?: parcel.writeInt(0)
        midrollEnabled?.let {
            parcel.writeInt(1)
            parcel.writeInt(if(it) 1 else 0)
        } ?: parcel.writeInt(0)
        totalCuePoints?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        parcel.writeString(subEntityId)
        isVideo?.let {
            parcel.writeInt(1)
            parcel.writeInt(if(it) 1 else 0)
        } ?: parcel.writeInt(0)
        displayAdsEnabled?.let {
            parcel.writeInt(1)
            parcel.writeInt(if(it) 1 else 0)
        } ?: parcel.writeInt(0)
        // route, like imageMeta, is written inline and read back through Route.CREATOR.
        route?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel,flags)
        }?: parcel.writeInt(0)
        parcel.writeString(segmentTitle)
        parcel.writeString(entityType)
        parcel.writeString(userId)
        isPlaying?.let {
            parcel.writeInt(1)
            parcel.writeInt(if(it) 1 else 0)
        }?: parcel.writeInt(0)
        // isLive and showLoader are non-null, so each is a single 0 or 1 with no presence flag.
        parcel.writeInt(if(isLive) 1 else 0)
        parcel.writeInt(if(showLoader) 1 else 0)
        // genres uses the same flag, size and per-element writeParcelable layout as tags.
        genres?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            it.forEach {
                parcel.writeParcelable(it,flags)
            }
        } ?: parcel.writeInt(0)
        parcel.writeInt(if(showRecording) 1 else 0)
        parcel.writeString(subtype)
        // data is the final entry in the layout, so the reader consumes it last.
        data?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel,flags)
        } ?: parcel.writeInt(0)
    }

    override fun describeContents(): Int {
        return 0
    }

    // Android looks up the static CREATOR field to unmarshal this type, which is why the companion
    // object carries that name.
    companion object CREATOR : Parcelable.Creator<HomeContent> {
        /**
         * Reads in exactly the order writeParcelable calls were made, building the object
         * positionally. In each "if (readInt() == 0) null else ..." the flag int is consumed
         * first, and the value is read only when the flag is nonzero.
         */
        override fun createFromParcel(parcel: Parcel): HomeContent {
            return HomeContent(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if(parcel.readInt() == 0) null else ImageMeta.CREATOR.createFromParcel(parcel),
                if(parcel.readInt() == 0) null else parcel.readLong(),
                if(parcel.readInt() == 0) null else Community.CREATOR.createFromParcel(parcel),
                parcel.readString(),
                if(parcel.readInt() == 0) null else Schedule.CREATOR.createFromParcel(parcel),
                parcel.readParcelable(HomeContent::class.java.classLoader),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if(parcel.readInt() == 0) null else{
                    // The count is read right after the presence flag, matching the writer's flag,
                    // size, items sequence.
                    val size = parcel.readInt()
                    val list = arrayListOf<RoomParticipant>()
                    repeat(size) {
                        // Participants were written inline without class names, so each is rebuilt
                        // directly by RoomParticipant.CREATOR.
                        list.add(RoomParticipant.CREATOR.createFromParcel(parcel))
                    }
                    list
                },
                parcel.readString(),
                parcel.readParcelable(HomeContent::class.java.classLoader),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if(parcel.readInt() == 0) null else parcel.readInt() != 0,
                parcel.readString(),
                if(parcel.readInt() == 0) null else parcel.readInt() != 0,
                if(parcel.readInt() == 0) null else parcel.readInt(),
                if(parcel.readInt() == 0) null else{
                    val size = parcel.readInt()
                    val list = arrayListOf<TagData?>()
                    repeat(size) {
                        list.add(parcel.readParcelable(HomeContent::class.java.classLoader))
                    }
                    // Because of type erasure this cast checks no elements at runtime; the list of
                    // nullable reads is returned as it is.
                    list as ArrayList<TagData>
                },
                if(parcel.readInt() == 0) null else parcel.readInt() != 0,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if(parcel.readInt() == 0) null else parcel.readInt() != 0,
                if(parcel.readInt() == 0) null else parcel.readInt() != 0,
                if(parcel.readInt() == 0) null else parcel.readInt() != 0,
                if(parcel.readInt() == 0) null else parcel.readInt() != 0,
                if(parcel.readInt() == 0) null else parcel.readInt() != 0,
                if(parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                if(parcel.readInt() == 0) null else parcel.readInt() != 0,
                if(parcel.readInt() == 0) null else parcel.readInt() != 0,
                if(parcel.readInt() == 0) null else Route.CREATOR.createFromParcel(parcel),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if(parcel.readInt() == 0) null else parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                if(parcel.readInt() == 0) null else{
                    // Mirrors the tags block, reading the count and then one readParcelable per
                    // genre.
                    val size = parcel.readInt()
                    val list = arrayListOf<Genre?>()
                    repeat(size) {
                        list.add(parcel.readParcelable(HomeContent::class.java.classLoader))
                    }
                    list as ArrayList<Genre>
                },
                parcel.readInt() != 0,
                parcel.readString(),
                if (parcel.readInt() == 0) null else RoomData.CREATOR.createFromParcel(parcel)
            )
        }

        /**
         * Used by the platform when it unmarshals arrays of this type; the slots start null.
         */
        override fun newArray(size: Int): Array<HomeContent?> {
            return arrayOfNulls(size)
        }
    }
}
