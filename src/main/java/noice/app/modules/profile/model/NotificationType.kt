package noice.app.modules.profile.model

/** A kind of notification the user can switch on or off. */
class NotificationType(
    val id: String? = null,
    val name: String? = null,
    val description: String? = null
)

/** The user's notification switches: ids of the types turned off. */
class NotificationPreference(
    val userId: String? = null,
    val disabledTypes: List<String>? = null
)

/** Body of PUT v1/notification-preference/me. */
class NotificationPreferenceRequest(
    val disabledTypes: List<String>
)
