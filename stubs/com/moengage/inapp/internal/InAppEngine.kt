// Stand-in for MoEngage in-app's campaign store, selection and display bookkeeping (the MoEngage
// SDK is not on Maven Central). Campaigns are held in memory per SDK instance; addCampaigns puts
// in what MoEngage's server would sync. Self-handled campaigns reach the app through its
// SelfHandledAvailableListener; other templates are recorded as shown.
package com.moengage.inapp.internal

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.moengage.core.internal.CoreUtils
import com.moengage.core.internal.SdkInstance
import com.moengage.inapp.internal.model.Campaign
import com.moengage.inapp.internal.model.CampaignPayload
import com.moengage.inapp.internal.model.GlobalState
import com.moengage.inapp.internal.model.InAppEvent
import com.moengage.inapp.internal.model.InAppPosition
import com.moengage.inapp.internal.model.Trigger
import com.moengage.inapp.internal.model.TriggerRequestMeta
import com.moengage.inapp.listeners.SelfHandledAvailableListener
import com.moengage.inapp.model.CampaignData
import com.moengage.inapp.model.SelfHandledCampaign
import com.moengage.inapp.model.SelfHandledCampaignData
import org.json.JSONObject
import java.io.File

const val TEMPLATE_SELF_HANDLED = "SELF_HANDLED"
const val TEMPLATE_NON_INTRUSIVE = "NON_INTRUSIVE"

class ScheduledCampaign(val campaign: Campaign, val payload: CampaignPayload, val runnable: Runnable)

/** Campaigns and their bookkeeping for one SDK instance. */
class InAppCacheInstance(private val appContext: Context) {
    private val campaigns = ArrayList<Campaign>()
    private val nudgesInProcess = HashSet<String>()
    private val scheduledCampaigns = LinkedHashMap<String, ScheduledCampaign>()
    private var contexts: Set<String> = emptySet()
    var globalDelaySeconds = 0L
    var lastShowTime = 0L
    var isModuleEnabled = true

    val context: Context get() = appContext

    @Synchronized
    fun addCampaigns(list: List<Campaign>) {
        val ids = list.map { it.campaignMeta.campaignId }.toSet()
        campaigns.removeAll { it.campaignMeta.campaignId in ids }
        campaigns.addAll(list)
    }

    @Synchronized
    fun getCampaigns(): List<Campaign> = ArrayList(campaigns)

    fun getGeneralCampaigns() = getCampaigns().filter {
        it.campaignMeta.trigger == null && it.campaignMeta.templateType != TEMPLATE_SELF_HANDLED &&
            it.campaignMeta.templateType != TEMPLATE_NON_INTRUSIVE
    }

    fun getSelfHandledCampaigns() = getCampaigns().filter {
        it.campaignMeta.trigger == null && it.campaignMeta.templateType == TEMPLATE_SELF_HANDLED
    }

    fun getTriggeredCampaigns() = getCampaigns().filter { it.campaignMeta.trigger != null }

    fun getNonIntrusiveNudges(): Map<InAppPosition, List<Campaign>> = getCampaigns()
        .filter { it.campaignMeta.templateType == TEMPLATE_NON_INTRUSIVE && it.campaignMeta.position != null }
        .groupBy { it.campaignMeta.position!! }

    @Synchronized
    fun isNudgeInProcess(campaignId: String) = campaignId in nudgesInProcess

    @Synchronized
    fun addNudgeInProcess(campaignId: String) {
        nudgesInProcess.add(campaignId)
    }

    @Synchronized
    fun removeNudgeInProcess(campaignId: String) {
        nudgesInProcess.remove(campaignId)
    }

    fun getScheduledCampaigns(): MutableMap<String, ScheduledCampaign> = scheduledCampaigns

    /** The app screens (contexts) the user is in now. */
    fun getAppContext(): Set<String> = contexts

    fun setAppContext(contexts: Set<String>) {
        this.contexts = contexts
    }
}

class InAppController(private val sdkInstance: SdkInstance, private val cache: InAppCacheInstance) {
    fun isModuleEnabled() = cache.isModuleEnabled

    fun getCampaignsForEvent(eventName: String): List<Campaign> =
        cache.getTriggeredCampaigns().filter { it.campaignMeta.trigger?.eventName == eventName }

    fun getGlobalState() = GlobalState(cache.globalDelaySeconds, cache.lastShowTime, System.currentTimeMillis())

    /** The campaign's payload if it may show on this screen, else null. */
    fun getPayloadForCampaign(
        campaign: Campaign,
        activityName: String,
        appContext: Set<String>,
        isTablet: Boolean,
        triggerMeta: TriggerRequestMeta?,
    ): CampaignPayload? {
        sdkInstance.logger.log {
            "InApp_Controller getPayloadForCampaign() : ${campaign.campaignMeta.campaignId} on $activityName, tablet=$isTablet, trigger=${triggerMeta?.eventName}"
        }
        if (!CampaignEvaluator.matchesContext(campaign, appContext)) return null
        // The payload held with the campaign is returned as it is, with no request; MoEngage's SDK
        // fetches a campaign's payload from its server before showing it.
        return campaign.payload
    }
}

class DisplayHandler(private val sdkInstance: SdkInstance) {
    /** Records the campaign as shown now. */
    fun displayInApp(context: Context, campaign: Campaign, payload: CampaignPayload) {
        val cache = InAppInstanceProvider.getCache(sdkInstance)
        val now = System.currentTimeMillis()
        synchronized(cache) {
            campaign.timesShown++
            campaign.lastShownTime = now
            cache.lastShowTime = now
        }
        if (payload.templateType == TEMPLATE_NON_INTRUSIVE) {
            campaign.campaignMeta.position?.let { InAppCache.onNudgeShown(it) }
            cache.removeNudgeInProcess(campaign.campaignMeta.campaignId)
        }
        sdkInstance.logger.log { "InApp_DisplayHandler displayInApp() : shown ${payload.campaignId}" }
    }
}

class ViewHandler(private val sdkInstance: SdkInstance) {
    private val displayHandler = DisplayHandler(sdkInstance)

    fun getDisplayHandler() = displayHandler

    fun prepareNudgeDisplay(context: Context) {
        if (context is Activity) InAppCache.setCurrentActivityName(context.javaClass.name)
    }

    /** Shows the campaign after its delay: self-handled ones through [listener], others as shown. */
    fun scheduleDelayedInApp(
        context: Context,
        campaign: Campaign,
        payload: CampaignPayload,
        listener: SelfHandledAvailableListener?,
    ) {
        val cache = InAppInstanceProvider.getCache(sdkInstance)
        val runnable = Runnable {
            if (cache.getScheduledCampaigns().remove(payload.campaignId) == null) return@Runnable
            if (!LayoutUtils.isCampaignEligibleForDisplay(context, sdkInstance, campaign, payload)) return@Runnable
            if (payload.templateType == TEMPLATE_SELF_HANDLED) {
                val custom = payload.customPayload ?: return@Runnable
                listener?.onSelfHandledAvailable(
                    SelfHandledCampaignData(
                        CampaignData(payload.campaignId, payload.campaignName, payload.campaignContext),
                        sdkInstance.getAccountMeta(),
                        SelfHandledCampaign(custom, payload.dismissInterval),
                    )
                )
            } else {
                displayHandler.displayInApp(context, campaign, payload)
            }
        }
        cache.getScheduledCampaigns()[payload.campaignId] = ScheduledCampaign(campaign, payload, runnable)
        GlobalResources.getMainThreadHandler().postDelayed(runnable, campaign.campaignMeta.delaySeconds * 1000)
    }
}

object InAppInstanceProvider {
    private val caches = HashMap<String, InAppCacheInstance>()
    private val controllers = HashMap<String, InAppController>()
    private val viewHandlers = HashMap<String, ViewHandler>()

    @Synchronized
    fun getCache(sdkInstance: SdkInstance): InAppCacheInstance =
        caches.getOrPut(sdkInstance.appId) { InAppCacheInstance(sdkInstance.builder.application) }

    @Synchronized
    fun getController(context: Context, sdkInstance: SdkInstance): InAppController =
        controllers.getOrPut(sdkInstance.appId) { InAppController(sdkInstance, getCache(sdkInstance)) }

    @Synchronized
    fun getViewHandler(sdkInstance: SdkInstance): ViewHandler =
        viewHandlers.getOrPut(sdkInstance.appId) { ViewHandler(sdkInstance) }
}

/** State shared by every instance: the screen in front and the nudge positions in use. */
object InAppCache {
    private val nudgeLock = Any()
    private val visibleNudges = HashSet<InAppPosition>()
    private val positionsInProcess = HashSet<InAppPosition>()
    @Volatile
    private var currentActivityName: String? = null

    fun getNudgeLock(): Any = nudgeLock

    fun getCurrentActivityName() = currentActivityName

    fun setCurrentActivityName(name: String?) {
        currentActivityName = name
    }

    fun hasVisibleNudge(position: InAppPosition?) = synchronized(visibleNudges) { position in visibleNudges }

    fun isNudgePositionInProcess(position: InAppPosition?) = synchronized(positionsInProcess) { position in positionsInProcess }

    fun addNudgePositionInProcess(position: InAppPosition) {
        synchronized(positionsInProcess) { positionsInProcess.add(position) }
    }

    fun removeNudgePositionInProcess(position: InAppPosition) {
        synchronized(positionsInProcess) { positionsInProcess.remove(position) }
    }

    fun onNudgeShown(position: InAppPosition) {
        synchronized(positionsInProcess) { positionsInProcess.remove(position) }
        synchronized(visibleNudges) { visibleNudges.add(position) }
    }

    fun onNudgeDismissed(position: InAppPosition) {
        synchronized(visibleNudges) { visibleNudges.remove(position) }
    }
}

class CampaignEvaluator(private val sdkInstance: SdkInstance) {
    /** Whether [event] is the trigger's event and carries each of the trigger's attributes. */
    fun evaluateTriggerCondition(trigger: Trigger, event: InAppEvent, attributes: JSONObject): Boolean {
        if (trigger.eventName != event.context) return false
        val keys = trigger.attributes.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            if (!attributes.has(key) || attributes.get(key).toString() != trigger.attributes.get(key).toString()) return false
        }
        return true
    }

    /** The highest-priority campaign that may show now, or null. */
    fun getEligibleCampaign(
        campaigns: List<Campaign>,
        globalState: GlobalState,
        appContext: Set<String>,
        context: Context,
    ): Campaign? {
        if (globalState.currentDeviceTime - globalState.lastShowTime < globalState.globalDelaySeconds * 1000) {
            sdkInstance.logger.log { "InApp_CampaignEvaluator global delay not over" }
            return null
        }
        return campaigns.sortedByDescending { it.campaignMeta.priority }
            .firstOrNull { isEligible(it, globalState.currentDeviceTime) && matchesContext(it, appContext) }
    }

    fun isEligible(campaign: Campaign, now: Long): Boolean {
        val meta = campaign.campaignMeta
        return now < meta.expiryTime &&
            campaign.timesShown < meta.maxTimesToShow &&
            now - campaign.lastShownTime >= meta.minimumDelaySeconds * 1000
    }

    companion object {
        fun matchesContext(campaign: Campaign, appContext: Set<String>): Boolean =
            campaign.campaignMeta.appContexts.isEmpty() || campaign.campaignMeta.appContexts.any { it in appContext }
    }
}

object LayoutUtils {
    fun canShowInApp(context: Context, sdkInstance: SdkInstance): Boolean =
        CoreUtils.isSdkEnabled(context, sdkInstance) &&
            InAppInstanceProvider.getController(context, sdkInstance).isModuleEnabled()

    fun logCurrentInAppState(context: Context, sdkInstance: SdkInstance) {
        val cache = InAppInstanceProvider.getCache(sdkInstance)
        sdkInstance.logger.log {
            "InApp_LayoutUtils state: activity=${InAppCache.getCurrentActivityName()}, contexts=${cache.getAppContext()}, lastShown=${cache.lastShowTime}"
        }
    }

    /** The event's attributes with the standard attributes added where the event has none. */
    fun mergeEventAttributes(eventAttributes: JSONObject, standardAttributes: JSONObject): JSONObject {
        val merged = JSONObject(eventAttributes.toString())
        val keys = standardAttributes.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            if (!merged.has(key)) merged.put(key, standardAttributes.get(key))
        }
        return merged
    }

    fun isDelayedInApp(campaign: Campaign) = campaign.campaignMeta.delaySeconds > 0

    fun isCampaignEligibleForDisplay(context: Context, sdkInstance: SdkInstance, campaign: Campaign, payload: CampaignPayload): Boolean {
        val cache = InAppInstanceProvider.getCache(sdkInstance)
        return canShowInApp(context, sdkInstance) &&
            CampaignEvaluator(sdkInstance).isEligible(campaign, System.currentTimeMillis()) &&
            CampaignEvaluator.matchesContext(campaign, cache.getAppContext()) &&
            payload.campaignId == campaign.campaignMeta.campaignId
    }

    fun measure(view: android.view.View): com.moengage.inapp.internal.model.ViewDimension {
        val spec = android.view.View.MeasureSpec.makeMeasureSpec(0, android.view.View.MeasureSpec.UNSPECIFIED)
        view.measure(spec, spec)
        return com.moengage.inapp.internal.model.ViewDimension(view.measuredWidth, view.measuredHeight)
    }
}

/** Standard attributes every trigger may test. */
object NameMapper {
    fun get(context: Context): JSONObject = JSONObject()
        .put("moe_os", "ANDROID")
        .put("moe_app_package", context.packageName)
}

object GlobalResources {
    private val handler by lazy { Handler(Looper.getMainLooper()) }

    fun getMainThreadHandler() = handler
}

/** Campaign media: a copy under the cache folder when one was downloaded, else the remote address. */
class MediaManager(private val context: Context) {
    fun getMediaUri(url: String?, campaignId: String): Uri? {
        if (url.isNullOrBlank()) return null
        val cached = File(File(context.cacheDir, "moe_inapp/$campaignId"), url.hashCode().toString())
        return if (cached.exists()) Uri.fromFile(cached) else Uri.parse(url)
    }
}
