/*
 * Provides a file-private LazyListLayoutInfo describing an empty list: no visible items, zero
 * counts, offsets and spacing, a zero-size viewport and a vertical orientation.
 */
package unnamed

import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.lazy.LazyListItemInfo
import androidx.compose.foundation.lazy.LazyListLayoutInfo
import androidx.compose.ui.unit.IntSize

/**
 * Being a private object, one shared instance serves every use within this file.
 */
private object EmptyLazyListLayoutInfo : LazyListLayoutInfo {
    override val visibleItemsInfo: List<LazyListItemInfo> = emptyList()
    override val viewportStartOffset: Int = 0
    override val viewportEndOffset: Int = 0
    override val totalItemsCount: Int = 0
    override val viewportSize: IntSize = IntSize.Zero
    override val orientation: Orientation = Orientation.Vertical
    override val mainAxisItemSpacing: Int = 0
}
