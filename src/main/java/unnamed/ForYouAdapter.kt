/*
 * Every row is a plain vertical LinearLayout made in code, and onBindViewHolder clears and
 * rebuilds its children on every bind instead of using view types. setSegments and addSegments
 * change the same list the caller passed in. release frees the base adapter first and then the
 * notification helper.
 */
package unnamed

import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import noice.app.R
import noice.app.model.ExtraData
import noice.app.modules.dashboard.model.HomeSegment
import noice.app.modules.indexpages.model.OpenIndexEvent
import org.greenrobot.eventbus.EventBus

/**
 * The For You feed: one row per home segment. The banner row lists the banners; every other row
 * shows the segment title and its items (a scrolling row of HorizontalSegmentView or GenreView
 * tiles for "horizontal" and "genre" segments, else lines: RecommendationSegmentView for the live
 * rooms of a "livestream" segment, RadioSegmentView for radio items, RecentPlaysView for items with
 * listening progress, ContentItemView for the rest), each opening its content.
 */
class ForYouAdapter(
    recyclerView: RecyclerView,
    private val segments: ArrayList<HomeSegment>,
    loadMoreListener: OnLoadMoreListener?,
    private val pageSource: String,
    private val notificationPermissions: NotificationPermissionHelper?
) : LoadMoreAdapter<ForYouAdapter.SegmentHolder>(recyclerView, loadMoreListener) {

    class SegmentHolder(val container: LinearLayout) : RecyclerView.ViewHolder(container)

    /**
     * clear and addAll change the caller's list object in place, so anyone else holding it sees
     * the new segments. A full notifyDataSetChanged follows because every row may differ.
     */
    fun setSegments(list: List<HomeSegment>) {
        segments.clear()
        segments.addAll(list)
        resetPaging()
        notifyDataSetChanged()
    }

    /**
     * With 10 segments, adding 4 notifies the range inserted at 10 with count 4. Paging is not
     * reset here.
     */
    fun addSegments(list: List<HomeSegment>) {
        val start = segments.size
        segments.addAll(list)
        notifyItemRangeInserted(start, list.size)
    }

    override fun getItemCount(): Int = segments.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SegmentHolder {
        val container = LinearLayout(parent.context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // These paddings are raw pixels, not dp.
            setPadding(0, 16, 0, 16)
        }
        return SegmentHolder(container)
    }

    override fun onBindViewHolder(holder: SegmentHolder, position: Int) {
        val segment = segments[position]
        val context = holder.container.context
        // A recycled holder still holds the views of another segment, so they are removed first.
        holder.container.removeAllViews()
        val header = TextView(context).apply {
            setTextColor(ContextCompat.getColor(context, R.color.white))
            textSize = 18f
            setPadding(32, 8, 32, 8)
        }
        // The banner row keeps the header but sets it to GONE. Each label falls back from the
        // title to the link to an empty string.
        if (segment.type == "banners") {
            header.visibility = View.GONE
            holder.container.addView(header)
            segment.items.orEmpty().forEach { banner ->
                holder.container.addView(TextView(context).apply {
                    text = banner.title ?: banner.link ?: ""
                    setTextColor(ContextCompat.getColor(context, R.color.light_blue))
                    setPadding(32, 8, 32, 8)
                    setOnClickListener {
                        val route = banner.route
                        // A banner is clickable only when its route has both an id and a type;
                        // subType may be null.
                        if (route?.id != null && route.type != null) {
                            EventBus.getDefault().post(
                                OpenIndexEvent("OPEN_PAGE", Triple(route.id, route.type, route.subType), pageSource)
                            )
                        }
                    }
                })
            }
            // Returning here keeps banner rows from showing the title and content parts.
            return
        }
        header.text = segment.title
        holder.container.addView(header)
        // Every item view in this row gets this ExtraData with the segment's id, title and adapter
        // position.
        val extra = ExtraData(segmentId = segment.id, segmentName = segment.title, segmentPosition = position)
        val viewType = segment.viewOptions?.viewType
        if (viewType == "horizontal" || viewType == "genre") {
            val row = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
            segment.content.orEmpty().forEach { item ->
                row.addView(if (viewType == "genre") {
                    GenreView(context, pageSource, pageSource).apply {
                        // 140 dp is converted to pixels: at density 2 that is 280 px. marginStart
                        // 16 is in raw pixels.
                        layoutParams = LinearLayout.LayoutParams((140 * resources.displayMetrics.density).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
                            .apply { marginStart = 16 }
                        setExtraData(extra)
                        bind(item, viewType)
                    }
                } else {
                    HorizontalSegmentView(context, pageSource, segment.id, pageSource).apply {
                        applySizing()
                        setExtraData(extra)
                        setData(item)
                    }
                })
            }
            // HorizontalScrollView takes a single child, so the tiles sit inside one horizontal
            // LinearLayout.
            holder.container.addView(HorizontalScrollView(context).apply {
                isHorizontalScrollBarEnabled = false
                addView(row)
            })
            return
        }
        segment.content.orEmpty().forEach { item ->
            holder.container.addView(when {
                viewType == "livestream" -> RecommendationSegmentView(context).apply { extraData = extra; bind2(item, position, segment.title) }
                item.entityType == "radio" -> RadioSegmentView(context, item.entityType, segment.title, null).apply { extraData = extra; resetLayoutParams(); setData(item) }
                item.meta?.timeElapsed != null -> RecentPlaysView(context, segment.id, segment.title, pageSource).apply { extraData = extra; setData(item) }
                else -> ContentItemView(context, segment.title).apply { setExtraData(extra); bind(item, pageSource) }
            })
        }
    }

    override fun release() {
        super.release()
        // The helper is optional, so a null one is skipped.
        notificationPermissions?.release()
    }
}
