/*
 * Builds the collection tab's list screens on one base fragment. Each subclass supplies a title,
 * an analytics page name, a LiveData loader and an adapter, and the base wires the header, layout
 * manager and error view around them. On each success, refresh refills the shared items list and
 * notifies the adapter, so what a loader emits must match the cast its adapter makes. Content
 * lists show recent-play rows that play one item on tap, catalog lists show a two-column grid, and
 * the radio list switches between followed and all live radios.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import noice.app.R
import noice.app.modules.dashboard.collection.viewmodel.CollectionViewModel
import noice.app.modules.podcast.model.Content
import noice.app.modules.radio.model.Radio
import noice.app.rest.Resource
import noice.app.views.ErrorView

/**
 * One list of the collection tab (liked, history, followed catalogs, radios...): a title, the
 * items the subclass loads, and a loading / error / empty state.
 */
abstract class CollectionListFragment : BaseFragment() {
    /**
     * Scoped to this fragment by default, so each list screen gets its own CollectionViewModel.
     */
    protected val viewModel: CollectionViewModel by viewModels()
    /**
     * Set in onAttach, so it is ready before onViewCreated uses it for the layout manager and the
     * spacing dimension.
     */
    protected lateinit var ctx: Context
    protected lateinit var recycler: RecyclerView
    private lateinit var errorView: ErrorView
    private lateinit var emptyText: TextView
    /**
     * Adapters index into this list, so each element's runtime type must match the cast its
     * adapter performs, such as Content or Radio.
     */
    protected val items = ArrayList<Any>()

    abstract val titleRes: Int
    abstract val pageName: String
    protected open val grid: Boolean = false

    /**
     * The emitted resource may be null or still loading; refresh acts only on SUCCESS and ERROR.
     */
    abstract fun load(): LiveData<out Resource<List<Any>>?>

    abstract fun adapter(): RecyclerView.Adapter<*>

    override fun onAttach(context: Context) {
        super.onAttach(context)
        ctx = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_collection_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.requireViewById<TextView>(view, R.id.collectionListTitle).setText(titleRes)
        ViewCompat.requireViewById<ImageView>(view, R.id.collectionListBack).setOnClickListener { parentFragmentManager.popBackStack() }
        recycler = ViewCompat.requireViewById(view, R.id.collectionListRecycler)
        errorView = ViewCompat.requireViewById(view, R.id.collectionListError)
        emptyText = ViewCompat.requireViewById(view, R.id.collectionListEmpty)
        // grid is read once per view creation; catalog subclasses override it to true to get two
        // columns.
        recycler.layoutManager = if (grid) GridLayoutManager(ctx, 2) else LinearLayoutManager(ctx)
        recycler.addItemDecoration(SpacingItemDecoration(ctx.resources.getDimensionPixelSize(R.dimen.dp16)))
        recycler.adapter = adapter()
        // A retry from the error view reruns refresh, which observes a new load() result.
        errorView.setOnReturnClick { refresh() }
        refresh()
    }

    private fun refresh() {
        errorView.showLoading()
        emptyText.visibility = View.GONE
        // Observers are tied to viewLifecycleOwner, so they stop when the view is destroyed even
        // if the fragment stays on the back stack.
        load().observe(viewLifecycleOwner) { resource ->
            when (resource?.status) {
                Status.SUCCESS -> {
                    errorView.hide()
                    items.clear()
                    // Null data counts as an empty list, which brings up the empty text rather
                    // than leaving the error view showing.
                    items.addAll(resource.data.orEmpty())
                    recycler.adapter?.notifyDataSetChanged()
                    emptyText.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
                }
                // Loading and null resources fall to the else branch and leave the indicator from
                // showLoading visible.
                Status.ERROR -> errorView.showError(resource.message, screenName = pageName)
                else -> {}
            }
        }
    }

    /**
     * Every loader asks for the first 50 items. Extra pairs are put after the defaults, so a
     * caller passing page or limit replaces them. For example, query("action" to "like") gives
     * page=1, limit=50, action=like.
     */
    protected fun query(vararg extra: Pair<String, String>) =
        hashMapOf("page" to "1", "limit" to "50").apply { putAll(extra) }
}

/** Contents of a collection list, as recent-play rows. */
abstract class ContentCollectionFragment : CollectionListFragment() {
    /**
     * A new adapter is made on each onViewCreated. It has one view type and casts every item to
     * Content when binding.
     */
    override fun adapter(): RecyclerView.Adapter<*> = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            object : RecyclerView.ViewHolder(RecentPlaysView(parent.context, null, pageName, pageName)) {}

        override fun getItemCount() = items.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val content = items[position] as Content
            (holder.itemView as RecentPlaysView).bind(content, object : ContentListener<Content> {
                override fun onItemClick(item: Content) {
                    // Plays only the tapped item as a one-item queue, with this list's page name
                    // as the trigger.
                    PlayerManager.Builder().setContents(arrayListOf(item)).setPlayTrigger(pageName).play(ctx)
                }
            })
        }
    }
}

/** Followed catalogs of one kind, as a two-column grid. */
abstract class CatalogCollectionFragment(private val subType: String) : CollectionListFragment() {
    override val grid = true

    /**
     * The unchecked cast widens the typed catalog list to List<Any> for the base class; the grid
     * adapter is handed the same items list.
     */
    @Suppress("UNCHECKED_CAST")
    override fun load() = viewModel.fetchCatalogs(query("entitySubType" to subType, "entityType" to "catalog")) as LiveData<out Resource<List<Any>>?>

    override fun adapter(): RecyclerView.Adapter<*> = PlaylistGridAdapter(items)
}

class ContinueListeningFragment : ContentCollectionFragment() {
    override val titleRes = R.string.continue_listening
    override val pageName = "Collection_Continue_Listening"

    @Suppress("UNCHECKED_CAST")
    override fun load() = viewModel.fetchContinueListening(query()) as LiveData<out Resource<List<Any>>?>
}

class LikedFragment : ContentCollectionFragment() {
    override val titleRes = R.string.liked_title
    override val pageName = "Collection_Liked"

    @Suppress("UNCHECKED_CAST")
    override fun load() = viewModel.fetchLiked(query("action" to "like", "entityType" to "content")) as LiveData<out Resource<List<Any>>?>
}

class HistoryFragment : ContentCollectionFragment() {
    override val titleRes = R.string.history_title
    override val pageName = "Collection_History"

    @Suppress("UNCHECKED_CAST")
    override fun load() = viewModel.fetchHistory(query(), "content") as LiveData<out Resource<List<Any>>?>
}

class PodcastFragment : CatalogCollectionFragment("podcast") {
    override val titleRes = R.string.podcast_title
    override val pageName = "Podcast_Collection_Page"

    companion object {
        /** The podcast vertical (the home's tile and tab); the collection's list is PodcastFragment(). */
        fun newInstance(): Fragment = PodcastVerticalFragment()
    }
}

class AudiobookFragment : CatalogCollectionFragment("audiobook") {
    override val titleRes = R.string.audiobook_title
    override val pageName = "Audiobook_Collection_Page"
}

class AudioseriesFragment : CatalogCollectionFragment("audioseries") {
    override val titleRes = R.string.audioseries_title
    override val pageName = "Audioseries_Collection_Page"
}

/** Radios the user follows in the collection tab; elsewhere (the radio vertical), every live radio. */
class RadioFragment : CollectionListFragment() {
    override val titleRes = R.string.radio
    /**
     * pageName is worked out on each read, so the analytics name follows allRadios at the moment
     * the adapter or error view asks for it.
     */
    override val pageName get() = if (allRadios) "Radio_Vertical_Page" else "Radio_Collection_Page"

    /**
     * Example: RadioFragment() with no arguments, hosted under a CollectionFragment, gives false
     * and lists followed radios; the same fragment under any other parent gives true.
     */
    private val allRadios get() = arguments?.getBoolean("ALL_RADIOS") == true || parentFragment !is CollectionFragment

    @Suppress("UNCHECKED_CAST")
    override fun load() = (if (allRadios) ComponentFactory.get(DashboardApiRepository::class.java).getLiveRadio()
    else viewModel.fetchRadios(query("entitySubType" to "radio", "entityType" to "catalog"))) as LiveData<out Resource<List<Any>>?>

    companion object {
        // Setting ALL_RADIOS makes allRadios true whatever the parent is.
        fun newInstance() = RadioFragment().apply { arguments = Bundle().apply { putBoolean("ALL_RADIOS", true) } }
    }

    /**
     * Rows are RadioSegmentViews, and bind casts each item to Radio, so both loader branches must
     * emit Radio elements.
     */
    override fun adapter(): RecyclerView.Adapter<*> = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            object : RecyclerView.ViewHolder(RadioSegmentView(parent.context, "radio", pageName, null)) {}

        override fun getItemCount() = items.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder.itemView as RadioSegmentView).bindRadio(items[position] as Radio, pageName)
        }
    }
}
