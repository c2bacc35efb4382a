/*
 * Hosts the main tabbed screen: the bottom navigation drives a ViewPager2 whose pages are found by
 * their "f" plus index tag, and each page keeps its own child fragment back stack. Intents, deep
 * links, login changes and event-bus messages all reach onIndexEvent, which picks a fragment and
 * tag and hands them to showFragment to stack on the current page. Startup work is split in two.
 * onCreate registers with EventHub and checks the stored Firebase token. Once the activity first
 * resumes, it registers the notification receiver, builds the navigation and tooltips, and one
 * second later handles the pending intent. Remote config decides whether an update is forced, and
 * that update then runs through a lazily built InAppUpdateManager under request code 530.
 */
package noice.app.modules.dashboard.activity

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.MenuItem
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.withResumed
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import unnamed.TypeToken
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import noice.app.BaseApplication
import noice.app.R
import noice.app.exoplayer.NotificationBroadcast
import noice.app.exoplayer.PlayerHost
import noice.app.model.ExtraData
import noice.app.model.Variant
import noice.app.model.appconfig.AppConfig
import noice.app.model.appconfig.FirebaseVariant
import noice.app.model.user.User
import noice.app.modules.browser.InAppBrowserActivity
import noice.app.modules.clips.activities.ClipsActivity
import noice.app.modules.coins.activity.CoinTopUpActivity
import noice.app.modules.coins.client.CoinValidationHelper
import noice.app.modules.indexpages.model.LihatSemuaEvent
import noice.app.modules.indexpages.model.OpenIndexEvent
import noice.app.modules.live.event.LiveTrigger
import noice.app.modules.live.feature.createroom.CreateRoomPlusActivity
import noice.app.modules.live.model.LiveRoom
import noice.app.modules.notification.model.NotificationRequest
import noice.app.modules.onboarding.models.Genre
import noice.app.modules.onboarding.models.LoginChangeEvent
import noice.app.modules.podcast.model.Channel
import noice.app.modules.podcast.model.Content
import noice.app.modules.profile.fragment.SelfProfileFragment
import noice.app.modules.profile.fragment.UserSettingsFragment
import noice.app.modules.profile.fragment.userprofile.UserProfileFragment
import noice.app.modules.profile.self.ProfileSelfFragment
import noice.app.rest.Resource
import noice.app.update.InAppUpdateManager
import noice.app.utils.PrefUtils
import noice.app.views.AppSnackbar
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import java.util.Base64
import java.util.Date
import java.util.concurrent.TimeUnit
import unnamed.ActivityCompatHelper
import unnamed.ActivityHomeBinding
import unnamed.ActivityTracker
import unnamed.AnalyticsLogger
import unnamed.ApiEvent
import unnamed.ApiResponse
import unnamed.AudioBookDetailFragment
import unnamed.AudioBookFragment
import unnamed.AudioFragment
import unnamed.AudioSeriesFragment
import unnamed.AudioSeriesListFragment
import unnamed.BaseActivity
import unnamed.BrowserUtils
import unnamed.ChannelEpisodesFragment
import unnamed.ChannelPodcastFragment
import unnamed.CoinHistoryFragment
import unnamed.CommentSheet
import unnamed.ContentFragment
import unnamed.ContentListener
import androidx.core.content.ContextCompat
import unnamed.DashboardFragment
import unnamed.DeviceInfo
import unnamed.DownloadController
import unnamed.DownloadsFragment
import unnamed.EpisodeListFragment
import unnamed.EventHub
import org.greenrobot.eventbus.Subscribe
import noice.app.utils.EventTracker
import unnamed.ExperimentManager
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.ktx.Firebase
import unnamed.FirebaseTracker
import unnamed.FollowListFragment
import unnamed.GenreFragment
import unnamed.GenreListFragment
import unnamed.HomeFeedFragment
import unnamed.HomePagerAdapter
import unnamed.HomeTabFragment
import unnamed.KaryaFragment
import unnamed.LanguageManager
import androidx.lifecycle.lifecycleScope
import unnamed.LikedContentFragment
import unnamed.LiveFragment
import unnamed.LiveVerticalFragment
import unnamed.LoginDialog
import unnamed.NotificationCenterFragment
import unnamed.NowPlayingFragment
import unnamed.OnboardingTooltips
import unnamed.PlayRequest
import unnamed.PlaylistFragment
import unnamed.PodcastFragment
import unnamed.PodcastPlayerFragment
import unnamed.ProfileNavFragment
import unnamed.RadioDetailFragment
import unnamed.RadioFragment
import unnamed.RadioScheduleFragment
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import unnamed.ReplySheet
import unnamed.ResourceStatus
import unnamed.SearchFragment
import unnamed.SegmentFragment
import androidx.activity.result.contract.ActivityResultContracts
import unnamed.SubDetailFragment
import unnamed.ThemeFragment
import unnamed.TooltipBuilder
import unnamed.TooltipTarget
import unnamed.TopRankingFragment
import unnamed.TrendingFragment
import unnamed.UpdateDialog
import unnamed.UpdateGate
import unnamed.UpdateInstallState
import unnamed.WalletFragment
import unnamed.onItemSelected
import unnamed.orFalse
import unnamed.setupActive
import unnamed.visible

/**
 * Serves as the single router for in-app navigation, and as the listener that receives in-app
 * update state and failure callbacks from InAppUpdateManager.
 */
class HomeActivity : BaseActivity(), ContentListener<Any>, InAppUpdateManager.UpdateListener {
    /**
     * Assigned in setupPagerAdapter and kept so that the same instance can be attached to the view
     * pager again when adapterResetPending is consumed; reading it before setupBottomNavigation
     * has run throws UninitializedPropertyAccessException.
     */
    private lateinit var pagerAdapter: HomePagerAdapter
    lateinit var binding: ActivityHomeBinding
    /**
     * Created with the activity but registered only inside the withResumed block in onCreate, and
     * unregistered in onDestroy.
     */
    private var notificationReceiver: NotificationBroadcast = NotificationBroadcast()
    /**
     * Created anew each time ApiEvent type 199 arrives, and dismissed with state loss allowed when
     * the user skips.
     */
    var updateDialog: UpdateDialog? = null
    /**
     * Stays null until checkForUpdate first runs, which builds it once and attaches it to the
     * lifecycle.
     */
    private var updateManager: InAppUpdateManager? = null
    /**
     * Becomes true through onSkipInternal or through the version range in remote config; while it
     * is true, a cancelled result for request 530 closes the activity and an installed state calls
     * forceUpdate.
     */
    private var forceUpdateRequired: Boolean = false
    private var onboardingTooltips: OnboardingTooltips? = null
    /**
     * Filled by setupOnboardingTooltips with the home target first and the search target second;
     * this order is the order in which the tooltips are shown.
     */
    private val tooltipTargets = ArrayList<TooltipTarget>()
    private var coinValidationHelper: CoinValidationHelper? = null
    /**
     * Set by onLoginChangedEvent. It is consumed either by selecting the home item or by pressing
     * back on a HomeFeedFragment, and each of these reassigns pagerAdapter to the view pager
     * instead of doing its usual action.
     */
    private var adapterResetPending: Boolean = false
    /**
     * Counts failed custom-token sign-ins across the activity's lifetime; once it reaches 2,
     * failures are only logged and no further attempt is made.
     */
    private var signInRetryCount = 0
    /**
     * Registered while the activity is being constructed, because registerForActivityResult must
     * be called before the activity is started; the result callback is empty, so whatever the
     * clips screen returns is ignored.
     */
    private val clipsLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {}


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityHomeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        EventHub.getDefault().register(this)
        // Starts Firebase sign-in right away, using either the stored token or a newly fetched
        // one; this does not wait for the first resume.
        checkTokenExpiry()
        // Passes the bottom sheet content and mini view to the inherited setViews before
        // initPlayer runs.
        setViews(binding.bottomSheetContent, binding.miniView)
        initPlayer()
        // Launches the live-trigger collectors in lifecycleScope, so they stop when the activity
        // is destroyed.
        observeLiveEvents()
        coinValidationHelper = CoinValidationHelper(this)
        // withResumed runs its block once, on the main thread, when the lifecycle first reaches
        // RESUMED. If the activity is destroyed before that, the block never runs, so the receiver
        // may never be registered.
        lifecycleScope.launch {
            withResumed {
                // Flag 4: the receiver is not exported
                ContextCompat.registerReceiver(
                    this@HomeActivity,
                    notificationReceiver,
                    NotificationBroadcast.getIntentFilter(),
                    4
                )
                // Also builds the bottom navigation and pager adapter, so before the first resume
                // getFragmentByIndex finds no pages and pagerAdapter is not yet set.
                setupOnboardingTooltips()
                // Runs only after the first resume, together with the tooltip setup.
                fetchAdsExperiment()

                // The withResumed block cannot suspend, so this launches in a new main-thread
                // scope that runs after the block returns; the LiveData observation inside still
                // uses the activity as its lifecycle owner.
                CoroutineScope(Dispatchers.Main).launch {
                    fetchHomeSections()
                }
            }
        }
    }

    /**
     * Returns one parent job in lifecycleScope. The navigation flow is collected in a child
     * coroutine that is launched first, because collecting events suspends the parent; each room
     * id received from events loads that live room.
     */
    fun observeLiveEvents(): Job {
        return lifecycleScope.launch {
            launch { LiveTrigger.navigation.collect(LiveTriggerCollector(this@HomeActivity)) }
            LiveTrigger.events.collect { roomId ->
                loadLiveRoom(roomId)
            }
        }
    }

    /**
     * Besides the tooltips, this builds the bottom navigation and queues intent handling, so
     * everything here happens once, after the first resume.
     */
    private fun setupOnboardingTooltips() {
        // ActivityCompatHelper.setup is called only on API 24 (N) and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ActivityCompatHelper.setup(this)
        }
        setupBottomNavigation()

        // In the callback, if the current page is ProfileNavFragment, the user is sent home and
        // the tooltips are closed for good. Otherwise actionId 88 logs the continue event and
        // moves to search, actionId 99 logs the skip event and closes the tooltips, and any other
        // id moves to search with no log.
        onboardingTooltips = TooltipBuilder()
            .setCallback(object : ContentListener<Boolean> {
                override fun onAction(item: Boolean, actionId: Int) {
                    // This check runs before the actionId checks, so even a skip from the profile
                    // page goes home instead of logging the skip event.
                    if (getFragmentByIndex() is ProfileNavFragment) {
                        binding.bottomNavigationView.selectedItemId = R.id.navigation_home
                        onboardingTooltips?.dismiss()
                        // Marking the tooltip as shown stops it from appearing again, because show
                        // is only called while isTooltipShown is false.
                        PrefUtils.setTooltipShown(true)
                        return
                    }
                    if (actionId == 88) {
                        AnalyticsLogger.logEvent("onboarding_tooltip_continue_clicked", Bundle().apply {
                            putString("source", "Home_Page")
                        })
                    } else if (actionId == 99) {
                        AnalyticsLogger.logEvent("onboarding_tooltip_skipped", Bundle().apply {
                            putString("source", "Home_Page")
                        })
                        onboardingTooltips?.dismiss()
                        PrefUtils.setTooltipShown(true)
                        return
                    }
                    // Selecting the search item runs onMenuItemSelected, which switches the pager
                    // to search and clears the child back stacks.
                    binding.bottomNavigationView.selectedItemId = R.id.navigation_search
                }

            }).build()

        // The one-second delay lets the navigation and pages be created before the intent is
        // routed into them. A pending intent from LanguageManager replaces the activity's intent
        // and is cleared, so it is handled only once.
        Handler(Looper.getMainLooper()).postDelayed({
            if (LanguageManager.pendingIntent != null) {
                setIntent(LanguageManager.pendingIntent)
                LanguageManager.pendingIntent = null
            }
            handleIntent()
        }, 1000L)
        // Uses the view of the item that is selected at this moment as the home target, and the
        // search item's view as the second target.
        tooltipTargets.add(
            TooltipTarget(
                findViewById<View>(binding.bottomNavigationView.selectedItemId),
                getString(R.string.tooltip_title_home)
            )
        )
        tooltipTargets.add(
            TooltipTarget(
                findViewById<View>(R.id.navigation_search),
                getString(R.string.tooltip_title_search)
            )
        )
        // The tooltips are shown only on the new home layout, and only until one of the callback
        // paths marks them as shown.
        if (PrefUtils.isNewHome() && !PrefUtils.isTooltipShown()) {
            onboardingTooltips?.show(this, supportFragmentManager, tooltipTargets)
        }

    }

    /**
     * Returning true tells BottomNavigationView to show the item as selected, and returning false
     * for an unknown id rejects the selection. The pager index comes from the item's position in
     * the menu, so the menu order must match the order of the pages.
     */
    private fun onMenuItemSelected(item: MenuItem): Boolean {
        // The onItemSelected extension runs on every selection, before any pager change.
        binding.bottomNavigationView.onItemSelected(item)
        val itemIndex = getMenuItemIndex(item)
        when (item.itemId) {
            R.id.navigation_home -> {
                // A pending reset is handled first; reassigning the adapter makes the pager bind
                // its pages again after a login change.
                if (adapterResetPending) {
                    binding.viewPager.adapter = pagerAdapter
                    adapterResetPending = false
                }
                // Selecting home again while already on it refreshes a HomeTabFragment or scrolls
                // a HomeFeedFragment back to the top, and it does not switch pages or clear back
                // stacks.
                if (binding.viewPager.currentItem == itemIndex) {
                    // Already on the home tab
                    val fragment = getFragmentByIndex()
                    if (fragment is HomeTabFragment) {
                        fragment.refresh()
                    } else if (fragment is HomeFeedFragment) {
                        fragment.scrollToTop()
                    }
                } else {
                    // smoothScroll is false, so the page changes without animation. Clearing the
                    // back stacks afterwards means each tab shows its root the next time it is
                    // visited.
                    binding.viewPager.setCurrentItem(itemIndex, false)
                    clearFragmentBackStacks()
                    AnalyticsLogger.logClick("home_clicked", "home")
                }
            }

            // Unlike the other tabs, search switches pages and clears the back stacks even when it
            // is already the current page.
            R.id.navigation_search ->
                binding.viewPager.setCurrentItem(itemIndex, false).also { clearFragmentBackStacks() }

            R.id.navigation_collection -> {
                // Analytics for the collection tab are logged only on an actual switch, not when
                // the tab is selected again.
                if (binding.viewPager.currentItem != itemIndex) {
                    binding.viewPager.setCurrentItem(itemIndex, false)
                    clearFragmentBackStacks()
                    AnalyticsLogger.logAction("collection", "collection_clicked")
                    FirebaseTracker.trackEvent(
                        this@HomeActivity,
                        "collection page viewed",
                        "",
                        null
                    )
                }
            }

            R.id.navigation_live -> {
                if (binding.viewPager.currentItem != itemIndex) {
                    binding.viewPager.setCurrentItem(itemIndex, false)
                    clearFragmentBackStacks()
                    AnalyticsLogger.logAction("livestream", "live_clicked")
                    FirebaseTracker.trackEvent(this@HomeActivity, "live page viewed", "", null)

                    // If there is no stored config or the field is missing, updateVersion becomes
                    // 0, the comparison fails and showLive is not called.
                    val savedConfig = PrefUtils.getAppConfig()
                    val updateVersion =
                        savedConfig?.app_update_config?.android?.liveStreamUpdateVersionCode ?: 0
                    // 240 is this build's version code
                    if (240 < updateVersion)
                        LiveTrigger.showLive()
                }
            }

            R.id.navigation_profile -> {
                if (binding.viewPager.currentItem != itemIndex) {
                    binding.viewPager.setCurrentItem(itemIndex, false)
                    clearFragmentBackStacks()
                    AnalyticsLogger.logAction("", "profile_clicked")
                    // The login-page analytics are sent only when no user is logged in at the
                    // moment the profile tab opens.
                    if (!PrefUtils.isLoggedIn()) {
                        AnalyticsLogger.logEvent("login_page_viewed", Bundle().apply {
                            putString(
                                "source",
                                "Profile page"
                            )
                        })
                        FirebaseTracker.trackEvent(
                            this@HomeActivity,
                            "login page viewed",
                            "source",
                            "Profile page"
                        )

                    }

                }
            }

            else -> return false
        }

        return true
    }


    /**
     * Finds the position by comparing MenuItem references one by one. For example, the third item
     * in the menu gives 2, and an item not in the menu gives 0, which selects the first page.
     */
    fun getMenuItemIndex(item: MenuItem): Int {
        for (i in 0 until binding.bottomNavigationView.menu.size()) {
            if (item == binding.bottomNavigationView.menu.getItem(i)) {
                return i
            }
        }
        return 0
    }

    /**
     * Builds a new adapter each time it is called and gives only index 0 explicitly, with the home
     * fragment that matches PrefUtils.isNewHome and the live-tab variant.
     */
    fun setupPagerAdapter(variantName: Variant?) {
        pagerAdapter = HomePagerAdapter(this)
        val homePage: Fragment
        homePage = if (PrefUtils.isNewHome()) {
            HomeFeedFragment.newInstance()
        } else {
            HomeTabFragment.newInstance()
        }
        pagerAdapter.addFragment(0, homePage, variantName)
        // Attaching the adapter here makes the pager create its pages, which getFragmentByIndex
        // then finds by tag.
        binding.viewPager.adapter = pagerAdapter
    }

    fun setupBottomNavigation() {
        // The variant is read once and decides both what the adapter gets and which menu is
        // inflated; a null variant falls to the default menu.
        val variant = ExperimentManager.getVariant("live-tab", "live-tab")
        setupPagerAdapter(variant)
        // A null tint list makes the navigation draw each icon in its own colors.
        binding.bottomNavigationView.itemIconTintList = null
        // Swiping is turned off, so the page changes only through the navigation or through
        // setCurrentItem in code.
        binding.viewPager.isUserInputEnabled = false
        if (variant?.value == "live-tab") {
            // The menu is cleared before inflating, because inflateMenu adds items to whatever is
            // already in the menu.
            binding.bottomNavigationView.menu.clear()
            binding.bottomNavigationView.inflateMenu(R.menu.live_navigation)
        } else {
            binding.bottomNavigationView.menu.clear()
            binding.bottomNavigationView.inflateMenu(R.menu.navigation)
        }
        binding.bottomNavigationView.apply {
            visible()
            setupActive()
        }
        // Every selection, including ones set in code through selectedItemId, goes through
        // onMenuItemSelected.
        binding.bottomNavigationView.setOnItemSelectedListener { item ->
            onMenuItemSelected(item)
        }
    }

    /**
     * A pending intent from LanguageManager takes priority over the one that was delivered; in
     * either case handleIntent reads the result through getIntent.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (LanguageManager.pendingIntent != null) {
            setIntent(LanguageManager.pendingIntent)
            LanguageManager.pendingIntent = null
        } else {
            setIntent(intent)
        }
        handleIntent()
    }

    override fun onResume() {
        super.onResume()
        // Each resume ends any language transition, so ApiEvent type 193 can show the mini player
        // again.
        PlayerHost.setLanguageTransition(false)
        FirebaseTracker.setUserId(null)
        ActivityTracker.getInstance().attach(this)
        // The intent held by the application is handled on every resume, because nothing shown
        // here clears it.
        checkPendingIntent()
    }

    /**
     * EventHub is unregistered before anything else so that no subscriber method runs while the
     * activity is being torn down.
     */
    override fun onDestroy() {
        EventHub.getDefault().unregister(this)

        // Registration waits for RESUMED, so the receiver may never have been registered.
        runCatching { unregisterReceiver(notificationReceiver) }

        // The download-active flag is reset only when downloads were still queued; after that the
        // queue is emptied either way.
        if (BaseApplication.getApplication().getDownloadQueue().isNotEmpty())
            PrefUtils.setDownloadActive(false)

        BaseApplication.getApplication().getDownloadQueue().clear()
        super.onDestroy()
    }

    /**
     * Back closes the expanded player sheet first, then the expanded queue sheet, and only after
     * that gives the press to the current tab.
     */
    override fun onBackPressed() {
        if (bottomSheetBehavior?.state == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
            return
        }

        if (queueBottomSheetBehavior?.state == BottomSheetBehavior.STATE_EXPANDED) {
            queueBottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
            return
        }

        val currentFragment = getFragmentByIndex()
        val fragmentManager = currentFragment?.childFragmentManager

        // When the top child fragment of the current tab is a player screen and the player is
        // active, the sheet is expanded. This does not return, so the tab's own back handling
        // below still runs.
        fragmentManager?.fragments?.lastOrNull()?.let {
            if (getPlayerSettings().isActive() && (it is AudioFragment || it is PodcastPlayerFragment || it is NowPlayingFragment)) {
                expandSheet()
            }
        }

        val childFragment = getFragmentByIndex()

        // If a tab fragment exists, its back method runs and super is never called; a page of any
        // other type ignores the press. super.onBackPressed runs only when the current page has no
        // fragment yet.
        when {
            childFragment != null -> when (childFragment) {
                is HomeTabFragment -> childFragment.onBack()
                is ProfileNavFragment -> childFragment.onBack()
                is LiveFragment -> childFragment.onBack()

                is HomeFeedFragment -> {
                    // Just as when home is selected again, a pending adapter reset uses up this
                    // back press instead of passing it to the feed.
                    if (adapterResetPending) {
                        binding.viewPager.adapter = pagerAdapter
                        adapterResetPending = false
                    } else {
                        childFragment.back()
                    }
                }

                is DashboardFragment -> childFragment.onBack()
                is SelfProfileFragment -> childFragment.onBack()
                is UserProfileFragment -> childFragment.onBack()
                is ProfileSelfFragment -> childFragment.onBack()
            }

            else -> super.onBackPressed()
        }
    }

    override fun onSkip(item: Any) {
        onSkipInternal(item)
    }

    /**
     * Skipping the update dialog marks the update as forced, so if the update flow started next is
     * then cancelled, onActivityResult finishes the activity.
     */
    private fun onSkipInternal(item: Any) {
        forceUpdateRequired = true
        updateDialog?.dismissAllowingStateLoss()
        checkForUpdate()
    }

    /**
     * Falls back to fetchFirebaseToken when the stored token is empty, has no "." separator, or
     * has no exp claim. Otherwise it signs in with the stored token, unless that token is within
     * 20 minutes of expiring.
     */
    fun checkTokenExpiry(){
        var authToken = PrefUtils.getFirebaseToken()
        if (authToken.isNullOrEmpty()) {
            fetchFirebaseToken()
        } else {
            // Only the second part of the split token is decoded; a token with at least one "." is
            // enough to get here.
            val splittedToken = authToken.toString().split(".")
            if(splittedToken.size > 1){
                // Payload part of the JWT
                val payloadBase64 = authToken.toString().split(".")[1]
                // java.util.Base64 exists only from API 26 (O), so older devices use
                // android.util.Base64; both use the URL-safe alphabet that JWT payloads are
                // encoded in.
                val decodedBytes = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Base64.getUrlDecoder().decode(payloadBase64)
                } else {
                    android.util.Base64.decode(payloadBase64, android.util.Base64.URL_SAFE)
                }
                val payloadJson = String(decodedBytes, Charsets.UTF_8)
                val payloadObject = JSONObject(payloadJson)
                if(payloadObject.has("exp")){
                    // org.json stores an exp that fits in an int as Int and a larger one as Long,
                    // and both are turned from seconds into milliseconds. Any other type gives 0,
                    // so the expiry falls at the epoch, diff is hugely positive and a new token is
                    // fetched.
                    val expiryGenerateAt = if (payloadObject.get("exp") is Int) {
                        1000L * ((payloadObject.get("exp") as Int).toLong())
                    } else if (payloadObject.get("exp") is Long) {
                        1000L * (payloadObject.get("exp") as Long)
                    } else {
                        0L
                    }
                    // For example, a token expiring 30 minutes from now gives a diff of
                    // −1,800,000, which is below −1,200,000, so the stored token is used. A token
                    // expiring in 10 minutes gives −600,000, so a new token is fetched.
                    val tokenExpiryDate = Date(expiryGenerateAt)
                    val currentTime = System.currentTimeMillis()
                    val currentDate = Date(currentTime)
                    // A positive diff means the token is already past its exp. The stored token
                    // is used for sign-in only while it has more than 20 minutes (1,200,000 ms)
                    // left; otherwise a new one is fetched.
                    val diff = currentDate.time - tokenExpiryDate.time
                    // Fetch a new token once it has expired or expires within 20 minutes
                    if (diff > -1200000L) {
                        fetchFirebaseToken()
                    } else {
                        // Reads the same stored token once more, and passes "" if it has become
                        // null since then.
                        authToken = PrefUtils.getFirebaseToken()
                        signInWithCustomToken(authToken ?: "")
                    }
                } else {
                    fetchFirebaseToken()
                }
            } else {
                fetchFirebaseToken()
            }
        }
    }

    /**
     * The listener is bound to this activity. A failure retries with the token read from prefs
     * again, at most twice in total, so a token that keeps failing is tried three times and the
     * failure is logged each time.
     */
    private fun signInWithCustomToken(token: String) {
        FirebaseAuth.getInstance().signInWithCustomToken(token)
            .addOnCompleteListener(this) { task ->
                if (task.isSuccessful) {
                    Log.w("TAG", "signInWithCustomToken:success")
                } else {
                    if(signInRetryCount < 2){
                        signInRetryCount++
                        val authToken = PrefUtils.getFirebaseToken()
                        signInWithCustomToken(authToken ?: "")
                    }
                    Log.w("TAG", "signInWithCustomToken:failure", task.exception)
                }
            }
    }

    /**
     * Each call adds a new observer. A successful result goes to handleUserResult, which saves the
     * new token and signs in with it.
     */
    fun fetchFirebaseToken() {
        getDashboardViewModel().fetchFirebaseToken().observe(this) { handleUserResult(it) }
    }

    /**
     * Requests the room with its roomParticipants included. LOADING emissions are skipped so the
     * progress indicator stays visible; any later emission hides it, and the room is opened only
     * when a success carries data.
     */
    private fun loadLiveRoom(id: String) {
        val map = HashMap<String, String>()
        map["includeEntities"] = "[\"roomParticipants\"]"
        getDashboardViewModel().getLiveRoom(id, map)
            .observe(this) {
                if (it?.status == ResourceStatus.LOADING) return@observe

                if (it?.status == ResourceStatus.SUCCESS && it.data?.data != null) {
                    openLiveRoomFromResource(it)
                }
                binding.progress.hide()
            }
    }

    /**
     * Fetches the room's details by id, using "" when the id is null. Every emission hides the
     * progress indicator and is passed to an AgoraTokenCallback built with the room and this
     * activity.
     */
    fun openLiveRoom(liveRoom: LiveRoom) {

        getDashboardViewModel().getLiveRoomDetail(liveRoom.id ?: "")
            .observe(this) {
                binding.progress.hide()
                AgoraTokenCallback(liveRoom, this)(it)
            }
    }

    private fun openLiveRoomFromResource(localRoom: Resource<ApiResponse<LiveRoom>>) {

        // The !! below uses the same object that gave status, so a status of "live" means the room
        // data is there.
        val status = localRoom.data?.data?.status

        // Any status other than "live", including null, shows the toast and opens nothing.
        if (status == "live") {
            openLiveRoom(localRoom.data?.data!!)
        } else {
            DeviceInfo.showToast(this, "Room is not live")
        }
    }

    /**
     * Request code 530 is the one set in checkForUpdate; super is still called after finish.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A declined forced update closes the app
        if (requestCode == 530 && resultCode == RESULT_CANCELED && forceUpdateRequired) {
            finish()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Saves the update state before asking the manager to complete the install; the view passed in
     * is not read.
     */
    private fun restartForUpdate(view: View) {
        PrefUtils.setAppUpdateState(true, false, this)
        updateManager?.completeUpdate()
    }

    /**
     * Failures reported by the update manager cause no action here.
     */
    override fun onFailure(requestCode: Int, throwable: Throwable?) {
    }

    /**
     * A downloaded update shows a snackbar that stays until dismissed, with a RESTART action that
     * calls restartForUpdate. An installed state calls forceUpdate only while the update is
     * forced, and a null state does nothing.
     */
    override fun onUpdateStateChanged(installState: UpdateInstallState?) {
        if (installState?.isDownloaded() == true) {
            val view = window.decorView.findViewById<View>(android.R.id.content)
            val snackbar = Snackbar.make(
                view,
                "An update has just been downloaded.",
                Snackbar.LENGTH_INDEFINITE
            )
            snackbar.setActionTextColor(ContextCompat.getColor(this, R.color.white))
            snackbar.setAction("RESTART") { restartForUpdate(it) }
            snackbar.show()
        } else if (installState?.isInstalled() == true && forceUpdateRequired) {
            updateManager?.forceUpdate()
        }
    }

    /**
     * The manager is built only once. If the builder returns null, nothing is attached and the
     * safe call below does nothing, so an update check is attempted again the next time this is
     * called.
     */
    fun checkForUpdate() {
        if (updateManager == null) {
            val manager = InAppUpdateManager.Builder(this)
                .setListener(this)
                .setResumeUpdates(true)
                .setRequestCode(530)
                .build()
            updateManager = manager
            if (manager != null) {
                // Attaching the manager as a lifecycle observer lets it follow this activity's
                // lifecycle events.
                lifecycle.addObserver(manager)
                manager.setSnackbarMessage("An update has just been downloaded.")
                manager.setSnackbarAction("RESTART")
            }
        }
        updateManager?.checkForAppUpdate()
    }


    /**
     * The data is turned into a string and parsed as JSON. Only a successful result that carries a
     * "firebaseNoiceToken" key saves a token and signs in; any other result is dropped.
     */
    private fun handleUserResult(userResource: Resource<out Any?>?) {
        if (userResource?.status == ResourceStatus.SUCCESS && userResource.data != null) {
            val jsonObject = JSONObject(userResource.data.toString())
            if (jsonObject.has("firebaseNoiceToken")) {
                val token: String = jsonObject.get("firebaseNoiceToken").toString()
                PrefUtils.setFirebaseToken(token)
                signInWithCustomToken(token)
            }
        }
    }


    /**
     * Returns null when the pager has not created the page at that index, for example before the
     * adapter is set.
     */
    fun getFragmentByIndex(index: Int = binding.viewPager.currentItem): Fragment? {
        // ViewPager2 tags its fragments as "f" + position
        return supportFragmentManager.findFragmentByTag("f$index")
    }

    /**
     * Posting to the view stub's queue delays handling until the current main-thread message has
     * finished.
     */
    fun checkPendingIntent(){
        val intent = BaseApplication.getApplication().intent
        intent?.let {
            binding.viewStub.post {
                handleIntent(it)
            }
        }
    }

    /**
     * Does the same routing as checkPendingIntent, but right away instead of posted; it is called
     * for ApiEvent type 193.
     */
    fun showMiniPlayerForIntent() {
        val intent = BaseApplication.getApplication().intent
        if (intent != null) {
            handleIntent(intent)
        }
    }

    /**
     * Every login change marks the adapter for reset. An action that is not valid JSON, such as
     * the plain "create_liveroom", has its stack trace printed and is then treated as null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginChangedEvent(event: LoginChangeEvent) {
        adapterResetPending = true
        val data: JSONObject? = (if (!event.action.isNullOrEmpty()) {
            try {
                JSONObject(event.action)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        } else {
            null
        })

        // For example, an action of {"action":"OPEN_PAGE","entityType":"page"} with entityId
        // "liked_content" becomes an OPEN_PAGE triple, and onIndexEvent opens the liked content.
        // The third part of the triple is always null here.
        if (data?.get("action") == "OPEN_PAGE") {
            val pageData = Triple(event.entityId, data.get("entityType"), null)
            onIndexEvent(OpenIndexEvent("OPEN_PAGE", pageData))
        } else if (event.action == "create_liveroom") {
            openCreateRoom()
        }
    }

    /**
     * The checks run in this order: required update, stored user, logged-in state, then the
     * live-room permission. With no stored user, only the LoginDialog is shown.
     */
    fun openCreateRoom() {
        if (UpdateGate.isUpdateRequired())
            // Type 199 comes back through onMessageEvent on the main thread and shows a new
            // UpdateDialog.
            EventHub.getDefault().post(ApiEvent(null, 199))
        else if (PrefUtils.hasUser()) {
            if (!PrefUtils.isLoggedIn()) {
                // A user who is stored but not logged in gets the login dialog through the current
                // player, with "create_liveroom" as the call to action, and this returns before
                // the permission check.
                val loginDialogData = ExperimentManager.getLoginDialogData("login-on-live-chat")
                DeviceInfo.getCurrentPlayer(this)
                    ?.showLoginDialog(cta = "create_liveroom", dialog = loginDialogData)
                return
            }
            // canCreateLiveRoom must be exactly true; a null user, meta or live field is treated
            // the same as no access.
            if (PrefUtils.getUser()?.meta?.live?.canCreateLiveRoom == true) {
                AnalyticsLogger.logEvent("create_room_clicked")
                val intent =
                    Intent(this, CreateRoomPlusActivity::class.java)
                intent.putExtra("SOURCE_SCREEN", "DeepLink")
                startActivity(intent)
                AnalyticsLogger.logEvent("screen_view", Bundle().apply {
                    putString("screen_name", "Live_CreateRoom_Page")
                    putString("previousScreen", "DeepLink")
                })
            } else {
                AppSnackbar.Builder().setView(binding.root)
                    .setMessage(getString(R.string.no_access_for_create))
                    .show()
            }
        } else
            LoginDialog.show(supportFragmentManager)
    }

    /**
     * Runs on the main thread because of ThreadMode.MAIN. Each known type has a fixed action, and
     * every other type goes to handleOtherEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ApiEvent) {
        when (event.type) {
            181 -> {
                expandSheet()
            }

            194 -> fetchRemoteConfig()

            205 -> {
                // Type 205 must carry an Intent in its data, or the cast throws.
                val intent = event.data as Intent
                handleDeepLink(intent)
            }

            193 -> {
                // The mini player is not restored while a language transition is in progress;
                // onResume ends the transition.
                if (!PlayerHost.isLanguageTransition())
                    showMiniPlayerForIntent()
            }

            // Type 101 pops the current tab's child stack, and when that tab is ProfileNavFragment
            // it also returns to the home tab.
            101 -> {
                val fragment = getFragmentByIndex()
                popChildBackStack(fragment)
                if (fragment is ProfileNavFragment) {
                    openHomeTab()
                }
            }
            199 -> {
                // A new dialog is created and shown every time this type arrives.
                updateDialog = UpdateDialog.newInstance()
                updateDialog?.show(supportFragmentManager, "UpdateDialog")
            }

            121 -> stopPlayback()

            else -> handleOtherEvent(event)
        }
    }

    /**
     * The bus delivers StyledPlayerView instances straight to this subscriber, which attaches them
     * to the player.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun setPlayer(styledPlayerView: StyledPlayerView) {
        attachPlayerView(styledPlayerView)
    }

    /**
     * The home section request includes artist and live entities and turns listening time off;
     * each emission goes to an empty observer.
     */
    private fun fetchHomeSections() {
        val filterMap = HashMap<String, String>().apply {
            put("listeningTime", "false")
            put("includeEntities", "artist|live")
        }

        getDashboardViewModel().getHomeSection(filterMap).observe(this) {
        }
    }

    /**
     * The minimum fetch interval is 10 seconds, and the fetch timeout is 5 minutes, which is 300
     * seconds. The listener is bound to this activity.
     */
    fun fetchRemoteConfig() {
        val config = Firebase.remoteConfig
        config.setDefaultsAsync(R.xml.remote_config)
        config.setConfigSettingsAsync(
            FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(10L)
                .setFetchTimeoutInSeconds(TimeUnit.MINUTES.toSeconds(5L))
                .build()
        )

        config.fetchAndActivate().addOnCompleteListener(this) { task ->
            if (task.isSuccessful) {
                val configStr = config.getString("app_config")
                // When app_config is empty, the saved config and forceUpdateRequired are left as
                // they were, but the catalog variant below is still read.
                if (configStr.isNotEmpty()) {
                    val appConfig = Gson().fromJson(configStr, AppConfig::class.java)
                    PrefUtils.setAppConfig(appConfig)
                    val minForceUpdateVersionCode =
                        PrefUtils.getAppConfig()?.app_update_config?.android?.minForceUpdateVersionCode ?: 0
                    val maxForceUpdateVersionCode =
                        PrefUtils.getAppConfig()?.app_update_config?.android?.maxForceUpdateVersionCode ?: 0
                    val currentAppVersionCode =
                        PrefUtils.getAppConfig()?.app_update_config?.android?.current_app_version_code ?: 0
                    // 240 is this build's version code
                    if (minForceUpdateVersionCode != -1 && maxForceUpdateVersionCode != -1) {
                        // For example, min 200 and max 250 give 200 ≤ 240 < 250, which is true.
                        // Max 240 gives false, because the upper bound is exclusive. If both are
                        // missing they fall to 0 and the result is false; a -1 in either leaves
                        // the flag as it was.
                        forceUpdateRequired =
                            minForceUpdateVersionCode <= 240 && 240 < maxForceUpdateVersionCode
                    }
                    // Even when the update is forced, the update check starts only if the
                    // advertised current version, for example 245, is above 240.
                    if (forceUpdateRequired && 240 < currentAppVersionCode) {
                        checkForUpdate()
                    }
                }
                // The variant is saved only when the string is not empty.
                val experiment = config.getString("similar_catalog_variant_aos")
                if (experiment.isNotEmpty()) {
                    val variant = Gson().fromJson(experiment, FirebaseVariant::class.java)
                    PrefUtils.setSimilarCatalogVariant(variant)
                }
            }
        }
    }

    /**
     * Reads the ads-config variant, with "a" as the default, and sends it as a one-element
     * experiment list serialized by DeviceInfo.toJson under the "experiment" key. Every emission
     * is passed to a new AdConfigsCallback.
     */
    private fun fetchAdsExperiment() {
        val variant = ExperimentManager.getVariant("ads-config", "a")

        val filterMap = HashMap<String, String>()
        val experiment = mapOf(
            "experimentName" to "ads-config",
            "variant" to variant.value.toString()
        )
        val experiments = ArrayList<Map<String, String>>()
        experiments.add(experiment)
        filterMap["experiment"] = DeviceInfo.toJson(experiments)

        getDashboardViewModel().adsExperiment(filterMap).observe(this) {
            AdConfigsCallback(it)
        }
    }

    /**
     * A null or empty id does nothing; otherwise a one-id request is sent with the flag set to
     * true.
     */
    fun markNotificationRead(notificationId: String?) {
        if (notificationId.isNullOrEmpty()) {
            return
        }
        getDashboardViewModel().updateNotification(
            NotificationRequest(arrayListOf(notificationId), true)
        )
    }

    fun openHomeTab(
        homeTab: HomeTabFragment.HomeTab = HomeTabFragment.HomeTab.TAB_FOR_YOU,
        data: noice.app.model.ExtraData? = null
    ) {
        // Setting selectedItemId goes through onMenuItemSelected, so the tab switch and the
        // clearing of back stacks happen before the check below.
        binding.bottomNavigationView.selectedItemId = R.id.navigation_home
        val fragment = getFragmentByIndex()
        // Only the old home page has sub-tabs; when the current page is a HomeFeedFragment,
        // nothing is opened after the switch.
        if (fragment is HomeTabFragment) {
            fragment.openTab(homeTab, data)
        }
    }

    /**
     * Each of the four query parameters is sent as "" when it is missing.
     */
    fun logNativeLinkResolved(uri: Uri?) {
        if (uri == null) {
            return
        }
        val utmMedium = uri.getQueryParameter("utm_medium")
        val utmSource = uri.getQueryParameter("utm_source")
        val utmCampaign = uri.getQueryParameter("utm_campaign")
        val referrerId = uri.getQueryParameter("referrer_id")
        val tracker = EventTracker.create()
        tracker.put("utm_medium", utmMedium ?: "")
        tracker.put("utm_source", utmSource ?: "")
        tracker.put("utm_campaign", utmCampaign ?: "")
        tracker.put("referrer_id", referrerId ?: "")
        tracker.send("native_link_resolved")
    }

    /**
     * Links with no data, and any link containing "onelink", are ignored. A path containing
     * "noice.app" goes to DeviceInfo.openInternalPath. Otherwise the first path segment decides
     * where the link goes, and the second segment, when there is one, is the id.
     */
    fun handleDeepLink(intent: Intent, data: noice.app.model.ExtraData? = null) {
        if (intent.data == null) {
            return
        }
        if (intent.data.toString().contains("onelink")) {
            return
        }
        // Parses the link's text again through DeviceInfo.parseUri; a null result skips both
        // branches below.
        val uri = DeviceInfo.parseUri(intent.data.toString())
        val pathSegments = uri?.pathSegments
        if (uri?.path?.contains("noice.app") == true) {
            DeviceInfo.openInternalPath(this, uri.path.toString())
        } else if (!pathSegments.isNullOrEmpty()) {
            // The UTM parameters are logged for every link with at least one path segment, even
            // when no route below matches it.
            logNativeLinkResolved(intent.data)
            // With two or more segments, the first is compared without regard to case. For
            // example, a path of /content/abc opens OPEN_CONTENT_PAGE for "abc", and an unknown
            // first segment opens nothing.
            if (pathSegments.size > 1) {
                if (pathSegments[0].equals("livestream", ignoreCase = true)) {
                    // A required update shows the update dialog instead of opening the room.
                    if (UpdateGate.isUpdateRequired()) {
                        EventHub.getDefault().post(ApiEvent(null, 199))
                    } else {
                        LiveTrigger.openLiveRoom(pathSegments[1], null, "DeepLink", extra = data)
                    }
                } else if (pathSegments[0].equals("missions", ignoreCase = true)) {
                    // The missions page opens in the in-app browser with the full link, but only
                    // for a logged-in user.
                    if (PrefUtils.isLoggedIn()) {
                        InAppBrowserActivity.open(
                            this,
                            uri.toString(),
                            getString(R.string.details_misi)
                        )
                    } else {
                        showLoginDialog()
                    }
                } else if (pathSegments[0].equals("content", ignoreCase = true)) {
                    onIndexEvent(OpenIndexEvent("OPEN_CONTENT_PAGE", pathSegments[1], "Deeplink", extra = data))
                } else if (pathSegments[0].equals("catalog", ignoreCase = true)) {
                    onIndexEvent(OpenIndexEvent("OPEN_CATALOG_PAGE", pathSegments[1], "Deeplink", extra = data))
                } else if (pathSegments[0].equals("playlist", ignoreCase = true)) {
                    onIndexEvent(OpenIndexEvent("OPEN_PLAY_LIST_PAGE", pathSegments[1], "Deeplink", extra = data))
                } else if (pathSegments[0].equals("themepage", ignoreCase = true)) {
                    onIndexEvent(
                        OpenIndexEvent("OPEN_THEME_PAGE", Pair(pathSegments[1], ""), "Deeplink", extra = data)
                    )
                } else if (pathSegments[0].equals("segment", ignoreCase = true)) {
                    onIndexEvent(
                        OpenIndexEvent(
                            "OPEN_LIHAT_SEMUA",
                            LihatSemuaEvent(pathSegments[1], null, "", null, previousScreen = "Deeplink"),
                            extra = data
                        )
                    )
                }
            } else if (!pathSegments[0].isNullOrEmpty()) {
                // With only one segment, the when compares exact strings, unlike the
                // case-insensitive checks above. Any value not listed here is treated as a user
                // name, so /someuser opens that user's profile.
                when (pathSegments[0]) {
                    "livestream" -> {
                        LiveTrigger.openLive(extra = data)
                        return
                    }

                    "subscription" -> {
                        // Turns the activity's own intent into an
                        // OPEN_INDEX_ACTION/OPEN_IN_APP_BROWSER request. handleIntent then reads
                        // it back, logs the subscription page view and opens the link in the
                        // in-app browser; the changed intent remains the activity's intent
                        // afterwards.
                        val currentIntent = getIntent()
                        currentIntent.action = "OPEN_INDEX_ACTION"
                        currentIntent.putExtra("EVENT_ID", "OPEN_IN_APP_BROWSER")
                        currentIntent.putExtra("ENTITY_ID", uri.toString())
                        currentIntent.putExtra("ENTITY_SUB_TYPE", "subscription")
                        if (handleDeepLinkAction("OPEN_INDEX_ACTION", uri.toString(), "deeplink")) {
                            handleIntent()
                        }
                        return
                    }

                    "coin" -> {
                        // Becomes an OPEN_PAGE with type "page", which onIndexEvent sends to the
                        // coin_package_list branch.
                        onIndexEvent(
                            OpenIndexEvent(
                                "OPEN_PAGE",
                                Triple("coin_package_list", "page", ""),
                                "Deeplink",
                                extra = data
                            )
                        )
                        return
                    }
                }
                onIndexEvent(
                    OpenIndexEvent("OPEN_USER_PAGE_WITH_USER_NAME", pathSegments[0], "Deeplink", extra = data)
                )
            }
        }
    }

    /**
     * Uses the intent passed in, or otherwise the activity's own intent. A non-empty "source"
     * extra becomes ExtraData that is passed along to every route.
     */
    fun handleIntent(intent: Intent? = null) {
        val currentIntent = intent ?: getIntent()
        val data = if (!currentIntent?.getStringExtra("source").isNullOrEmpty()) {
            noice.app.model.ExtraData(source = currentIntent?.getStringExtra("source"))
        } else {
            null
        }
        when (currentIntent?.action) {
            "noice.app.CANCEL_DOWNLOAD" -> {
                val entityId = currentIntent.getStringExtra("ENTITY_ID") ?: ""
                // A missing ENTITY_ID becomes "", which is what cancelDownload receives.
                DownloadController.cancelDownload(entityId)
            }

            "noice.app.PAUSE_DOWNLOAD" -> DownloadController.pauseDownloads()

            "noice.app.PLAY_DOWNLOAD" -> {
                val entityId = currentIntent.getStringExtra("ENTITY_ID") ?: ""
                // Once the downloaded content resource loads successfully, it is queued without
                // autoplay and with "download" as the source; a failure does nothing.
                DeviceInfo.requestResource({ DownloadController.getContentResource(entityId) }) { resource: Resource<Content>? ->
                    if (resource?.status == ResourceStatus.SUCCESS && resource.data != null) {
                        PlayRequest.Builder()
                            .setContents(listOf(resource.data))
                            .setAutoPlay(false)
                            .setSource("download")
                            .play(this)
                    }
                }
            }

            "noice.app.RETRY_DOWNLOAD" -> {
                val entityId = currentIntent.getStringExtra("ENTITY_ID") ?: ""
                // Runs on a new IO scope that is not tied to this activity, so the retry continues
                // after the activity has gone.
                CoroutineScope(Dispatchers.IO).launch {
                    DownloadController.retryDownload(entityId)
                }
            }

            "OPEN_PLAYER" -> expandSheet()

            "OPEN_DOWNLOADS" -> onIndexEvent(OpenIndexEvent("OPEN_DOWNLOADS"))

            "OPEN_CONTENT_PAGE" -> {
                val entityId: String = currentIntent.getStringExtra("ENTITY_ID") ?: ""
                // An empty id opens downloads instead of a content page.
                if (entityId.isNotEmpty()) {
                    // If a ContentFragment is already at the top of the home container, back is
                    // pressed first, so one content page replaces the other instead of being
                    // stacked on it.
                    val topFragment = getFragmentByIndex()?.childFragmentManager
                        ?.findFragmentById(R.id.homeContainer)
                    if (topFragment is ContentFragment) {
                        onBackPressed()
                    }
                    onIndexEvent(OpenIndexEvent("OPEN_CONTENT_PAGE", entityId, extra = data))
                } else {
                    onIndexEvent(OpenIndexEvent("OPEN_DOWNLOADS"))
                }
            }

            "OPEN_INDEX_ACTION" -> {
                // The notification is marked read before routing, whenever the intent carries its
                // id.
                if (currentIntent.hasExtra("NOTIFICATION_ID")) {
                    markNotificationRead(currentIntent.getStringExtra("NOTIFICATION_ID"))
                }
                val eventId = currentIntent.getStringExtra("EVENT_ID")
                // Post reply and post comment events take the parent id as their entity. For a
                // post comment, the original ENTITY_ID then becomes the second part of the pair.
                val entityId = if (eventId != "OPEN_POST_REPLY" && eventId != "OPEN_POST_COMMENT") {
                    currentIntent.getStringExtra("ENTITY_ID")
                } else {
                    currentIntent.getStringExtra("PARENT_ID")
                }
                val entityType = currentIntent.getStringExtra("ENTITY_TYPE")
                val entitySubType = currentIntent.getStringExtra("ENTITY_SUB_TYPE")
                if (eventId == "OPEN_IN_APP_BROWSER") {
                    // A link_type of "external" opens the entity id in an outside browser; any
                    // other value opens it in the in-app browser with an empty title.
                    if (currentIntent.getStringExtra("link_type") == "external") {
                        BrowserUtils.openExternal(this, entityId ?: "")
                    } else {
                        // The subscription page view is logged only for the in-app browser path.
                        if (entitySubType == "subscription") {
                            val tracker = EventTracker.create()
                            tracker.put("page name", "subscription page")
                            tracker.send("subscription page viewed")
                        }
                        InAppBrowserActivity.open(this, entityId ?: "", "")
                    }
                } else if (eventId == "OPEN_POST_COMMENT") {
                    onIndexEvent(
                        OpenIndexEvent(
                            "OPEN_POST_COMMENT",
                            Pair(entityId, currentIntent.getStringExtra("ENTITY_ID")),
                            extra = data
                        )
                    )
                } else if (eventId == "OPEN_LIVE_DETAIL_PAGE") {
                    LiveTrigger.openLiveRoom(entityId.orEmpty(), null, extra = data)
                } else if (eventId == "OPEN_PAGE") {
                    onIndexEvent(
                        OpenIndexEvent("OPEN_PAGE", Triple(entityId, entityType, entitySubType), extra = data)
                    )
                } else if (eventId == "OPEN_GENRE_PAGE") {
                    onIndexEvent(OpenIndexEvent("OPEN_GENRE_PAGE", Genre(entityId), extra = data))
                } else if (!eventId.isNullOrEmpty()) {
                    // Any other non-empty event id is passed on unchanged, with the entity id as
                    // its data; this includes OPEN_POST_REPLY with the parent id.
                    onIndexEvent(OpenIndexEvent(eventId, entityId, extra = data))
                }
            }

            else -> if (currentIntent != null) {
                // An intent with any other action, or with no action, is treated as a deep link.
                handleDeepLink(currentIntent, data)
            }
        }
    }

    /**
     * Goes through every top-level fragment in the activity's manager and empties the child stack
     * of each one that is a tab root; fragments of other types are left as they are.
     */
    fun clearFragmentBackStacks() {
        supportFragmentManager.fragments.forEach { fragment ->
            if (fragment is HomeTabFragment || fragment is HomeFeedFragment || fragment is DashboardFragment
                || fragment is SelfProfileFragment || fragment is ProfileNavFragment
                || fragment is LiveFragment || fragment is ProfileSelfFragment
            ) {
                popChildBackStack(fragment)
            }
        }
    }

    fun popChildBackStack(fragment: Fragment?) {
        // Does nothing for a null fragment or for an empty child back stack.
        if (fragment != null && fragment.childFragmentManager.backStackEntryCount > 0) {
            fragment.childFragmentManager.popBackStack(null, 1)
        }
    }

    /**
     * Each branch either opens a sheet or activity and returns, or sets fragmentPair. An unknown
     * event name, or a branch that sets nothing, leaves the pair at null, and then showFragment
     * adds nothing. eventData must be of the type that its branch casts to, or the cast throws.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onIndexEvent(event: OpenIndexEvent) {
        var fragmentPair: Pair<Fragment?, String?> =
            Pair(null, null)
        when (event.eventName) {
            "OPEN_SUB_DETAIL_PAGE" -> {
                // Data that is not a String returns without showing anything.
                val contentId = event.eventData as? String ?: return
                SubDetailFragment.show(supportFragmentManager, contentId)
                return
            }

            "OPEN_TOP_RANKING" -> {
                fragmentPair = Pair(
                    TopRankingFragment.newInstance(
                        event.eventData as String?,
                        event.extra
                    ), TopRankingFragment::class.java.simpleName
                )
            }

            "OPEN_LIKED_CONTENT" -> {
                fragmentPair = Pair(
                    LikedContentFragment(),
                    LikedContentFragment::class.java.simpleName
                )
            }

            "OPEN_COIN_HISTORY" -> {
                // Coin history already on top: don't open it again
                val fragments = getFragmentByIndex()?.childFragmentManager?.fragments
                // Looks at the last child fragment of the current tab, so a coin history page is
                // never stacked directly on top of another one.
                val topFragment = if (fragments?.isNotEmpty().orFalse() && fragments != null) fragments.last() else null
                if (topFragment is CoinHistoryFragment) {
                    return
                }

                fragmentPair = Pair(
                    CoinHistoryFragment.newInstance(event.eventData as Boolean),
                    CoinHistoryFragment::class.java.simpleName
                )
            }

            "OPEN_AUDIO_SERIES_PAGE" -> {
                fragmentPair = Pair(
                    AudioSeriesFragment.newInstance(
                        event.eventData as String,
                        event.source,
                        event.subTitle,
                        event.subSource,
                        event.extra
                    ), AudioSeriesFragment::class.java.simpleName
                )
            }

            "OPEN_CONTENT_PAGE" -> {
                fragmentPair = Pair(
                    ContentFragment.newInstance(
                        event.eventData as String,
                        event.source,
                        event.subTitle,
                        event.subSource,
                        event.extra
                    ), ContentFragment::class.java.simpleName
                )
            }

            "OPEN_PLAY_LIST_PAGE" -> {
                fragmentPair = Pair(
                    PlaylistFragment.newInstance(
                        event.eventData as String, event.source, event.extra
                    ), PlaylistFragment::class.java.simpleName
                )
            }

            "OPEN_FOLLOWEE" -> {
                fragmentPair = Pair(
                    FollowListFragment.newInstance(event.eventData as String, false),
                    FollowListFragment::class.java.simpleName
                )
            }

            "OPEN_FOLLOWER" -> {
                fragmentPair = Pair(
                    FollowListFragment.newInstance(event.eventData as String, true),
                    FollowListFragment::class.java.simpleName
                )
            }

            "OPEN_ALL_EPISODE_PAGE" -> {
                val channel = event.eventData as Channel
                fragmentPair = Pair(
                    ChannelEpisodesFragment.newInstance(
                        channel.title.toString(),
                        channel.id.toString(),
                        channel = channel,
                        extra = event.extra
                    ), ChannelEpisodesFragment::class.java.simpleName
                )
            }

            "OPEN_POST_REPLY" -> {
                // The reply sheet is shown on the activity's manager; fragmentPair stays null, so
                // nothing is added to a tab.
                val replySheet =
                    ReplySheet.newInstance(
                        event.eventData as String,
                        null,
                        null,
                        "Comment_notification",
                        false
                    )
                replySheet.show(supportFragmentManager, "Comment")
            }

            "OPEN_GENRE_PAGE" -> {
                fragmentPair = Pair(
                    GenreFragment.newInstance(
                        event.eventData as Genre,
                        event.source,
                        event.extra
                    ),
                    GenreFragment::class.java.simpleName
                )
            }

            "OPEN_PAGE" -> {
                // The data is an (id, type, subType) triple, and a null id or type does nothing.
                // Every route below is another onIndexEvent call or a tab change, so this branch
                // never sets fragmentPair itself.
                val pageData = event.eventData as Triple<*, *, *>
                val id = pageData.first as String?
                val type = pageData.second as String?
                val subType = pageData.third as String?
                if (id == null || type == null) return
                when (type) {
                    "collection" -> {
                        // A collection opens only as a theme page, with an empty title; any other
                        // subType does nothing.
                        if (subType == "themepage") {
                            onIndexEvent(
                                OpenIndexEvent(
                                    "OPEN_THEME_PAGE",
                                    Pair(id, ""),
                                    "",
                                    extra = event.extra
                                )
                            )
                        }
                    }

                    "page" -> {
                        when (id) {
                            "create_liveroom" -> {
                                // Closes search, moves the pager to index 2 and clears the stacks
                                // before selecting the live item and starting the room-creation
                                // checks.
                                closeSearch()
                                binding.viewPager.setCurrentItem(2, false)
                                clearFragmentBackStacks()
                                binding.bottomNavigationView.selectedItemId = R.id.navigation_live
                                openCreateRoom()
                            }

                            "topranking" -> {
                                onIndexEvent(
                                    OpenIndexEvent(
                                        "OPEN_TOP_RANKING",
                                        subType,
                                        extra = event.extra
                                    )
                                )
                            }

                            "podcast", "radio", "audiobook", "audioseries" -> {
                                onIndexEvent(
                                    OpenIndexEvent(
                                        "OPEN_VERTICALS_SCREEN",
                                        id,
                                        extra = event.extra
                                    )
                                )
                            }

                            "coin_package_list" -> {
                                if (ExperimentManager.isCoinFeatureEnabled) {
                                    // Only while the coin feature is enabled, the action is
                                    // rebuilt as {"action":"OPEN_PAGE","entityType":"page"}. The
                                    // Boolean result of handleDeepLinkAction decides whether the
                                    // top-up activity opens.
                                    val actionJson = JSONObject()
                                    actionJson.put("action", "OPEN_PAGE")
                                    actionJson.put("entityType", type)
                                    val jsonString = actionJson.toString()
                                    if (handleDeepLinkAction(jsonString, id, "deeplink")) {
                                        CoinTopUpActivity.open(this, "")
                                    }
                                }
                            }

                            "profile_tab" -> {
                                binding.bottomNavigationView.selectedItemId =
                                    R.id.navigation_profile
                            }

                            "transactionHistory", "coin_history" -> {
                                // Works the same way as the top-up check, but opens coin history
                                // with false as its data.
                                if (ExperimentManager.isCoinFeatureEnabled) {
                                    val actionJson = JSONObject()
                                    actionJson.put("action", "OPEN_PAGE")
                                    actionJson.put("entityType", type)
                                    val jsonString = actionJson.toString()
                                    if (handleDeepLinkAction(jsonString, id, "deeplink")) {
                                        onIndexEvent(OpenIndexEvent("OPEN_COIN_HISTORY", false))
                                    }
                                }
                            }

                            "liked_content" -> {
                                onIndexEvent(OpenIndexEvent("OPEN_LIKED_CONTENT"))
                            }

                            "livestream_tab" -> {
                                closeSearch()
                                binding.viewPager.setCurrentItem(2, false)
                                clearFragmentBackStacks()
                                binding.bottomNavigationView.selectedItemId = R.id.navigation_live
                            }

                            "trendingepisode" -> {
                                onIndexEvent(OpenIndexEvent("OPEN_TRENDING_EPISODE", extra = event.extra))
                            }

                            "download" -> {
                                onIndexEvent(OpenIndexEvent("OPEN_DOWNLOADS"))
                            }

                            "user_settings" -> {
                                // Selects the profile tab first; the settings page is posted so
                                // that it is added to whichever page is current once that
                                // selection has been processed.
                                binding.bottomNavigationView.selectedItemId =
                                    R.id.navigation_profile
                                binding.viewPager.post {
                                    onIndexEvent(OpenIndexEvent("OPEN_USER_SETTINGS"))
                                }
                            }

                            "livestream" -> {
                                LiveTrigger.openLive(extra = event.extra)
                            }
                        }
                    }

                    "segment" -> {
                        // A livestream segment opens the live screen; any other segment opens the
                        // segment list, with "home" as the previous screen.
                        if (subType == "livestream") {
                            LiveTrigger.openLive(extra = event.extra)
                        } else {
                            val param = LihatSemuaEvent(id, null, subType, null, previousScreen = "home")
                            onIndexEvent(
                                OpenIndexEvent(
                                    "OPEN_LIHAT_SEMUA",
                                    param,
                                    extra = event.extra
                                )
                            )
                        }
                    }

                    "transaction" -> {
                        // The transaction type comes from subType and is passed on as the second
                        // part of the pair.
                        onIndexEvent(OpenIndexEvent("OPEN_TRANSACTION_DETAIL_PAGE", Pair(id, subType)))
                    }
                }
            }

            "OPEN_CLIPS_SCREEN" -> {
                // The data must be a pair of two Strings, which is launched through clipsLauncher;
                // no fragment is added.
                val clipsData = event.eventData as Pair<*, *>
                val first = clipsData.first as String
                val second = (event.eventData as Pair<*, *>).second as String
                ClipsActivity.start(this, first, second, clipsLauncher)
                return
            }

            "OPEN_LIHAT_SEMUA" -> {
                fragmentPair = Pair(
                    SegmentFragment.newInstance(
                        event.eventData as LihatSemuaEvent,
                        event.source,
                        event.extra
                    ), SegmentFragment::class.java.simpleName
                )
                (event.eventData as LihatSemuaEvent).let {
                    // A null screenName or previousScreen is sent to analytics as "".
                    val data: Bundle = Bundle().apply {
                        putString("screen_name", it.screenName ?: "")
                        putString("previousScreen", it.previousScreen ?: "")
                    }
                    AnalyticsLogger.logEvent("screen_view", data)
                }
            }

            "OPEN_USER_PAGE" -> {
                // The id is compared with the stored user. When it matches, a ProfileSelfFragment
                // is added under SelfProfileFragment's simple name, which is therefore the
                // back-stack name to look for.
                if (event.eventData == PrefUtils.getUser()?.id) {
                    fragmentPair = Pair(
                        ProfileSelfFragment.newInstance(
                            event.source,
                            event.extra
                        ), SelfProfileFragment::class.java.simpleName
                    )
                } else {
                    fragmentPair = Pair(
                        UserProfileFragment.newInstance(
                            event.eventData as String,
                            event.source,
                            event.extra
                        ), UserProfileFragment::class.java.simpleName
                    )
                }

                // The screen_view event is logged for both own and other profiles.
                val data: Bundle = Bundle().apply {
                    putString("screen_name", "Profile_Page")
                    putString("previousScreen", event.source)
                }
                AnalyticsLogger.logEvent("screen_view", data)
            }

            "OPEN_POST_COMMENT" -> {
                // The data is (postId, commentId). The sheet is shown on the activity's manager,
                // and fragmentPair stays null.
                val postCommentData = event.eventData as Pair<*, *>
                val postId = postCommentData.first as String
                val commentId = (event.eventData as Pair<*, *>).second as String
                val commentFragment =
                    CommentSheet.newInstance(
                        postId,
                        null,
                        "Comment_notification",
                        commentId
                    )
                commentFragment.show(supportFragmentManager, "Comment")
            }

            "OPEN_AUDIO_BOOK_PAGE" -> {
                // A null source or subtitle becomes "" before being passed to the detail fragment.
                fragmentPair = Pair(
                    AudioBookDetailFragment.newInstance(
                        event.eventData as String,
                        event.source.orEmpty(),
                        event.subTitle.orEmpty(), event.subSource,
                        event.extra
                    ), AudioBookDetailFragment::class.java.simpleName
                )
                val data: Bundle = Bundle().apply {
                    putString(
                        "screen_name",
                        "Audiobook_Catalog_Page"
                    )
                    putString("previousScreen", event.source)
                }
                AnalyticsLogger.logEvent("screen_view", data)
            }

            "OPEN_CATALOG_PAGE" -> {
                fragmentPair = Pair(
                    ChannelPodcastFragment.newInstance(
                        event.eventData as String,
                        event.source,
                        event.subTitle, event.subSource,
                        event.extra
                    ), ChannelPodcastFragment::class.java.simpleName
                )
            }

            "OPEN_RADIO_SCHEDULE_PAGE" -> {
                fragmentPair = Pair(
                    RadioScheduleFragment.newInstance(
                        null,
                        event.eventData as String,
                        false,
                        null
                    ),
                    RadioScheduleFragment::class.java.simpleName
                )
            }

            "OPEN_VERTICALS_SCREEN" -> {
                // Looks at page 0, not at the current page. The new home feed gets the vertical
                // screen stacked on it; an unknown vertical leaves the pair null, so nothing is
                // shown.
                val fragment = getFragmentByIndex(0)
                if (fragment is HomeFeedFragment) {
                    fragmentPair = when (event.eventData) {
                        "podcast" -> Pair(
                            PodcastFragment.newInstance(),
                            PodcastFragment::class.java.simpleName
                        )

                        "radio" -> Pair(RadioFragment.newInstance(), RadioFragment::class.java.simpleName)
                        "audiobook" -> Pair(
                            AudioBookFragment.newInstance(),
                            AudioBookFragment::class.java.simpleName
                        )
                        "audioseries" -> Pair(
                            AudioSeriesListFragment.newInstance(),
                            AudioSeriesListFragment::class.java.simpleName
                        )
                        "livestream" -> Pair(
                            LiveVerticalFragment.newInstance(event.subTitle),
                            LiveVerticalFragment::class.java.simpleName
                        )
                        else -> fragmentPair
                    }
                } else {

                    // On the old home, page 0's stack is emptied and the matching home tab is
                    // opened, with any unknown vertical falling back to the podcast tab; this
                    // returns, so showFragment is not reached.
                    popChildBackStack(fragment)
                    when (event.eventData) {
                        "podcast" -> openHomeTab(HomeTabFragment.HomeTab.TAB_PODCAST, event.extra)
                        "radio" -> openHomeTab(HomeTabFragment.HomeTab.TAB_RADIO, event.extra)
                        "audiobook" -> openHomeTab(HomeTabFragment.HomeTab.TAB_AUDIO_BOOK, event.extra)
                        "audioseries" -> openHomeTab(HomeTabFragment.HomeTab.TAB_AUDIO_SERIES, event.extra)
                        else -> openHomeTab(HomeTabFragment.HomeTab.TAB_PODCAST, event.extra)
                    }
                    return
                }

            }

            "OPEN_DOWNLOADS" -> {
                fragmentPair = Pair(DownloadsFragment(), DownloadsFragment::class.java.simpleName)
            }

            "OPEN_TRENDING_EPISODE" -> {
                fragmentPair = Pair(
                    TrendingFragment.newInstance(event.extra),
                    TrendingFragment::class.java.simpleName
                )
            }

            "OPEN_USER_PAGE_WITH_USER_NAME" -> {
                if (event.eventData == PrefUtils.getUser()?.userName) {
                    fragmentPair = Pair(
                        ProfileSelfFragment.newInstance(event.source),
                        SelfProfileFragment::class.java.simpleName
                    )
                } else {
                    fragmentPair = Pair(
                        UserProfileFragment.newInstanceByUserName(
                            event.eventData as String,
                            event.source
                        ), UserProfileFragment::class.java.simpleName
                    )
                }
                val data: Bundle = Bundle().apply {
                    putString("previousScreen", event.source)
                }
                // Unlike the other profile route, this logs an event named "Profile_Page" and
                // sends only the previous screen.
                AnalyticsLogger.logEvent("Profile_Page", data)
            }

            "OPEN_RADIO_PAGE" -> {
                fragmentPair = Pair(
                    RadioDetailFragment.newInstance(
                        event.eventData as String,
                        event.source,
                        event.subSource, event.extra
                    ), RadioDetailFragment::class.java.simpleName
                )
            }

            "OPEN_TRANSACTION_DETAIL_PAGE" -> {
                val data = event.eventData as Pair<*, *>
                val transactionId = data.first as String
                val transactionType = data.second as String
                // Types listed in DeviceInfo.transactionTypes open a SubDetailFragment, and all
                // others open a WalletFragment; both use the activity's manager and then return.
                if (DeviceInfo.transactionTypes().contains(transactionType)) {
                    SubDetailFragment.show(supportFragmentManager, transactionId)
                } else {
                    WalletFragment.show(supportFragmentManager, transactionId)
                }
                return
            }

            "OPEN_EPISODE_LIST_PAGE" -> {
                val channel = event.eventData as Channel
                // The episode list always opens with "AUDIO_BOOK_PAGE", the title "Terdahulu" and
                // 0 as its fixed arguments.
                fragmentPair = Pair(
                    EpisodeListFragment.newInstance(
                        "AUDIO_BOOK_PAGE",
                        "Terdahulu",
                        channel,
                        0,
                        extra = event.extra
                    ), EpisodeListFragment::class.java.simpleName
                )
            }

            "OPEN_NATIVE_DEEPLINK" -> {
                val intent = event.eventData as Intent
                // Sends the intent back through handleDeepLink with this event's extra; no
                // fragment is set here.
                handleDeepLink(intent, event.extra)
            }

            "OPEN_THEME_PAGE" -> {
                val themeArguments = event.eventData as Pair<*, *>
                val themeId = themeArguments.first as String
                val themeTitle = themeArguments.second as String
                fragmentPair = Pair(
                    ThemeFragment.newInstance(
                        themeId,
                        themeTitle,
                        event.extra
                    ), ThemeFragment::class.java.simpleName
                )
            }

            "MY_GENRE_PAGE" -> {
                fragmentPair = Pair(
                    GenreListFragment(), GenreListFragment::class.java.simpleName
                )
            }

            "OPEN_USER_SETTINGS" -> {
                // With no stored user, the pair stays null and the settings page does not open.
                PrefUtils.getUser()?.let { user ->
                    fragmentPair = Pair(
                        UserSettingsFragment.newInstance(user),
                        UserSettingsFragment::class.java.simpleName
                    )
                }
            }

            "OPEN_SEARCH_PAGE" -> {
                val data: Bundle = Bundle().apply {
                    putString("screen_name", "Search_Page")
                    putString("previousScreen", event.source)
                }
                AnalyticsLogger.logEvent("screen_view", data)

                FirebaseTracker.trackEvent(
                    this@HomeActivity,
                    "search bar opened",
                    "",
                    null
                )
                fragmentPair = Pair(SearchFragment(), SearchFragment::class.java.simpleName)

                // Coming from NavSearch_Page, the search fragment is stacked under
                // ProfileNavFragment's simple name instead of its own.
                if (event.source == "NavSearch_Page") {
                    fragmentPair = Pair(fragmentPair.first, ProfileNavFragment::class.java.simpleName)
                }
            }

            "OPEN_KARYA" -> {
                val karyaArguments = event.eventData as Triple<*, *, *>
                // Works only when the second part of the triple is a list; elements that are not a
                // Channel are dropped, and the third part must be a Boolean.
                if (karyaArguments.second is List<*>) {
                    val channels = (karyaArguments.second as List<*>).filterIsInstance<Channel>()
                    fragmentPair = Pair(
                        KaryaFragment.newInstance(
                            karyaArguments.first as User?,
                            channels,
                            karyaArguments.third as Boolean,
                            event.extra
                        ), KaryaFragment::class.java.simpleName
                    )
                }
            }

            "OPEN_NOTIFICATION_CENTER" -> {
                fragmentPair = Pair(
                    NotificationCenterFragment.newInstance(),
                    NotificationCenterFragment::class.java.simpleName
                )
            }
        }

        // The tag that comes with each fragment becomes its back-stack entry name.
        showFragment(fragmentPair.first, fragmentPair.second)
    }

    // Adds the fragment on top of the current tab; returns true when nothing was shown
    private fun showFragment(fragment: Fragment?, fragmentTag: String?): Boolean {
        // Closes search before adding. add keeps the previous fragment underneath, so back returns
        // to it. If the current page has no fragment, nothing is added, but the result is still
        // false.
        if (fragment != null && fragmentTag != null) {
            closeSearch()
            getFragmentByIndex()?.childFragmentManager
                ?.beginTransaction()
                ?.add(R.id.homeContainer, fragment)
                ?.addToBackStack(fragmentTag)
                ?.commit()
            return false
        }
        return true
    }

    /**
     * Passes straight to showFragment, which adds on top of the current tab; the Boolean result is
     * dropped.
     */
    fun replaceHomeFragmentFor(fragment: Fragment, fragmentTag: String) {
        showFragment(fragment, fragmentTag)
    }

    /**
     * Makes loadLiveRoom available to callers outside this class.
     */
    fun loadLiveRoomFor(id: String) = loadLiveRoom(id)


}
