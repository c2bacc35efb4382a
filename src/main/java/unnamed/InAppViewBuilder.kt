/*
 * Picks one cached in-app campaign per request and hands it on for display, delayed scheduling or
 * the app's self-handled callback. Each public entry point first checks LayoutUtils.canShowInApp.
 * It then chooses a campaign through selectSuitableCampaign, which uses CampaignEvaluator with
 * global state and app context, and builds a payload through the controller. A delayed campaign is
 * scheduled, and showDelayInApp is the later step that re-validates it and removes it from the
 * scheduled cache. Nudges also record in-process campaign ids and positions while holding
 * InAppCache's nudge lock, so concurrent calls skip ones already taken. Failures are caught and
 * logged, never rethrown.
 */
package unnamed

import android.content.Context
import com.moengage.inapp.model.SelfHandledCampaign

internal class InAppViewBuilder(
    private val context: Context,
    private val sdkInstance: SdkInstance
) {

    private val tag = "InApp_7.0.0_ViewBuilder"
    /**
     * Resolved once per builder; several methods still query InAppInstanceProvider again for the
     * view handler and cache.
     */
    private val viewHandler = InAppInstanceProvider.getViewHandler(sdkInstance)
    private val viewController = InAppInstanceProvider.getController(context, sdkInstance)

    /**
     * Shows at most one campaign triggered by the event. Candidates come from the controller for
     * the event name, are filtered by trigger condition, and the chosen one is scheduled, sent to
     * the callback when SELF_HANDLED, or displayed.
     */
    fun showTriggeredInApp(
        event: InAppEvent,
        inAppCallback: InAppCallback?
    ) {
        try {
            sdkInstance.logger.log { "$tag showTriggeredInApp() : " }

            if (LayoutUtils.canShowInApp(context, sdkInstance).not()) return

            LayoutUtils.logCurrentInAppState(context, sdkInstance)

            // event.context is what the controller uses to look up campaigns for this event.
            val inApps = viewController.getCampaignsForEvent(event.context)

            val eventAttributes = event.data.toJson()

            /* keep the campaigns whose trigger matches the event
             */
            val triggeredInApps = inApps.filter {
                // Campaigns without a trigger can never match an event and are dropped.
                val trigger = it.campaignMeta.trigger ?: return@filter false
                // A new evaluator is built per campaign; the event attributes are merged with the
                // NameMapper data before the condition is tested.
                CampaignEvaluator(sdkInstance)
                    .evaluateTriggerCondition(
                        trigger,
                        event,
                        LayoutUtils.mergeEventAttributes(eventAttributes, NameMapper.get(context))
                    )
            }

            /* select suitable in-app
             */
            val suitableInApp = selectSuitableCampaign(triggeredInApps) ?: return
            sdkInstance.logger.log { "$tag showTriggeredInApp() : suitable campaign: $suitableInApp" }

            // Unlike the other entry points, the payload request carries trigger metadata: the
            // event name, its attributes and the current time. A null payload ends the call
            // silently.
            val payload = createPayload(
                suitableInApp,
                TriggerRequestMeta(
                    event.context,
                    event.data.toJson(),
                    currentTime()
                )
            ) ?: return

            // The callback is forwarded to the scheduler so a delayed self-handled campaign can
            // still notify the app later.
            if (LayoutUtils.isDelayedInApp(suitableInApp)) {
                InAppInstanceProvider
                    .getViewHandler(sdkInstance)
                    .scheduleDelayedInApp(context, suitableInApp, payload, inAppCallback)
            } else {
                when (payload.templateType) {
                    "SELF_HANDLED" -> {
                        // Without a callback a self-handled campaign has nowhere to go, so nothing
                        // is shown.
                        inAppCallback ?: return
                        // The payload is cast to CampaignPayload; if the cast fails, the Throwable
                        // handler below logs it.
                        notifySelfHandled(payload as CampaignPayload, inAppCallback)
                    }
                    else -> viewHandler.getDisplayHandler()
                        .displayInApp(context, suitableInApp, payload)
                }
            }
        } catch (e: Throwable) {
            // Catching Throwable means the caller never sees a failure from this path; it is only
            // logged at level 1.
            sdkInstance.logger.log(1, e) { "$tag showTriggeredInApp() : " }
        }
    }

    /**
     * Same flow as the triggered path, but candidates are the cached general campaigns and the
     * payload has no trigger metadata.
     */
    fun showGeneralInApp() {
        try {
            sdkInstance.logger.log { "$tag showGeneralInApp() : " }

            if (LayoutUtils.canShowInApp(context, sdkInstance).not()) return

            LayoutUtils.logCurrentInAppState(context, sdkInstance)

            /* Fetch all the cached general in-app campaigns.
             */
            val cachedGeneralCampaigns = InAppInstanceProvider.getCache(sdkInstance)
                .getGeneralCampaigns()

            /* select suitable in-app
             */
            val suitableInApp = selectSuitableCampaign(cachedGeneralCampaigns) ?: return

            sdkInstance.logger.log { "$tag showGeneralInApp() : Suitable InApp $suitableInApp" }

            val payload = createPayload(suitableInApp) ?: return

            if (LayoutUtils.isDelayedInApp(suitableInApp)) {
                InAppInstanceProvider.getViewHandler(sdkInstance)
                    .scheduleDelayedInApp(context, suitableInApp, payload, null)
            } else {
                // There is no SELF_HANDLED branch here; every non-delayed payload goes to the
                // display handler.
                viewHandler.getDisplayHandler()
                    .displayInApp(context, suitableInApp, payload)
            }
        } catch (e: Throwable) {
            sdkInstance.logger.log(1, e) { "$tag showGeneralInApp() : " }
        }
    }

    /**
     * Shows one non-intrusive nudge for a position, or for any position, while preventing two
     * nudges from taking the same slot.
     */
    fun showNudgeInApp(
        inAppPosition: InAppPosition,
    ) {
        try {
            sdkInstance.logger.log { "$tag showNudgeInApp() : " }

            if (LayoutUtils.canShowInApp(context, sdkInstance).not()) return

            LayoutUtils.logCurrentInAppState(context, sdkInstance)

            /* select the nudges
             */
            val nudges: List<Campaign>?

            val cache = InAppInstanceProvider.getCache(sdkInstance)

            // ANY merges the non-empty lists of all positions; for example TOP=[a], BOTTOM=[]
            // gives [a].
            if (inAppPosition == InAppPosition.ANY) {
                // select all the nudges from all positions
                nudges = cache.getNonIntrusiveNudges().filter {
                    it.value.isNotEmpty()
                }.values.flatten()
            } else {
                // from specific position
                nudges = cache.getNonIntrusiveNudges()[inAppPosition]
            }

            /* If nudge-list for this position is not there or is empty
             * Nudge campaign cannot be shown
             */
            if (nudges.isNullOrEmpty()) {
                sdkInstance.logger.log {
                    "$tag showNudgeInApp() : No Non-intrusive nudges to process"
                }

                return
            }

            val nonIntrusiveNudges: List<Campaign>

            val suitableInApp: Campaign

            // Filtering, selection and marking happen under one lock, so another caller holding
            // the same lock cannot pick the same campaign or position between the check and the
            // mark.
            synchronized(InAppCache.getNudgeLock()) {
                sdkInstance.logger.log {
                    "$tag showNudgeInApp() : filtering nudges start"
                }

                /* skip nudges whose position is already taken or being processed
                 * and nudges that are already being processed
                 */
                nonIntrusiveNudges = nudges.filter {
                    // A nudge is kept only if its position shows no visible nudge, that position
                    // is not being processed, and the campaign itself is not being processed.
                    if (InAppCache.hasVisibleNudge(it.campaignMeta.position).not()
                        && InAppCache.isNudgePositionInProcess(it.campaignMeta.position).not()
                        && cache.isNudgeInProcess(it.campaignMeta.campaignId).not()
                    ) {
                        true
                    } else {
                        false
                    }
                }

                /* if the list is empty, return as no campaign can be shown
                 */
                if (nonIntrusiveNudges.isEmpty()) {
                    sdkInstance.logger.log {
                        "$tag showNudgeInApp() : filteredCampaignList is empty, cannot process further."
                    }

                    return
                }

                // Returning here releases the lock before anything is marked, so a null selection
                // leaves no in-process state behind.
                suitableInApp = selectSuitableCampaign(nonIntrusiveNudges) ?: return

                // A campaign without a position also exits before being marked.
                val position = suitableInApp.campaignMeta.position ?: return

                /* mark the campaign and its position as in process
                 */
                cache.addNudgeInProcess(suitableInApp.campaignMeta.campaignId)

                // Both the campaign id and its position are now in process, and both must be
                // cleared if this attempt is abandoned, as in the null-payload branch below.
                InAppCache.addNudgePositionInProcess(position)

                sdkInstance.logger.log {
                    "$tag showNudgeInApp() : filtering nudges end"
                }
            }

            sdkInstance.logger.log {
                "$tag showNudgeInApp() : Suitable InApp $suitableInApp"
            }

            val payload = createPayload(suitableInApp)

            if (payload == null) {
                // unable to generate payload for this campaign, it and its position are no longer in process
                cache.removeNudgeInProcess(suitableInApp.campaignMeta.campaignId)
                // Releases the position claimed above so other nudges can use it again.
                suitableInApp.campaignMeta.position?.let { InAppCache.removeNudgePositionInProcess(it) }
                return
            }

            // Runs before both the delayed and the immediate display paths.
            InAppInstanceProvider.getViewHandler(sdkInstance).prepareNudgeDisplay(context)

            if (LayoutUtils.isDelayedInApp(suitableInApp)) {
                InAppInstanceProvider.getViewHandler(sdkInstance)
                    .scheduleDelayedInApp(context, suitableInApp, payload, null)
            } else {
                viewHandler.getDisplayHandler()
                    .displayInApp(context, suitableInApp, payload)
            }
        } catch (e: Throwable) {
            sdkInstance.logger.log(1, e) { "$tag showNudgeInApp() : " }
        }
    }

    /**
     * Runs when a scheduled campaign is due. It re-checks module state and display eligibility at
     * run time instead of relying on the checks made when the campaign was scheduled.
     */
    fun showDelayInApp(campaign: Campaign, payload: Payload, callback: InAppCallback?) {
        try {
            sdkInstance.logger.log {
                "showDelayInApp(): Executing for campaignId:${payload.campaignId}"
            }
            val isModuleEnabled = InAppInstanceProvider.getController(context, sdkInstance)
                .isModuleEnabled()
            if (isModuleEnabled.not()) {
                sdkInstance.logger.log {
                    "showDelayInApp(): Module disabled. Cannot show campaign: ${payload.campaignId}."
                }
                return
            }
            val isShown = LayoutUtils.isCampaignEligibleForDisplay(
                context,
                sdkInstance,
                campaign,
                payload
            )
            if (isShown) {
                // For SELF_HANDLED the callback may be null, in which case notifySelfHandled does
                // nothing.
                if (payload.templateType == "SELF_HANDLED") {
                    notifySelfHandled(payload as CampaignPayload, callback)
                } else {
                    // Uses a newly created DisplayHandler rather than the view handler's.
                    DisplayHandler(sdkInstance)
                        .displayInApp(context, campaign, payload)
                }
            }
        } catch (error: Throwable) {
            sdkInstance.logger.log(1, error) {
                "showDelayInApp(): Executing for campaignId: ${payload.campaignId}"
            }
        } finally {
            sdkInstance.logger.log {
                "showDelayInApp(): Remove campaignId:${payload.campaignId} from cache"
            }
            // In finally, so the campaign leaves the scheduled set on every path: disabled module,
            // ineligible, shown, or thrown.
            InAppInstanceProvider.getCache(sdkInstance)
                .getScheduledCampaigns()
                .remove(payload.campaignId)
        }
    }

    /**
     * Each early exit before scheduling reports null to the callback, so the app gets an answer
     * even when nothing is eligible.
     */
    fun getSelfHandledInApp(callback: InAppCallback) {
        try {
            sdkInstance.logger.log { "$tag getSelfHandledInApp() : " }

            if (LayoutUtils.canShowInApp(context, sdkInstance).not()) {
                callback.onSelfHandledAvailable(null)
                return
            }

            LayoutUtils.logCurrentInAppState(context, sdkInstance)

            val selfHandledCampaigns = InAppInstanceProvider.getCache(sdkInstance)
                .getSelfHandledCampaigns()

            val suitableCampaign = selectSuitableCampaign(selfHandledCampaigns)
            if (suitableCampaign == null) {
                callback.onSelfHandledAvailable(null)
                return
            }

            sdkInstance.logger
                .log {
                    "$tag getSelfHandledInApp() : Suitable InApp: $suitableCampaign"
                }

            val payload = createPayload(suitableCampaign)
            if (payload == null) {
                callback.onSelfHandledAvailable(null)
                return
            }

            // A delayed campaign answers later through showDelayInApp, with the callback passed
            // along.
            if (LayoutUtils.isDelayedInApp(suitableCampaign)) {
                InAppInstanceProvider
                    .getViewHandler(sdkInstance)
                    .scheduleDelayedInApp(context, suitableCampaign, payload, callback)
            } else {
                // Assumes self-handled campaigns produce a CampaignPayload. If customPayload is
                // null, the callback receives null.
                if ((payload as CampaignPayload).customPayload == null) {
                    // Checked here because notifySelfHandled returns silently on a null
                    // customPayload, and the callback would otherwise never hear back.
                    callback.onSelfHandledAvailable(null)
                    return
                }
                // Delivered asynchronously on the main thread, not on the calling thread.
                notifySelfHandled(payload, callback)
            }
        } catch (throwable: Throwable) {
            sdkInstance.logger.log(
                1,
                throwable
            ) { "$tag getSelfHandledInApp() : " }
        }
    }

    /**
     * When no current activity is known, an empty name is passed; triggerMeta stays null except
     * for event-triggered campaigns.
     */
    private fun createPayload(
        campaign: Campaign,
        triggerMeta: TriggerRequestMeta? = null
    ): Payload? {
        return viewController.getPayloadForCampaign(
            campaign,
            InAppCache.getCurrentActivityName() ?: "",
            InAppInstanceProvider.getCache(sdkInstance).getAppContext(),
            context.isTablet(),
            triggerMeta,
        )
    }

    /**
     * Returns without notice when either the callback or customPayload is null; otherwise it wraps
     * campaign data, account meta and the custom payload with dismissInterval.
     */
    private fun notifySelfHandled(payload: CampaignPayload, inAppCallback: InAppCallback?) {
        inAppCallback ?: return
        val data = payload.customPayload ?: return

        val act = CampaignData(
            payload.campaignId,
            payload.campaignName,
            payload.campaignContext
        )

        val unifiedPayload = SelfHandledCampaignData(
            act,
            sdkInstance.getAccountMeta(),
            SelfHandledCampaign(
                data,
                payload.dismissInterval,
            ),
        )

        // Posting means the callback runs later on the main thread, after this method has
        // returned.
        GlobalResources.getMainThreadHandler().post { inAppCallback.onSelfHandledAvailable(unifiedPayload) }
    }

    /**
     * An empty list returns null without building an evaluator; otherwise the evaluator picks at
     * most one campaign from the current global state, app context and Android context.
     */
    private fun selectSuitableCampaign(cachedCampaigns: List<Campaign>): Campaign? {
        if (cachedCampaigns.isEmpty()) return null
        return CampaignEvaluator(sdkInstance)
            .getEligibleCampaign(
                cachedCampaigns,
                viewController.getGlobalState(),
                InAppInstanceProvider.getCache(sdkInstance).getAppContext(),
                context
            )
    }
}
