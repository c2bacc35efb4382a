package noice.app.modules.dashboard.model

import noice.app.modules.podcast.model.Content

/** A download the server remembers for the user, used to restore downloads on a new device. */
class Restore(
    var id: String? = null,
    var userId: String? = null,
    var contentId: String? = null,
    var content: Content? = null,
    var createdAt: String? = null
)
