/*
 * Keeps the last in-app update info and install state that callers set, and answers whether the
 * update is downloaded or installed from whichever of the two is known.
 */
package unnamed

import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.model.InstallStatus

/** Latest in-app update info and install state, handed to the update listener. */
class UpdateStateHolder {
    private var installState: InstallState? = null
    private var appUpdateInfo: AppUpdateInfo? = null

    fun setInstallState(state: InstallState?) {
        installState = state
    }

    fun getInstallState(): InstallState? = installState

    fun setAppUpdateInfo(info: AppUpdateInfo?) {
        appUpdateInfo = info
    }

    fun getAppUpdateInfo(): AppUpdateInfo? = appUpdateInfo

    /**
     * The install state takes precedence over the update info; with neither set the status is
     * UNKNOWN, so both checks below return false.
     */
    private fun status(): Int = installState?.installStatus() ?: appUpdateInfo?.installStatus() ?: InstallStatus.UNKNOWN

    fun isDownloaded(): Boolean = status() == InstallStatus.DOWNLOADED

    fun isInstalled(): Boolean = status() == InstallStatus.INSTALLED
}
