package noice.app.modules.search.model

import noice.app.model.user.User
import noice.app.modules.media.model.Playlist
import noice.app.modules.onboarding.models.Genre
import noice.app.modules.podcast.model.Channel
import noice.app.modules.podcast.model.Content

/**
 * One search hit (or recent-search entry, then with historyId). `type` says which of user,
 * catalog, content, genre or playlist is filled.
 */
class SearchResult(
    val id: String? = null,
    val type: String? = null,
    val historyId: String? = null,
    val user: User? = null,
    val catalog: Channel? = null,
    val content: Content? = null,
    val genre: Genre? = null,
    val playlist: Playlist? = null
)
