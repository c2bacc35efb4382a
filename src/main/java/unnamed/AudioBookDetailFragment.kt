/*
 * Shows an audiobook catalog's detail screen: it reads the catalog id and tracking values from its
 * arguments, asks the view model for the catalog with its first chapters, and binds title, cover,
 * description, genres, creators, follow state and download state into the layout. The loadEpisodes
 * observer hands results to updateChannel, which calls bindChannel to refill the episodes list
 * with clear and addAll. That same list object is given to the list adapter, the download helper
 * and the player builder. Player changes arrive through EventBus subscriptions (registered in
 * onCreate, unregistered in onDestroy) and through LiveData observers set up in setupViews; they
 * change isPlaying and isLoading on episodes and then notify the adapters. Scrolling the app bar
 * fades the header out and the toolbar title in at separate thresholds.
 */
package unnamed

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.os.SystemClock
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import noice.app.BaseApplication
import noice.app.R
import noice.app.enums.UserAction
import noice.app.exoplayer.EpisodeViewDownloadHelper
import noice.app.model.ExtraData
import noice.app.model.ads.AdsResponse
import noice.app.model.user.User
import noice.app.modules.browser.InAppBrowserActivity
import noice.app.modules.coins.model.SubscriptionPackage
import noice.app.modules.dashboard.activity.HomeActivity
import noice.app.modules.indexpages.model.OpenIndexEvent
import noice.app.modules.media.model.MediaAction
import noice.app.modules.onboarding.models.LoginChangeEvent
import noice.app.modules.podcast.model.Channel
import noice.app.modules.podcast.model.Content
import noice.app.modules.podcast.model.EventPost
import noice.app.modules.podcast.model.Payload
import noice.app.modules.podcast.viewmodel.ChannelPodcastViewModel
import noice.app.player.models.PlayerEvent
import noice.app.utils.PrefUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AudioBookDetailFragment : BaseFragment(), AppBarLayout.OnOffsetChangedListener {

    /**
     * Assigned in onCreateView; any access before that throws because the property is lateinit.
     */
    lateinit var binding: FragmentAudioBookDetailBinding
    /**
     * Set in onAttach. Several paths cast it to AppCompatActivity or HomeActivity, so those paths
     * need the host activity to be of that type.
     */
    lateinit var ctx: Context
    /**
     * Built in onCreateView from the episodes list and rvEpisode. setupViews and
     * setupEpisodesRecycler both use it, so they must run after onCreateView.
     */
    lateinit var episodeViewDownloadHelper: EpisodeViewDownloadHelper
    /**
     * Stays null until setupEpisodesRecycler runs. Every call goes through ?., so updates made
     * before then do nothing.
     */
    var detailAdapter: EpisodeListAdapter? = null
    var creatorAdapter: CreatorListAdapter? = null
    /**
     * The last catalog passed to updateChannel, or null before the first result. showErrorState
     * uses that null to decide whether the error view is shown.
     */
    var channel: Channel? = null
    /**
     * Holds the title's current faded state, so a fade runs only when the scroll ratio crosses the
     * threshold and not on every offset change.
     */
    var toolbarTitleVisible = false
    /**
     * 0.0 means not followed and any positive value means followed. onFollowClick toggles it
     * between 0.0 and 1.0; bindChannel and follow events of type 130 overwrite it.
     */
    var followValue = 0.0
    /**
     * When true, the next type 130 event is dropped and the flag is reset to false.
     */
    var ignoreFollowEvent = false
    /**
     * elapsedRealtime of the last follow tap that got past the debounce check.
     */
    var lastClickTime = 0L
    var source: String? = null
    /**
     * One-shot flag. bindChannel clears it before clicking play, so later binds of the same
     * fragment do not start playback again.
     */
    var playContentDirectly = false
    var extraData: ExtraData? = null

    /**
     * Pager adapter, created only by setupTabs. While it is null, its ?. calls do nothing.
     */
    var contentAdapter: ChannelPagerAdapter? = null

    /**
     * Filled by loadAdsConfig only when the response has showAds set to true.
     */
    var adsResponse: AdsResponse? = null

    val viewModel: ChannelPodcastViewModel by viewModels()

    /**
     * Backing list for creatorAdapter; updateChannel clears and refills it.
     */
    private var users = ArrayList<User>()
    /**
     * Empty string when the argument is missing. It is compared with
     * ConfigUtils.getCurrentCatalogId() to decide whether the player is currently on this catalog.
     */
    private var channelId: String = ""
    private var channelTitle: String = ""
    /**
     * Starts true because the header is fully shown when the app bar is expanded.
     */
    private var headerVisible = true
    /**
     * Holds at most the first four contents of the catalog, as trimmed by bindChannel.
     */
    var episodes = arrayListOf<Content>()

    var pageSource: String = ""
    /**
     * Read by updateDownloadButton: 2 selects the downloading label, 3 the downloaded label, and
     * any other value the enabled download button. Both 2 and 3 leave the button disabled.
     */
    private var downloadState = 3
    /**
     * Gathers the contents of every catalog passed to updateChannel. Being a set, it drops items
     * that are equal under Content equality.
     */
    private var seenContents = mutableSetOf<Content>()

    /**
     * Delegates to the activity's onBackPressed. It throws ClassCastException if the host is not
     * an AppCompatActivity.
     */
    fun onBackClick(view: View) {
        (ctx as AppCompatActivity).onBackPressed()
    }

    /**
     * verticalOffset is 0 when the bar is expanded and -totalScrollRange when fully collapsed, so
     * the ratio runs from 0 to 1. Example: range 400 and offset -240 give 0.6, which hides the
     * header (threshold 0.5) and shows the title (threshold 0.6).
     */
    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        val totalRange = appBarLayout?.totalScrollRange ?: 1
        val scrollRatio = Math.abs(verticalOffset).toFloat() / totalRange
        updateHeaderAlpha(scrollRatio)
        updateToolbarTitleAlpha(scrollRatio)
    }

    /**
     * Waits 500 ms on the main looper, then reloads only if the fragment still has a view. The
     * reload uses binding and viewLifecycleOwner, and viewLifecycleOwner throws when there is no
     * view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginChangedEvent(event: LoginChangeEvent) {
        Handler(Looper.getMainLooper()).postDelayed({
            if (view != null) removeCurrentContentsFromMemory()
        }, 500)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        ctx = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Keys match those written by newInstance. Missing strings become "" and a missing boolean
        // becomes false.
        channelId = arguments?.getString("channelId") ?: ""
        source = arguments?.getString("SOURCE") ?: ""
        pageSource = arguments?.getString("PAGE_SOURCE") ?: ""
        playContentDirectly = arguments?.getBoolean("PLAY_CONTENT_DIRECTLY") ?: false
        // On API 33 and later the typed getParcelable is used. Older versions use the untyped call
        // and a safe cast, so a value of another type becomes null.
        extraData = arguments?.let {
            if (Build.VERSION.SDK_INT >= 33) {
                it.getParcelable("EXTRA_DATA", ExtraData::class.java)
            } else {
                @Suppress("DEPRECATION")
                it.getParcelable<Parcelable>("EXTRA_DATA") as? ExtraData
            }
        }
        // Fills in a default screen name only when extraData exists; with null extraData, the ?.
        // makes this a no-op.
        if (extraData?.screenName.isNullOrEmpty()) {
            extraData?.screenName = "AudioBook_Detail_Page"
        }
        // Registered for the fragment's whole life, not only while a view exists; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflates through ctx's inflater rather than the one passed in, and does not attach to
        // the container, as onCreateView requires.
        binding = FragmentAudioBookDetailBinding.inflate(LayoutInflater.from(ctx), container, false)
        episodeViewDownloadHelper = EpisodeViewDownloadHelper(
            viewLifecycleOwner, episodes, binding.rvEpisode, childFragmentManager, "", extraData
        )
        return binding.root
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPlayerAction(event: ApiEvent) {
        // Type 111 casts the data to Content, which throws if it is anything else. It reports the
        // played or unplayed mark, then redraws both adapters.
        if (event.type == 111) {
            val c = event.data as Content
            trackContentPlayed(c)
            detailAdapter?.notifyDataSetChanged()
            contentAdapter?.refreshEpisodes(channel)
        } else if (event.type == 112) {
            detailAdapter?.notifyDataSetChanged()
            contentAdapter?.refreshEpisodes(channel)
        } else if (event.type == 130) {
            if (ignoreFollowEvent) {
                ignoreFollowEvent = false
                return
            }
            val action = event.data as MediaAction
            // Matches the follow action case-insensitively, the same way bindChannel and
            // updateFollowState do.
            val existingAction = (channel?.meta?.userActions?.firstOrNull { it.action.equals(UserAction.FOLLOW.action, true) })
            // A null actionValue is treated as not followed.
            followValue = action.actionValue ?: 0.0
            if (existingAction != null) {
                existingAction.actionValue = action.actionValue
                // existingAction was found in the list itself, so set writes it back into its own
                // slot. When userActions is null, the ?. skips the set and the fallback 0 is never
                // used.
                val index = channel?.meta?.userActions?.indexOf(existingAction) ?: 0
                channel?.meta?.userActions?.set(index, existingAction)
            } else {
                channel?.meta?.userActions?.add(action)
            }
            ignoreFollowEvent = false
            updateFollowState()
        }
    }

    override fun onResume() {
        super.onResume()
        // Shows any popup waiting in PopupManager each time the screen resumes.
        PopupManager.getInstance().showPendingPopup(ctx)
    }

    override fun onStart() {
        super.onStart()
        FirebaseTracker.setTags(setOf("catalog audiobook"))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Listeners and adapters are wired before the first request, so the load observer's calls
        // to updateChannel find them in place.
        setupViews()
        reloadChannel()
    }

    /**
     * Joins genre names with commas and maps null names to "". Example: "Drama" and null give
     * "Drama,", because trim only strips whitespace and not the trailing comma. A null genre list
     * gives "".
     */
    private fun getGenresText(): String {
        return channel?.genres?.joinToString(",") { it.name ?: "" }.orEmpty().trim()
    }

    private fun setupViews() {
        if ("a" == "b") {
            setupTabs()
            binding.episodesHeader.visibility = View.GONE
            binding.episodesContainer.visibility = View.GONE
            binding.tabLayout.visibility = View.VISIBLE
            binding.viewPager.visibility = View.VISIBLE
        } else {
            // Flat-list layout: builds the episode adapter and shows the episodes header and
            // container, while the tab bar and pager stay hidden.
            setupEpisodesRecycler()
            binding.episodesHeader.visibility = View.VISIBLE
            binding.episodesContainer.visibility = View.VISIBLE
            binding.tabLayout.visibility = View.GONE
            binding.viewPager.visibility = View.GONE
        }

        // Horizontal creators row with 8dp spacing between items.
        binding.creatorsView.viewHolder.recyclerView.apply {
            layoutManager = LinearLayoutManager(ctx, RecyclerView.HORIZONTAL, false)
            setHasFixedSize(true)
            addItemDecoration(SpacingItemDecoration(ctx.resources.getDimensionPixelSize(R.dimen.dp8)))
        }

        binding.shareButton.setOnClickListener { onShareClick(it) }
        binding.playButton.setOnClickListener { onPlayClick(it) }
        binding.searchBar.setOnClickListener { onSearchClick(it) }
        binding.errorView.setOnReturnClick { onRetryClick() }
        binding.appBarLayout.addOnOffsetChangedListener(this)
        // A zero-length fade to invisible with fillAfter hides the toolbar title at once. This
        // matches toolbarTitleVisible starting as false.
        fadeView(binding.txtToolbarTitle, 0, View.INVISIBLE)

        binding.collapsingToolbar.setCollapsedTitleGravity(Gravity.START)

        binding.txtSeeAll.setOnClickListener { onEpisodesClick(it) }
        binding.toolbar.setNavigationOnClickListener { onBackClick(it) }
        binding.txtFollow.setOnClickListener { onFollowClick(it) }

        // The adapter wraps the users list, which updateChannel refills later. The listener object
        // overrides nothing.
        creatorAdapter = CreatorListAdapter(users, "CREATOR_VIEW", object : CreatorListAdapter.Listener {}, "Audiobook_Catalog_Page")
        binding.creatorsView.recyclerView.adapter = creatorAdapter

        binding.txtDownload.setOnClickListener { onDownloadClick(it) }
        // The download button stays disabled until decideDownloadState or the helper's status
        // observer settles its state.
        setDownloadEnabled(false)
        // A true status moves the button to state 3. A false status changes nothing.
        episodeViewDownloadHelper.getDownloadStatus().observe(viewLifecycleOwner) {
            if (it) {
                downloadState = 3
                updateDownloadButton()
            }
        }
        binding.txtQueue.setOnClickListener { onQueueClick(it) }

        // A Content from this catalog that is already in the list replaces its entry (indexOf uses
        // Content equality) and shows a snackbar. A SubscriptionPackage triggers a reload without
        // auto-play.
        ActionUtils.getContentEvents().observe(viewLifecycleOwner) {
            if (it is Content && it.catalogId == channelId) {
                val index = episodes.indexOf(it)
                if (index != -1) {
                    DeviceInfo.showCustomSnackBar(binding.root.rootView, anchorView = null, message = getString(R.string.open_content2), icon = R.drawable.ic_tick_green_success)
                    episodes[index] = it
                    detailAdapter?.notifyItemChanged(index)
                }
            } else if (it is SubscriptionPackage) {
                reloadChannel(false)
            }
        }

        // The event updates the play button only while this catalog is current (see
        // forwardPlayerEvent), then the episode flags are updated.
        ActionUtils.getPlayerEvents().observe(viewLifecycleOwner) {
            forwardPlayerEvent(it)
            updateEpisodeStatesFromEvent(it)
        }
    }

    private fun setupEpisodesRecycler() {
        // channel is still null at this point. updateChannel passes the loaded catalog through
        // setChannel later.
        detailAdapter = EpisodeListAdapter(
            episodes,
            episodeViewDownloadHelper,
            "AUDIO_BOOK_PAGE",
            channel,
            extraData,
            "AudioBook_Detail_Page"
        )
        // Each call adds another decoration; setupViews calls this once.
        binding.rvEpisode.addItemDecoration(SpacingItemDecoration(ctx.resources.getDimensionPixelSize(R.dimen.dp16)))
        binding.rvEpisode.adapter = detailAdapter
    }

    /**
     * Swiping is disabled on the pager, so only tab taps change the page.
     */
    private fun setupTabs() {
        contentAdapter = ChannelPagerAdapter(this, channelId, episodes, channel, extraData, "AudioBook_Detail_Page", "Audiobook_Catalog_Page")
        binding.viewPager.adapter = contentAdapter
        binding.viewPager.isUserInputEnabled = false

        val tabNames: Array<String> = BaseApplication.getBaseApplication().resources
            .getStringArray(R.array.similar_content_tabs_name)

        // The mediator refreshes tabs when the adapter changes (autoRefresh true) and jumps
        // between pages without smooth scrolling.
        TabLayoutMediator(binding.tabLayout, binding.viewPager, true, false) { tab, position ->
            setTabText(tabNames, tab, position)
        }.attach()

        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) = updateTabStyle(tab)
            override fun onTabUnselected(tab: TabLayout.Tab) = updateTabStyle(tab)
            override fun onTabReselected(tab: TabLayout.Tab) = updateTabStyle(tab)
        })

        // Styles the first tab up front, because the listener fires only on later selection
        // changes.
        updateTabStyle(binding.tabLayout.getTabAt(0))
        // Opening the second page records the visit in prefs and hides its badge, so setTabText
        // leaves the badge hidden from then on.
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                if (position == 1) {
                    PrefUtils.setSimilarTabVisited(true)
                    hideTabBadge(binding.tabLayout.getTabAt(1))
                }
            }
        })
    }

    /**
     * position indexes tabNames directly, so a name array shorter than the page count throws.
     */
    fun setTabText(tabNames: Array<String>, tab: TabLayout.Tab, position: Int) {
        tab.setCustomView(R.layout.tab_layout_custom)
        val customView = tab.customView ?: return
        val tabTitle = customView.findViewById<TextView?>(R.id.tabTitle)
        tabTitle?.text = tabNames[position]

        // Only the second tab has a badge. It stays visible until PrefUtils reports the tab as
        // visited.
        if (position == 1) {
            if (PrefUtils.isSimilarTabVisited()) {
                customView.findViewById<ImageView>(R.id.tabBadge).visibility = View.GONE
            } else {
                customView.findViewById<ImageView>(R.id.tabBadge).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Shows the loader and requests the first page with default arguments, which does the same as
     * reloadChannel().
     */
    private fun onRetryClick() {
        showLoader()
        loadEpisodes()
    }

    fun onSearchClick(view: View) {
        AnalyticsLogger.logClick("audiobook", "search_bar_clicked", "podcast_channel")
        // Only posts an OpenIndexEvent; whichever EventBus subscriber receives it opens the search
        // page.
        EventBus.getDefault().post(OpenIndexEvent("OPEN_SEARCH_PAGE", pageSource = "AudioBook_Page"))
    }

    private fun onPlayClick(view: View) {
        // While an ad is playing, the tap only shows a toast and nothing is logged.
        if (ConfigUtils.isAdPlaying()) {
            DeviceInfo.showToast(ctx, getString(R.string.playback_will_resume_after_ad))
            return
        }
        // If the player already holds this catalog, the tap pauses or resumes it. Otherwise a new
        // queue is built from the shown episodes (at most four) and playback starts. A null player
        // counts as not playing, so the tap resumes.
        val isCurrentAudioBook = ConfigUtils.getCurrentCatalogId() == channelId
        if (isCurrentAudioBook) {
            val player = DeviceInfo.getPlayer(ctx)
            if (player?.isPlaying() == true) {
                PlayerManager.Builder().togglePlayback(ctx, false)
                AnalyticsLogger.trackEvent("audiobook", "catalog_pause_clicked", channelId, channel?.title.toString(), "primary play button")
            } else {
                PlayerManager.Builder().togglePlayback(ctx, true)
                AnalyticsLogger.trackEvent(vertical = "audiobook", event = "catalog_play_clicked", id = channelId, title = channel?.title.toString(), buttonClicked = "primary play button")
            }
        } else {
            AnalyticsLogger.trackEvent(vertical = "audiobook", event = "catalog_play_clicked", id = channelId, title = channel?.title.toString(), buttonClicked = "primary play button")
            PlayerManager.Builder().setContents(episodes).setPlayButton(binding.playButton).setPlayTrigger("audiobook_catalog").setTitle(channel?.title.toString()).setExtraData(extraData).setAudioBook(true).setChannel(channel).play(ctx)
        }
        // Logged on every path except the ad case.
        ConfigUtils.logPlayAction("AUDIO_BOOK_PAGE", channelId, "primary_play_button")
    }

    private fun onQueueClick(view: View) {
        // Requires network first. Guests and signed-out users may continue only with a guest
        // token; without one the login page opens, which needs ctx to be a HomeActivity.
        if (!NetworkUtils.isNetworkAvailable(ctx)) {
            DeviceInfo.showSnackBar(binding, ctx.getString(R.string.this_action_requires_internet))
            return
        }
        val ctx = ctx
        if (PrefUtils.isGuest() || !PrefUtils.isLoggedIn()) {
            if (PrefUtils.getGuestToken().isNullOrEmpty()) {
                (ctx as HomeActivity).openLoginPage()
                return
            }
        }

        // Queues the shown episodes. The analytics bundle describes only the first episode, and an
        // empty list does nothing at all.
        if (episodes.isNotEmpty()) {
            val usCons = PlayerManager.Builder().setContents(episodes).setChannel(channel).setPlayTrigger("audiobook_catalog").setAudioBook(true)
            usCons.addToQueue(ctx)
            val queueEvent = Bundle()
            queueEvent.putString("vertical", episodes[0].vertical ?: "")
            // Each catalog field falls back from the episode's flat value to its nested catalog
            // object, then to "".
            queueEvent.putString("catalog title", episodes[0].catalogTitle ?: episodes[0].catalog?.title ?: "")
            queueEvent.putString("content title", episodes[0].title ?: "")
            queueEvent.putString("catalog id", episodes[0].catalogId ?: episodes[0].catalog?.id ?: "")
            queueEvent.putString("content id", episodes[0].id ?: "")
            val duration = episodes[0].duration ?: 0L
            queueEvent.putString("content duration", duration.toString())
            queueEvent.putString("source", source ?: "")
            val tags = (episodes[0].catalog?.genres?.map { it.name ?: "" } ?: listOf<String>())
            queueEvent.putStringArrayList("genre", ArrayList(tags))
            queueEvent.putString("catalog source", episodes[0].catalogSource ?: episodes[0].catalog?.source ?: "")
            FirebaseTracker.logEvent(ctx, "content queued", queueEvent)
        }
    }

    private fun onDownloadClick(view: View) {
        val ctx = ctx
        // Unlike follow and queue, download requires a logged-in user; a guest token is not
        // enough.
        val fUser = PrefUtils.isLoggedIn()
        if (!fUser) {
            (ctx as HomeActivity).openLoginPage()
            return
        }

        if (episodes.isNotEmpty()) {
            episodeViewDownloadHelper.downloadAll("AudioBook_detail")
        }

        // Switches the button to the in-progress look and disables it. The helper's status
        // observer later moves it to state 3.
        downloadState = 2
        updateDownloadButton()
    }

    /**
     * Checks run in order: network, then login or guest token, then the debounce. A tap rejected
     * by any of them changes nothing.
     */
    private fun onFollowClick(view: View) {
        if (!NetworkUtils.isNetworkAvailable(ctx)) {
            DeviceInfo.showSnackBar(binding, ctx.getString(R.string.this_action_requires_internet))
            return
        }
        val ctx = ctx
        if (PrefUtils.isGuest() || !PrefUtils.isLoggedIn()) {
            if (PrefUtils.getGuestToken().isNullOrEmpty()) {
                (ctx as HomeActivity).openLoginPage()
                return
            }
        }

        // Ignore repeated taps within 800 ms
        if (SystemClock.elapsedRealtime() - lastClickTime < 800L) return

        // The timestamp is recorded only for taps that pass every check.
        lastClickTime = SystemClock.elapsedRealtime()
        // Any positive value becomes 0.0 and zero becomes 1.0; for example, 2.0 turns into 0.0.
        followValue = if (followValue > 0) 0.0 else 1.0

        // Updates the follower count locally before the server replies. Unfollowing never takes it
        // below 0. Following from a null or zero count sets it to 1, unless aggregations itself is
        // null.
        if (followValue == 0.0) {
            if (channel?.meta?.aggregations?.followers != null && channel?.meta?.aggregations?.followers!! > 0) {
                channel?.meta?.aggregations?.followers = channel?.meta?.aggregations?.followers!! - 1
            }
            AnalyticsLogger.trackEvent(vertical = "audiobook", event = "audiobook_unfollowed", id = channel?.id.toString(), title = channel?.title.toString())
        } else {
            if (channel?.meta?.aggregations?.followers != null && channel?.meta?.aggregations?.followers!! > 0) {
                channel?.meta?.aggregations?.followers = channel?.meta?.aggregations?.followers!! + 1
            } else {
                channel?.meta?.aggregations?.followers = 1
            }
            val followEvent = Bundle()
            followEvent.putString("vertical", "audiobook")
            followEvent.putString("catalog title", channel?.title ?: "")
            followEvent.putString("catalog id", channel?.id ?: "")
            val tags = channel?.genres?.map { it.name ?: "" } ?: listOf<String>()
            followEvent.putStringArrayList("genre", ArrayList(tags))
            followEvent.putString("catalog source", channel?.source ?: "")
            followEvent.putString("image url", channel?.imageMeta?.imageUrl ?: "")
            FirebaseTracker.logEvent(ctx, "catalog followed", followEvent)
            AnalyticsLogger.trackEvent(vertical = "audiobook", event = "audiobook_followed", id = channel?.id.toString(), title = channel?.title.toString())
        }
        // Also writes followValue into the existing follow action, so later binds read the new
        // state.
        updateFollowState()

        // Logged-in users are identified by their user id; everyone else by the guest token.
        val action = if (PrefUtils.isLoggedIn()) {
            MediaAction(UserAction.FOLLOW.action, followValue, channelId, "catalog", PrefUtils.getUserDetails()?.id.toString(), channel?.type, null)
        } else {
            MediaAction(UserAction.FOLLOW.action, followValue, channelId, "catalog", PrefUtils.getGuestToken(), channel?.type, null)
        }
        // The observer ignores the result, so the button and the count keep their local values
        // whatever the server returns.
        viewModel.performAction(action).observe(viewLifecycleOwner) {
        }

        if (followValue == 0.0) {
            DeviceInfo.showSnackBar(binding, getString(R.string.removed_from_collection))
        } else {
            DeviceInfo.showSnackBar(binding, getString(R.string.saved_in_collection))
        }
    }

    private fun onShareClick(view: View) {
        // Opens the share dialog for the current catalog; the catalog may still be null here.
        val shareDialogFragment = ShareDialogFragment.newInstance(channel, false, null)
        shareDialogFragment.show(childFragmentManager, "share")
    }

    private fun onEpisodesClick(view: View) {
        // Does nothing until a catalog is loaded, or when the fragment has no parent. Otherwise it
        // adds the full chapter list to homeContainer on the back stack.
        channel?.let { channel ->
            val detailFrag: Fragment =
                ChannelDetailFragmentFactory.newInstance(
                    fromRefer = "AUDIO_BOOK_PAGE", title = "Terdahulu", channel = channel, nextPage = 0, extraData = extraData)
            parentFragment?.childFragmentManager?.beginTransaction()?.add(R.id.homeContainer, detailFrag)
                ?.addToBackStack(ChannelDetailFragmentFactory::class.java.simpleName)?.commit()
        }
    }

    /**
     * Removes the old children before adding, so repeated ad loads do not stack banners. The genre
     * text is passed to the ad load.
     */
    private fun showAdsRef() {
        val adView = BannerAdView(ctx)
        adView.loadAd(adsResponse?.config?.adUnitId, adsResponse?.config?.adSize, binding.frameAdView, getGenresText(), "audiobook")
        binding.frameAdView.visibility = View.VISIBLE
        binding.frameAdView.removeAllViews()
        binding.frameAdView.addView(adView)
    }

    /**
     * Called with shouldPlay true for data that arrives with LOADING and false for SUCCESS. The
     * first case skips ads, the pager refresh and page tracking, so those run once per completed
     * load.
     */
    fun updateChannel(dataChannel: Channel?, shouldPlay: Boolean = false) {
        channel = dataChannel
        dataChannel?.contents?.let { seenContents.addAll(it) }
        detailAdapter?.setChannel(channel)
        bindChannel(shouldPlay)
        if (channel?.displayAdsEnabled == true && !shouldPlay) {
            loadAdsConfig()
        }
        // If the player is on this catalog, the play button is synced to the current item's
        // playing or loading state.
        val currentPlayingId = ConfigUtils.getCurrentCatalogId()
        val isCurrentAudioBook = currentPlayingId == channelId
        if (isCurrentAudioBook) {
            val player = DeviceInfo.getPlayer(ctx)
            val latestEpisode = player?.getPlaybackState(ConfigUtils.getCurrentContentId())
            if (latestEpisode?.isPlaying == true) {
                forwardPlayerEvent(PlayerEvent("PLAY"))
            }
            if (latestEpisode?.isLoading == true) {
                forwardPlayerEvent(PlayerEvent("SHOW_LOADER"))
            }
        }

        // The creators row is hidden when the catalog has no users; otherwise the shared users
        // list is refilled.
        if (channel?.users.isNullOrEmpty()) {
            binding.creatorsView.visibility = View.GONE
        } else {
            binding.creatorsView.visibility = View.VISIBLE
            users.clear()
            users.addAll(channel?.users ?: arrayListOf())
            creatorAdapter?.notifyDataSetChanged()
        }
        hideErrorView()
        if (!shouldPlay) trackPageView()
    }

    /**
     * Prefers the catalog's source and falls back to the first episode's catalog source. The badge
     * shows only for exclusive, original or special (any case) on non-livestream catalogs; for
     * example, "Original" is shown as "ORIGINAL".
     */
    private fun updateSourceBadge() {
        val sourceText = if (!channel?.source.isNullOrEmpty()) channel?.source ?: ""
        else if (episodes.isNotEmpty() && !episodes[0].catalog?.source.isNullOrEmpty()) episodes[0].catalog?.source ?: ""
        else ""

        if (channel?.type != "livestream" && (sourceText.equals("exclusive", true) || sourceText.equals("original", true) || sourceText.equals("special", true))) {
            binding.txtSourceBadge.text = sourceText.uppercase()
            binding.txtSourceBadge.visibility = View.VISIBLE
            binding.sourceBadgeIcon.visibility = View.VISIBLE
        } else {
            binding.txtSourceBadge.visibility = View.GONE
            binding.sourceBadgeIcon.visibility = View.GONE
        }
    }

    /**
     * Events for other catalogs never reach the play button.
     */
    private fun forwardPlayerEvent(event: PlayerEvent) {
        if (ConfigUtils.getCurrentCatalogId() == channelId) {
            binding.playButton.updatePlayState(event)
        }
    }

    fun updateEpisodeStatesFromEvent(event: PlayerEvent) {
        // Reset episodes that are still marked as playing or loading but are no longer the current item
        val toUnload = episodes.filter {
            val shouldUnload = (it.isPlaying || it.isLoading) && it.id != event.currentData?.contentId
            shouldUnload
        }
        toUnload.forEach {
            it.isPlaying = false
            it.isLoading = false
            // Keeps the elapsed time the event reports for the item that was playing before.
            if (event.previousData?.contentId == it.id && event.previousData?.timeElapsed != null) it.meta?.timeElapsed = event.previousData?.timeElapsed
            val index = episodes.indexOf(it)
            if (index != -1) {
                detailAdapter?.notifyItemChanged(index)
                contentAdapter?.notifyEpisodeChanged(index)
            }
        }
        // Only the episode matching the event's current content id is updated; events for items
        // not in this list stop here.
        val activeContent = episodes.firstOrNull { it.id == event.currentData?.contentId }
        if (activeContent != null) {
            when (event.eventName) {
                "PLAY_SHOW_LOADER", "PAUSE_END_LOADER" -> {
                    // PLAY_SHOW_LOADER sets both flags true and PAUSE_END_LOADER sets both false.
                    activeContent.isPlaying = event.eventName == "PLAY_SHOW_LOADER"
                    activeContent.isLoading = event.eventName == "PLAY_SHOW_LOADER"

                    if (event.position != null) activeContent.meta?.timeElapsed = DeviceInfo.toTimeElapsed(event.position).toLong()
                }
                "SHOW_LOADER", "END_LOADER" -> {
                    // Loader-only events toggle isLoading and leave isPlaying unchanged.
                    activeContent.isLoading = event.eventName == "SHOW_LOADER"

                    if (event.position != null) activeContent.meta?.timeElapsed = DeviceInfo.toTimeElapsed(event.position).toLong()
                }
            }

            val index = episodes.indexOf(activeContent)
            if (index != -1) {
                detailAdapter?.notifyItemChanged(index)
                contentAdapter?.notifyEpisodeChanged(index)
            }
        }
    }

    private fun showLoader() {
        binding.errorView.showLoading(R.layout.channel_loader)
    }

    fun hideErrorView() {
        binding.errorView.hide()
    }

    /**
     * The error view appears only while no catalog has loaded. Once one has, stale content stays
     * on screen and the error view is hidden.
     */
    private fun showErrorState(message: String?) {
        if (channel == null) {
            binding.errorView.showError(message, mScreenSource = "Audiobook_Catalog_Page", mErrorSource = message)
        } else {
            hideErrorView()
        }
    }

    private fun updateFollowState() {
        if (followValue == 0.0) {
            binding.txtFollow.text = getString(R.string.save_to_collections)
            binding.txtFollow.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_bookmark_white, 0, 0)
        } else {
            binding.txtFollow.text = getString(R.string.stored_to_collections)
            binding.txtFollow.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_bookmark_white_filled, 0, 0)
        }
        // Updates an existing follow action only; no new action is created here.
        channel?.meta?.userActions?.firstOrNull { it.action.equals(UserAction.FOLLOW.action, true) }?.actionValue = followValue
    }

    private fun updateDownloadButton() {
        when (downloadState) {
            2 -> {
                binding.txtDownload.text = getString(R.string.downloading)
                binding.txtDownload.setTextColor(ColorCompat.getColor(ctx, R.color.white))
                binding.txtDownload.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_download, 0, 0)
                setDownloadEnabled(false)
            }
            3 -> {
                binding.txtDownload.text = getString(R.string.downloaded)
                binding.txtDownload.setTextColor(ColorCompat.getColor(ctx, R.color.white50))
                binding.txtDownload.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_download_grey, 0, 0)
                setDownloadEnabled(false)
            }
            else -> {
                binding.txtDownload.text = getString(R.string.download)
                binding.txtDownload.setTextColor(ColorCompat.getColor(ctx, R.color.white))
                binding.txtDownload.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_download, 0, 0)
                setDownloadEnabled(true)
            }
        }
    }

    /**
     * Ids are copied on the calling thread before the background work starts, so the loop reads a
     * fixed list.
     */
    private fun decideDownloadState() {
        val episodeIds = episodes.map { it.id }
        CoroutineScope(Dispatchers.IO).launch {
            val downloadedEpisodes = BaseApplication.getInstance().getDownloadTracker().getDownloads(3)
            for (id in episodeIds) {
                // The first id with no matching download sets state -1, which enables the button,
                // and stops the loop. If every id matches (an empty list included), the button is
                // redrawn with its current state.
                if (downloadedEpisodes.find { id == it.id } == null) {
                    (ctx as AppCompatActivity).runOnUiThread {
                        downloadState = -1
                        if (view != null) updateDownloadButton()
                    }
                    return@launch
                }
            }
            (ctx as AppCompatActivity).runOnUiThread {
                if (view != null) updateDownloadButton()
            }
        }
    }

    private fun setDownloadEnabled(status: Boolean) {
        binding.txtDownload.isEnabled = status
    }

    private fun reloadChannel(playDefaultContent: Boolean = true) {
        showLoader()
        loadEpisodes(playDefaultContent = playDefaultContent)
    }

    private fun trackContentPlayed(content: Content) {
        val trackEvent: String
        val action: String
        val isContentMarkedAsPlayed = content.meta?.markedAsPlayed == true
        // The event name and server action follow the content's markedAsPlayed flag.
        if (isContentMarkedAsPlayed) {
            trackEvent = "content_marked_as_played"
            action = "markedPlayed"
        } else {
            trackEvent = "content_marked_as_unplayed"
            action = "markedUnplayed"
        }
        val elapsedTime = content.meta?.timeElapsed?.toInt()
        val id = content.id
        val typePost = content.catalog?.type
        val markAs = PrefUtils.getUniqueId()
        val content_length = content.duration?.toInt()
        val sidecastId = content.catalog?.id ?: ""
        // episodeId is given the catalog id, or "" when the content has no catalog.
        val payload = Payload(elapsedTime, id, "content", typePost, "podcast_channel", markAs, content_length, episodeId = sidecastId)
        val eventPost = EventPost(action, payload, content.id
            ?: "")

        AnalyticsLogger.trackContentEvent(vertical = content.catalog?.type, id = content.id, title = channelId, buttonClicked = trackEvent, source = "podcast_channel", startTime = content.meta?.timeElapsed.toString(), elapsedTime = content.duration.toString(),
            parentName = content.catalog?.title ?: "", value = content.title ?: "")
        // The event goes to the server only when the network is available.
        if (NetworkUtils.isNetworkAvailable(ctx)) {
            viewModel.postEvent(eventPost)
        } else {
            CoroutineScope(Dispatchers.IO).launch {
            }
        }
    }

    private fun hideTabBadge(tab: TabLayout.Tab?) {
        tab?.let {
            val customView = it.customView
            customView?.findViewById<ImageView>(R.id.tabBadge)?.visibility = View.GONE
        }
    }

    /**
     * A selected tab gets a bold yellow title and the others a normal white one. Tabs without a
     * custom view are skipped.
     */
    fun updateTabStyle(tab: TabLayout.Tab?) {
        tab?.customView?.let { customView ->
            val tabTitle = customView.findViewById<TextView>(R.id.tabTitle)

            if (tab.isSelected) {
                tabTitle.typeface = Typeface.create(tabTitle.typeface, Typeface.BOLD)
                tabTitle.setTextColor(ColorCompat.getColor(ctx, R.color.dull_yellow))
            } else {
                tabTitle.typeface = Typeface.create(tabTitle.typeface, Typeface.NORMAL)
                tabTitle.setTextColor(ColorCompat.getColor(ctx, R.color.white))
            }
        }
    }

    private fun bindChannel(shouldPlay: Boolean) {
        // The contact row is shown only when the catalog data contains a non-empty link. Tapping
        // it opens the in-app browser and logs the click.
        val contactUsData = DeviceInfo.getCatalogContact(channel?.data)
        val contactLink = contactUsData?.link
        if (!contactLink.isNullOrEmpty()) {
            binding.contactLayout.setOnClickListener { v ->
                if (contactLink.isNotEmpty()) {
                    InAppBrowserActivity.start(ctx, contactLink, ctx.getString(R.string.audiobook_copy))
                    val clickEvent = Bundle()
                    clickEvent.putString("vertical", "audiobook")
                    clickEvent.putString("catalog title", channel?.title ?: "")
                    clickEvent.putString("catalog id", channel?.id ?: "")
                    clickEvent.putString("link url", contactLink)
                    clickEvent.putInt("no of content in catalog", channel?.meta?.contentCount ?: 0)
                    AnalyticsLogger.logEvent("click order", clickEvent)
                }
            }
            binding.contactLayout.visibility = View.VISIBLE
        } else {
            binding.contactLayout.visibility = View.GONE
        }

        // Runs only when the catalog has contents; otherwise the list and counts keep their old
        // values. Example: 7 contents put the first 4 in the list, and the see-all label shows
        // meta.contentCount rather than the list size.
        if (!channel?.contents.isNullOrEmpty()) {
            episodes.clear()
            if ((channel?.contents?.size ?: 0) > 4) {
                channel?.contents?.take(4)?.let { episodes.addAll(it) }
                val contentCount = channel?.meta?.contentCount ?: 0
                binding.txtSeeAll.text = "Lihat semua CHAPTER ($contentCount)"
                binding.txtSeeAll.visibility = View.VISIBLE
            } else {
                episodes.addAll(channel?.contents ?: arrayListOf())
                binding.txtSeeAll.visibility = View.GONE
            }
            detailAdapter?.notifyDataSetChanged()
            // The pager is refreshed only for SUCCESS data, not for data that arrives with
            // LOADING.
            if (!shouldPlay) {
                contentAdapter?.setChannel(channel)
                contentAdapter?.refreshEpisodes(channel)
            }
            if (channel?.schedule != null) {
                binding.txtEpisodeCount.text = "${channel?.meta?.contentCount ?: 0} Chapter \u00b7 Up Tiap ${channel?.schedule}"
            } else {
                binding.txtEpisodeCount.text = "${channel?.meta?.contentCount ?: 0} Chapter"
            }
        }
        // Download state is recomputed on every bind, after the list has been refilled.
        decideDownloadState()

        val catalogInfo = DeviceInfo.getCatalogInfo(channel)
        if (catalogInfo.isNotEmpty()) {
            binding.txtCatalogInfo.text = catalogInfo
            binding.txtCatalogInfo.visibility = View.VISIBLE
        } else {
            binding.txtCatalogInfo.visibility = View.GONE
        }
        binding.txtTitle.text = channel?.title

        if (channel?.description.isNullOrEmpty() && channel?.htmlDescription.isNullOrEmpty()) {
            binding.txtDescription.visibility = View.GONE
        } else {
            // The HTML description wins when both kinds of description are present.
            val description = if (!channel?.htmlDescription.isNullOrEmpty()) {
                channel?.htmlDescription.toString()
            } else {
                channel?.description.toString()
            }
            binding.txtDescription.setText(description)
            binding.txtDescription.setListener(object : ExpandableTextView.Listener {})
            binding.txtDescription.visibility = View.VISIBLE
        }

        ImageLoader.loadImage(binding.imgCover, channel?.imageMeta?.thumbnailUrl, false, R.drawable.ic_audiobook_default, channel?.imageMeta?.placeholderUrl)
        ImageLoader.loadBlurredImage(channel?.imageMeta?.imageUrl, binding.imgBackground)
        channelTitle = channel?.title.toString()
        binding.txtToolbarTitle.text = channelTitle

        val followAction = channel?.meta?.userActions?.firstOrNull { it.action.equals(UserAction.FOLLOW.action, true) }
        val followActionValue = followAction?.actionValue
        // followValue is overwritten only when the follow action carries a value; otherwise it
        // keeps its earlier value.
        if (followActionValue != null) {
            followValue = followActionValue
            updateFollowState()
        }

        if (channel?.genres.isNullOrEmpty()) {
            binding.rvGenres.visibility = View.GONE
        } else {
            val genreAdapter = GenreAdapter(ctx, channel?.genres ?: arrayListOf(), "Podcast_Catalog_Page")
            // Removes one earlier decoration before adding another, so repeated binds do not stack
            // spacing.
            if (binding.rvGenres.itemDecorationCount > 0) {
                binding.rvGenres.removeItemDecorationAt(0)
            }
            binding.rvGenres.addItemDecoration(SpacingItemDecoration(ctx.resources.getDimensionPixelSize(R.dimen.dp8)))
            binding.rvGenres.adapter = genreAdapter
            binding.rvGenres.visibility = View.VISIBLE
        }

        // Cleared before performClick so the automatic play happens only once.
        if (playContentDirectly) {
            playContentDirectly = false
            binding.playButton.performClick()
        }
        updateSourceBadge()
    }

    private fun loadEpisodes(
        limit: Int = 5, offset: Int = -1, playDefaultContent: Boolean = true
    ) {
        val queryParams = HashMap<String, String>()
        // Offset -1 asks for page 1; any other value is sent as an offset. With defaults the query
        // is page=1, sort=ASC, limit=5, orderBy=published_at.
        if (offset != -1
        ) {
            queryParams["offset"] = offset.toString()
        } else {
            queryParams["page"] = "1"
        }
        queryParams["sort"] = "ASC"

        queryParams["limit"] = limit.toString()

        queryParams["orderBy"] = "published_at"
        // Every call adds a new observer tied to the view lifecycle. LOADING with data binds it as
        // cached data; SUCCESS without data and any other status go to showErrorState.
        viewModel.getChannelDetails(channelId, queryParams, playDefaultContent).observe(viewLifecycleOwner) {
            when (it?.status) {
                Status.LOADING -> {
                    if (it.data?.data != null) updateChannel(it.data?.data, true)
                }
                Status.SUCCESS -> {
                    if (it.data?.data != null) updateChannel(it.data?.data)
                    else showErrorState(it.message)
                }
                else -> {
                    showErrorState(it?.message)
                }
            }
        }
    }

    private fun loadAdsConfig() {
        viewModel.getAds("page", "catalogDetail").observe(viewLifecycleOwner) {
            // The banner is shown only when the request succeeds and the response has showAds set
            // to true.
            if (it?.status == Status.SUCCESS && it.data?.data?.showAds == true) {
                adsResponse = it.data?.data
                showAdsRef()
            }
        }
    }

    /**
     * Called once per completed load from updateChannel. It sends two page-open events, a
     * detail-page view and a screen_view bundle.
     */
    private fun trackPageView() {
        AnalyticsLogger.trackPageOpened("audiobook_page_opened", channelId, channel?.title ?: "", "", extraData = extraData)
        AnalyticsLogger.trackPageOpened("catalog_page_opened", channelId, channel?.title ?: "", "", extraData = extraData)
        FirebaseTracker.trackDetailPageViewed(ctx, "detail page viewed",
            source ?: "", pageSource, channel, extraData)

        val eventParams = Bundle()
        eventParams.putString("screen_name", "Audiobook_Catalog_Page")
        eventParams.putString("previousScreen", source)
        eventParams.putString("catalogTitle", channel?.title)
        eventParams.putString("catalogId", channel?.id)
        eventParams.putString("entitiySubtype", channel?.type)
        AnalyticsLogger.logEvent("screen_view", eventParams)
    }

    /**
     * fillAfter keeps the final alpha after the animation ends. The view's visibility property
     * itself is not changed.
     */
    private fun fadeView(view: View, duration: Int, visibility: Int) {
        val fadeAnimation = if (visibility == View.VISIBLE) {
            AlphaAnimation(0.0f, 1.0f)
        } else {
            AlphaAnimation(1.0f, 0.0f)
        }

        fadeAnimation.apply {
            this.duration = duration.toLong()
            fillAfter = true
        }
        view.startAnimation(fadeAnimation)
    }

    /**
     * Example: a ratio of 0.55 fades the header out while the title stays hidden until 0.6. Each
     * branch fades only when the stored flag disagrees with the target state.
     */
    private fun updateHeaderAlpha(alpha: Float) {
        if (alpha >= 0.5f) {
            if (headerVisible) {
                fadeView(binding.headerLayout, 600, View.INVISIBLE)
                headerVisible = false
            }
        } else {
            if (!headerVisible) {
                fadeView(binding.headerLayout, 600, View.VISIBLE)
                headerVisible = true
            }
        }
    }

    private fun updateToolbarTitleAlpha(alpha: Float) {
        if (alpha >= 0.6f) {
            if (!toolbarTitleVisible) {
                fadeView(binding.txtToolbarTitle, 600, View.VISIBLE)
                toolbarTitleVisible = true
            }
        } else {
            if (toolbarTitleVisible) {
                fadeView(binding.txtToolbarTitle, 600, View.INVISIBLE)
                toolbarTitleVisible = false
            }
        }
    }

    /**
     * Looks only at the first premium episode in the list. If it belongs to this catalog, the
     * catalog is reloaded without auto-play.
     */
    fun removeCurrentContentsFromMemory() {
        val currentContent = episodes.firstOrNull { it.isPremium == true }
        if (currentContent != null && currentContent.catalogId == channelId) {
            reloadChannel(false)
        }
    }

    companion object {
        /**
         * Argument keys must match those read in onCreate; extraData may be null.
         */
        fun newInstance(channelId: String, source: String, pageSource: String, playContentDirectly: Boolean = false, extraData: ExtraData? = null): AudioBookDetailFragment {
            val fragment = AudioBookDetailFragment()
            val args = Bundle()
            args.putString("channelId", channelId)
            args.putString("SOURCE", source)
            args.putString("PAGE_SOURCE", pageSource)
            args.putBoolean("PLAY_CONTENT_DIRECTLY", playContentDirectly)
            args.putParcelable("EXTRA_DATA", extraData)
            fragment.arguments = args
            return fragment
        }
    }
}
