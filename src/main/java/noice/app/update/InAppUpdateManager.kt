/*
 * Wraps the Play Core AppUpdateManager for one activity. The Builder copies its settings into a
 * new manager and calls setUpUpdateManager, which creates the snackbar, obtains the
 * AppUpdateManager, observes the activity lifecycle and, for flexible updates only, registers the
 * install-state listener. checkForAppUpdate fetches AppUpdateInfo into the shared
 * UpdateStateHolder and then starts a flexible or immediate flow, while requestUpdateInfo only
 * refreshes that info and notifies the listener. Install progress goes from the listener into
 * UpdateStateHolder, then to UpdateListener and, once downloaded, to the restart snackbar. Each
 * resume rechecks for a downloaded or in-progress update, and onDestroy unregisters the install
 * listener.
 */
package noice.app.update

import android.content.IntentSender
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import androidx.lifecycle.DefaultLifecycleObserver
import com.google.android.play.core.install.InstallStateUpdatedListener
import androidx.lifecycle.LifecycleOwner
import com.google.android.play.core.install.model.AppUpdateType
import unnamed.UpdateStateHolder

/**
 * The constructor is private, so instances come only from Builder.build, which runs
 * setUpUpdateManager before returning; appUpdateManager is lateinit and is unusable until then.
 */
class InAppUpdateManager private constructor(private var activity: AppCompatActivity) : DefaultLifecycleObserver {
    companion object
    /**
     * Defaults match the manager's own field defaults (flexible updates, resume checks on,
     * snackbar shown), and nothing touches Play Core until build is called.
     */
    class Builder(private val activity: AppCompatActivity) {
        private var snackbarSuppressed = false
        private var listener: UpdateListener? = null
        private var updateType = AppUpdateType.FLEXIBLE
        private var checkOnResume = true
        private var requestCode = 64534
        fun setImmediateUpdate(immediateUpdate: Boolean): Builder {
            // Passing false selects FLEXIBLE, so a later call with false undoes an earlier true.
            updateType = if (immediateUpdate) AppUpdateType.IMMEDIATE else AppUpdateType.FLEXIBLE
            return this
        }
        fun setListener(listener: UpdateListener?): Builder {
            this.listener = listener
            return this
        }
        fun setResumeUpdates(resumeUpdates: Boolean): Builder {
            checkOnResume = resumeUpdates
            return this
        }
        fun setRequestCode(requestCode: Int): Builder {
            this.requestCode = requestCode
            return this
        }
        fun build(): InAppUpdateManager {
            // Fields are copied before setUpUpdateManager because that method reads updateType to
            // decide whether to register the install listener; copying afterwards would always
            // register it under the default FLEXIBLE value.
            val manager = InAppUpdateManager(activity)
            manager.updateType = updateType
            manager.checkOnResume = checkOnResume
            manager.listener = listener
            manager.snackbarSuppressed = snackbarSuppressed
            manager.requestCode = requestCode
            manager.setUpUpdateManager()
            return manager
        }
    }
    /**
     * Only onUpdateStateChanged must be implemented; onUpdateError forwards to onFailure, which
     * does nothing by default, so errors are dropped unless one of the two is overridden. The Int
     * received is the error id passed by notifyError (100, 101 or 103), not the builder's request
     * code.
     */
    interface UpdateListener {
        fun onUpdateStateChanged(updateStateHolder: UpdateStateHolder?)
        fun onUpdateError(id: Int, error: Throwable?) = onFailure(id, error)
        fun onFailure(requestCode: Int, throwable: Throwable?) {}
    }
    private var snackbar: Snackbar? = null
    /**
     * Assigned in setUpUpdateManager; reading it before build has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var appUpdateManager: AppUpdateManager
    private var requestCode = 64534
    private var snackBarMessage = "An update has just been downloaded."
    private var snackBarAction = "RESTART"
    private var updateType = AppUpdateType.FLEXIBLE
    private var checkOnResume = true
    private var snackbarSuppressed = false
    /**
     * One holder is shared by every callback, and the same instance is passed to the listener each
     * time, so a listener that keeps it sees later updates.
     */
    private val updateStateHolder = UpdateStateHolder()
    private var listener: UpdateListener? = null
    /**
     * The state is stored and the listener notified before the snackbar check, so the listener
     * already sees the downloaded status when the snackbar appears.
     */
    private val installStateListener = InstallStateUpdatedListener { installState: InstallState ->
        updateStateHolder.setInstallState(installState)
        notifyStateChanged()
        // 11 = update downloaded
        if (installState.installStatus() == 11) {
            refreshSnackbar()
        }
    }
    private fun notifyStateChanged() {
        listener?.onUpdateStateChanged(updateStateHolder)
    }
    private fun notifyError(id: Int, error: Throwable) {
        listener?.onUpdateError(id, error)
    }

    private fun createSnackbar() {
        // Anchored to the activity's content view with indefinite length, so it stays until its
        // action or a dismissal; the action completes the downloaded flexible update.
        val view = activity.findViewById<View>(android.R.id.content)
        snackbar = Snackbar.make(view,snackBarMessage, Snackbar.LENGTH_INDEFINITE)
        snackbar?.setAction(snackBarAction) { appUpdateManager.completeUpdate() }
    }

    /**
     * Rebuilds the snackbar so the new action text applies the next time it is shown.
     */
    fun setSnackBarAction(snackBarAction: String) {
        this.snackBarAction = snackBarAction
        createSnackbar()
    }

    fun setSnackBarMessage(snackBarMessage: String) {
        this.snackBarMessage = snackBarMessage
        createSnackbar()
    }

    /**
     * Alias with the lowercase spelling; behaves identically to setSnackBarAction.
     */
    fun setSnackbarAction(snackBarAction: String) = setSnackBarAction(snackBarAction)

    fun setSnackbarMessage(snackBarMessage: String) = setSnackBarMessage(snackBarMessage)

    /**
     * Sends the Activity for a result with a flexible update type.
     *
     * @param appUpdateInfo the update info to start the flow for
     */
    private fun startFlexibleUpdate(appUpdateInfo: AppUpdateInfo?) {
        // A null info is ignored: no flow starts and the listener is not told.
        if (appUpdateInfo != null) {
            try {
                // 0 = flexible update type
                appUpdateManager.startUpdateFlowForResult(appUpdateInfo, 0, activity, requestCode)
            } catch (e: IntentSender.SendIntentException) {
                Log.e("InAppUpdateManager", "error in startAppUpdateFlexible", e)
                // The flexible path reports id 100 and the immediate path id 101, so the listener
                // can tell which flow failed to launch.
                notifyError(100, e)
            }
        }
    }

    /**
     * Sends the Activity for a result with an immediate update type.
     *
     * @param appUpdateInfo the update info to start the flow for
     */
    private fun startImmediateUpdate(appUpdateInfo: AppUpdateInfo?) {
        if (appUpdateInfo != null) {
            try {
                // 1 = immediate update type
                appUpdateManager.startUpdateFlowForResult(appUpdateInfo, 1, activity, requestCode)
            } catch (e: IntentSender.SendIntentException) {
                Log.e("InAppUpdateManager", "error in startAppUpdateImmediate", e)
                notifyError(101, e)
            }
        }
    }

    /**
     * If the update is downloaded but not installed, notifies the user to complete the update.
     */
    private fun refreshSnackbar() {
        // When suppressed, a downloaded update is only reported through UpdateListener and must be
        // completed by calling completeUpdate.
        if (snackbarSuppressed) {
            return
        }
        // A snackbar that is already shown or queued is left as it is on each downloaded event
        // or resume.
        if (snackbar?.isShownOrQueued == true) return
        snackbar?.show()
    }

    private fun unregisterInstallListener() {
        appUpdateManager.unregisterListener(installStateListener)
    }

    // Update types: 0 = flexible, 1 = immediate
    fun checkForAppUpdate() {
        // The first call has no info, so it fetches it asynchronously, stores it and calls itself
        // once more; that second call passes this check. If the fetch fails, nothing further
        // happens. Later calls reuse the stored info, which onResume and requestUpdateInfo
        // overwrite.
        if (updateStateHolder.getAppUpdateInfo() == null) {
            appUpdateManager.appUpdateInfo.addOnSuccessListener {
                updateStateHolder.setAppUpdateInfo(it)
                checkForAppUpdate()
            }
            return
        }
        // Example: with FLEXIBLE configured and only immediate allowed, the immediate flow runs as
        // a fallback; with IMMEDIATE configured, flexible is never tried. If neither type is
        // allowed, no flow starts.
        if (updateType == AppUpdateType.FLEXIBLE) {
            if ((updateStateHolder.getAppUpdateInfo()?.isUpdateTypeAllowed(0) == true)) {
                startFlexibleUpdate(updateStateHolder.getAppUpdateInfo())
            } else if (updateStateHolder.getAppUpdateInfo()?.isUpdateTypeAllowed(1) == true) {
                startImmediateUpdate(updateStateHolder.getAppUpdateInfo())
            }
        } else if (updateStateHolder.getAppUpdateInfo()?.isUpdateTypeAllowed(1) == true) {
            startImmediateUpdate(updateStateHolder.getAppUpdateInfo())
        }

        // Logged after either branch, including when no flow was started.
        Log.d("InAppUpdateManager", "checkForAppUpdate(): Update available. Version Code: ${updateStateHolder.getAppUpdateInfo()?.availableVersionCode()}")
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        unregisterInstallListener()
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        // Only when resume checks are enabled through the builder; they are enabled by default.
        if (checkOnResume) {
            // Check for update
            checkNewAppVersionState()
        }
    }

    fun requestUpdateInfo() {
        val appUpdateInfoTask = appUpdateManager.appUpdateInfo

        // Only availability values 2 and 1 notify the listener; any other value is still stored
        // but reported silently.
        appUpdateInfoTask.addOnSuccessListener {
            updateStateHolder.setAppUpdateInfo(it)
            // 2 = update available, 1 = update not available
            if (it.updateAvailability() == 2) {
                notifyStateChanged()
            } else if (it.updateAvailability() == 1) {
                Log.d("InAppUpdateManager", "checkForAppUpdate(): No Update available. Code: ${it.updateAvailability()}")
                notifyStateChanged()
            }
        }

        // This listener also runs after success, but only a failed task with an exception reaches
        // notifyError, using id 103.
        appUpdateInfoTask.addOnCompleteListener {
            if (!it.isSuccessful) {
                it.exception?.let { e -> notifyError(103, e) }
                Log.d("InAppUpdateManager", "checkForAppUpdate(): No Update available. Code: ${it.exception}")
            }
        }
    }

    /**
     * The two checks below are independent, so one info object can both show the snackbar and
     * restart the immediate flow.
     */
    private fun checkNewAppVersionState() {
        val appUpdateInfoTask = appUpdateManager.appUpdateInfo
        appUpdateInfoTask.addOnSuccessListener {
            updateStateHolder.setAppUpdateInfo(it)
            //FLEXIBLE:
            // If the update is downloaded but not installed,
            // notify the user to complete the update.
            // 11 = downloaded
            if (it.installStatus() == 11) {
                refreshSnackbar()
                notifyStateChanged()
                Log.d("InAppUpdateManager", "checkNewAppVersionState(): resuming flexible update. Code: ${it.updateAvailability()}")
            }
            //IMMEDIATE:
            // If an in-app update is already running, resume the update.
            // 3 = developer triggered update in progress
            if (it.updateAvailability() == 3) {
                // Restarts the immediate flow whatever updateType was configured.
                startImmediateUpdate(it)
                Log.d("InAppUpdateManager", "checkNewAppVersionState(): resuming immediate update. Code: ${it.updateAvailability()}")
            }
        }
    }
    /**
     * Used by the snackbar action and available for callers that suppress the snackbar.
     */
    fun completeFlexibleUpdate() {
        appUpdateManager.completeUpdate()
    }

    fun completeUpdate() = completeFlexibleUpdate()

    /** Runs the immediate flow for the stored update info, for an update the app requires. */
    fun forceUpdate() = startImmediateUpdate(updateStateHolder.getAppUpdateInfo())

    /**
     * createSnackbar can run before appUpdateManager is assigned because its action only reads
     * that field when clicked. Adding the lifecycle observer is what makes onResume and onDestroy
     * run.
     */
    private fun setUpUpdateManager() {
        createSnackbar()
        appUpdateManager = AppUpdateManagerFactory.create(activity)

        activity.lifecycle.addObserver(this)

        if (updateType == AppUpdateType.FLEXIBLE) {
            appUpdateManager.registerListener(installStateListener)
        }
        // For a flexible update, register a listener to monitor the progress
        // of updates that aren't immediate updates.
    }
}
