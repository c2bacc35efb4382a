/*
 * Singleton LayoutOptions giving fixed defaults: index zero, an empty item list, a shared colour
 * value and vertical orientation.
 */
package unnamed

import androidx.compose.foundation.gestures.Orientation

object DefaultLayoutOptions : LayoutOptions {
    const val INDEX: Int =0
    val EMPTY_ITEMS: List<LayoutItemInfo> = listOf()
    val DEFAULT_COLOR: Long = SizeDefaults.defaultValue()
    val ORIENTATION: Orientation=Orientation.Vertical
    override fun getIndex(): Int  =INDEX

    override val emptyItems: List<LayoutItemInfo>
        get() = EMPTY_ITEMS

}
