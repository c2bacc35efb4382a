package unnamed

import noice.app.model.appconfig.LiveConfig

/**
 * App-wide settings loaded once per session. Live is on unless the live configuration turned it
 * off.
 */
object GlobalRepository {
    @Volatile
    var liveConfig: LiveConfig? = null

    fun isLiveEnabled(): Boolean = liveConfig?.isLiveEnabled ?: true
}
