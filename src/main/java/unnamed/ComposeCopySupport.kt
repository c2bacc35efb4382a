package unnamed

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.exclude
import androidx.compose.foundation.layout.union
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.layout.AlignmentLine
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.modifier.ProvidableModifierLocal
import androidx.compose.ui.modifier.modifierLocalOf
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection

/**
 * A [Placeable] whose subclasses set their size with [setSize], are placed through [placeContent]
 * (the position packed into a Long, x in the high half) and answer alignment lines through
 * [getAlignmentOffset].
 */
abstract class LayoutBase : Placeable() {
    protected fun setSize(size: IntSize) {
        measuredSize = size
    }

    protected abstract fun placeContent(time: Long, zIndex: Float, block: Function1<in GraphicsLayerScope, Unit>)

    abstract fun getAlignmentOffset(line: AlignmentLine): Int

    final override fun placeAt(
        position: IntOffset,
        zIndex: Float,
        layerBlock: (GraphicsLayerScope.() -> Unit)?
    ) {
        placeContent((position.x.toLong() shl 32) or (position.y.toLong() and 0xFFFFFFFFL), zIndex, layerBlock ?: {})
    }

    final override fun get(alignmentLine: AlignmentLine): Int = getAlignmentOffset(alignmentLine)
}

internal typealias a34<P, R> = Function1<P, R>

internal typealias peb = Unit

object SizeFactory {
    fun create(width: Int, height: Int): IntSize = IntSize(width, height)
}

/** The size packed into a Long, width in the high half. */
internal fun IntSize.a(): Long = (width.toLong() shl 32) or (height.toLong() and 0xFFFFFFFFL)

internal val IntSize.Companion.b: IntSize
    get() = IntSize.Zero

internal fun LayoutCoordinates.a(): Long = size.a()

/** The insets that enclosing [InsetsPaddingModifier]s have already padded. */
val InsetsModifierLocal: ProvidableModifierLocal<WindowInsets> = modifierLocalOf { WindowInsets(0, 0, 0, 0) }

internal fun excludeInsets(insets: WindowInsets, excluded: WindowInsets): WindowInsets = insets.exclude(excluded)

internal fun combineInsets(first: WindowInsets, second: WindowInsets): WindowInsets = first.union(second)

internal fun WindowInsets.left(density: Density, layoutDirection: LayoutDirection): Int =
    getLeft(density, layoutDirection)

internal fun WindowInsets.top(density: Density): Int = getTop(density)

internal fun WindowInsets.right(density: Density, layoutDirection: LayoutDirection): Int =
    getRight(density, layoutDirection)

internal fun WindowInsets.bottom(density: Density): Int = getBottom(density)

/** What a lazy layout reports about its items before any measuring. */
interface LayoutOptions {
    fun getIndex(): Int

    val emptyItems: List<LayoutItemInfo>
}

typealias LayoutItemInfo = androidx.compose.foundation.lazy.LazyListItemInfo

object SizeDefaults {
    /** A zero size, packed as [IntSize.a] packs it. */
    fun defaultValue(): Long = IntSize.Zero.a()
}
