/*
 * Nested nullable data classes with null defaults, so any key the server leaves out reads as null.
 * AndroidUpdateConfig holds version codes. CachingConfig holds sizes in megabytes; only the image
 * cache size is a Double and can be fractional.
 */
package noice.app.model.appconfig

/** The server's app configuration (the "app_config" remote value); field names are the JSON keys. */
data class AppConfig(
    val app_links: AppLinks? = null,
    val app_update_config: AppUpdateConfig? = null,
    val caching_config: CachingConfig? = null,
    val session_tracking_disabled: Boolean? = null
)

data class AppLinks(
    val premium_faq: String? = null
)

data class AppUpdateConfig(
    val android: AndroidUpdateConfig? = null
)

data class AndroidUpdateConfig(
    val current_app_version_code: Int? = null,
    val minForceUpdateVersionCode: Int? = null,
    val maxForceUpdateVersionCode: Int? = null,
    val liveStreamUpdateVersionCode: Int? = null
)

data class CachingConfig(
    val min_free_memory_mb: Long? = null,
    val total_content_caching_mb: Long? = null,
    val total_image_caching_mb: Double? = null
)
