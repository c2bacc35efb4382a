// Stand-in for MoEngage core's analytics API (the MoEngage SDK is not on Maven Central).
package com.moengage.core.analytics

import android.content.Context
import com.moengage.core.Properties
import com.moengage.core.internal.Event
import com.moengage.core.internal.EventHandler
import com.moengage.core.internal.SdkInstanceManager
import org.json.JSONObject

enum class AppStatus { INSTALL, UPDATE }

object MoEAnalyticsHelper {
    /** Tracks the install or update of the app as an event of the default instance. */
    fun setAppStatus(context: Context, status: AppStatus) {
        val instance = SdkInstanceManager.defaultInstance ?: return
        EventHandler.trackEvent(context, instance, Event(status.name, JSONObject().put("status", status.name)))
    }

    /** Tracks an app event with its attributes for the default instance. */
    fun trackEvent(context: Context, eventName: String, properties: Properties) {
        val instance = SdkInstanceManager.defaultInstance ?: return
        EventHandler.trackEvent(context, instance, Event(eventName, properties.toJson()))
    }
}
