/*
 * Builds HomeActivity's views, fetches home sections when logged in or shows onboarding otherwise,
 * registers any non-empty saved FCM token with PushRegistrar and as an analytics user property,
 * and lastly registers the live-stream listener.
 */
package noice.app.modules.dashboard.activity

import noice.app.BaseApplication
import noice.app.utils.PrefUtils
import unnamed.FirebaseTracker
import unnamed.PushRegistrar

suspend fun startup(activity: HomeActivity) {
    activity.setupViews()

    if (PrefUtils.isLoggedIn()) {
        activity.fetchHomeSectionsFor()
    } else
        FirebaseTracker.showOnboarding(activity, false)

    val token = PrefUtils.getFcmToken()
    if (!token.isNullOrEmpty()) {
        PushRegistrar.getInstance().register(activity.applicationContext, token)
        BaseApplication.firebaseAnalytics.setUserProperty("fcmToken", token)
    }

    activity.registerLiveStreamListener()
}
