package unnamed

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import noice.app.exoplayer.BasePlayerActivity
import noice.app.modules.dashboard.viewmodel.DashboardViewModel
import noice.app.modules.onboarding.activity.LoginActivity
import noice.app.modules.onboarding.viewmodel.OnBoardingViewModel
import noice.app.utils.PrefUtils

/**
 * Base of the app's activities: the player sheet (BasePlayerActivity), view models built by
 * AppViewModelFactory, and the login gate and navigation helpers the screens share.
 */
abstract class BaseActivity : BasePlayerActivity() {

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = AppViewModelFactory

    @get:JvmName("dashboardViewModelLazy")
    private val dashboardViewModel: DashboardViewModel by viewModels()

    /** Whether a player session is on: something prepared or playing in the media service. */
    inner class PlayerStatus {
        fun isActive(): Boolean = isServicePrepared() || isServicePlaying()
    }

    @get:JvmName("cdnConfigViewModelLazy")
    private val cdnConfigViewModel: OnBoardingViewModel by viewModels()

    /** Each screen start fetches the CDN config and keeps it for ExperimentManager's flags. */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        cdnConfigViewModel.getCdnConfig().observe(this) { resource ->
            resource.data?.let { PrefUtils.setAppCdnConfig(it) }
        }
    }

    fun getDashboardViewModel(): DashboardViewModel = dashboardViewModel

    fun getPlayerSettings(): PlayerStatus = PlayerStatus()

    /** Removes an open search page from the top of any tab's stack. */
    fun closeSearch() {
        supportFragmentManager.fragments.forEach { tab ->
            val childManager = tab.childFragmentManager
            val top: Fragment? = childManager.fragments.lastOrNull()
            if (top is SearchFragment && childManager.backStackEntryCount > 0) {
                childManager.popBackStack()
            }
        }
    }

    /** Opens the login screen; source names the page that asked for it. */
    fun openLoginPage(source: String? = null) {
        val intent = Intent(this, LoginActivity::class.java)
        if (!source.isNullOrEmpty()) intent.putExtra("source", source)
        startActivity(intent)
    }

    /** Pops every tab's child stack back to its root page. */
    fun navigateToRoot() {
        supportFragmentManager.fragments.forEach { tab ->
            if (tab.isAdded && tab.childFragmentManager.backStackEntryCount > 0) {
                tab.childFragmentManager.popBackStack(null, androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE)
            }
        }
    }

    /**
     * Gate for deep-link actions that need an account (coin top-up, coin history, subscription
     * page). A logged-in user may go on; anyone else gets the login dialog with the action kept as
     * its call to action, and the action does not run.
     */
    fun handleDeepLinkAction(action: String, entityId: String, source: String): Boolean {
        if (PrefUtils.isLoggedIn()) return true
        LoginDialog.show(supportFragmentManager, source = source, cta = action, entityId = entityId)
        return false
    }

    /** Joins a live room whose voice token is set. */
    fun startPlayback(room: noice.app.modules.live.model.LiveRoom) {
        joinLiveRoom(room)
    }

    /** Events the home screen does not handle itself go to the player's event handling. */
    open fun handleOtherEvent(event: ApiEvent) {
        handleStreamEvent(event)
    }
}
