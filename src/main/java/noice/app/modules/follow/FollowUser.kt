package noice.app.modules.follow

import noice.app.model.user.User

/** One row of a follower/following list. */
class FollowUser(
    val id: String? = null,
    val user: User? = null,
    val isFollowing: Boolean? = null,
    val createdAt: String? = null
)
