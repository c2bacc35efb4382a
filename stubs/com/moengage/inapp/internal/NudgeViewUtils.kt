// Stand-in for MoEngage in-app's view helpers for nudges (the MoEngage SDK is not on Maven
// Central): sizes from percentages of the device size, gravity, margins, borders and bitmaps.
package com.moengage.inapp.internal

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.moengage.core.internal.SdkInstance
import com.moengage.inapp.internal.model.InAppPosition
import com.moengage.inapp.internal.model.Insets
import com.moengage.inapp.internal.model.Margin
import com.moengage.inapp.internal.model.Orientation
import com.moengage.inapp.internal.model.Spacing
import com.moengage.inapp.internal.model.ViewDimension
import com.moengage.inapp.internal.model.style.Border
import com.moengage.inapp.internal.model.style.Style

/**
 * Converts percentage styles and margins to pixels by multiplying by the device width or height
 * and dividing by 100, truncating toward zero: 12.5 percent of 1080 gives 135. It also maps a
 * parent orientation or an in-app position to gravity flags and sets the corner radius and stroke
 * on a GradientDrawable.
 */
object NudgeViewUtils {
    /** The style's size in pixels; a negative height (wrap content) is kept as WRAP_CONTENT. */
    fun calculateDimensions(deviceDimensions: ViewDimension, style: Style): ViewDimension = ViewDimension(
        percentOf(style.width, deviceDimensions.width),
        if (style.height < 0) ViewGroup.LayoutParams.WRAP_CONTENT else percentOf(style.height, deviceDimensions.height),
    )

    fun getViewDimensions(deviceDimensions: ViewDimension, style: Style) = calculateDimensions(deviceDimensions, style)

    fun calculateInsets(sdkInstance: SdkInstance, deviceDimensions: ViewDimension, margin: Margin) = Insets(
        percentOf(margin.left, deviceDimensions.width),
        percentOf(margin.right, deviceDimensions.width),
        percentOf(margin.top, deviceDimensions.height),
        percentOf(margin.bottom, deviceDimensions.height),
    )

    fun transformMargin(sdkInstance: SdkInstance, deviceDimensions: ViewDimension, margin: Margin): Spacing {
        val insets = calculateInsets(sdkInstance, deviceDimensions, margin)
        return Spacing(insets.left, insets.right, insets.top, insets.bottom)
    }

    /** Centres the view across the parent's orientation. */
    fun setLayoutGravity(layoutParams: LinearLayout.LayoutParams, parentOrientation: Orientation) {
        layoutParams.gravity = when (parentOrientation) {
            Orientation.VERTICAL -> Gravity.CENTER_HORIZONTAL
            Orientation.HORIZONTAL -> Gravity.CENTER_VERTICAL
        }
    }

    fun applyOrientation(layoutParams: LinearLayout.LayoutParams, parentOrientation: Orientation) =
        setLayoutGravity(layoutParams, parentOrientation)

    fun applyPosition(sdkInstance: SdkInstance, layoutParams: FrameLayout.LayoutParams, position: InAppPosition) {
        layoutParams.gravity = when (position) {
            InAppPosition.TOP -> Gravity.TOP or Gravity.CENTER_HORIZONTAL
            InAppPosition.BOTTOM -> Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            InAppPosition.BOTTOM_LEFT -> Gravity.BOTTOM or Gravity.START
            InAppPosition.BOTTOM_RIGHT -> Gravity.BOTTOM or Gravity.END
            InAppPosition.ANY -> Gravity.CENTER
        }
    }

    fun createControllerBitmap(sdkInstance: SdkInstance, context: Context, drawable: Int): Bitmap? =
        try {
            BitmapFactory.decodeResource(context.resources, drawable)
        } catch (e: Exception) {
            sdkInstance.logger.log(1, e) { "InApp_NudgeViewUtils createControllerBitmap() : " }
            null
        }

    fun applyBorder(border: Border?, drawable: GradientDrawable, densityScale: Float) {
        border ?: return
        drawable.cornerRadius = (border.radius * densityScale).toFloat()
        drawable.setStroke((border.width * densityScale).toInt(), border.color)
    }

    fun setViewBackground(view: View, drawable: GradientDrawable, templateType: String) {
        view.background = drawable
        view.clipToOutline = templateType == TEMPLATE_NON_INTRUSIVE
    }

    private fun percentOf(percent: Double, total: Int) = (percent * total / 100).toInt()
}
