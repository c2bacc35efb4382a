/*
 * Decides whether an analytics event may be tracked and, if so, stores it, runs post-processing
 * and triggers flushes. trackEvent first checks SDK and storage/network state, then blocklist and
 * opt-out rules, then persists the event. A flush happens when the event's name is in the remote
 * flush list or when the in-memory counter reaches the batch count, which restarts the counter.
 */
package unnamed

import android.content.Context

/**
 * Responsible for all operations for an event for eg. trackEvent, storing event etc.
 */

internal class EventTracker(private val sdkInstance: SdkInstance) {
    private val tag = "Core_EventHandler"
    /**
     * This counter lives only in memory, so a new instance starts again at zero.
     */
    private var eventCount = 0

    /**
     * Saves the event, then updates the cache and the batch with it, in that order.
     */
    private fun persistEvent(context: Context, event: Event) {
        EventStore.saveEvent(context, event, sdkInstance)
        CoreInstanceProvider.getCache(context, sdkInstance).updateWithEvent(event)
        BatchUpdater.updateBatch(context, sdkInstance, event)
    }

    fun isEventAllowed(
        isDataTrackingOptedOut: Boolean, gdprWhitelistEvent: Set<String>,
        blackListEvents: Set<String>, eventName: String,
    ): Boolean {
        // The blocklist overrides everything, so an event that is both blocked and whitelisted is
        // rejected. When the user has opted out, only whitelisted names pass.
        return when {
            blackListEvents.contains(eventName) -> false
            isDataTrackingOptedOut -> gdprWhitelistEvent.contains(eventName)
            else -> true
        }
    }

    /**
     * Flushes the events if the event is in the flush events list
     */
    private fun flushIfAllowed(context: Context, event: Event) {
        if (sdkInstance.remoteConfig.dataTrackingConfig.flushEvents.contains(event.name)) {
            EventFlushManager.flushEvents(context, sdkInstance)
        }
    }

    fun trackEvent(context: Context, event: Event) {
        try {
            sdkInstance.logger.log {
                "$tag trackEvent() : $event"
            }
            if (!CoreUtils.isSdkEnabled(context, sdkInstance)
                    || !PushManager.isStorageAndNetworkAllowed(context, sdkInstance)
            ) {
                sdkInstance.logger.log {
                    "$tag trackEvent() : Sdk disabled or Storage and Network calls are disabled"
                }
                return
            }
            val isDataTrackingOptedOut = CoreInstanceProvider.getRepository(context, sdkInstance)
                .trackingPreference.isDataTrackingOptedOut
            val remoteConfig: RemoteConfig = sdkInstance.remoteConfig
            if (!isEventAllowed(
                    isDataTrackingOptedOut,
                    remoteConfig.dataTrackingConfig.gdprWhitelistEvents,
                    remoteConfig.dataTrackingConfig.blackListedEvents,
                    event.name
                )
            ) {
                sdkInstance.logger.log(3) {
                    "$tag trackEvent() : Cannot track event ${event.name}"
                }
                return
            }

            persistEvent(context, event)
            eventCount++
            EventPostProcessor.onEventTracked(context, event, sdkInstance)
            flushIfAllowed(context, event)
            sdkInstance.logger.log {
                "$tag trackEvent() : Cache counter $eventCount"
            }

            // Flushes happen on equality, e.g. on the 30th event with batchCount 30, after which
            // the counter resets. A flush triggered by the flush list does not reset it.
            if (eventCount == remoteConfig.dataTrackingConfig.batchCount) {
                sdkInstance.logger.log { "$tag trackEvent() : Batch count reached will flush events" }
                EventFlushManager.flushEvents(context, sdkInstance)
                eventCount = 0
            }
        } catch (e: Throwable) {
            // Any Throwable is logged and swallowed, so trackEvent never throws to its caller.
            sdkInstance.logger.log(1, e) {
                "$tag trackEvent() : "
            }
        }
    }
}
