/*
 * Bundles the settings for a tooltip tied to a view: its texts, position, sizing and optional
 * container or window. The background colour defaults to a colour resolved through the view's
 * context.
 */
package unnamed

import android.view.View
import android.view.ViewGroup
import android.view.Window
import noice.app.R

class TooltipConfig(
    val view : View,
    val text : String? = null,
    val subText : String? = null,
    val tooltipContentPosition : TooltipContentPosition = TooltipContentPosition.UNDEFINED,
    val backgroundColor : Int = ColorResolver.resolveColor(view.context, R.color.home_search),
    val container : ViewGroup? = null,
    val title : String? = null,
    val maxWidth : Int = 100,
    val marginX : Int? = null,
    val offsetY : Float? = null,
    val window : Window? = null,
){
    /**
     * Mutable, starting as an empty array and zero until code assigns them.
     */
    var location : IntArray = IntArray(0)
    var contentOffset = 0
}
