package noice.app.model

import com.google.ads.interactivemedia.v3.api.Ad
import com.google.ads.interactivemedia.v3.api.AdEvent
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate
import unnamed.PlayerEventBus

/**
 * An ad state change for the player UI: an IMA event type, a progress update, an error, or a bare
 * code (123 = ad loading, 124 = ad UI reset).
 */
class AdEventCustom(
    val code: Int = 0,
    val type: AdEvent.AdEventType? = null,
    val ad: Ad? = null,
    val progressUpdate: VideoProgressUpdate? = null,
    val error: AdErrorCustom? = null
) {
    fun send() {
        PlayerEventBus.events().invokeAdsEvent(this)
    }
}

/**
 * An ad failure with what the error report needs.
 */
class AdErrorCustom(
    val type: com.google.ads.interactivemedia.v3.api.AdError.AdErrorType?,
    val code: Int,
    val message: String?,
    val source: String?,
    val loadTime: Long = 0L,
    val vastLoadTime: Long = 0L
)
