/*
 * Bundles the result of measuring a lazy list, with visible items, viewport offsets, item count
 * and padding. It forwards every ri6 member to measureResult.
 */
package unnamed

internal class LazyListMeasureResult(
    val itemsProvider: nw5?,
    val firstVisibleItemIndex: Int,
    val isReverseLayout: Boolean,
    val scrollOffset: Float,
    val measureResult: ri6,
    override val visibleItemsInfo: List<pv5>,
    val viewportStartOffset: Int,
    override val viewportEndOffset: Int,
    override val totalItemCount: Int,
    val mainAxisReversed: Boolean,
    override val orientation: ui7,
    override val afterContentPadding: Int,
    val beforeContentPadding: Int
) : yv5, ri6 by measureResult {
    override val viewportSize: Long
        get() = m45.a(width, height)
    /**
     * The negated viewport start offset, so an offset of -16 gives a start padding of 16.
     */
    override val startPadding: Int
        get() = -viewportStartOffset

}
