// Stand-in for MoEngage core's per-instance storage, cache and event pipeline (the MoEngage SDK
// is not on Maven Central). Key-values persist in SharedPreferences; tracked events and sent
// batches are kept in memory, as there is no MoEngage server to send them to.
package com.moengage.core.internal

import android.content.Context
import android.content.SharedPreferences

class TrackingPreference(val isDataTrackingOptedOut: Boolean)

class CoreRepository(context: Context, private val sdkInstance: SdkInstance) {
    private val prefs: SharedPreferences =
        context.applicationContext.getSharedPreferences("moengage_${sdkInstance.appId}", Context.MODE_PRIVATE)

    val pendingEvents = ArrayList<Event>()
    val sentBatches = ArrayList<List<String>>()
    var batchSize = 0
    var lastInteractionTime = 0L

    val trackingPreference: TrackingPreference
        get() = TrackingPreference(prefs.getBoolean(KEY_DATA_OPT_OUT, false))

    fun setDataTrackingOptOut(optedOut: Boolean) = prefs.edit().putBoolean(KEY_DATA_OPT_OUT, optedOut).apply()

    var isSdkEnabled: Boolean
        get() = prefs.getBoolean(KEY_SDK_ENABLED, true)
        set(value) = prefs.edit().putBoolean(KEY_SDK_ENABLED, value).apply()

    fun storeValue(key: String, value: String) = prefs.edit().putString(key, value).apply()

    fun getValue(key: String): String? = prefs.getString(key, null)

    fun storeBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()

    fun getBoolean(key: String, default: Boolean) = prefs.getBoolean(key, default)

    private companion object {
        const val KEY_DATA_OPT_OUT = "data_tracking_opt_out"
        const val KEY_SDK_ENABLED = "sdk_enabled"
    }
}

class CoreCache {
    val lastEventTimes = HashMap<String, Long>()

    fun updateWithEvent(event: Event) {
        synchronized(lastEventTimes) { lastEventTimes[event.name] = event.time }
    }
}

object CoreInstanceProvider {
    private val repositories = HashMap<String, CoreRepository>()
    private val caches = HashMap<String, CoreCache>()

    @Synchronized
    fun getRepository(context: Context, sdkInstance: SdkInstance): CoreRepository =
        repositories.getOrPut(sdkInstance.appId) { CoreRepository(context, sdkInstance) }

    @Synchronized
    fun getCache(context: Context, sdkInstance: SdkInstance): CoreCache =
        caches.getOrPut(sdkInstance.appId) { CoreCache() }
}

object EventStore {
    fun saveEvent(context: Context, event: Event, sdkInstance: SdkInstance) {
        val repository = CoreInstanceProvider.getRepository(context, sdkInstance)
        synchronized(repository) { repository.pendingEvents.add(event) }
    }
}

object BatchUpdater {
    fun updateBatch(context: Context, sdkInstance: SdkInstance, event: Event) {
        val repository = CoreInstanceProvider.getRepository(context, sdkInstance)
        synchronized(repository) { repository.batchSize = repository.pendingEvents.size }
    }
}

object EventFlushManager {
    /** Moves the pending events into one sent batch. */
    fun flushEvents(context: Context, sdkInstance: SdkInstance) {
        val repository = CoreInstanceProvider.getRepository(context, sdkInstance)
        synchronized(repository) {
            if (repository.pendingEvents.isEmpty()) return
            repository.sentBatches.add(repository.pendingEvents.map { it.dataPoint })
            repository.pendingEvents.clear()
            repository.batchSize = 0
        }
        sdkInstance.logger.log { "Core_EventFlushManager flushEvents() : batch sent" }
    }
}

object EventPostProcessor {
    fun onEventTracked(context: Context, event: Event, sdkInstance: SdkInstance) {
        CoreInstanceProvider.getRepository(context, sdkInstance).lastInteractionTime = event.time
    }
}

object CoreUtils {
    fun isSdkEnabled(context: Context, sdkInstance: SdkInstance): Boolean =
        sdkInstance.remoteConfig.isAppEnabled && CoreInstanceProvider.getRepository(context, sdkInstance).isSdkEnabled

    fun currentMillis() = System.currentTimeMillis()

    fun isTablet(context: Context): Boolean =
        context.resources.configuration.smallestScreenWidthDp >= 600
}

/** Tracks an event for an instance the way the core event handler does. */
object EventHandler {
    fun trackEvent(context: Context, sdkInstance: SdkInstance, event: Event) {
        if (!CoreUtils.isSdkEnabled(context, sdkInstance)) return
        val config = sdkInstance.remoteConfig.dataTrackingConfig
        if (config.blackListedEvents.contains(event.name)) return
        if (CoreInstanceProvider.getRepository(context, sdkInstance).trackingPreference.isDataTrackingOptedOut &&
            !config.gdprWhitelistEvents.contains(event.name)
        ) return
        EventStore.saveEvent(context, event, sdkInstance)
        CoreInstanceProvider.getCache(context, sdkInstance).updateWithEvent(event)
        BatchUpdater.updateBatch(context, sdkInstance, event)
        EventPostProcessor.onEventTracked(context, event, sdkInstance)
        if (config.flushEvents.contains(event.name) ||
            CoreInstanceProvider.getRepository(context, sdkInstance).batchSize >= config.batchCount
        ) {
            EventFlushManager.flushEvents(context, sdkInstance)
        }
    }
}
