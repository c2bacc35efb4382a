package noice.app.modules.media.model

/** Reply to adding content to a playlist. */
data class AddedContent(
    val playlistId: String? = null,
    val contentIds: List<String>? = null,
    val totalContent: Int? = null
)
