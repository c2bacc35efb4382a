/*
 * Runs HomeActivity's start-up in order: registers its notification receiver through
 * ColorResolver, calls its onboarding and ads-experiment setup, and only then launches the suspend
 * startup routine on the main dispatcher.
 */
package noice.app.modules.dashboard.activity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import noice.app.exoplayer.NotificationBroadcast
import unnamed.ColorResolver

class StartupAction(private val activity: HomeActivity) : () -> Unit {
    override fun invoke() {

        activity.notificationReceiver.also {
            ColorResolver.register(
                activity,
                it,
                NotificationBroadcast.create(),
                4
            )
        }

        activity.setupOnboardingFor()

        activity.fetchAdsExperimentFor()

        CoroutineScope(Dispatchers.Main)
            .launch { startup(activity) }
    }
}
