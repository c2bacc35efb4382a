package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.databinding.ObservableArrayList
import androidx.databinding.ObservableList
import androidx.databinding.ViewStubProxy
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import noice.app.R
import noice.app.modules.live.model.gift.slide.GiftSlide

/** Measured size of the gift area, in pixels. */
data class GiftSize(val width: Int, val height: Int)

fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

/** The binding class [T] of this view, through its static bind(View). */
inline fun <reified T> View.toBinding(): T =
    T::class.java.getMethod("bind", View::class.java).invoke(null, this) as T

object DurationUtils {
    /** A positive [duration] in ms, else [default]. */
    fun durationOrDefault(duration: Long?, default: Long): Long =
        if (duration != null && duration > 0) duration else default
}

/** Collection helper under its shortened name: removes the first element. */
object ac1 {
    fun <T> M(list: MutableList<T>): T = list.removeAt(0)
}

/** Slides of the room's gift list (layout [layout], text in R.id.giftSlideText). */
class GiftSlideAdapter<T : GiftSlide>(@LayoutRes private val layout: Int) :
    RecyclerView.Adapter<GiftSlideAdapter.Holder>() {

    private var items: List<T> = emptyList()
    private var recyclerView: RecyclerView? = null

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val text: TextView = view.requireViewById(R.id.giftSlideText)
    }

    fun submit(items: List<T>) {
        this.items = items.toList()
        notifyDataSetChanged()
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = null
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(layout, parent, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.itemView.alpha = 1f
        holder.itemView.translationX = 0f
        holder.text.text = items[position].text
    }

    /** Slides the oldest (first) slide out to the left and fades it. */
    fun animateOut() {
        val first = recyclerView?.findViewHolderForAdapterPosition(0)?.itemView ?: return
        first.animate().translationX(-first.width.toFloat()).alpha(0f).setDuration(800L).start()
    }
}

/** Binding of layout/layout_gifts: the gift slide list and the stub of the premium animation. */
class GiftsBinding private constructor(val root: View) {
    // No data-binding parent holds this binding, so the proxy's inflate hook (which would bind
    // the inflated layout through that parent) is taken off; callers bind it (toBinding).
    val giftStub: ViewStubProxy = root.requireViewById<ViewStub>(R.id.giftStub).let { stub ->
        ViewStubProxy(stub).also { stub.setOnInflateListener(null) }
    }
    val slideList: RecyclerView = root.requireViewById(R.id.slideList)
    private var slides: ObservableArrayList<GiftSlide>? = null

    private val slideCallback = object : ObservableList.OnListChangedCallback<ObservableList<GiftSlide>>() {
        override fun onChanged(sender: ObservableList<GiftSlide>) = show(sender)
        override fun onItemRangeChanged(sender: ObservableList<GiftSlide>, start: Int, count: Int) = show(sender)
        override fun onItemRangeInserted(sender: ObservableList<GiftSlide>, start: Int, count: Int) = show(sender)
        override fun onItemRangeMoved(sender: ObservableList<GiftSlide>, from: Int, to: Int, count: Int) = show(sender)
        override fun onItemRangeRemoved(sender: ObservableList<GiftSlide>, start: Int, count: Int) = show(sender)
    }

    init {
        slideList.layoutManager = LinearLayoutManager(root.context)
    }

    /** The list shown in slideList; its changes reach the list's GiftSlideAdapter. */
    fun setSlides(slides: ObservableArrayList<GiftSlide>?) {
        this.slides?.removeOnListChangedCallback(slideCallback)
        this.slides = slides
        slides?.addOnListChangedCallback(slideCallback)
        slides?.let { show(it) }
    }

    @Suppress("UNCHECKED_CAST")
    private fun show(list: List<GiftSlide>) {
        val snapshot = list.toList()
        val post = { (slideList.adapter as? GiftSlideAdapter<GiftSlide>)?.submit(snapshot) }
        if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) post() else slideList.post { post() }
    }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): GiftsBinding {
            val view = inflater.inflate(R.layout.layout_gifts, parent, false)
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        @JvmStatic
        fun bind(view: View): GiftsBinding = GiftsBinding(view)
    }
}
