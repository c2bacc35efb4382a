/*
 * Declares Retrofit calls for notification types, the user's notification preferences and the
 * user's notification list, which can be marked read or deleted in bulk. Reading and updating
 * preferences share v1/notification-preference/me, and the PUT also returns a
 * NotificationPreference.
 */
package noice.app.rest.apiinterfaces

import java.util.HashMap

import noice.app.modules.notification.model.NoiceNotification
import noice.app.modules.notification.model.NotificationRequest
import noice.app.modules.profile.model.NotificationPreference
import noice.app.modules.profile.model.NotificationPreferenceRequest
import noice.app.modules.profile.model.NotificationType

import unnamed.ApiResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Header
import retrofit2.Response
import retrofit2.http.PUT
import retrofit2.http.QueryMap

interface NotificationApiInterface {

    @GET("v1/notification-type")
    suspend fun getNotificationTypes(@Header("Authorization") authorization: String?): Response<ApiResponse<List<NotificationType>>>

    @GET("v1/notification-preference/me")
    suspend fun getNotificationPreferences(@Header("Authorization") authorization: String?): Response<ApiResponse<NotificationPreference>>

    @PUT("v1/notification-preference/me")
    suspend fun updateNotificationPreference(
        @Header("Authorization") authorization: String?,
        @Body notificationPreference: NotificationPreferenceRequest
    ): Response<ApiResponse<NotificationPreference>>

    @GET("v1/user-notification/me")
    suspend fun getNotifications(
        @Header("Authorization") authorization: String?, @QueryMap param: HashMap<String, String>
    ): Response<ApiResponse<List<NoiceNotification>>>

    /**
     * markAllRead and deleteNotifications both send a NotificationRequest to
     * v1/user-notification/me and differ only in HTTP method.
     */
    @PUT("v1/user-notification/me")
    suspend fun markAllRead(
        @Header("Authorization") authorization: String?, @Body notificationRequest: NotificationRequest
    ): Response<ApiResponse<Any>>

    @HTTP(method = "DELETE", path = "v1/user-notification/me", hasBody = true)
    suspend fun deleteNotifications(
        @Header("Authorization") authorization: String?, @Body notificationRequest: NotificationRequest
    ): Response<ApiResponse<Any>>
}
