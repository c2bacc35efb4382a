// Stand-in for MoEngage SDK configuration classes (not on Maven Central).
package com.moengage.core.config

class NotificationConfig(
    val smallIcon: Int,
    val largeIcon: Int,
    val notificationColor: Int,
    val isMultipleNotificationInDrawerEnabled: Boolean,
    val isBuildingBackStackEnabled: Boolean,
    val isLargeIconDisplayEnabled: Boolean,
)

class FcmConfig(val isRegistrationEnabled: Boolean)
