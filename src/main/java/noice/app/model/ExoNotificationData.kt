package noice.app.model

import android.os.Parcel
import android.os.Parcelable
import noice.app.enums.Priority
import noice.app.modules.onboarding.models.Genre
import java.util.UUID

/**
 * Playback item that is handed between components as a Parcelable. Most fields are mutable so
 * playback state (position, durations, download and video choice) can be updated in place. Fields
 * with defaults can be omitted by callers, but songUrl, title, subTitle, image, entityType,
 * pageSource, source, displayAds, contentNumber, isDownloadable, videoUrl, isVideoPremium,
 * showVideo, hasVideoAccess and isSubscriptionAvailable have no default and must be passed. When
 * uniqueId is left to its default it becomes songUrl followed by a random UUID, so two items built
 * from the same id and URL still compare unequal.
 */
data class ExoNotificationData(
    val id: String? = null,
    var songUrl: String,
    var title: String?,
    var subTitle: String?,
    var image: String?,
    var entityType:String?,
    var pageSource:String?,
    var timeElapsed: Long? = 0,
    var duration: Long? = 0,
    private var isPlaying: Boolean = false,
    var priority: Int = Priority.AUTOMATIC.type,
    var uniqueId: String? = songUrl + UUID.randomUUID(),
    val description:String? = "",
    var entitySubType:String? = "",
    var isRadio:Boolean = false,
    var catalogId:String? = "",
    var catalogTitle: String? = null,
    val publishedAt: String? = null,
    private val artists: String? = null,
    private val donationUrl: String? = null,
    val source: String?,
    val clipUrl: String? = null,
    val genres: ArrayList<Genre>? = null,
    var isDownloaded: Boolean? = null,
    var startType: Int? = null,
    val extraData : ExtraData? = null,
    var userId:String? = null,
    var displayAds: Boolean?,
    var contentNumber: Int?,
    var tags :List<TagData>? = null,
    var isPremium: Boolean? = false,
    var hasPurchased: Boolean? = false,
    var isDownloadable: Boolean?,
    val catalogImage: String? = null,
    var videoUrl: String?,
    var isVideoPremium: Boolean?,
    var showVideo: Boolean?,
    var hasVideoAccess: Boolean?,
    val prerollEnabled: Boolean? = false,
    val midrollEnabled: Boolean? = false,
    val isSubscriptionAvailable: Boolean?,
    val totalCuePoints: Int? = 0,
    val displayAdsEnabled: Boolean? = true,
    var exoplayerContentDuration: Long = 0,
    var playVideo: Boolean = false
) : Parcelable{
    // Builds an item from catalog-level data only, with an empty songUrl and every other field
    // fixed. Its values differ from the primary defaults in places: uniqueId is null rather than
    // songUrl plus a UUID, so two items built here with the same id are equal. timeElapsed,
    // duration, description, catalogId and isPremium are null, and displayAdsEnabled is false
    // instead of true.
    constructor(
        id: String?,
        title: String?,
        subTitle: String?,
        image: String?,
        entityType: String?,
        entitySubType: String?,
    ) : this(
        id = id,
        songUrl = "",
        title = title,
        subTitle = subTitle,
        image = image,
        entityType = entityType,
        pageSource = null,
        timeElapsed = null,
        duration = null,
        isPlaying = false,
        priority = Priority.AUTOMATIC.type,
        uniqueId = null,
        description = null,
        entitySubType = entitySubType,
        isRadio = false,
        catalogId = null,
        catalogTitle = null,
        publishedAt = null,
        artists = null,
        donationUrl = null,
        source = null,
        clipUrl = null,
        genres = null,
        isDownloaded = null,
        startType = null,
        extraData = null,
        userId = null,
        displayAds = null,
        contentNumber = null,
        tags = null,
        isPremium = null,
        hasPurchased = null,
        isDownloadable = null,
        catalogImage = null,
        videoUrl = null,
        isVideoPremium = null,
        showVideo = null,
        hasVideoAccess = null,
        prerollEnabled = false,
        midrollEnabled = false,
        isSubscriptionAvailable = false,
        totalCuePoints = null,
        displayAdsEnabled = false,
        exoplayerContentDuration = 0,
        playVideo = false
    )

    // True only with a non-empty videoUrl and hasVideoAccess exactly true; a null hasVideoAccess
    // counts as no access.
    fun hasPlayableVideo(): Boolean =
        !videoUrl.isNullOrEmpty() && (hasVideoAccess == true)

    // audioUrl and url both read songUrl, so they always match it and each other.
    val audioUrl: String get() = songUrl
    val url: String get() = songUrl
    val contentId: String? get() = id
    // isVideoSelected and isVideo both read playVideo, which selectVideo sets.
    val isVideoSelected: Boolean get() = playVideo
    val isVideo: Boolean get() = playVideo
    // Selection is gated by hasPlayableVideo. For example, selectVideo(true) with videoUrl ""
    // leaves playVideo false, and selectVideo(false) always clears it.
    fun selectVideo(selected: Boolean) { playVideo = selected && hasPlayableVideo() }
    // resumePosition and progress both return timeElapsed, which updatePosition writes.
    val resumePosition: Long? get() = timeElapsed
    val progress: Long? get() = timeElapsed
    fun updatePosition(seconds: Long) { timeElapsed = seconds }
    // Writes exoplayerContentDuration only; the separate duration field is left unchanged.
    fun updateDuration(durationMs: Long) { exoplayerContentDuration = durationMs }
    fun markDownloaded(downloaded: Boolean) { isDownloaded = downloaded }
    // videoAvailable and hasVideo both re-evaluate hasPlayableVideo on each read, so they follow
    // later changes to videoUrl or hasVideoAccess.
    val videoAvailable: Boolean get() = hasPlayableVideo()
    val hasVideo: Boolean get() = hasPlayableVideo()

    // Identity is the pair (id, uniqueId); every other field is ignored, replacing the data-class
    // equality over all properties.
    override fun equals(other: Any?): Boolean {
        return other is ExoNotificationData && other.id == id && other.uniqueId == uniqueId
    }

    // Hashes id alone. Items equal under equals share an id and so share a hash, while items with
    // the same id but different uniqueId collide harmlessly. A null id hashes to 0.
    override fun hashCode(): Int {
        return id.hashCode()
    }

    // No file descriptors are written, so the content flags are 0.
    override fun describeContents(): Int {
        return 0
    }

    // Nullable values are preceded by a presence flag (0 = null, 1 = present).
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(songUrl)
        out.writeString(title)
        out.writeString(subTitle)
        out.writeString(image)
        out.writeString(entityType)
        out.writeString(pageSource)
        // timeElapsed and duration are nullable Longs, so each gets a presence flag before the
        // value.
        if (timeElapsed == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeLong(timeElapsed!!)
        }

        if (duration == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeLong(duration!!)
        }
        // isPlaying, isRadio and playVideo are non-null Booleans, written as a bare 1 or 0 with no
        // presence flag.
        out.writeInt(if (isPlaying) 1 else 0)
        out.writeInt(priority)
        out.writeString(uniqueId)
        out.writeString(description)
        out.writeString(entitySubType)
        out.writeInt(if (isRadio) 1 else 0)
        out.writeString(catalogId)
        out.writeString(catalogTitle)
        out.writeString(publishedAt)
        out.writeString(artists)
        out.writeString(donationUrl)
        out.writeString(source)
        out.writeString(clipUrl)
        // A list is written as a presence flag, then its size, then each element through
        // writeParcelable, which records the element's class name so the reader can recreate it.
        if (genres == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(genres.size)
            var i = 0
            while (i < genres.size) {
                out.writeParcelable(genres[i], flags)
                i++
            }
        }
        // Nullable Booleans take two ints: presence, then 1 for true or 0 for false. For example,
        // null writes 0, false writes 1,0 and true writes 1,1.
        if (isDownloaded == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (isDownloaded!!) 1 else 0)
        }
        if (startType == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(startType!!)
        }

        // ExtraData is written inline with its own writeToParcel and no class name, so the reader
        // must call ExtraData.CREATOR directly.
        if (extraData == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            extraData.writeToParcel(out, flags)
        }
        out.writeString(userId)
        if (displayAds == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (displayAds!!) 1 else 0)
        }
        if (contentNumber == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(contentNumber!!)
        }
        if (tags == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // tags is a var, so it cannot be smart-cast and is unwrapped with !! at each access,
            // unlike the val genres above.
            out.writeInt(tags!!.size)
            var i = 0
            while (i < tags!!.size) {
                out.writeParcelable(tags!![i], flags)
                i++
            }
        }
        if (isPremium == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (isPremium!!) 1 else 0)
        }
        if (hasPurchased == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (hasPurchased!!) 1 else 0)
        }
        if (isDownloadable == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (isDownloadable!!) 1 else 0)
        }

        out.writeString(catalogImage)
        out.writeString(videoUrl)

        if (isVideoPremium == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (isVideoPremium!!) 1 else 0)
        }
        if (showVideo == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (showVideo!!) 1 else 0)
        }
        if (hasVideoAccess == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (hasVideoAccess!!) 1 else 0)
        }
        if (prerollEnabled == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (prerollEnabled!!) 1 else 0)
        }
        if (midrollEnabled == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (midrollEnabled!!) 1 else 0)
        }
        if (isSubscriptionAvailable == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (isSubscriptionAvailable!!) 1 else 0)
        }
        if (totalCuePoints == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(totalCuePoints!!)
        }
        if (displayAdsEnabled == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (displayAdsEnabled!!) 1 else 0)
        }
        // The last two values are non-null and carry no presence flag.
        out.writeLong(exoplayerContentDuration)
        out.writeInt(if (playVideo) 1 else 0)
    }

    companion object {
        /**
         * Parcel looks up the creator through a static field named CREATOR, and JvmField exposes
         * the companion property as that field.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<ExoNotificationData> =
            object : Parcelable.Creator<ExoNotificationData> {
                // Kotlin evaluates named arguments in the order they appear here, so this list
                // must stay in the exact order writeToParcel uses, not the constructor's declared
                // order.
                override fun createFromParcel(par: Parcel): ExoNotificationData {
                    // songUrl is asserted non-null because the property is non-nullable and the
                    // writer always writes a string for it.
                    return ExoNotificationData(
                        id = par.readString(),
                        songUrl = par.readString()!!,
                        title = par.readString(),
                        subTitle = par.readString(),
                        image = par.readString(),
                        entityType = par.readString(),
                        pageSource = par.readString(),
                        timeElapsed = if (par.readInt() == 0) null else par.readLong(),
                        duration = if (par.readInt() == 0) null else par.readLong(),
                        isPlaying = par.readInt() != 0,
                        priority = par.readInt(),
                        uniqueId = par.readString(),
                        description = par.readString(),
                        entitySubType = par.readString(),
                        isRadio = par.readInt() != 0,
                        catalogId = par.readString(),
                        catalogTitle = par.readString(),
                        publishedAt = par.readString(),
                        artists = par.readString(),
                        donationUrl = par.readString(),
                        source = par.readString(),
                        clipUrl = par.readString(),
                        genres = if (par.readInt() == 0) null else {
                            // Elements are read back one by one up to the written size. A size of
                            // 0 yields an empty list, which stays distinct from a null list.
                            val genres = ArrayList<Genre>()
                            val size = par.readInt()
                            for (i in 0 until size) {
                                // The class name recorded by writeParcelable is resolved with this
                                // model's class loader. A null element read here throws because of
                                // the non-null assertion.
                                genres.add(par.readParcelable(ExoNotificationData::class.java.classLoader)!!)
                            }
                            genres
                        },
                        isDownloaded = if (par.readInt() == 0) null else par.readInt() != 0,
                        startType = if (par.readInt() == 0) null else par.readInt(),
                        extraData = if (par.readInt() == 0) null else ExtraData.CREATOR.createFromParcel(par),
                        userId = par.readString(),
                        displayAds = if (par.readInt() == 0) null else par.readInt() != 0,
                        contentNumber = if (par.readInt() == 0) null else par.readInt(),
                        tags = if (par.readInt() == 0) null else {
                            val tags = ArrayList<TagData>()
                            val size = par.readInt()
                            for (i in 0 until size) {
                                // Tags use the same class loader and per-element assertion as
                                // genres.
                                tags.add(par.readParcelable(ExoNotificationData::class.java.classLoader)!!)
                            }
                            tags},
                        isPremium = if (par.readInt() == 0) null else par.readInt() != 0,
                        hasPurchased = if (par.readInt() == 0) null else par.readInt() != 0,
                        isDownloadable = if (par.readInt() == 0) null else par.readInt() != 0,
                        catalogImage = par.readString(),
                        videoUrl = par.readString(),
                        isVideoPremium = if (par.readInt() == 0) null else par.readInt() != 0,
                        showVideo = if (par.readInt() == 0) null else par.readInt() != 0,
                        hasVideoAccess = if (par.readInt() == 0) null else par.readInt() != 0,
                        prerollEnabled = if (par.readInt() == 0) null else par.readInt() != 0,
                        midrollEnabled = if (par.readInt() == 0) null else par.readInt() != 0,
                        isSubscriptionAvailable = if (par.readInt() == 0) null else par.readInt() != 0,
                        totalCuePoints = if (par.readInt() == 0) null else par.readInt(),
                        displayAdsEnabled = if (par.readInt() == 0) null else par.readInt() != 0,
                        exoplayerContentDuration = par.readLong(),
                        playVideo = par.readInt() != 0
                    )
                }

                // Part of the Parcelable.Creator contract; it returns a null-filled array of the
                // requested length.
                override fun newArray(size: Int): Array<ExoNotificationData?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
