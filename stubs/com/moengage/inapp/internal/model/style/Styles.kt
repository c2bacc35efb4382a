// Stand-in for MoEngage in-app's style models (the MoEngage SDK is not on Maven Central).
package com.moengage.inapp.internal.model.style

import com.moengage.inapp.internal.model.DisplaySize
import com.moengage.inapp.internal.model.Margin

/** Width and height in percent of the device size; a height of -2 wraps the content. */
open class Style(val height: Double, val width: Double, val margin: Margin)

class ContainerStyle(height: Double, width: Double, margin: Margin, val displaySize: DisplaySize?) :
    Style(height, width, margin)

class ImageStyle(height: Double, width: Double, margin: Margin) : Style(height, width, margin)

class Border(val color: Int, val radius: Double, val width: Double)

/** a() border, b() number of stars, d() star height in dp: the SDK's obfuscated getters. */
class CustomRatingStyle(
    height: Double,
    width: Double,
    margin: Margin,
    private val border: Border?,
    private val numberOfStars: Int,
    private val ratingHeight: Double,
) : Style(height, width, margin) {
    fun a() = border
    fun b() = numberOfStars
    fun d() = ratingHeight
}
