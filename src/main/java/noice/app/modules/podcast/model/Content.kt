/*
 * Content holds one catalog item's data, such as its ids, text, media links, pricing, access and
 * ad flags, schedule and download state, and it can be passed between Android components as a
 * Parcelable. The Parcel constructor reads fields in exactly the order writeToParcel writes them,
 * and CREATOR hands each incoming parcel to that constructor. equals and hashCode look only at id,
 * so items with the same id count as the same item in sets and maps even when other fields differ.
 * Several alias properties near the end read and write the same backing fields under other names.
 */
package noice.app.modules.podcast.model

import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import noice.app.model.ImageMeta
import noice.app.model.TagData
import noice.app.model.user.User
import noice.app.modules.media.model.Community
import noice.app.modules.onboarding.models.Genre
import noice.app.modules.radio.model.RadioSchedule

/**
 * Default values here apply only when a caller leaves the argument out; the Parcel and id
 * constructors pass every argument, so a null read or passed in stays null rather than falling
 * back to 0, false or -1.
 */
class Content(
    var catalogId     : String?,
    var catalogType   : String?,
    var createdAt     : String?,
    var description   : String?,
    var duration      : Long? = 0,
    val id            : String?,
    var image         : String?,
    var imageMeta     : ImageMeta?,
    var isActive      : Boolean?,
    var meta          : Community?,
    var catalog       : Channel?,
    val catalogMeta   : Community?,
    val genres        : List<Genre>?,
    val users        : List<User>?  = arrayListOf(),
    private var isrc            : String?,
    private var lyrics          : String?,
    var publishedAt   : String?,
    private var seasonId        : String?,
    val seasonName    : String?,
    private var status          : String?,
    var title         : String?,
    var type          : String?,
    var source        : String?,
    private var updatedAt       : String?,
    var url           : String?,
    var catalogTitle  : String?,
    var contentNumber: Int?,
    var tags          : List<TagData>? = arrayListOf(),
    var htmlDescription : String?,
    var entityType : String?,
    var price : Int?,
    var isPremium : Boolean? = false,
    var hasPurchased : Boolean? = false,
    var isDownloadable : Boolean?,
    var earlyAccessBenefits : String?,
    var earlyAccessDescription : String?,
    var earlyAccessFinishDate : String?,
    var videoUrl: String?,
    val end_time : String?,
    val start_time : String?,
    val contentSchedule : RadioSchedule?,
    var isPlaying: Boolean = false,
    var downloadState : Int?,
    var downloadProgress : Int?,
    var downloadTime : Long? = 0,
    val commentsDisabled: Boolean? = false,
    var showLoader: Boolean = false,
    val seasonNumber : Int? = -1,
    private var userId : String? = null,
    var entitySubType : String? = null,
    var clipUrl : String? = null,
    var displayAds: Boolean?,
    var isVideoPremium : Boolean?,
    var showVideo : Boolean?,
    var hasVideoAccess : Boolean?,
    var prerollEnabled : Boolean? = false,
    var midrollEnabled : Boolean? = false,
    var displayAdsEnabled : Boolean? = false,
    var isSubscriptionAvailable : Boolean?
) : Parcelable {
    // Every read is positional, so adding, removing or reordering a field must be done here and in
    // writeToParcel together, or each later field gets the wrong value. Nullable numbers and
    // booleans go through readValue and an as? cast, so a written null comes back as null and a
    // value of an unexpected type also becomes null instead of throwing.
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Long::class.java.classLoader) as? Long,
        parcel.readString(),
        parcel.readString(),
        parcel.readParcelable(ImageMeta::class.java.classLoader),
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readParcelable(Community::class.java.classLoader),
        parcel.readParcelable(Channel::class.java.classLoader),
        parcel.readParcelable(Community::class.java.classLoader),
        parcel.createTypedArrayList(Genre),
        parcel.createTypedArrayList(User),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.createTypedArrayList(TagData),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33 the typed overload is used; older devices take the untyped call below,
            // which the platform marks as deprecated.
            parcel.readParcelable(RadioSchedule::class.java.classLoader, RadioSchedule::class.java)
        } else {
            @Suppress("DEPRECATION")
            parcel.readParcelable(RadioSchedule::class.java.classLoader)
        },
        parcel.readByte() != 0.toByte(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Long::class.java.classLoader) as? Long,
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readByte() != 0.toByte(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean
    )

    // Builds an item known only by its id: price 0, not premium, not purchased, downloadable, and
    // no subscription, with every other field null. The bare false, null, null, null fill
    // isPlaying, downloadState, downloadProgress and downloadTime by position. seasonNumber is
    // passed as null, so the -1 default does not apply here.
    constructor(id: String) : this(
        catalogId = null,
        catalogType = null,
        createdAt = null,
        description = null,
        duration = null,
        id = id,
        image = null,
        imageMeta = null,
        isActive = null,
        meta = null,
        catalog = null,
        catalogMeta = null,
        genres = null,
        users = null,
        isrc = null,
        lyrics = null,
        publishedAt = null,
        seasonId = null,
        seasonName = null,
        status = null,
        title = null,
        type = null,
        source = null,
        updatedAt = null,
        url = null,
        catalogTitle = null,
        contentNumber = null,
        tags = null,
        htmlDescription = null,
        entityType = null,
        price = 0,
        isPremium = false,
        hasPurchased = false,
        isDownloadable = true,
        earlyAccessBenefits = null,
        earlyAccessDescription = null,
        earlyAccessFinishDate = null,
        videoUrl = null,
        end_time = null,
        start_time = null,
        contentSchedule = null,
        false,
        null,
        null,
        null,
        commentsDisabled = false,
        showLoader = false,
        seasonNumber = null,
        userId = null,
        entitySubType = null,
        clipUrl = null,
        displayAds = null,
        isVideoPremium = null,
        showVideo = null,
        hasVideoAccess = null,
        prerollEnabled = false,
        midrollEnabled = false,
        displayAdsEnabled = false,
        isSubscriptionAvailable = false
    )

    /**
     * function to check if podcast is premium but not already purchased
     * returns true if the podcast is premium and purchased is false
     * Otherwise returns false
     */
    fun isPremiumNotPurchased(): Boolean {
        // Compares with == rather than negating, so nulls are never treated as a match. For
        // example, isPremium = true with hasPurchased = null gives false, and isPremium = null
        // gives false whatever hasPurchased holds.
        return isPremium == true && hasPurchased == false
    }

    // The write order here is the read order in the Parcel constructor; the two lists must stay
    // aligned one to one.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(catalogId)
        parcel.writeString(catalogType)
        parcel.writeString(createdAt)
        parcel.writeString(description)
        // writeValue writes a type tag before the value, which lets a null duration come back as
        // null rather than 0.
        parcel.writeValue(duration)
        parcel.writeString(id)
        parcel.writeString(image)
        parcel.writeParcelable(imageMeta, flags)
        parcel.writeValue(isActive)
        parcel.writeParcelable(meta, flags)
        parcel.writeParcelable(catalog, flags)
        parcel.writeParcelable(catalogMeta, flags)
        // A null list is written as a count of -1, and createTypedArrayList turns that back into
        // null, so null and empty lists stay distinct across a parcel.
        parcel.writeTypedList(genres)
        parcel.writeTypedList(users)
        parcel.writeString(isrc)
        parcel.writeString(lyrics)
        parcel.writeString(publishedAt)
        parcel.writeString(seasonId)
        parcel.writeString(seasonName)
        parcel.writeString(status)
        parcel.writeString(title)
        parcel.writeString(type)
        parcel.writeString(source)
        parcel.writeString(updatedAt)
        parcel.writeString(url)
        parcel.writeString(catalogTitle)
        parcel.writeValue(contentNumber)
        parcel.writeTypedList(tags)
        parcel.writeString(htmlDescription)
        parcel.writeString(entityType)
        parcel.writeValue(price)
        parcel.writeValue(isPremium)
        parcel.writeValue(hasPurchased)
        parcel.writeValue(isDownloadable)
        parcel.writeString(earlyAccessBenefits)
        parcel.writeString(earlyAccessDescription)
        parcel.writeString(earlyAccessFinishDate)
        parcel.writeString(videoUrl)
        parcel.writeString(end_time)
        parcel.writeString(start_time)
        // contentSchedule may be null; writeParcelable records that, and the Parcel constructor
        // then returns null for it.
        parcel.writeParcelable(contentSchedule, flags)
        // isPlaying and showLoader are non-null, so each is written as a single byte of 1 or 0,
        // and the reader treats any nonzero byte as true.
        parcel.writeByte(if (isPlaying) 1 else 0)
        parcel.writeValue(downloadState)
        parcel.writeValue(downloadProgress)
        parcel.writeValue(downloadTime)
        parcel.writeValue(commentsDisabled)
        parcel.writeByte(if (showLoader) 1 else 0)
        parcel.writeValue(seasonNumber)
        parcel.writeString(userId)
        parcel.writeString(entitySubType)
        parcel.writeString(clipUrl)
        parcel.writeValue(displayAds)
        parcel.writeValue(isVideoPremium)
        parcel.writeValue(showVideo)
        parcel.writeValue(hasVideoAccess)
        parcel.writeValue(prerollEnabled)
        parcel.writeValue(midrollEnabled)
        parcel.writeValue(displayAdsEnabled)
        parcel.writeValue(isSubscriptionAvailable)
    }

    // Returns 0 because none of the written fields carries a file descriptor.
    override fun describeContents(): Int {
        return 0
    }

    // Identity rests on id alone. Two items whose ids are both null are also equal, since null ==
    // null is true.
    override fun equals(other: Any?): Boolean {
        return if (other is Content) {
            other.id == this.id
        } else {
            false
        }
    }

    // Matches equals: items with equal ids give equal hashes, and a null id hashes to 0.
    override fun hashCode(): Int {
        return id?.hashCode() ?: 0
    }

    // The companion is named CREATOR so that Android's Parcelable lookup finds it as the static
    // CREATOR field. newArray returns an array whose slots are all null.
    companion object CREATOR : Parcelable.Creator<Content> {
        override fun createFromParcel(parcel: Parcel): Content {
            return Content(parcel)
        }

        override fun newArray(size: Int): Array<Content?> {
            return arrayOfNulls(size)
        }
    }


    // Alias for meta; assigning community replaces meta itself.
    var community: Community?
        get() = meta
        set(value) { meta = value }

    // Read-only alias for catalogMeta, which is fixed at construction.
    val catalogCommunity: Community? get() = catalogMeta

    // Read-only view of catalog; setting catalog changes what this returns.
    val channel: Channel? get() = catalog

    // catalogType under another name; there is no setter, so it is changed through catalogType.
    val vertical: String? get() = catalogType

    // Reaches into the nested Channel and gives null when catalog is null, without throwing.
    val catalogSource: String? get() = catalog?.source

    // Alias for downloadTime; both names read and write the same value.
    var downloadedAt: Long?
        get() = downloadTime
        set(value) { downloadTime = value }

    // Alias for showLoader, so setting isLoading also changes the value that is parcelled and
    // printed.
    var isLoading: Boolean
        get() = showLoader
        set(value) { showLoader = value }

    // Supports destructuring such as val (catalogId) = content. Only the first component is
    // declared, so asking for a second one does not compile.
    operator fun component1(): String? {
        return catalogId
    }

    // Prints every constructor field, the private ones such as lyrics and userId included, so
    // logging an item exposes all of them.
    override fun toString(): String {
        return "Content(catalogId=$catalogId, catalogType=$catalogType, createdAt=$createdAt, description=$description, duration=$duration, id=$id, image=$image, imageMeta=$imageMeta, isActive=$isActive, meta=$meta, catalog=$catalog, catalogMeta=$catalogMeta, genres=$genres, users=$users, isrc=$isrc, lyrics=$lyrics, publishedAt=$publishedAt, seasonId=$seasonId, seasonName=$seasonName, status=$status, title=$title, type=$type, source=$source, updatedAt=$updatedAt, url=$url, catalogTitle=$catalogTitle, contentNumber=$contentNumber, tags=$tags, htmlDescription=$htmlDescription, entityType=$entityType, price=$price, isPremium=$isPremium, hasPurchased=$hasPurchased, isDownloadable=$isDownloadable, earlyAccessBenefits=$earlyAccessBenefits, earlyAccessDescription=$earlyAccessDescription, earlyAccessFinishDate=$earlyAccessFinishDate, videoUrl=$videoUrl, end_time=$end_time, start_time=$start_time, contentSchedule=$contentSchedule, isPlaying=$isPlaying, downloadState=$downloadState, downloadProgress=$downloadProgress, downloadTime=$downloadTime, commentsDisabled=$commentsDisabled, showLoader=$showLoader, seasonNumber=$seasonNumber, userId=$userId, entitySubType=$entitySubType, clipUrl=$clipUrl, displayAds=$displayAds, isVideoPremium=$isVideoPremium, showVideo=$showVideo, hasVideoAccess=$hasVideoAccess, prerollEnabled=$prerollEnabled, midrollEnabled=$midrollEnabled, displayAdsEnabled=$displayAdsEnabled, isSubscriptionAvailable=$isSubscriptionAvailable)"
    }


}
