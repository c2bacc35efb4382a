package noice.app.modules.dashboard.home.model

import noice.app.modules.media.model.Community
import noice.app.modules.podcast.model.Content

/** A user action on a content (like, dislike, follow) with the content's updated community. */
data class UserActionEvent(
    val content: Content?,
    val community: Community?
)
