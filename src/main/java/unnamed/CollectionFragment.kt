/*
 * Shows a collection screen with a horizontal "continue listening" row and a playlist grid, each
 * backed by a fragment-owned ArrayList that its adapter reads directly. On every resume and on
 * each login change event, refreshData either asks the host to show a login dialog or reloads both
 * lists from CollectionViewModel, dropping the previous LiveData's observers first so repeated
 * refreshes don't stack observers. The adapters and click listeners are created in initViews,
 * which runs once the lifecycle reaches resumed. Player events then toggle play and loader flags
 * on matching continue-listening items. Navigation buttons check login and then swap child
 * fragments into homeContainer with a back-stack entry, which onBackPressed pops before falling
 * back to the host.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import noice.app.R
import noice.app.modules.dashboard.activity.HomeActivity
import noice.app.modules.dashboard.collection.viewmodel.CollectionViewModel
import noice.app.modules.dashboard.home.activity.CreatePlaylistActivity
import noice.app.modules.media.model.Playlist
import noice.app.modules.onboarding.models.LoginChangeEvent
import noice.app.modules.podcast.model.Content
import noice.app.player.models.PlayerEvent
import noice.app.utils.PrefUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Several paths cast ctx to HomeActivity, so attaching this fragment to any other activity type
 * makes those paths throw ClassCastException.
 */
class CollectionFragment : BaseFragment() {

    companion object {
        fun newInstance() = CollectionFragment()
    }

    private lateinit var binding: CollectionBinding
    /**
     * Assigned in onAttach and used for casts to the host activity, for resources and for building
     * intents.
     */
    private lateinit var ctx: Context
    private lateinit var continueListeningAdapter: ContinueListeningAdapter
    private lateinit var playListGridAdapter: PlaylistGridAdapter
    /**
     * Shared by reference with ContinueListeningAdapter. Updates mutate this list in place and
     * then notify the adapter, so the list must not be reassigned.
     */
    private val continueListeningItems = ArrayList<Content>()
    /**
     * Shared by reference with PlaylistGridAdapter. Its size also serves as the scroll tolerance
     * in the create-playlist button's scroll listener.
     */
    private val playlists = ArrayList<Playlist>()
    /**
     * Holds the LiveData from the latest fetch so that the next load can detach its observers
     * before fetching again.
     */
    private var continueListeningLiveData: LiveData<*>? = null
    private var playlistsLiveData: LiveData<*>? = null

    val viewModel by viewModels<CollectionViewModel>()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        ctx = context
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Instance state is deliberately not saved
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = CollectionBinding.inflate(inflater, container, false)
        // Pairs with the unregister in onDestroyView. EventBus rejects a second register of the
        // same subscriber, so the two calls must stay balanced per view.
        EventBus.getDefault().register(this)
        return binding.root
    }


    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(requestEvent: RequestEvent) {
        // Handles only request code 131 with a Playlist payload. The playlist is removed both from
        // the local list and from the PlayerSettings cache, so a later read of the cache does not
        // bring it back.
        if (requestEvent.code == 131 && requestEvent.payload is Playlist) {
            playlists.remove(requestEvent.payload)
            PlayerSettings.getCachedPlaylists()?.remove(requestEvent.payload)
            playListGridAdapter.notifyDataSetChanged()
            // Only the empty state is shown here and never hidden, because a removal can't make a
            // non-empty list out of an empty one.
            if (playlists.isEmpty()) {
                showEmptyState()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginChangedEvent(loginChangeEvent: LoginChangeEvent) {
        // Reruns the same login check as onResume, so logging in or out reloads the lists or
        // prompts for login.
        refreshData()
    }

    override fun onResume() {
        super.onResume()

        // Reloading on every resume picks up changes made in child fragments or in
        // CreatePlaylistActivity.
        refreshData()
        AnalyticsLogger.logEvent(
            "screen_view", bundleOf(
                "screen_name" to "Collection_Page",
                "previousScreen" to "start"
            )
        )
    }

    fun loadContinueListening() {
        continueListeningLiveData?.removeObservers(this)
        // Asks for 10 items starting at page 0, while loadPlaylists asks for page 1.
        viewModel.fetchContinueListening(hashMapOf(
            "page" to "0",
            "limit" to "10"
        )).also { continueListeningLiveData = it }.observe(this) {
            // On failure or an empty result the row is hidden, but continueListeningItems keeps
            // its previous contents.
            if (it?.status == Status.SUCCESS && !it.data.isNullOrEmpty()) {
                continueListeningItems.clear()
                continueListeningItems.addAll(it.data)

                // Marks the current content as playing only when the base player activity reports
                // its service playing. For example, with items [A, B, C], current id B and the
                // service playing, B.isPlaying becomes true.
                val selectedContent =
                    continueListeningItems.firstOrNull { item -> item.id == PlayerSettings.getCurrentContentId() }
                if (selectedContent != null && (DeviceInfo.getBasePlayerActivity(ctx)?.isServicePlaying() == true)) {
                    continueListeningItems.indexOf(selectedContent).apply {
                        selectedContent.isPlaying = true
                        continueListeningItems[this] = selectedContent
                    }
                }
                continueListeningAdapter.notifyDataSetChanged()
                binding.continueListeningView.visibility = View.VISIBLE
            } else {
                binding.continueListeningView.visibility = View.GONE
            }
        }
    }

    fun loadPlaylists() {
        // Without this, each refresh would add another observer and every emission would be
        // handled once per earlier call.
        playlistsLiveData?.removeObservers(this)
        viewModel.fetchPlaylists(hashMapOf(
            "page" to "1",
            "limit" to "100",
            "entityType" to "playlist",
            "entitySubType" to "playlist"
        )).also { playlistsLiveData = it }.observe(this) {
            // A failed response keeps any playlists already loaded. A successful empty response
            // clears them and shows the empty state.
            if (it?.status == Status.SUCCESS) {
                playlists.clear()
                playlists.addAll(it.data.orEmpty())
                playListGridAdapter.notifyDataSetChanged()
                if (playlists.isEmpty()) {
                    showEmptyState()
                } else {
                    hideEmptyState()
                }
            } else if (playlists.isEmpty()) {
                showEmptyState()
            } else {
                hideEmptyState()
            }
        }
    }

    fun refreshData() {
        // Goes to the login dialog and skips loading only when the user is a guest or logged out
        // and no last search query is stored. A logged-out user with a stored query falls through
        // and loads.
        if ((PrefUtils.isGuest || !PrefUtils.isLoggedIn) && (PrefUtils.getLastSearchQuery().isNullOrEmpty())) {
            (ctx as HomeActivity).showLoginDialog()
            return
        }

        // Clears the error view before both loads start.
        binding.errorView.reset()
        loadContinueListening()
        loadPlaylists()
    }

    fun onBackPressed() {
        // Child fragments pushed by replaceFragment are popped first. With none left, the host
        // activity navigates to its root.
        if (childFragmentManager.backStackEntryCount > 0) {
            childFragmentManager.popBackStack()
        } else {
            (ctx as HomeActivity).navigateToRoot()
        }
    }

    private fun updatePlayerState(event: PlayerEvent) {
        // First pass: every other item that is playing or loading is reset and its row is
        // refreshed. For example, if A is playing and an event for B arrives, A.isPlaying and
        // A.showLoader become false.
        continueListeningItems.filter {
            (it.isPlaying || it.showLoader) && (it.id != event.notificationData?.id)
        }.forEach {
            it.isPlaying = false
            it.showLoader = false

            val index = continueListeningItems.indexOf(it)
            if (index != -1) {
                continueListeningAdapter.notifyItemChanged(index)
            }
        }
        // Second pass on the event's item. PLAY_SHOW_LOADER sets both flags true and
        // PAUSE_END_LOADER sets both false. SHOW_LOADER and END_LOADER change only the loader. Any
        // other action leaves the flags alone but still refreshes the row.
        continueListeningItems.firstOrNull { it.id == event.notificationData?.id }?.let {
            if (event.action == "PLAY_SHOW_LOADER" || event.action == "PAUSE_END_LOADER") {
                it.isPlaying = event.action == "PLAY_SHOW_LOADER"
                it.showLoader = event.action == "PLAY_SHOW_LOADER"
            } else if (event.action == "SHOW_LOADER" || event.action == "END_LOADER") {
                it.showLoader = event.action == "SHOW_LOADER"
            }

            val index = continueListeningItems.indexOf(it)
            if (index != -1) {
                continueListeningAdapter.notifyItemChanged(index)
            }
        }
    }

    private fun hideEmptyState() {
        // hideEmptyState and showEmptyState both clear the error view, so the empty state and the
        // error view are never shown together by these paths.
        binding.emptyStateView.visibility = View.GONE
        binding.errorView.clear()
    }

    private fun showEmptyState() {
        binding.errorView.clear()
        binding.emptyStateView.visibility = View.VISIBLE
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The block is tied to the fragment's lifecycleScope, not the view's, and runs initViews
        // once the lifecycle first reaches RESUMED.
        lifecycleScope.launchWhenResumed {
            initViews()
        }
    }

    private fun initViews() {
        // Subscribe to player events
        EventsProvider.getEventsBus().subscribeMusicButtonEventsOnLifecycle(viewLifecycleOwner) {
            updatePlayerState(it)
        }

        // Continue Listening Recycler View
        binding.continueListeningView.recyclerView.layoutManager = LinearLayoutManager(
            ctx, LinearLayoutManager.HORIZONTAL, false
        )
        // Receives the shared list itself, so the clear and addAll calls in loadContinueListening
        // show up after notifyDataSetChanged.
        continueListeningAdapter = ContinueListeningAdapter(
            continueListeningItems, 
            "content",
            getString(R.string.continue_listening)
        )
        binding.continueListeningView.recyclerView.adapter = continueListeningAdapter
        binding.continueListeningView.recyclerView.addItemDecoration(
            SpacingItemDecoration(
                ctx.resources.getDimensionPixelSize(R.dimen.dp8)
            )
        )

        // Playlists Grid Recycler View
        playListGridAdapter = PlaylistGridAdapter(playlists)
        binding.playlistsRecyclerView.adapter = playListGridAdapter

        // Add grid spacing
        val spacing = ctx.resources.getDimensionPixelSize(R.dimen.dp16)
        // Adds extra bottom space to the playlist grid, on top of the dp16 item spacing.
        val bottomPadding = ctx.resources.getDimensionPixelSize(R.dimen.dp64)
        binding.playlistsRecyclerView.addItemDecoration(
            SpacingItemDecoration(
                include = spacing,
                bottom = bottomPadding
            )
        )

        // Opens the full continue listening list
        binding.loginRequiredButton.setOnClickListener {
            // Unlike the other buttons, this one finds the activity through DeviceInfo instead of
            // a cast. If that lookup returns null, a logged-out tap does nothing.
            if (!PrefUtils.isLoggedIn) {
                val pageSource = "collection page"
                val loginDialogData = ExperimentManager.getLoginDialogData("login-on-collection-page")
                DeviceInfo.getBasePlayerActivity(ctx)?.let {
                    it.showLoginDialog(pageSource = pageSource, loginDialogData = loginDialogData)
                }
                return@setOnClickListener
            }
            replaceFragment(ContinueListeningFragment(), ContinueListeningFragment::class.java.simpleName)
        }

        // Scroll Change Listener: shrinks the create playlist button while scrolling down
        binding.scrollView.setOnScrollChangeListener { _, _, scrollY, _, oldScrollY ->
            if (scrollY > (oldScrollY + playlists.size)) {
                if (binding.createPlaylistFab.isExtended) {
                    binding.createPlaylistFab.shrink()
                }
            }
            if (scrollY < (oldScrollY - playlists.size)) {
                if (!binding.createPlaylistFab.isExtended) {
                    binding.createPlaylistFab.extend()
                }
            }
            if (scrollY == 0) {
                binding.createPlaylistFab.extend()
            }
        }

        // Click listeners for navigation buttons
        binding.likedButton.setOnClickListener {
            // The same login check guards each navigation button. Logged-out users see the login
            // dialog with the "login-on-collection-page" data, and nothing else happens.
            if (!PrefUtils.isLoggedIn) {
                val pageSource = "collection page"
                val loginDialogData = ExperimentManager.getLoginDialogData("login-on-collection-page")
                (ctx as HomeActivity).showLoginDialog(pageSource = pageSource, loginDialogData = loginDialogData)
                return@setOnClickListener
            }
            // The fragment is replaced before the screen_view event is logged. The previous screen
            // is recorded as Collection_Liked.
            replaceFragment(LikedFragment(), LikedFragment::class.java.simpleName)
            AnalyticsLogger.logEvent(
                "screen_view", bundleOf(
                    "screen_name" to "Collection_Page",
                    "previousScreen" to "Collection_Liked"
                )
            )
        }

        binding.historyButton.setOnClickListener {
            if (!PrefUtils.isLoggedIn) {
                val pageSource = "collection page"
                val loginDialogData = ExperimentManager.getLoginDialogData("login-on-collection-page")
                (ctx as HomeActivity).showLoginDialog(pageSource = pageSource, loginDialogData = loginDialogData)
                return@setOnClickListener
            }
            // Logs the history_index_opened event with an empty first argument.
            AnalyticsLogger.logUserEvent("", "history_index_opened")
            replaceFragment(HistoryFragment(), HistoryFragment::class.java.simpleName)
        }

        binding.podcastButton.setOnClickListener {
            if (!PrefUtils.isLoggedIn) {
                val pageSource = "collection page"
                val loginDialogData = ExperimentManager.getLoginDialogData("login-on-collection-page")
                (ctx as HomeActivity).showLoginDialog(pageSource = pageSource, loginDialogData = loginDialogData)
                return@setOnClickListener
            }
            AnalyticsLogger.logUserEvent("podcast", "your_podcast_opened")
            replaceFragment(PodcastFragment(), PodcastFragment::class.java.simpleName)
        }

        binding.radioButton.setOnClickListener {
            if (!PrefUtils.isLoggedIn) {
                val pageSource = "collection page"
                val loginDialogData = ExperimentManager.getLoginDialogData("login-on-collection-page")
                (ctx as HomeActivity).showLoginDialog(pageSource = pageSource, loginDialogData = loginDialogData)
                return@setOnClickListener
            }
            AnalyticsLogger.logUserEvent("radio", "your_radio_opened")
            replaceFragment(RadioFragment(), RadioFragment::class.java.simpleName)
        }

        binding.createPlaylistFab.setOnClickListener {
            if (!PrefUtils.isLoggedIn) {
                val pageSource = "collection page"
                val loginDialogData = ExperimentManager.getLoginDialogData("login-on-collection-page")
                (ctx as HomeActivity).showLoginDialog(pageSource = pageSource, loginDialogData = loginDialogData)
                return@setOnClickListener
            }
            // Creating a playlist opens a separate activity rather than a child fragment. The grid
            // picks up the result through the refresh in onResume.
            startActivity(Intent(ctx, CreatePlaylistActivity::class.java))
        }


        binding.audiobookButton.setOnClickListener {
            if (!PrefUtils.isLoggedIn) {
                val pageSource = "collection page"
                val loginDialogData = ExperimentManager.getLoginDialogData("login-on-collection-page")
                (ctx as HomeActivity).showLoginDialog(pageSource = pageSource, loginDialogData = loginDialogData)
                return@setOnClickListener
            }
            AnalyticsLogger.logUserEvent("audiobook", "your_audiobook_opened")
            replaceFragment(AudiobookFragment(), AudiobookFragment::class.java.simpleName)
        }

        binding.audioseriesButton.setOnClickListener {
            if (!PrefUtils.isLoggedIn) {
                val pageSource = "collection page"
                val loginDialogData = ExperimentManager.getLoginDialogData("login-on-collection-page")
                (ctx as HomeActivity).showLoginDialog(pageSource = pageSource, loginDialogData = loginDialogData)
                return@setOnClickListener
            }
            AnalyticsLogger.logUserEvent("audioseries", "your_audioseries_opened")
            replaceFragment(AudioseriesFragment(), AudioseriesFragment::class.java.simpleName)
        }
    }

    /**
     * A null fragment does nothing. A back-stack entry is added only when a name is given, and
     * every button here passes the class's simple name. No tag is passed, so newFragmentTag stays
     * null. commit() schedules the transaction instead of running it at once.
     */
    fun replaceFragment(
        fragment: Fragment?,
        addToBackStackName: String? = null,
        newFragmentTag: String? = null
    ) {
        fragment?.let {
            childFragmentManager.beginTransaction()
                .replace(R.id.homeContainer, it, newFragmentTag).apply {
                    addToBackStackName?.let { name -> addToBackStack(name) }
                }
                .commit()
        }
    }
}
