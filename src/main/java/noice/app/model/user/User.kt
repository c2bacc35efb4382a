/*
 * Passes a profile through a Parcel and nests UserMeta and CreatorProfile as their own
 * Parcelables. Two users are equal when their ids match. writeToParcel and every createFromParcel
 * follow one field order, and each nullable Boolean or Int goes through writeValue and readValue,
 * which keep null apart from false or 0.
 */
package noice.app.model.user

import android.os.Parcel
import android.os.Parcelable
import noice.app.modules.media.model.Aggregations

/**
 * A user profile as the API sends it. Ban fields are private and read through getBanLevel() and
 * getBanUpliftTime().
 */
class User(
    var id: String? = null,
    var userName: String? = null,
    var displayName: String? = null,
    var smallImage: String? = null,
    var originalImage: String? = null,
    var isVerified: Boolean? = null,
    var isSubscribed: Boolean? = null,
    var meta: UserMeta? = null,
    var creatorProfile: CreatorProfile? = null,
    private var banLevel: Int? = null,
    private var banUpliftTime: String? = null,
    /** Whether the user has finished onboarding (name and birth date). */
    var isOnboardingComplete: Boolean? = null
) : Parcelable {

    fun getBanLevel(): Int? = banLevel

    fun getBanUpliftTime(): String? = banUpliftTime

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(userName)
        parcel.writeString(displayName)
        parcel.writeString(smallImage)
        parcel.writeString(originalImage)
        parcel.writeValue(isVerified)
        parcel.writeValue(isSubscribed)
        // writeParcelable records a null meta or creatorProfile, and readParcelable with the
        // matching class loader returns it as null.
        parcel.writeParcelable(meta, flags)
        parcel.writeParcelable(creatorProfile, flags)
        parcel.writeValue(banLevel)
        parcel.writeString(banUpliftTime)
        parcel.writeValue(isOnboardingComplete)
    }

    override fun describeContents(): Int = 0

    /**
     * Only id counts, so two profiles with one id but different names are the same key in sets and
     * maps. Two users with null ids are equal, and both hash to 0.
     */
    override fun equals(other: Any?): Boolean = other is User && other.id == id

    override fun hashCode(): Int = id?.hashCode() ?: 0

    companion object CREATOR : Parcelable.Creator<User> {
        /**
         * The twelve reads follow the constructor's parameter order, which matches the write
         * order. Because banLevel and banUpliftTime are private, this constructor is the only way
         * they are restored.
         */
        override fun createFromParcel(parcel: Parcel): User = User(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
            parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
            parcel.readParcelable(UserMeta::class.java.classLoader),
            parcel.readParcelable(CreatorProfile::class.java.classLoader),
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readString(),
            parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        )

        override fun newArray(size: Int): Array<User?> = arrayOfNulls(size)
    }
}

class UserMeta(
    var live: LiveMeta? = null,
    var aggregations: Aggregations? = null
) : Parcelable {
    /**
     * Only the canCreateLiveRoom flag is written, not the LiveMeta object, so createFromParcel has
     * to rebuild LiveMeta from that flag.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(live?.canCreateLiveRoom)
        parcel.writeParcelable(aggregations, flags)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<UserMeta> {
        /**
         * A null flag produces no LiveMeta. For example, live = LiveMeta(null) writes null and
         * reads back as live = null, the same as a user whose live was null to begin with.
         */
        override fun createFromParcel(parcel: Parcel): UserMeta {
            val canCreate = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
            return UserMeta(
                canCreate?.let { LiveMeta(it) },
                parcel.readParcelable(Aggregations::class.java.classLoader)
            )
        }

        override fun newArray(size: Int): Array<UserMeta?> = arrayOfNulls(size)
    }
}

class LiveMeta(var canCreateLiveRoom: Boolean? = null)

class CreatorProfile(var nPlusBadge: Boolean? = null) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(nPlusBadge)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<CreatorProfile> {
        override fun createFromParcel(parcel: Parcel): CreatorProfile =
            CreatorProfile(parcel.readValue(Boolean::class.java.classLoader) as? Boolean)

        override fun newArray(size: Int): Array<CreatorProfile?> = arrayOfNulls(size)
    }
}
