/*
 * Displays one Content item as a radio schedule card showing title, description, an optional
 * broadcast time range and an image. The init block calls initView, which inflates the layout into
 * this view and then builds RadioScheduleViewHolder to look up the child views. setData and
 * resetLayoutParams work only through that holder, so they depend on initView having run first.
 */
package unnamed

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import noice.app.R
import noice.app.modules.podcast.model.Content

class RadioScheduleView(context: Context) : FrameLayout(context) {
    lateinit var viewHolder: RadioScheduleViewHolder
    var mContext: Context? = null

    init {
        initView(context)
    }

    fun initView(context: Context) {
        this.mContext = context
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the view takes full width and a height
        // that fits its content.
        layoutParams = LayoutParams(-1, -2)
        inflate(context, R.layout.schedule_radio_view, this)
        // This must follow inflate, because the holder finds its views by id in the layout that
        // was just inflated.
        viewHolder = RadioScheduleViewHolder(this)
    }

    fun resetLayoutParams() {
        viewHolder.radioScheduleContainer.layoutParams = LayoutParams(-1, -2)
    }

    fun setData(content: Content) {
        viewHolder.titleText.text = DeviceInfo.sanitize(content.title ?: "")
        viewHolder.descText.text = content.description
        // The time range is only shown when both start and end times are known
        if (!content.contentSchedule?.startTime.isNullOrEmpty() && !content.contentSchedule?.endTime.isNullOrEmpty()) {
            val txtSchedule1 = viewHolder.scheduleText
            val localStringBuilder = StringBuilder()
            // Each time goes through DurationFormatter.formatTime, giving text shaped like "start
            // WIB - end WIB". The check above backs the !! operators.
            localStringBuilder.append(DurationFormatter.formatTime(content.contentSchedule?.startTime!!)).append(" WIB - ").append(DurationFormatter.formatTime(content.contentSchedule?.endTime!!))
            txtSchedule1.text = localStringBuilder.append(" WIB").toString()
        }
        // The size300 image is requested, and size500 is passed as fallbackUrl.
        ImageUtils.loadImage(viewHolder.scheduleImage, content.imageMeta?.size300, fallbackUrl = content.imageMeta?.size500)
    }

    class RadioScheduleViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val scheduleImage: ImageView
        val descText: TextView
        val titleText: TextView
        val scheduleText: TextView
        val radioScheduleContainer: ConstraintLayout

        init {
            this.scheduleImage = view.findViewById(R.id.imgSchedule)
            this.descText = view.findViewById(R.id.txtDesc) as TextView
            this.titleText = view.findViewById(R.id.txtTitle) as TextView
            this.scheduleText = view.findViewById(R.id.txtSchedule) as TextView
            this.radioScheduleContainer = view.findViewById(R.id.radioScheduleView)
            // The image is drawn only inside its view's outline.
            scheduleImage.setClipToOutline(true)
        }
    }
}
