/*
 * Builds a star-type MoECustomRatingBar for an in-app campaign widget, sizing, placing, spacing
 * and bordering it from the widget's CustomRatingStyle. The constructor fields are shared by every
 * call: the Activity hosts the view, densityScale turns style units into pixels, viewCreationMeta
 * gives the device dimensions and payload gives the template type. createCustomRatingBar works in
 * one pass: it sets the star count and icons, works out the dimensions, then sets layout params,
 * margins and the background. Widgets whose component is not a RatingComponent with a
 * CustomRatingStyle fail at the casts with ClassCastException.
 */
package unnamed

import android.app.Activity
import android.graphics.drawable.GradientDrawable
import android.widget.LinearLayout
import com.moengage.inapp.internal.model.style.CustomRatingStyle
import com.moengage.inapp.internal.widgets.ratingbar.MoECustomRatingBar

public class CustomRatingWidgetCreator(
    @JvmField val context: Activity, @JvmField val sdkInstance: SdkInstance,
    @JvmField val viewCreationMeta: ViewCreationMeta, @JvmField val payload: CampaignPayload,
    @JvmField val densityScale: Float
) {
    @JvmField
    val logTag = "InApp_7.1.0_WidgetCreator"
    fun createCustomRatingBar(
        widget: Widget, parentOrientation: Orientation, toExclude: Dimensions
    ): MoECustomRatingBar {
        sdkInstance.logger.log {
            "${logTag} createCustomRatingBar() : Will create rating widget: $widget"
        }
        val moeCustomRatingBar = MoECustomRatingBar(context, RatingType.STAR)
        moeCustomRatingBar.setIsIndicator(false)
        // The cast throws if the widget carries any other style type.
        val widgetStyle = widget.component.style as CustomRatingStyle
        moeCustomRatingBar.numStars = widgetStyle.b()
        moeCustomRatingBar.stepSize = 1.0f
        // The height is the star size in pixels, and toInt truncates the fraction: a size of 40.3
        // at a densityScale of 2.5 gives 100.75, which becomes 100.
        val starViewDimension: Int = (widgetStyle.d() * densityScale).toInt()
        val icons = (widget.component as RatingComponent).getRatingIcons()
        moeCustomRatingBar.setRatingIcons(icons)
        val deviceDimension = viewCreationMeta.deviceDimensions
        // The width comes from the device-relative style dimensions, and the height is the star
        // size worked out above.
        val baseDimensions = Dimensions(
            NudgeViewUtils.getViewDimensions(deviceDimension, widgetStyle).width, starViewDimension
        )
        // Non-intrusive campaigns leave out the excluded width
        if (payload.getTemplateType() == "NON_INTRUSIVE") {
            // For example, a width of 1080 with 120 excluded leaves the bar 960 wide.
            baseDimensions.width -= toExclude.width
        }
        sdkInstance.logger.log {
            "${logTag} createCustomRatingBar() : Campaign dimensions: $baseDimensions"
        }
        val layoutParams = LinearLayout.LayoutParams(baseDimensions.width, baseDimensions.height)

        // set the layout params based on the orientation
        NudgeViewUtils.setLayoutGravity(layoutParams, parentOrientation)

        val viewMargin: Margin = widgetStyle.margin
        // The style margin is relative to the device, so it is turned into pixel spacing against
        // the device dimensions.
        val margin: Spacing = NudgeViewUtils.transformMargin(
            sdkInstance, deviceDimension, viewMargin
        )
        layoutParams.setMargins(margin.left, margin.top, margin.right, margin.bottom)

        moeCustomRatingBar.setLayoutParams(layoutParams)
        // A background drawable is always set, and it gets a border only when the style defines
        // one.
        val ratingViewBackground = GradientDrawable()
        if (widgetStyle.a() != null) {
            NudgeViewUtils.applyBorder(widgetStyle.a(), ratingViewBackground, densityScale)
        }
        // The template type is passed along, so the background is applied according to the
        // campaign type.
        NudgeViewUtils.setViewBackground(
            moeCustomRatingBar, ratingViewBackground, payload.getTemplateType()
        )
        sdkInstance.logger.log {
            "${logTag} createCustomRatingBar() : MoECustomRatingBar created successfully."
        }
        return moeCustomRatingBar
    }

}
