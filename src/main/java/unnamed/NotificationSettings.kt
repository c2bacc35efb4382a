package unnamed

/** Push notification look for the messaging SDK: icons, accent colour and display switches. */
typealias NotificationSettings = com.moengage.core.config.NotificationConfig
