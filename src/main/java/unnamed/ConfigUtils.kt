package unnamed

import android.os.Bundle

/** What the player is on now, as the catalog pages ask it. */
object ConfigUtils {

    fun isAdPlaying(): Boolean = PlayerSettings.isAdPlaying()

    fun getCurrentCatalogId(): String? = PlayQueue.getCurrentItem()?.catalogId

    fun getCurrentContentId(): String? = PlayQueue.getCurrentItem()?.id

    /** Records which button of which page started playback. */
    fun logPlayAction(page: String, entityId: String?, button: String) {
        val bundle = Bundle()
        bundle.putString("page", page)
        bundle.putString("entity_id", entityId ?: "")
        bundle.putString("button", button)
        AnalyticsLogger.logEvent("play_clicked", bundle)
    }
}
