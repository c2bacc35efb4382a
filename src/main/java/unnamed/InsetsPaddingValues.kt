/*
 * Adapts WindowInsets to Compose PaddingValues, so inset sizes can be used where padding is
 * expected. Each side is read from the insets on every call and converted from pixels to Dp with
 * the held Density. Left and right also take the layout direction.
 */
package unnamed

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection

internal class InsetsPaddingValues(
    val insets: WindowInsets,
    val density: Density
) : PaddingValues {
    /**
     * Insets give pixels inside the density scope, and toDp divides by the density: 48 px at
     * density 2 gives 24 dp.
     */
    override fun calculateTopPadding(): Dp = with(density) { insets.getTop(this).toDp() }

    override fun calculateLeftPadding(layoutDirection: LayoutDirection): Dp =
        with(density) { insets.getLeft(this, layoutDirection).toDp() }

    override fun calculateRightPadding(layoutDirection: LayoutDirection): Dp =
        with(density) { insets.getRight(this, layoutDirection).toDp() }

    override fun calculateBottomPadding(): Dp =
        with(density) { insets.getBottom(this).toDp() }

    /**
     * Equality uses exactly the two fields that hashCode combines, so equal wrappers always hash
     * alike.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is InsetsPaddingValues) return false

        return insets == other.insets && density == other.density
    }

    override fun hashCode(): Int {
        return insets.hashCode() * 31 + density.hashCode()
    }

    override fun toString(): String {
        return "InsetsPaddingValues(insets=$insets, density=$density)"
    }
}
