package unnamed

import android.app.Activity
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.lifecycleScope
import com.google.android.play.core.install.model.AppUpdateType
import noice.app.R

typealias ContextHelper = androidx.core.content.ContextCompat
typealias StartForResultContract = androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
typealias EventSubscriber = org.greenrobot.eventbus.Subscribe
typealias FirebaseRoot = com.google.firebase.ktx.Firebase
typealias AppUpdateInfo = com.google.android.play.core.appupdate.AppUpdateInfo
typealias AppUpdateManager = com.google.android.play.core.appupdate.AppUpdateManager
typealias AppUpdateManagerFactory = com.google.android.play.core.appupdate.AppUpdateManagerFactory
typealias InstallStateUpdatedListener = com.google.android.play.core.install.InstallStateUpdatedListener
typealias DefaultLifecycleObserver = androidx.lifecycle.DefaultLifecycleObserver
typealias LifecycleOwner = androidx.lifecycle.LifecycleOwner
typealias UpdateInstallState = UpdateStateHolder

object LifecycleScopeProvider {
    fun get(owner: androidx.lifecycle.LifecycleOwner): LifecycleCoroutineScope = owner.lifecycleScope
}

/** Firebase KTX `Firebase.auth`. */
object FirebaseAuthAccess {
    fun auth(root: com.google.firebase.ktx.Firebase): com.google.firebase.auth.FirebaseAuth =
        com.google.firebase.auth.FirebaseAuth.getInstance()
}

/** Firebase KTX `Firebase.remoteConfig`. */
object RemoteConfigAccess {
    fun remoteConfig(root: com.google.firebase.ktx.Firebase): com.google.firebase.remoteconfig.FirebaseRemoteConfig =
        com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance()
}

/** Firebase Remote Config settings, built with `RemoteConfigSettings.Builder()`. */
object RemoteConfigSettings {
    @Suppress("FunctionName")
    fun Builder(): com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings.Builder =
        com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings.Builder()
}

/** Play in-app update types (AppUpdateType). */
object UpdateMode {
    const val FLEXIBLE = AppUpdateType.FLEXIBLE
    const val IMMEDIATE = AppUpdateType.IMMEDIATE
}

/** Window set-up done once the home screen is shown: status and navigation bars take the app's dark background. */
object ActivityCompatHelper {
    fun setup(activity: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val color = ContextCompat.getColor(activity, R.color.home_background)
            activity.window.statusBarColor = color
            activity.window.navigationBarColor = color
        }
    }
}
