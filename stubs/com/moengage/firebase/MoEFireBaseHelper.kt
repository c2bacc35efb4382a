// Stand-in for MoEngage's FCM module API (the MoEngage SDK is not on Maven Central): stores the
// app's FCM token for the default instance.
package com.moengage.firebase

import android.content.Context
import com.moengage.core.internal.SdkInstanceManager
import com.moengage.pushbase.PushManager

class MoEFireBaseHelper private constructor() {
    fun passPushToken(context: Context, token: String) {
        val instance = SdkInstanceManager.defaultInstance ?: return
        if (token.isBlank()) return
        PushManager.storeValue(context, instance, PushManager.KEY_REGISTRATION_ID, token)
        PushManager.storeValue(context, instance, PushManager.KEY_REGISTERED_BY, "App")
    }

    companion object {
        private val helper by lazy { MoEFireBaseHelper() }

        @JvmStatic
        fun getInstance() = helper
    }
}
