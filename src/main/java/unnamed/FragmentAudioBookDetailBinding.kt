/*
 * Hand-written ViewBinding for layout fragment_audio_book_detail, whose root must be a
 * CoordinatorLayout. It covers the collapsing app bar and toolbar, the cover header with its play,
 * follow, download and queue actions, the description, genres, creators, contact and ad slots, the
 * episode section, the tabs with their pager, and the error view. Fields start in declaration
 * order once rootView is set, and each ViewCompat.requireViewById throws on a missing id.
 */
package unnamed

import androidx.core.view.ViewCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.tabs.TabLayout
import noice.app.R
import noice.app.views.ErrorView

/**
 * The private constructor already takes the root as a CoordinatorLayout, so getRoot returns that
 * type without a cast.
 */
class FragmentAudioBookDetailBinding private constructor(root: CoordinatorLayout) : ViewBinding {
    private val rootView = root
    override fun getRoot(): CoordinatorLayout = rootView
    val appBarLayout: AppBarLayout = ViewCompat.requireViewById(root, R.id.appBarLayout)
    val collapsingToolbar: CollapsingToolbarLayout = ViewCompat.requireViewById(root, R.id.collapsingToolbar)
    val toolbar: Toolbar = ViewCompat.requireViewById(root, R.id.toolbar)
    val txtToolbarTitle: TextView = ViewCompat.requireViewById(root, R.id.txtToolbarTitle)
    val shareButton: ImageView = ViewCompat.requireViewById(root, R.id.shareButton)
    val searchBar: View = ViewCompat.requireViewById(root, R.id.searchBar)
    val headerLayout: View = ViewCompat.requireViewById(root, R.id.headerLayout)
    val imgBackground: ImageView = ViewCompat.requireViewById(root, R.id.imgBackground)
    val imgCover: ImageView = ViewCompat.requireViewById(root, R.id.imgCover)
    val txtTitle: TextView = ViewCompat.requireViewById(root, R.id.txtTitle)
    val txtCatalogInfo: TextView = ViewCompat.requireViewById(root, R.id.txtCatalogInfo)
    val txtSourceBadge: TextView = ViewCompat.requireViewById(root, R.id.txtSourceBadge)
    val sourceBadgeIcon: ImageView = ViewCompat.requireViewById(root, R.id.sourceBadgeIcon)
    val playButton: CatalogPlayButton = ViewCompat.requireViewById(root, R.id.playButton)
    val txtFollow: TextView = ViewCompat.requireViewById(root, R.id.txtFollow)
    val txtDownload: TextView = ViewCompat.requireViewById(root, R.id.txtDownload)
    val txtQueue: TextView = ViewCompat.requireViewById(root, R.id.txtQueue)
    /**
     * This is the ExpandableTextView, so passing a String to setText gets its HTML handling.
     */
    val txtDescription: ExpandableTextView = ViewCompat.requireViewById(root, R.id.txtDescription)
    val rvGenres: RecyclerView = ViewCompat.requireViewById(root, R.id.rvGenres)
    val creatorsView: CreatorsView = ViewCompat.requireViewById(root, R.id.creatorsView)
    val contactLayout: View = ViewCompat.requireViewById(root, R.id.contactLayout)
    val frameAdView: FrameLayout = ViewCompat.requireViewById(root, R.id.frameAdView)
    val episodesHeader: View = ViewCompat.requireViewById(root, R.id.episodesHeader)
    val txtEpisodeCount: TextView = ViewCompat.requireViewById(root, R.id.txtEpisodeCount)
    val episodesContainer: View = ViewCompat.requireViewById(root, R.id.episodesContainer)
    val rvEpisode: RecyclerView = ViewCompat.requireViewById(root, R.id.rvEpisode)
    val txtSeeAll: TextView = ViewCompat.requireViewById(root, R.id.txtSeeAll)
    /**
     * The binding does not connect tabLayout to viewPager; the caller has to pair them.
     */
    val tabLayout: TabLayout = ViewCompat.requireViewById(root, R.id.tabLayout)
    val viewPager: ViewPager2 = ViewCompat.requireViewById(root, R.id.viewPager)
    val errorView: ErrorView = ViewCompat.requireViewById(root, R.id.errorView)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentAudioBookDetailBinding {
            // Inflated detached and then added by hand when asked, so bind always sees the same
            // root.
            val view = inflater.inflate(R.layout.fragment_audio_book_detail, parent, false)
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        @JvmStatic
        fun bind(view: View): FragmentAudioBookDetailBinding = FragmentAudioBookDetailBinding(view as CoordinatorLayout)
    }
}
