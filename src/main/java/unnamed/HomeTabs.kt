package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import noice.app.R
import noice.app.model.ExtraData
import noice.app.model.Variant
import noice.app.modules.dashboard.activity.HomeActivity
import noice.app.modules.profile.self.ProfileSelfFragment

/**
 * Root of one bottom-navigation tab: hosts the tab's first page in R.id.homeContainer, and the
 * pages HomeActivity pushes on top of it in its child back stack.
 */
abstract class TabRootFragment : BaseFragment() {

    abstract fun createRootPage(): Fragment

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_tab_root, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (childFragmentManager.findFragmentById(R.id.homeContainer) == null) {
            childFragmentManager.beginTransaction()
                .add(R.id.homeContainer, createRootPage())
                .commitNow()
        }
    }

    /** The page under the pushed ones. */
    fun rootPage(): Fragment? = childFragmentManager.fragments.firstOrNull()

    /** Pops the top pushed page; with none left, leaves this tab for home (or closes the app from home). */
    open fun onBack() {
        if (childFragmentManager.backStackEntryCount > 0) {
            childFragmentManager.popBackStack()
            return
        }
        val home = activity as? HomeActivity ?: return
        if (home.getFragmentByIndex(0) === this) activity?.finish() else home.openHomeTab()
    }
}

/** The new home: the For You feed. */
class HomeFeedFragment : TabRootFragment() {
    override fun createRootPage(): Fragment = ForYouFragment()

    fun scrollToTop() {
        (rootPage() as? ForYouFragment)?.scrollToTop()
    }

    fun back() = onBack()

    companion object {
        fun newInstance() = HomeFeedFragment()
    }
}

/** The old home: For You plus one page per vertical, switched by openTab. */
class HomeTabFragment : TabRootFragment() {

    enum class HomeTab { TAB_FOR_YOU, TAB_PODCAST, TAB_RADIO, TAB_AUDIO_BOOK, TAB_AUDIO_SERIES }

    var extra: ExtraData? = null
        private set

    override fun createRootPage(): Fragment = ForYouFragment()

    fun openTab(tab: HomeTab, data: ExtraData?) {
        extra = data
        if (childFragmentManager.backStackEntryCount > 0) {
            childFragmentManager.popBackStack(null, androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
        val page: Fragment = when (tab) {
            HomeTab.TAB_FOR_YOU -> ForYouFragment()
            HomeTab.TAB_PODCAST -> PodcastFragment.newInstance()
            HomeTab.TAB_RADIO -> RadioFragment()
            HomeTab.TAB_AUDIO_BOOK -> AudioBookFragment.newInstance()
            HomeTab.TAB_AUDIO_SERIES -> AudioSeriesListFragment.newInstance()
        }
        childFragmentManager.beginTransaction().replace(R.id.homeContainer, page).commit()
    }

    /** Reloads the page shown at the root. */
    fun refresh() {
        when (val page = rootPage()) {
            is ForYouFragment -> page.loadFeed(true)
            is HomePageFragment -> page.reload()
        }
    }

    companion object {
        fun newInstance() = HomeTabFragment()
    }
}

/** Root of the Search and Collection tabs. */
class DashboardFragment : TabRootFragment() {
    override fun createRootPage(): Fragment =
        if (arguments?.getString(ARG_TAB) == TAB_COLLECTION) CollectionFragment.newInstance() else SearchFragment()

    /** Back first closes a list the collection page opened on its own stack. */
    override fun onBack() {
        val collection = (rootPage() as? CollectionFragment)?.takeIf { it.childFragmentManager.backStackEntryCount > 0 }
        if (childFragmentManager.backStackEntryCount == 0 && collection != null) collection.onBackPressed() else super.onBack()
    }

    companion object {
        private const val ARG_TAB = "tab"
        const val TAB_SEARCH = "search"
        const val TAB_COLLECTION = "collection"

        fun newInstance(tab: String) = DashboardFragment().apply { arguments = Bundle().apply { putString(ARG_TAB, tab) } }
    }
}

/** Root of the Live tab. */
class LiveFragment : TabRootFragment() {
    override fun createRootPage(): Fragment = JelajahFragment.newInstance("Home", null)

    companion object {
        fun newInstance() = LiveFragment()
    }
}

/** Root of the Profile tab: the user's own profile. */
class ProfileNavFragment : TabRootFragment() {
    override fun createRootPage(): Fragment = ProfileSelfFragment.newInstance("Profile_Tab")

    companion object {
        fun newInstance() = ProfileNavFragment()
    }
}

/**
 * The five home pages. Page 0 is the home root set with addFragment; the others are the tab roots
 * in the order of the bottom navigation menu the live-tab variant picks (live third in
 * live_navigation, fourth in navigation).
 */
class HomePagerAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {
    private val pages = HashMap<Int, Fragment>()
    private var liveTabVariant = false

    fun addFragment(index: Int, fragment: Fragment, variant: Variant?) {
        pages[index] = fragment
        liveTabVariant = variant?.variantName == "live-tab"
    }

    override fun getItemCount(): Int = 5

    /** A page set with addFragment is handed out once; a rebuilt pager gets a new one of its class. */
    override fun createFragment(position: Int): Fragment {
        pages[position]?.let { page ->
            return if (page.isAdded || page.isRemoving || page.isDetached) page.javaClass.newInstance() else page
        }
        return when (position) {
            1 -> DashboardFragment.newInstance(DashboardFragment.TAB_SEARCH)
            2 -> if (liveTabVariant) LiveFragment.newInstance() else DashboardFragment.newInstance(DashboardFragment.TAB_COLLECTION)
            3 -> if (liveTabVariant) DashboardFragment.newInstance(DashboardFragment.TAB_COLLECTION) else LiveFragment.newInstance()
            4 -> ProfileNavFragment.newInstance()
            else -> HomeFeedFragment.newInstance()
        }
    }
}

/** Player screens that may sit on a tab's stack; back from them first expands the player sheet. */
class AudioFragment : HomePageFragment() {
    override fun pageTitle() = PlayerSettings.getCurrentEntityId() ?: getString(R.string.page_content)
}

class PodcastPlayerFragment : HomePageFragment() {
    override fun pageTitle() = PlayerSettings.getCurrentEntityId() ?: getString(R.string.page_content)
}

class NowPlayingFragment : HomePageFragment() {
    override fun pageTitle() = PlayerSettings.getCurrentEntityId() ?: getString(R.string.page_content)
}
