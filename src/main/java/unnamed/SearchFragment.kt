/*
 * Drives the search tab from the text field. Each edit calls refresh, which requests either recent
 * searches or results from SearchApiRepository. Every observer compares the answer with the
 * current text and drops it if it no longer matches. show then refills the shared items list, the
 * header and the message. EventBus events from result rows arrive while the view exists; they log
 * a result or delete a history entry.
 */
package unnamed

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import noice.app.R
import noice.app.modules.search.model.SearchEventRequest
import noice.app.modules.search.model.SearchResult
import noice.app.rest.Resource
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The search tab: results for the typed query; with no query, the user's recent searches (or the
 * empty state when there are none). Opening a result logs it (code 114); a recent search's cross
 * removes it (code 113).
 */
class SearchFragment : BaseFragment() {

    /**
     * The repository is fetched from ComponentFactory on first use.
     */
    private val repository: SearchApiRepository by lazy { ComponentFactory.get(SearchApiRepository::class.java) }
    private val items = ArrayList<SearchResult>()
    /**
     * This flag tells the adapter which display mode to give each row. It changes only when an
     * answer is shown.
     */
    private var showingRecent = true
    private lateinit var input: EditText
    private lateinit var progress: ProgressBar
    private lateinit var message: TextView
    private lateinit var recentHeader: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_search, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        input = ViewCompat.requireViewById(view, R.id.searchInput)
        progress = ViewCompat.requireViewById(view, R.id.searchProgress)
        message = ViewCompat.requireViewById(view, R.id.searchMessage)
        recentHeader = ViewCompat.requireViewById(view, R.id.recentHeader)
        val list: RecyclerView = ViewCompat.requireViewById(view, R.id.searchResults)
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = ResultAdapter()
        // After clearing history, the list is reloaded only if the field is still empty.
        ViewCompat.requireViewById<View>(view, R.id.clearRecent).setOnClickListener {
            repository.deleteRecentSearches(RECENT_TERM).observe(viewLifecycleOwner) {
                if (it?.status == Status.SUCCESS && query().isEmpty()) loadRecent()
            }
        }
        input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Every edit starts a new request; there is no delay or batching of keystrokes.
            override fun afterTextChanged(s: Editable?) = refresh()
        })
        // Registering here and unregistering in onDestroyView ties event delivery to the view's
        // lifetime, so the lateinit views are set whenever an event arrives.
        EventBus.getDefault().register(this)
        refresh()
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    /**
     * The text is trimmed, so whitespace-only input counts as empty and shows recent searches.
     */
    private fun query() = input.text?.toString()?.trim().orEmpty()

    private fun refresh() {
        val query = query()
        if (query.isEmpty()) loadRecent() else search(query)
    }

    private fun search(query: String) {
        progress.visibility = View.VISIBLE
        // Each call observes a new LiveData. Its observer stays active until the view is
        // destroyed, so the stale-answer check below is what keeps old answers off screen.
        repository.search(hashMapOf("query" to query, "page" to "1", "limit" to "20")).observe(viewLifecycleOwner) {
            // An answer to an earlier query is dropped once the text has changed.
            if (query() != query || it == null || it.status == Status.LOADING) return@observe
            show(it, false, getString(R.string.search_no_result, query))
        }
    }

    private fun loadRecent() {
        progress.visibility = View.VISIBLE
        repository.getRecentSearches(hashMapOf("page" to "1", "limit" to "10")).observe(viewLifecycleOwner) {
            // A recent-searches answer is ignored once the user has typed something.
            if (query().isNotEmpty() || it == null || it.status == Status.LOADING) return@observe
            show(it, true, getString(R.string.search_empty_state))
        }
    }

    /**
     * On an error, items is left empty and the error message is shown. On a success with no data,
     * emptyText is shown, for example "no result for <query>".
     */
    private fun show(resource: Resource<List<SearchResult>>, recent: Boolean, emptyText: String) {
        progress.visibility = View.GONE
        showingRecent = recent
        items.clear()
        if (resource.status == Status.SUCCESS) items.addAll(resource.data.orEmpty())
        // The list is looked up through the current view. If the view is gone, this does nothing.
        view?.findViewById<RecyclerView>(R.id.searchResults)?.adapter?.notifyDataSetChanged()
        // The header appears only for a non-empty recent list, never for search results.
        recentHeader.visibility = if (recent && items.isNotEmpty()) View.VISIBLE else View.GONE
        message.text = if (resource.status == Status.SUCCESS) emptyText else resource.message
        message.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RequestEvent) {
        when (event.code) {
            // Code 114 is ignored unless the payload is a SearchEventRequest.
            114 -> (event.payload as? SearchEventRequest)?.let { repository.postSearchEvent(it) }
            113 -> {
                // The payload may match either the row id or its history id. With no match, or no
                // history id, nothing is deleted.
                val entry = items.firstOrNull { it.id == event.payload || it.historyId == event.payload } ?: return
                repository.deleteRecentSearch(RECENT_TERM, entry.historyId ?: return).observe(viewLifecycleOwner) {
                    if (it?.status == Status.SUCCESS && query().isEmpty()) loadRecent()
                }
            }
        }
    }

    private inner class ResultAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(SearchItemView(parent.context, "search", "", "Search_Page")) {}

        override fun getItemCount() = items.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val view = holder.itemView as SearchItemView
            // Recent rows and result rows get different modes, 2 and 1, from the same view class.
            view.setForSearch(if (showingRecent) 2 else 1)
            // The current query and the list size are passed with each row, so rows bound after an
            // edit see the new text.
            view.bind(items[position], query(), position = position, totalReturnedItems = items.size)
        }
    }

    companion object {
        /** The history kind the recent searches are kept under. */
        const val RECENT_TERM = "selectedSearchTerm"
    }
}
