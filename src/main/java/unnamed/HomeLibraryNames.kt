package unnamed

import android.app.Activity
import android.os.Build
import androidx.core.content.ContextCompat
import noice.app.R

typealias UpdateInstallState = UpdateStateHolder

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
