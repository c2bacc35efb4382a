/*
 * A FrameLayout that inflates a radio segment layout into itself, caches its child views in a
 * ViewHolder, and fills them from either a Radio (bindRadio) or a HomeContent (setData). Both bind
 * paths make the live label visible, load a square cover image, show the title, and show a "start
 * - end" timing only when the schedule has both times. Both also set a click handler that logs an
 * analytics event and posts an OpenIndexEvent on the default EventBus. The init block calls
 * inflateLayout, which must run before any binding because viewHolder is lateinit.
 */
package unnamed

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import noice.app.R
import noice.app.model.ExtraData
import noice.app.modules.dashboard.model.HomeContent
import noice.app.modules.indexpages.model.OpenIndexEvent
import noice.app.modules.radio.model.Radio
import org.greenrobot.eventbus.EventBus

class RadioSegmentView(
  context: Context,
  entityType: String?,
  pageTitle: String?,
  pageSubtitle: String?,
) : FrameLayout(context) {
  /**
   * inflateLayout overwrites this field with whatever context it receives.
   */
  @JvmField
  var context: Context
  var entityType: String?
  var extraData: ExtraData?
  var pageTitle: String?
  var pageSubtitle: String?
  lateinit var viewHolder: ViewHolder
  init {
    this.context = context
    this.entityType = entityType
    this.extraData = null
    this.pageTitle = pageTitle
    this.pageSubtitle = pageSubtitle
    inflateLayout(context)
  }

  fun inflateLayout(context: Context): Unit {
    this.context = context
    // Passing this as the root attaches the inflated views to this frame, so the ViewHolder
    // lookups find them.
    FrameLayout.inflate(context, R.layout.radio_segment_view, this)
    viewHolder = ViewHolder(this)
  }

  fun bindRadio(radio: Radio, sourcePage: String): Unit {
    viewHolder.liveText.setVisibility(0)
    val coverImage = viewHolder.coverImage
    val imageMeta = radio.imageMeta
    // The 300-size image is null when the radio has no imageMeta, and ic_thumb_square is passed as
    // the placeholder.
    ImageUtils.loadImage(coverImage, imageMeta?.size300, false, R.drawable.ic_thumb_square, ImageUtils.getImageUrl(radio), false)
    val schedule = radio.schedule
    if (schedule != null) {
      viewHolder.title.setText(radio.title)
      // Timing needs both ends. For example, a start time with no end time hides the timing view
      // (8 is GONE).
      if (schedule.startTime != null && schedule.endTime != null) {
        viewHolder.timing.setText(DurationFormatter.format(schedule.startTime !!)
            + " - "
            + DurationFormatter.format(schedule.endTime !!)
        )
        viewHolder.timing.setVisibility(0)
      } else {
        viewHolder.timing.setVisibility(8)
      }
    } else {
      // The fallback text is used only when there is no schedule; with a schedule a null title is
      // set as is.
      viewHolder.title.setText(radio.title ?: "Program tidak tersedia")
      viewHolder.timing.setVisibility(8)
    }
    // The listener captures radio and sourcePage at bind time, and binding again replaces it.
    viewHolder.radioSegmentView.setOnClickListener(View.OnClickListener { view -> onRadioClicked(radio, sourcePage, view) })
  }

  fun resetLayoutParams(): Unit {
    // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
    viewHolder.radioSegmentView.setLayoutParams(FrameLayout.LayoutParams(-1, -2))
  }

  fun setData(content: HomeContent): Unit {
    viewHolder.liveText.setVisibility(0)
    // Falls back to the catalog's image when the content has none.
    if ((content.imageMeta?.size300?.isNullOrEmpty() ?: true) && content.imageMeta != null) {
      content.imageMeta?.size300 = content.catalog
        ?.imageMeta?.size300
    }
    ImageUtils.loadImage(viewHolder.coverImage, content.imageMeta?.size300, false,
        R.drawable.ic_thumb_square, ImageUtils.getImageUrl(content), false)
    val contentSchedule = content.contentSchedule
    if (contentSchedule != null) {
      viewHolder.title.setText(content.title)
      if (contentSchedule.startTime != null && contentSchedule.endTime != null) {
        viewHolder.timing.setText(DurationFormatter.format(contentSchedule.startTime !!)
            + " - "
            + DurationFormatter.format(contentSchedule.endTime !!)
        )
        viewHolder.timing.setVisibility(0)
      } else {
        viewHolder.timing.setVisibility(8)
      }
    } else {
      // With no schedule, the subtitle is shown instead of the title, or empty text if it is null.
      viewHolder.title.setText(content.subTitle ?: "")
      viewHolder.timing.setVisibility(8)
    }
    // Passing this lets the handler read extraData when the click happens, not when data is bound.
    viewHolder.radioSegmentView.setOnClickListener(View.OnClickListener { view -> onContentClicked(content, this, view) })
  }

  class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val coverImage: ImageView
    val radioSegmentView: LinearLayout
    val timing: TextView
    val title: TextView
    val liveText: TextView
    init {
      coverImage = itemView.findViewById(R.id.coverImage)
      title = itemView.findViewById(R.id.title)
      liveText = itemView.findViewById(R.id.txtLive)
      timing = itemView.findViewById(R.id.timing)
      radioSegmentView = itemView.findViewById(R.id.radioSegmentView)
    }
  }

  companion object {
    @JvmStatic
    fun onContentClicked(content: HomeContent, radioSegmentView: RadioSegmentView, view: View): Unit {
      // The event's source page is fixed to "Home", unlike onRadioClicked, which takes it as a
      // parameter.
      AnalyticsLogger.logEvent("radio_page_clicked", content.id, content.title
          ?: "", "")
      EventBus.getDefault().post(OpenIndexEvent("OPEN_RADIO_PAGE", content.id, "Home",
          null, false, radioSegmentView.extraData))
    }

    @JvmStatic
    fun onRadioClicked(radio: Radio, sourcePage: String, view: View): Unit {
      AnalyticsLogger.logEvent("radio_page_clicked", radio.id, radio.title
          ?: "", "")
      EventBus.getDefault().post(OpenIndexEvent("OPEN_RADIO_PAGE", radio.id, sourcePage, null, false, null))
    }
  }
}
