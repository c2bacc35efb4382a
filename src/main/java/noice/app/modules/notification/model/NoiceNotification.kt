package noice.app.modules.notification.model

/** One entry of the notification centre (v1/user-notification/me). */
class NoiceNotification(
    val id: String? = null,
    val title: String? = null,
    val body: String? = null,
    val image: String? = null,
    val entityId: String? = null,
    val entityType: String? = null,
    val eventId: String? = null,
    var isRead: Boolean? = null,
    val createdAt: String? = null
)
