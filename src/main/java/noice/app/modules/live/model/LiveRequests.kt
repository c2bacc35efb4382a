package noice.app.modules.live.model

import noice.app.model.user.User

/** Body of room create and update calls; unset fields are left out of the JSON. */
class CreateRoomRequest(
    var title: String? = null,
    var scheduledTime: String? = null,
    var status: String? = null,
    var coverImage: String? = null,
    var ticketPrice: Int? = null
)

/** Speakers invited to a room, by user id. */
class InviteUser(val userIds: List<String>)

/** Answer to a raised hand or an invitation: "accepted", "rejected" ... */
class UpdateRaiseHand(val status: String)

class RaiseHandRequest(val status: String)

class RaiseHand(
    var id: String? = null,
    var roomId: String? = null,
    var status: String? = null
)

/** The current user's stored inverted-participant record. */
class InvertedUser(
    var roomId: String? = null,
    var status: String? = null
)

class LiveReminder(
    var id: String? = null,
    var roomId: String? = null
)

class ParticipantProfile(
    var type: String? = null,
    var user: User? = null
)

/** A room comment pinned (or unpinned) by the host. */
class PinChat(
    var id: String? = null,
    var message: String? = null
)

/** Access token for the room's realtime channels, with its expiry in epoch seconds. */
class PubNubToken(
    var token: String? = null,
    var expiry: Long? = null
)

class RandomTitle(var title: String? = null)
