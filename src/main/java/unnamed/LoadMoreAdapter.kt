package unnamed

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Adapter that asks its listener for the next page when the list is scrolled near its end. The
 * page number starts at 1 (the first page, already shown) and goes up by one each time more items
 * arrive after a request.
 */
abstract class LoadMoreAdapter<VH : RecyclerView.ViewHolder>(
    recyclerView: RecyclerView,
    private val loadMoreListener: OnLoadMoreListener?
) : RecyclerView.Adapter<VH>() {

    interface OnLoadMoreListener {
        fun onLoadMore(currentPage: Int, totalItemsCount: Int, view: RecyclerView?)
    }

    private var recyclerView: RecyclerView? = null
    private var loadMoreEnabled = true
    private var currentPage = 1
    private var previousTotal = 0
    private var waitingForItems = false
    private val visibleThreshold = 2

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {
            checkLoadMore(view)
        }
    }

    init {
        setRecyclerView(recyclerView)
    }

    fun setRecyclerView(view: RecyclerView) {
        recyclerView?.removeOnScrollListener(scrollListener)
        recyclerView = view
        view.addOnScrollListener(scrollListener)
    }

    fun setLoadMoreEnabled(enabled: Boolean) {
        loadMoreEnabled = enabled
    }

    fun isLoadMoreEnabled(): Boolean = loadMoreEnabled

    /** Starts paging over, e.g. after a pull to refresh. */
    fun resetPaging() {
        currentPage = 1
        previousTotal = 0
        waitingForItems = false
        loadMoreEnabled = true
    }

    private fun checkLoadMore(view: RecyclerView) {
        if (!loadMoreEnabled) return
        val manager = view.layoutManager as? LinearLayoutManager ?: return
        val total = itemCount
        if (waitingForItems && total > previousTotal) {
            waitingForItems = false
            previousTotal = total
            currentPage++
        }
        if (total < previousTotal) {
            previousTotal = total
        }
        val lastVisible = manager.findLastVisibleItemPosition()
        if (!waitingForItems && total > 0 && lastVisible + visibleThreshold >= total) {
            waitingForItems = true
            previousTotal = total
            loadMoreListener?.onLoadMore(currentPage, total, view)
        }
    }

    open fun release() {
        recyclerView?.removeOnScrollListener(scrollListener)
        recyclerView = null
    }
}
