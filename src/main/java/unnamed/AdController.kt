/*
 * Decides before each content whether an audio pre-roll should play, resolves its VAST tag off the
 * main thread, and tracks the ad break for settings, analytics events and a listener. AdController
 * owns one VastAdsLoader, and getAdsLoader exposes it for the player's ads media source.
 * shouldPlayAd has to run before that source starts so that getAdTag returns the new tag. The
 * loader's fetched AdPlaybackState drives what the player plays. Callers report ad playback
 * through onAdPlaybackChanged, which updates settings and fires events only when the ad state
 * changes. release shuts down the loader and the local proxy.
 */
package unnamed

import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout
import com.google.ads.interactivemedia.v3.api.AdEvent.AdEventType
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.ads.AdPlaybackState
import com.google.android.exoplayer2.source.ads.AdsLoader
import com.google.android.exoplayer2.source.ads.AdsMediaSource
import com.google.android.exoplayer2.ui.AdViewProvider
import com.google.android.exoplayer2.upstream.DataSpec
import noice.app.exoplayer.AdControlView
import noice.app.model.AdEventCustom
import noice.app.model.ExoNotificationData
import java.io.IOException
import java.lang.ref.WeakReference
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

/**
 * Decides when the player inserts an audio ad before a content (per content type config, and only
 * for contents with ads enabled), loads it through the local ad proxy, and reports the ad's state
 * to the player UI.
 */
class AdController(
    private val adControlView: WeakReference<AdControlView>,
    private val companionAdSlot: WeakReference<FrameLayout>,
    private val miniCompanionAdSlot: WeakReference<FrameLayout>,
    private val currentData: () -> ExoNotificationData?
) {
    /**
     * Both methods are called back to back when onAdPlaybackChanged sees an ad break end, and
     * adShowing is passed as true.
     */
    interface AdStateListener {
        /** Told when an ad break is over; [adShowing] says whether an ad was shown in it. */
        fun onAdStateChanged(adShowing: Boolean)
        fun onAdCompleted()
    }

    /**
     * One loader is shared by all contents. Its states are cached by ads id, so a re-prepared
     * source replays its state instead of fetching again.
     */
    private val adsLoader = VastAdsLoader()
    /**
     * The local ad proxy is created lazily by proxiedTag, only while the ad server setting is on,
     * and is dropped in release.
     */
    private var adServer: AdServer? = null
    /**
     * Kept so that a server created later still gets a listener that was set before the server
     * existed.
     */
    private var serverListener: AdServer.Listener? = null
    private var stateListener: AdStateListener? = null
    /**
     * Counts the eligible contents since the last ad and is compared against the configured
     * frequency.
     */
    private var itemsSinceAd = 0
    /**
     * The tag chosen by the last shouldPlayAd call that returned true; nothing here clears it
     * afterwards.
     */
    private var pendingTag: String? = null
    private var prerollPlayed = false
    private var midrollPlayed = false
    /**
     * The last combined ad state. onAdPlaybackChanged acts only when this flips, so repeated
     * reports of the same state send no events.
     */
    private var adShowing = false

    fun getAdControlView(): WeakReference<AdControlView> = adControlView
    fun getAdsLoader(): AdsLoader = adsLoader
    fun getAdTag(): String? = pendingTag
    /**
     * Fixed at zero: this controller reports no start offset and no start range.
     */
    fun getAdStartDuration(): Long = 0L
    fun getAdStartRange(): Pair<Int, Int> = Pair(0, 0)
    fun getAdPlayedFlags(): Pair<Boolean, Boolean> = Pair(prerollPlayed, midrollPlayed)

    /**
     * attachPlayer and syncPlayer both move the loader's position listener to the given player.
     */
    fun attachPlayer(player: Player) = adsLoader.setPlayer(player)
    fun syncPlayer(player: Player) = adsLoader.setPlayer(player)

    fun setAdServerListener(listener: AdServer.Listener) {
        serverListener = listener
        adServer?.addListener(listener)
    }

    fun setAdStateListener(listener: AdStateListener) {
        stateListener = listener
    }

    /** An ad goes before the next content when its type has ads on, at the configured frequency. */
    fun shouldPlayAd(playedCount: Int, nextEntitySubType: String?): Boolean {
        // The eligibility rules read the current queue item. Radio items and items without
        // pre-roll enabled are refused, as are items whose display ads are explicitly false; a
        // null displayAdsEnabled still allows an ad.
        val data = PlayQueue.getCurrentItem() ?: return false
        if (data.isRadio || data.prerollEnabled != true || data.displayAdsEnabled == false) return false
        // The config comes from the next item's subtype when one is given, otherwise from the
        // current item's subtype.
        val config = PlayerUtils.getAdConfig(nextEntitySubType ?: data.entitySubType) ?: return false
        if (config.enabled != true || config.adUnitId.isNullOrEmpty()) return false
        // The counter only counts calls that passed every check above. With frequency 3 the first
        // two eligible calls return false, and the third reaches 3, resets the counter and returns
        // true. A null or zero frequency becomes 1, so every eligible call gets an ad.
        itemsSinceAd++
        if (itemsSinceAd < (config.frequency ?: 1).coerceAtLeast(1)) return false
        itemsSinceAd = 0
        // The tag may be rewritten to go through the proxy. prerollPlayed is reset so that
        // getAdPlayedFlags reports the new ad as not yet played.
        pendingTag = proxiedTag(config.adUnitId)
        prerollPlayed = false
        return true
    }

    private fun proxiedTag(tag: String): String {
        // With the proxy off, the ad unit id itself is used as the tag.
        if (!PlayerSettings.isAdServerEnabled()) return tag
        // The server is created once and reused, and the stored server listener is registered on
        // it at creation.
        val server = adServer ?: AdServer().also { server ->
            adServer = server
            serverListener?.let { server.addListener(it) }
        }
        return AdServer.buildProxyUri(server.baseUrl, Uri.parse(tag)).toString()
    }

    fun onAdPlaybackChanged(adPlaying: Boolean, isPlayingAd: Boolean) {
        // Either flag counts as an ad showing.
        val showing = adPlaying || isPlayingAd
        if (showing == adShowing) return
        adShowing = showing
        // The setting changes at once. The live data uses postValue, so this can be called from
        // any thread, and observers see the change later.
        PlayerSettings.setAdPlaying(showing)
        PlayerSettings.getAdPlayingLiveData().postValue(showing)
        if (showing) {
            PlayerSettings.setAdStartSent(true)
            // When an ad starts, the content-pause event is sent before the started event.
            AdEventCustom(type = AdEventType.CONTENT_PAUSE_REQUESTED).send()
            AdEventCustom(type = AdEventType.STARTED).send()
        } else {
            // Any end of an ad break, including one forced by onPlayerError or onQueueEnded, marks
            // the pre-roll as played and tells the listener the ad completed.
            prerollPlayed = true
            PlayerSettings.setAdStartSent(false)
            AdEventCustom(type = AdEventType.CONTENT_RESUME_REQUESTED).send()
            stateListener?.onAdStateChanged(true)
            stateListener?.onAdCompleted()
        }
    }

    fun onQueueEnded(playedCount: Int, data: ExoNotificationData?) {
        // Restarts frequency counting and closes an open ad break so the ad-playing setting does
        // not stay on.
        itemsSinceAd = 0
        if (adShowing) onAdPlaybackChanged(false, false)
    }

    /** A failing ad is skipped so the content plays. */
    fun onPlayerError(player: Player) {
        // The ad is marked played first so the player moves on to the content; then the break is
        // closed and an ad event with code 124 is sent.
        adsLoader.skipCurrentAd(player)
        onAdPlaybackChanged(false, false)
        AdEventCustom(code = 124).send()
    }

    fun release() {
        // After this the loader's executor is shut down and cannot fetch again, while a later
        // proxiedTag would start a fresh server.
        adsLoader.release()
        adServer?.stopServer()
        adServer = null
    }
}

/**
 * A VAST ads loader for one pre-roll: reads the ad tag (following a VMAP's AdTagURI), takes the
 * first MediaFile of the response and inserts it at the start; a failed or empty tag leaves the
 * content without ad.
 */
class VastAdsLoader : AdsLoader {
    /**
     * start hands results to this main-looper handler so that update runs on the main thread.
     */
    private val main = Handler(Looper.getMainLooper())
    /**
     * A single background thread, so tag fetches run one at a time and off the main thread.
     */
    private val executor = Executors.newSingleThreadExecutor()
    private var player: Player? = null
    /**
     * The last AdPlaybackState for each ads id. It is kept after stop so that a restarted source
     * gets the same state.
     */
    private val states = HashMap<Any, AdPlaybackState>()
    /**
     * The listener of the currently started source for each ads id; update notifies only this one.
     */
    private val listeners = HashMap<Any, AdsLoader.EventListener>()

    private val playerListener = object : Player.Listener {
        override fun onPositionDiscontinuity(oldPosition: Player.PositionInfo, newPosition: Player.PositionInfo, reason: Int) {
            // Moving from an ad position to a content position means the ad finished. It is marked
            // played so the player does not return to it.
            if (oldPosition.adGroupIndex != C.INDEX_UNSET && newPosition.adGroupIndex == C.INDEX_UNSET) {
                markPlayed(oldPosition.adGroupIndex, oldPosition.adIndexInAdGroup)
            }
        }
    }

    override fun setPlayer(player: Player?) {
        // The listener moves from the old player to the new one; passing null only detaches it.
        this.player?.removeListener(playerListener)
        this.player = player
        player?.addListener(playerListener)
    }

    override fun release() {
        setPlayer(null)
        states.clear()
        listeners.clear()
        executor.shutdown()
    }

    override fun setSupportedContentTypes(vararg contentTypes: Int) {}

    override fun start(
        adsMediaSource: AdsMediaSource,
        adTagDataSpec: DataSpec,
        adsId: Any,
        adViewProvider: AdViewProvider,
        eventListener: AdsLoader.EventListener
    ) {
        listeners[adsId] = eventListener
        // A known state is replayed at once, with no network request.
        states[adsId]?.let { eventListener.onAdPlaybackState(it); return }
        val tag = adTagDataSpec.uri.toString()
        executor.execute {
            val mediaUri = try {
                fetchMediaFile(tag)
            } catch (e: IOException) {
                main.post {
                    eventListener.onAdLoadError(AdsMediaSource.AdLoadException.createForAllAds(e), adTagDataSpec)
                }
                null
            }
            // A single ad group at position 0, so the ad plays before the content.
            var state = AdPlaybackState(adsId, 0L)
            // With a media URI the group gets one available ad. A null result (I/O error, non-200
            // answer or no MediaFile) skips the group so the content plays at once.
            state = if (mediaUri != null) {
                state.withAdCount(0, 1).withAvailableAdUri(0, 0, mediaUri)
            } else {
                state.withSkippedAdGroup(0)
            }
            main.post { update(adsId, state) }
        }
    }

    override fun stop(adsMediaSource: AdsMediaSource, eventListener: AdsLoader.EventListener) {
        // Listeners are matched by identity; the cached state is kept.
        listeners.entries.removeAll { it.value === eventListener }
    }

    override fun handlePrepareComplete(adsMediaSource: AdsMediaSource, adGroupIndex: Int, adIndexInAdGroup: Int) {}

    override fun handlePrepareError(adsMediaSource: AdsMediaSource, adGroupIndex: Int, adIndexInAdGroup: Int, exception: IOException) {
        // Applied to every stored state. The keys are copied first because update writes into the
        // map during the loop.
        states.keys.toList().forEach { id ->
            states[id]?.let { update(id, it.withAdLoadError(adGroupIndex, adIndexInAdGroup)) }
        }
    }

    fun skipCurrentAd(player: Player) {
        // Does nothing unless the player is currently in an ad.
        if (!player.isPlayingAd) return
        markPlayed(player.currentAdGroupIndex, player.currentAdIndexInAdGroup)
    }

    private fun markPlayed(adGroupIndex: Int, adIndexInAdGroup: Int) {
        states.keys.toList().forEach { id ->
            states[id]?.let { state ->
                // Only the ads source whose ad that is (an earlier content's may have skipped it).
                val group = if (adGroupIndex < state.adGroupCount) state.getAdGroup(adGroupIndex) else null
                // Only a source whose state has this group and index, with the ad still available,
                // is updated; others are left alone.
                if (group != null && adIndexInAdGroup < group.count && group.states[adIndexInAdGroup] == AdPlaybackState.AD_STATE_AVAILABLE) {
                    update(id, state.withPlayedAd(adGroupIndex, adIndexInAdGroup))
                }
            }
        }
    }

    private fun update(adsId: Any, state: AdPlaybackState) {
        states[adsId] = state
        listeners[adsId]?.onAdPlaybackState(state)
    }

    private fun fetchMediaFile(tag: String): Uri? {
        // Connect and read time out after 8000 ms each, and any status other than 200 yields null.
        val connection = URL(tag).openConnection() as HttpURLConnection
        connection.connectTimeout = 8000
        connection.readTimeout = 8000
        try {
            if (connection.responseCode != HttpURLConnection.HTTP_OK) return null
            val body = connection.inputStream.bufferedReader().use { it.readText() }
            // The first MediaFile wins. Without one, a VMAP AdTagURI is followed by fetching it
            // recursively. For a body containing <MediaFile type="audio/mpeg"><![CDATA[ ad.mp3
            // ]]></MediaFile>, group 1 is ad.mp3.
            val match = MEDIA_FILE.find(body) ?: return AD_TAG_URI.find(body)?.let { fetchMediaFile(it.groupValues[1].trim()) }
            return Uri.parse(match.groupValues[1].trim())
        } finally {
            connection.disconnect()
        }
    }

    companion object {
        /**
         * Both patterns take the text inside the element, with or without CDATA, stopping at
         * whitespace, '<' or ']'.
         */
        private val MEDIA_FILE = Regex("<MediaFile[^>]*>\\s*(?:<!\\[CDATA\\[)?\\s*([^<\\]\\s]+)\\s*(?:\\]\\]>)?\\s*</MediaFile>")
        private val AD_TAG_URI = Regex("<vmap:AdTagURI[^>]*>\\s*(?:<!\\[CDATA\\[)?\\s*([^<\\]\\s]+)\\s*(?:\\]\\]>)?\\s*</vmap:AdTagURI>")
    }
}
