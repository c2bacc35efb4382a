package noice.app.rest.apiinterfaces

import java.util.HashMap

import noice.app.modules.notification.model.NoiceNotification
import noice.app.modules.notification.model.NotificationRequest
import noice.app.modules.profile.model.NotificationPreference
import noice.app.modules.profile.model.NotificationPreferenceRequest
import noice.app.modules.profile.model.NotificationType

import unnamed.ApiResponse
import unnamed.df0
import unnamed.v44
import unnamed.td4
import unnamed.se4
import unnamed.g49
import unnamed.bl7
import unnamed.qg8

interface NotificationApiInterface {

    @v44("v1/notification-type")
    suspend fun getNotificationTypes(@se4("Authorization") authorization: String?): g49<ApiResponse<List<NotificationType>>>

    /**
     * Preferences are read and updated on the same "me" path, and both return a
     * NotificationPreference.
     */
    @v44("v1/notification-preference/me")
    suspend fun getNotificationPreferences(@se4("Authorization") authorization: String?): g49<ApiResponse<NotificationPreference>>

    @bl7("v1/notification-preference/me")
    suspend fun updateNotificationPreference(
        @se4("Authorization") authorization: String?,
        @df0 notificationPreference: NotificationPreferenceRequest
    ): g49<ApiResponse<NotificationPreference>>

    @v44("v1/user-notification/me")
    suspend fun getNotifications(
        @se4("Authorization") authorization: String?, @qg8 param: HashMap<String, String>
    ): g49<ApiResponse<List<NoiceNotification>>>

    /**
     * markAllRead and deleteNotifications share this path and the NotificationRequest body type.
     */
    @bl7("v1/user-notification/me")
    suspend fun markAllRead(
        @se4("Authorization") authorization: String?, @df0 notificationRequest: NotificationRequest
    ): g49<ApiResponse<Any>>

    /**
     * The method is spelled out with hasBody = true so that this DELETE can carry the
     * NotificationRequest body.
     */
    @td4(method = "DELETE", path = "v1/user-notification/me", hasBody = true)
    suspend fun deleteNotifications(
        @se4("Authorization") authorization: String?, @df0 notificationRequest: NotificationRequest
    ): g49<ApiResponse<Any>>
}
