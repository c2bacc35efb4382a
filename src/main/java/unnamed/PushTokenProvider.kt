/*
 * Implements TokenProvider by passing each call, with the held context and sdkInstance, to
 * PushManager, storing the registration token under the key registration_id.
 */
package unnamed

import android.content.Context

class PushTokenProvider(private val context: Context, private val sdkInstance: SdkInstance) :
    TokenProvider {
    override fun getPushState(): PushState {
        return PushManager.getPushState(context, sdkInstance)
    }

    override fun isPushEnabled(): Boolean {
        return PushManager.isPushEnabled(context, sdkInstance)
    }

    override fun getRegistrationId(): String {
        return PushManager.getTokenInfo(context, sdkInstance).token
    }

    override fun setRegistrationToken(token: String) {
        PushManager.storeValue(context, sdkInstance, "registration_id", token)
    }
}
