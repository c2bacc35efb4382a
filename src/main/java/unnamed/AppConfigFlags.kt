package unnamed

import noice.app.utils.PrefUtils

/** Switches read from the stored app config. */
object AppConfig {
    /** Images are cached on disk unless the config gives no room for them. */
    fun isImageCacheEnabled(): Boolean =
        (PrefUtils.getAppConfig()?.caching_config?.total_image_caching_mb ?: 1.0) > 0.0
}
