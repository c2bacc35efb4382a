package noice.app.modules.live.model.block

import noice.app.model.user.User

/**
 * A moderation decision on a room participant. action is one of Moderate's actions.
 */
class Moderation(
    val moderatorId: String?,
    val action: String?,
    val reason: String?,
    val userId: String? = null
)

/** A user on a room's moderation (block) list with the decision taken about them. */
class ModeratedUser(
    var id: String? = null,
    var userId: String? = null,
    var user: User? = null,
    var moderation: Moderation? = null
)
