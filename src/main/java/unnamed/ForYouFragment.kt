/*
 * Builds the "For You" home feed. Paged segment lists and a banner row are fetched through
 * DashboardViewModel, filtered, adjusted and merged into one shared `segments` list, which is
 * shown by ForYouAdapter and tracked by SegmentHelper. A download lookup runs first, and
 * fetchSegments waits on it, because whether the user has a download decides which quick-pick
 * segments survive filtering and whether they get an extra download tile. Paging is driven by
 * onLoadMore, which stops once the known total count is used up. Swipe-to-refresh, a login change
 * and the error view's return button each restart the feed from page 1.
 */
package unnamed

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import noice.app.BaseApplication
import noice.app.R
import noice.app.layoutmanagers.CustomLLManager
import noice.app.model.Variant
import noice.app.modules.dashboard.model.HomeBanner
import noice.app.modules.dashboard.model.HomeContent
import noice.app.modules.dashboard.model.HomeSegment
import noice.app.modules.dashboard.model.Route
import noice.app.modules.dashboard.viewmodel.DashboardViewModel
import noice.app.modules.media.model.Community
import noice.app.modules.onboarding.models.LoginChangeEvent
import noice.app.modules.podcast.model.Content
import noice.app.rest.Resource
import noice.app.utils.PrefUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import kotlin.math.ceil

class ForYouFragment : BaseFragment(), LoadMoreAdapter.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    companion object


    /**
     * View binding inflated in onCreateView; it is only valid between onCreateView and
     * onDestroyView.
     */
    private lateinit var binding: FragmentForYouBinding
    private lateinit var ctx: Context
    /**
     * Created once in setupRecycler and kept across view recreations; later views only rebind
     * their RecyclerView to it.
     */
    private lateinit var adapter: ForYouAdapter
    private var reviewDialog: ReviewDialog? = null
    private var experimentVariant: Variant? = null
    private var episodeBaruVariant: Variant? = null
    private var dadVsPdskVariant: Variant? = null
    private var lanjutDengerinVariant: Variant? = null
    private var notificationPermissions: NotificationPermissionHelper? = null
    /**
     * Result of the download lookup. A non-null value is read as "the user has at least one
     * download" by the quick_picks filter and by addSegment.
     */
    private var content: Content? = null
    /**
     * Handle of the pending download lookup; fetchSegments joins it so that content is settled
     * before segments are filtered.
     */
    private var downloadsLookup: Job? = null
    private var segmentHelper: SegmentHelper? = null
    private val viewModel: DashboardViewModel by viewModels()
    /**
     * One-based index of the next segment page; it is sent to the API as "offset" and written to
     * each segment's page field.
     */
    private var page = 1
    private val pageSize = 4
    private var segments = ArrayList<HomeSegment>()
    private var banners = ArrayList<HomeBanner>()
    /**
     * Total segment count from the last successful response; -1 means unknown, and onLoadMore then
     * keeps fetching.
     */
    private var totalCount = -1
    private val permissionDialog = arrayListOf(android.Manifest.permission.POST_NOTIFICATIONS)
    private fun checkIfUserHasDownloads() {
        // The download lookup finishes asynchronously; fetchSegments waits for it before
        // segments are filtered and passed to addSegment.
        downloadsLookup = lifecycleScope.launch {

            // The DAO query runs on the IO dispatcher, and the assignment happens back on the main
            // thread after the query returns.
            content = withContext(Dispatchers.IO) {
                BaseApplication.getInstance().appDatabase.getDownloadsDao()
                    .getDownloads(0, 1)
            }
        }
    }

    /**
     * Shows the feed, reusing what is already loaded unless reset is true. Segments and banners
     * are handled separately: each is refetched only when reset is set or its list is empty. The
     * review prompt is checked on every call for users who are logged in and have not reviewed the
     * app.
     */
    fun loadFeed(reset: Boolean = false, showLoader: Boolean = true) {

        if (!reset && segments.isNotEmpty()) {
            // Existing segments are reused and redrawn without a network call. Only the page
            // counter moves forward.
            page++
            adapter.notifyDataSetChanged()
            showContent()
        } else {
            if (showLoader) showLoader()
            fetchSegments()
        }

        if (!reset && banners.isNotEmpty()) {
            insertBannerSegment()
        } else {
            // There are no banners yet, or a reset was asked for, so banners are refetched;
            // updateBanners merges them in when they arrive.
            observeBanners()
        }

        if (PrefUtils.isLoggedIn() && !PrefUtils.isAppReviewed()) shouldReviewApp()
    }

    /**
     * Does nothing when the fragment is not attached, because viewLifecycleOwner would not be
     * usable.
     */
    private fun observeBanners() {
        if (isDetached || isRemoving || !isAdded) {
            return
        }
        viewModel.getBanners("home", "home_banner")
            .observe(viewLifecycleOwner) {
                when (it?.status) {
                    // LOADING is handled like SUCCESS so that early data (for example cached data)
                    // can show before the network result arrives; empty payloads are ignored.
                    Status.LOADING, Status.SUCCESS -> {
                        if (!it?.data?.data
                                .isNullOrEmpty()
                        ) {
                            updateBanners(it?.data?.data)
                        }
                    }

                    else -> {
                        //no-op
                    }
                }
            }
    }


    /**
     * Requests one page of segments and filters it before handing it to handleSegmentResponse.
     * When loadMore is false the page counter is reset to 1. The observer can fire several times
     * per request, for example LOADING with early data and then SUCCESS.
     */
    private fun fetchSegments(loadMore: Boolean = false) {
        if (isDetached || isRemoving || !isAdded) {
            return
        }
        if (!loadMore) {
            page = 1
        }

        // The page number is captured now because page can change before the response arrives, for
        // example through onLoadMore.
        val requestedPage = page

        val queryMap = HashMap<String, String>()
        queryMap["page"] = "home"
        // The "offset" parameter carries the page number, not an item offset: page 3 with limit 4
        // sends offset=3.
        queryMap["offset"] = "$page"
        queryMap["limit"] = "$pageSize"

        // One entry per experiment, serialized to JSON. A variant that is still null becomes the
        // text "null" through Kotlin's nullable toString.
        val experimentQueryMap = listOf(
            mapOf(
                "experimentName" to "trending-episodes",
                "variant" to experimentVariant?.value.toString()
            ),
            mapOf(
                "experimentName" to "episode-baru",
                "variant" to episodeBaruVariant?.value.toString()
            ),
            mapOf(
                "experimentName" to "dad-vs-pdsk",
                "variant" to dadVsPdskVariant?.value.toString()
            ),
            mapOf(
                "experimentName" to "lanjut-dengerin",
                "variant" to lanjutDengerinVariant?.value.toString()
            )
        )
        queryMap["experiment"] = Utils.toJson(experimentQueryMap)

        viewLifecycleOwner.lifecycleScope.launch {
        // Waits for the download lookup so the quick_picks filter below sees the final value of
        // content.
        downloadsLookup?.join()
        viewModel.getSegments(queryMap, "buat_kamu", binding.swipeRefresh.isRefreshing).observe(
            viewLifecycleOwner
        ) { resource ->
            if (resource != null) {
                val segmentItems = resource.data?.data
                segmentItems?.let {

                    val filteredSegments = mutableListOf<HomeSegment>()
                    // Segments with no content are dropped, with one exception for livestream
                    // segments described below.
                    segmentItems.forEach { segment ->
                        when (segment.viewOptions?.viewType) {
                            "quick_picks" -> {
                                if (!segment.content.isNullOrEmpty()) {
                                    // A quick-picks row needs at least two items. A single item is
                                    // kept only when the user has a download, because addSegment
                                    // appends a download tile: 1 item plus the tile makes 2.
                                    if (segment.content.orEmpty().size >= 2) {
                                        filteredSegments.add(segment)
                                    } else {
                                        if (content != null) {
                                            if (segment.content.orEmpty().size + 1 >= 2) {
                                                filteredSegments.add(segment)
                                            }
                                        }
                                    }
                                }
                            }

                            "livestream" -> {
                                if (!segment.content.isNullOrEmpty()) {
                                    filteredSegments.add(segment)
                                } else {
                                    // an empty livestream segment is kept only for users who can host a live room
                                    val user = PrefUtils.getUserDetails()
                                    var broadcasterVerified = false
                                    if (user != null) {
                                        val live = user.meta?.live
                                        if (live != null) {
                                            broadcasterVerified = live.canCreateLiveRoom == true
                                        }
                                    }
                                    if (broadcasterVerified) {
                                        filteredSegments.add(segment)
                                    }
                                }
                            }

                            else -> {
                                if (!segment.content.isNullOrEmpty()) {
                                    filteredSegments.add(segment)
                                }
                            }
                        }
                    }
                    // The filtered list replaces the response data in place, so the status
                    // handling below only sees kept segments.
                    resource.data?.data = filteredSegments
                }
            }

            when (resource?.status) {
                Status.LOADING -> {
                    // Early data is drawn at once, but totalCount and the refresh spinner are left
                    // for SUCCESS.
                    if (!resource?.data?.data.isNullOrEmpty()) {
                        handleSegmentResponse(loadMore, requestedPage, resource)
                    }
                }

                Status.SUCCESS -> {
                    val segmentList = resource?.data?.data
                    if (!segmentList.isNullOrEmpty()) {
                        // A missing meta or totalCount falls back to -1, which leaves paging
                        // open-ended.
                        totalCount = resource?.data?.meta?.totalCount ?: -1
                        handleSegmentResponse(loadMore, requestedPage, resource)
                    } else {
                        // An empty page after earlier content is treated as the end of the feed,
                        // so load-more is switched off instead of showing an error.
                        if (segments.isNotEmpty()) {
                            showContent()
                            adapter.setLoadMoreEnabled(false)
                        } else {
                            showErrorView(resource?.message)
                        }
                    }
                    binding.swipeRefresh.isRefreshing = false
                }

                else -> {
                    // Any other status, including a null resource, counts as a failure. The error
                    // view appears only when nothing is shown yet.
                    onSegmentsLoadFailed(resource?.message)
                    binding.swipeRefresh.isRefreshing = false
                }
            }
        }
        }
    }

    private fun updateBanners(list: List<HomeBanner>?) {

        // A non-empty list replaces the stored banners and moves them to the top of the feed. An
        // empty list clears the "home_banner" cache entry instead.
        if (!list.isNullOrEmpty()) {
            banners = ArrayList(list)
            insertBannerSegment()
        } else ApiCache.clear("home_banner")
        showContent()
    }

    private fun onSegmentsLoadFailed(message: String?) {
        if (segments.isEmpty()) {
            showErrorView(message)
        } else showContent()
    }

    /**
     * Merges one page into the feed on the main thread. For load-more, segments are tagged with
     * their page, adjusted and appended through the adapter. For a first page, the banners row is
     * put in front. A cached first page replaces only the segments of the same page and keeps the
     * others. A fresh first page replaces the adapter's whole list.
     */
    private fun handleSegmentResponse(
        loadMore: Boolean, requestedPage: Int, resource: Resource<ApiResponse<List<HomeSegment>>>
    ) {

        CoroutineScope(Dispatchers.Main).launch {

            val segmentItems = resource.data?.data

            if (segmentItems != null) {

                if (loadMore) {

                    segmentItems.forEach { segment ->
                        segment.page = requestedPage
                        addSegment(segment)
                    }

                    adapter.addSegments(segmentItems)

                } else {

                    val list = ArrayList(segmentItems)

                    if (banners.isNotEmpty()) {
                        // The banners row is added only on the first-page path, so it stays at
                        // index 0.
                        list.add(0, HomeSegment("banners", banners))
                    }

                    list.forEach { segment ->
                        segment.page = requestedPage
                        addSegment(segment)
                    }

                    // For example, if segments holds pages 1 and 2 and a cached page 1 arrives,
                    // the old page-1 entries are removed, and the result is the new page-1 items
                    // followed by the page-2 items.
                    if (resource.isCached == true) {

                        val oldSegments = ArrayList<HomeSegment>()

                        segments.forEach {
                            if (it.page == requestedPage) {
                                oldSegments.add(it)
                            }
                        }

                        segments.removeAll(oldSegments.toSet())

                        list.addAll(segments)

                        segments.clear()

                        segments.addAll(list)

                        adapter.notifyDataSetChanged()

                    } else {

                        adapter.setSegments(list)
                    }
                }
            }

            showContent()
        }
    }

    private fun showContent() {
        binding.errorView.hide()
    }

    /**
     * Example: totalCount 10 and pageSize 4 give ceil(2.5) = 3 pages. A call with currentPage 3
     * sets page to 4, which is above 3, so load-more stops. A call with currentPage 2 sets page to
     * 3 and fetches it.
     */
    override fun onLoadMore(currentPage: Int, totalItemsCount: Int, view: RecyclerView?) {
        page = currentPage + 1
        logDebug("onLoadMore : page : $page", "segments")
        if (totalCount != -1 && ceil(totalCount.toDouble() / pageSize).toInt() < page) {
            adapter.setLoadMoreEnabled(false)
        } else {
            fetchSegments(true)
        }
    }

    private fun setupRecycler() {

        binding.errorView.setBackToHomeVisibility(View.GONE)

        binding.swipeRefresh.setOnRefreshListener(this)

        binding.forYouRecycler.layoutManager = CustomLLManager(ctx, RecyclerView.VERTICAL, false)

        // A retained adapter keeps its data, so a recreated view shows the old feed right away.
        if (!::adapter.isInitialized) {
            adapter = ForYouAdapter(
                binding.forYouRecycler, segments, this, "ForYou_Page", notificationPermissions
            )
        } else {
            adapter.setRecyclerView(binding.forYouRecycler)
        }

        // Item animations are turned off, so whole-list notifyDataSetChanged calls redraw without
        // animating.
        binding.forYouRecycler.itemAnimator = null

        binding.forYouRecycler.setHasFixedSize(true)

        binding.forYouRecycler.adapter = adapter

        binding.errorView.setOnReturnClick {
            loadFeed(true)
        }

        // SegmentHelper gets the same segments list object and starts tracking at once.
        segmentHelper = SegmentHelper(
            binding.forYouRecycler, segments, "ForYou_Page"
        ).also { it.startTracking() }

        // POST_NOTIFICATIONS is a runtime permission only from API 33, so older devices skip the
        // request.
        if (Build.VERSION.SDK_INT >= 33 && PrefUtils.shouldAskNotificationPermission()) {
            if (notificationPermissions?.isPermissionGranted() == false) {
                notificationPermissions?.requestPermission()
            }
        }
    }

    /**
     * Adjusts a quick_picks segment in place; other view types pass through unchanged. When the
     * user has a download, a download tile linking to the "download" page is appended. A list
     * longer than 6 then loses its first "trendingepisode" item: 6 items plus the tile make 7, and
     * removing that item brings it back to 6.
     */
    private fun addSegment(segment: HomeSegment) {

        when (segment.viewOptions?.viewType) {

            "quick_picks" -> {

                if (content != null) {

                    val downloadsModel = HomeContent("download")

                    downloadsModel.title = getString(R.string.download)

                    downloadsModel.route = Route("page", null, "download")

                    val community = Community()

                    community.showCue = false

                    downloadsModel.meta = community

                    segment.content?.add(downloadsModel)
                }

                if (segment.content.orEmpty().size > 6) {

                    val trendingEpisodeItem = segment.content?.firstOrNull {
                        it.route?.type == "trendingepisode"
                    }

                    if (trendingEpisodeItem != null) {
                        segment.content?.remove(trendingEpisodeItem)
                    }
                }
            }
        }
    }

    /**
     * The enabled flag of PlayerSettings is read before reset and written back afterwards, so only
     * the other settings return to defaults. The feed is then reloaded from page 1 with the loader
     * shown.
     */
    fun resetFeed() {
        val currentSpeed = PlayerSettings.isEnabled()
        PlayerSettings.reset()
        PlayerSettings.setEnabled(currentSpeed)
        ViewUtils.updateSetting(PlayerSettings.getConfig(), currentSpeed)
        loadFeed(true, true)
    }

    fun scrollToTop() {
        binding.forYouRecycler.scrollToPosition(0)
    }

    /**
     * A one-pixel scroll right after resetTracking produces a scroll event without visibly moving
     * the list.
     */
    fun nudgeScroll() {
        segmentHelper?.resetTracking()

        binding.forYouRecycler.scrollBy(1, 1)
    }

    /**
     * Keeps at most one banners row and always puts it at index 0. It is skipped while segments is
     * empty, because handleSegmentResponse adds banners itself on the first page.
     */
    private fun insertBannerSegment() {
        if (segments.isNotEmpty()) {
            val exIndex = segments.indexOfFirst { it.type == "banners" }
            if (exIndex != -1) {
                segments.removeAt(exIndex)
            }
            val bannerSegment = HomeSegment("banners", banners)
            // The row is tagged as page 1, so a cached page-1 response removes it together with
            // the other page-1 segments, and the row is added again at the front.
            bannerSegment.page = 1
            segments.add(0, bannerSegment)
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * The download lookup is restarted before the reload, so the fetch waits for a fresh result.
     * The loader appears only when nothing is on screen; otherwise the swipe spinner is the only
     * progress indicator.
     */
    override fun onRefresh() {
        checkIfUserHasDownloads()
        loadFeed(true, banners.isEmpty() && segments.isEmpty())
        EventBus.getDefault().post(
            RequestEvent(null, 194)
        )
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.ctx = context
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = FragmentForYouBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    /**
     * The review dialog is dismissed allowing state loss, because the view may be torn down after
     * state is saved. The adapter is released before the view goes away.
     */
    override fun onDestroyView() {
        if (reviewDialog?.isAdded == true) {
            reviewDialog?.dismissAllowingStateLoss()
            reviewDialog = null
        }
        adapter.release()
        super.onDestroyView()
    }

    /**
     * Delivered on the main thread. The reload is held until the fragment is resumed, so a login
     * change while in the background reloads on return.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginChangedEvent(event: LoginChangeEvent) {
        lifecycleScope.launch {
            lifecycle.withResumed {
                loadFeed(true, true)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        AnalyticsUtil.logEvent("screen_view", Bundle().apply {
            putString("screen_name", "Home_ForYou")
            putString("previousScreen", "Home")
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The variants must be set before loadFeed, because fetchSegments reads them into the
        // experiment query.
        experimentVariant = ExperimentManager.getVariant("trending-episodes", "a")
        episodeBaruVariant = ExperimentManager.getVariant("episode-baru", "a")
        dadVsPdskVariant = ExperimentManager.getVariant("dad-vs-pdsk", "b")
        lanjutDengerinVariant = ExperimentManager.getVariant("lanjut-dengerin", "b")

        // Created before setupRecycler, which passes it to the adapter and may ask for the
        // permission.
        notificationPermissions = NotificationPermissionHelper(
            this,
            permissionDialog,
            getString(R.string.title_notification_permission),
            getString(R.string.description_notification_permission),
            getString(R.string.notification_permission_positive_button),
            getString(R.string.notification_permission_negative_button),
        )

        // Order matters: the recycler and adapter must exist before loading, and downloadsLookup
        // must be set before fetchSegments joins it.
        showLoader()
        setupRecycler()
        checkIfUserHasDownloads()
        // On a first creation page is 1, so the feed is fetched from scratch. When the view is
        // recreated after paging, the kept segments are reused.
        loadFeed(page == 1, segments.isEmpty())
    }

    private fun shouldReviewApp() {
        if (isDetached || isRemoving || !isAdded) {
            return
        }

        viewModel.getReviewApp().observe(viewLifecycleOwner) { res ->
            if (res.status == Status.SUCCESS) {

                // A missing reviewed flag counts as not reviewed.
                val shouldReview = res.data?.reviewed ?: false
                PrefUtils.setAppReviewed(shouldReview)

                // The dialog is shown only when the server asks for it and the user has not
                // reviewed. It waits until the fragment is resumed, is not cancelable, and is not
                // stacked on a dialog that is already added.
                if (res.data?.showReview == true && res.data?.reviewed == false) {

                    lifecycleScope.launch {
                        lifecycle.withResumed {

                            if (reviewDialog != null && reviewDialog?.isAdded == true) {
                                return@withResumed
                            }

                            reviewDialog = ReviewDialog()
                            reviewDialog?.isCancelable = false
                            reviewDialog?.show(childFragmentManager, "review_dialog")
                        }
                    }
                }
            }
        }


    }


    /**
     * Load-more is turned off first, so paging does not fire while the error view is on screen.
     */
    private fun showErrorView(message: String?) {
        adapter.setLoadMoreEnabled(false)
        binding.errorView.showError(message, screenName = "Home_ForYou", errorMessage = message)
    }

    private fun showLoader() {
        // A loader layout is shown in the error view's area until showContent hides it.
        binding.errorView.showLoader(R.layout.for_you_loader)
    }
}
