package noice.app.modules.live.model

import android.os.Parcel
import android.os.Parcelable
import noice.app.model.user.User

/**
 * A live audio room as the room endpoints return it. The Agora token is fetched per join and is
 * not parcelled.
 */
class LiveRoom(
    var id: String? = null,
    var title: String? = null,
    var status: String? = null,
    var scheduledTime: String? = null,
    var roomHost: RoomParticipant? = null,
    var host: User? = null,
    var data: LiveRoomData? = null,
    var roomParticipants: List<RoomParticipant>? = null
) : Parcelable {

    var agoraToken: AgoraToken? = null

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeString(status)
        parcel.writeString(scheduledTime)
        parcel.writeParcelable(roomHost, flags)
        parcel.writeParcelable(host, flags)
        parcel.writeValue(data?.isVirtualGiftsEnabled)
        parcel.writeValue(data?.isVip)
        parcel.writeTypedList(roomParticipants)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<LiveRoom> {
        override fun createFromParcel(parcel: Parcel): LiveRoom = LiveRoom(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readParcelable(RoomParticipant::class.java.classLoader),
            parcel.readParcelable(User::class.java.classLoader),
            LiveRoomData(parcel.readValue(Boolean::class.java.classLoader) as? Boolean, parcel.readValue(Boolean::class.java.classLoader) as? Boolean),
            parcel.createTypedArrayList(RoomParticipant.CREATOR)
        )

        override fun newArray(size: Int): Array<LiveRoom?> = arrayOfNulls(size)
    }
}

/** isVip: a VIP room, open only to users with a VIP subscription. */
class LiveRoomData(var isVirtualGiftsEnabled: Boolean? = null, var isVip: Boolean? = null)

/**
 * A user's place in a room: host, speaker, listener or a raised hand.
 */
class RoomParticipant(
    var id: String? = null,
    var type: String? = null,
    var user: User? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(type)
        parcel.writeParcelable(user, flags)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<RoomParticipant> {
        override fun createFromParcel(parcel: Parcel): RoomParticipant = RoomParticipant(
            parcel.readString(),
            parcel.readString(),
            parcel.readParcelable(User::class.java.classLoader)
        )

        override fun newArray(size: Int): Array<RoomParticipant?> = arrayOfNulls(size)
    }
}

/**
 * A participant as the room's realtime channel reports it.
 */
class Participant(
    var participantUserId: String? = null,
    var userName: String? = null,
    var displayName: String? = null
)
