package noice.app.modules.podcast.model

/** Body of POST v1/post: a new comment or a reply (parentId). */
class CommentRequest(
    val entityId: String?,
    val entityType: String?,
    val message: String?,
    val parentId: String? = null
)
