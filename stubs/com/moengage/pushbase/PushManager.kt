// Stand-in for MoEngage push-base's token and push-state handling (the MoEngage SDK is not on
// Maven Central). The token and the push permission state persist in the instance's storage.
package com.moengage.pushbase

import android.content.Context
import androidx.core.app.NotificationManagerCompat
import com.moengage.core.internal.CoreInstanceProvider
import com.moengage.core.internal.CoreUtils
import com.moengage.core.internal.SdkInstance

/**
 * Reads the token and registrant from the instance's repository, using an empty string when either
 * is missing, and pairs the token with the device's notification setting to form a PushState.
 */
data class PushState(val token: String, val isPushEnabled: Boolean)

data class TokenInfo(val token: String, val registeredBy: String)

interface TokenProvider {
    fun getPushState(): PushState
    fun isPushEnabled(): Boolean
    fun getRegistrationId(): String
    fun setRegistrationToken(token: String)
}

object PushManager {
    const val KEY_REGISTRATION_ID = "registration_id"
    const val KEY_REGISTERED_BY = "registered_by"

    fun isStorageAndNetworkAllowed(context: Context, sdkInstance: SdkInstance): Boolean =
        CoreUtils.isSdkEnabled(context, sdkInstance) &&
            !CoreInstanceProvider.getRepository(context, sdkInstance).trackingPreference.isDataTrackingOptedOut

    fun isPushEnabled(context: Context, sdkInstance: SdkInstance): Boolean =
        NotificationManagerCompat.from(context).areNotificationsEnabled()

    fun getTokenInfo(context: Context, sdkInstance: SdkInstance): TokenInfo {
        val repository = CoreInstanceProvider.getRepository(context, sdkInstance)
        return TokenInfo(
            repository.getValue(KEY_REGISTRATION_ID) ?: "",
            repository.getValue(KEY_REGISTERED_BY) ?: "",
        )
    }

    fun getPushState(context: Context, sdkInstance: SdkInstance) =
        PushState(getTokenInfo(context, sdkInstance).token, isPushEnabled(context, sdkInstance))

    fun storeValue(context: Context, sdkInstance: SdkInstance, key: String, value: String) {
        CoreInstanceProvider.getRepository(context, sdkInstance).storeValue(key, value)
    }
}
