package unnamed

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import noice.app.modules.dashboard.model.HomeSegment

/**
 * Reports home segments and their items as viewed (ImpressionTracker) when their rows come on
 * screen, for the given page source.
 */
class SegmentHelper(
    private val recyclerView: RecyclerView,
    private val segments: List<HomeSegment>,
    private val pageSource: String
) {
    private val listener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {
            trackVisible()
        }
    }

    fun startTracking() {
        recyclerView.removeOnScrollListener(listener)
        recyclerView.addOnScrollListener(listener)
        recyclerView.post { trackVisible() }
    }

    /** Lets every segment be reported again, e.g. when the feed is shown anew. */
    fun resetTracking() {
        ImpressionTracker.clearViewedCache()
    }

    private fun trackVisible() {
        val manager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        val first = manager.findFirstVisibleItemPosition()
        val last = manager.findLastVisibleItemPosition()
        if (first == RecyclerView.NO_POSITION || last == RecyclerView.NO_POSITION) return
        for (position in first..last) {
            val segment = segments.getOrNull(position) ?: continue
            ImpressionTracker.trackSegmentViewed(segment, position, pageSource)
            segment.content.orEmpty().forEachIndexed { index, item ->
                ImpressionTracker.trackEntityViewed(item, segment.title ?: "", position, index, pageSource)
            }
        }
    }
}
