/*
 * Pairs notification ids with an optional read flag that defaults to null.
 */
package noice.app.modules.notification.model

data class NotificationRequest(
    val ids: List<String>?,
    val isRead: Boolean? = null
)
