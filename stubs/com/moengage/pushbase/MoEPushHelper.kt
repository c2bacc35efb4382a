// Stand-in for MoEngage push-base's public API (the MoEngage SDK is not on Maven Central): holds
// the app's push message listener and hands MoEngage pushes to it.
package com.moengage.pushbase

import android.content.Context
import android.os.Bundle

open class PushMessageListener {
    /** Whether the push should be shown as a notification. */
    open fun isNotificationRequired(context: Context, payload: Bundle): Boolean = true

    open fun onNotificationReceived(context: Context, payload: Bundle) {}
}

class MoEPushHelper private constructor() {
    var messageListener: PushMessageListener = PushMessageListener()
        private set

    fun setMessageListener(listener: PushMessageListener) {
        messageListener = listener
    }

    fun isFromMoEngagePlatform(payload: Bundle) = payload.getString("push_from") == "moengage"

    /** Hands a MoEngage push to the listener; returns whether it was one. */
    fun handlePushPayload(context: Context, payload: Bundle): Boolean {
        if (!isFromMoEngagePlatform(payload)) return false
        if (messageListener.isNotificationRequired(context, payload)) {
            messageListener.onNotificationReceived(context, payload)
        }
        return true
    }

    companion object {
        private val helper by lazy { MoEPushHelper() }

        @JvmStatic
        fun getInstance() = helper
    }
}
