package noice.app.modules.chat.model

/**
 * One chat message of a radio's chat (Firestore `Comment/{catalogId}/messages`).
 */
data class Message(
    var id: String? = null,
    var parentId: String? = null,
    var userId: String? = null,
    var name: String? = null,
    var userImage: String? = null,
    var smallUserImage: String? = null,
    var chatText: String? = null,
    var postedTime: Long? = null
)
