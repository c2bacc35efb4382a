package noice.app.modules.profile.model

import noice.app.model.user.User
import noice.app.modules.media.model.Playlist
import noice.app.modules.podcast.model.Channel
import noice.app.modules.podcast.model.Content

/** A profile page in one answer (user-profile/{userId}): the user and what the page lists. */
class BaseAggregatedModel(
    val user: User? = null,
    val catalogs: List<Channel>? = null,
    val playlists: List<Playlist>? = null,
    val contents: List<Content>? = null,
    val activities: List<UserActivity>? = null
)

/** One entry of a user's activity feed: what the user did to which entity, and when. */
class UserActivity(
    val id: String? = null,
    val action: String? = null,
    val entityId: String? = null,
    val entityType: String? = null,
    val content: Content? = null,
    val catalog: Channel? = null,
    val createdAt: String? = null
)
