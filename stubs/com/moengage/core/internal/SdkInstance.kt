// Stand-in for MoEngage core's SDK instance and its logger and remote configuration (the MoEngage
// SDK is not on Maven Central). Instances live in memory, one per app id.
package com.moengage.core.internal

import android.util.Log
import com.moengage.core.MoEngage
import com.moengage.core.model.AccountMeta

class SdkInstance(val builder: MoEngage.Builder) {
    val appId: String get() = builder.appId
    val logger = Logger(appId)
    var remoteConfig = RemoteConfig()

    fun getAccountMeta() = AccountMeta(appId)
}

class Logger(private val appId: String) {
    /** Levels: 1 error, 2 warning, 3 info, 4 debug, 5 verbose. */
    fun log(logLevel: Int = 3, throwable: Throwable? = null, message: () -> String) {
        if (logLevel > maxLevel) return
        val text = "MoEngage[$appId] ${message()}"
        when (logLevel) {
            1 -> Log.e(TAG, text, throwable)
            2 -> Log.w(TAG, text, throwable)
            3 -> Log.i(TAG, text, throwable)
            else -> Log.d(TAG, text, throwable)
        }
    }

    companion object {
        private const val TAG = "MoEngage"
        var maxLevel = 3
    }
}

class RemoteConfig(
    val isAppEnabled: Boolean = true,
    val dataTrackingConfig: RemoteDataTrackingConfig = RemoteDataTrackingConfig(),
)

class RemoteDataTrackingConfig(
    val flushEvents: Set<String> = emptySet(),
    val gdprWhitelistEvents: Set<String> = emptySet(),
    val blackListedEvents: Set<String> = emptySet(),
    val batchCount: Int = 30,
)

object SdkInstanceManager {
    private val instances = LinkedHashMap<String, SdkInstance>()
    var defaultInstance: SdkInstance? = null
        private set

    @Synchronized
    fun initialise(builder: MoEngage.Builder, isDefault: Boolean): SdkInstance? {
        if (builder.appId.isBlank()) {
            Log.e("MoEngage", "Core_MoEngage initialise() : app id is empty, SDK not initialised")
            return null
        }
        val instance = instances.getOrPut(builder.appId) { SdkInstance(builder) }
        if (isDefault) defaultInstance = instance
        instance.logger.log { "Core_MoEngage initialise() : instance for ${builder.appId} is ready" }
        return instance
    }
}
