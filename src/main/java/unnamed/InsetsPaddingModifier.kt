/*
 * Pads content by window insets while tracking how much of them outer modifiers already applied.
 * When modifier locals update, it reads the outer InsetsModifierLocal value and derives two
 * things: the part this modifier still applies (startInsets) and the combined total (endInsets),
 * which it provides to inner modifiers under the same key. Measuring shrinks the constraints by
 * startInsets, measures the child and places it at the start and top amounts. Both values are
 * snapshot state, so a change made in onModifierLocalsUpdated invalidates the reads done during
 * measure.
 */
package unnamed

import androidx.compose.foundation.layout.WindowInsets as Insets
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.layout.LayoutModifier
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.modifier.ModifierLocalConsumer
import androidx.compose.ui.modifier.ModifierLocalProvider
import androidx.compose.ui.modifier.ModifierLocalReadScope
import androidx.compose.ui.modifier.ProvidableModifierLocal
import androidx.compose.ui.platform.InspectorInfo
import androidx.compose.ui.platform.InspectorValueInfo
import androidx.compose.ui.platform.NoInspectorInfo
import androidx.compose.ui.platform.isDebugInspectorInfoEnabled
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.constrainHeight
import androidx.compose.ui.unit.constrainWidth
import androidx.compose.ui.unit.offset

@OptIn(ExperimentalComposeUiApi::class)
class InsetsPaddingModifier(
    private val insets: Insets,
    inspectorInfo: InspectorInfo.() -> Unit = if (isDebugInspectorInfoEnabled) {
        {
            name = "InsetsPaddingModifier"
            properties["insets"] = insets
        }
    } else {
        NoInspectorInfo
    }
) : InspectorValueInfo(inspectorInfo), LayoutModifier, ModifierLocalConsumer, ModifierLocalProvider<Insets> {
    // Holds the full insets until onModifierLocalsUpdated first runs.
    private var startInsets: Insets by mutableStateOf(insets)
    private var endInsets: Insets by mutableStateOf(insets)
    override fun onModifierLocalsUpdated(scope: ModifierLocalReadScope) {
        val outerInsets = with(scope) { InsetsModifierLocal.current }
        startInsets = excludeInsets(insets, outerInsets)
        endInsets = combineInsets(outerInsets, insets)
    }

    override fun MeasureScope.measure(
        measurable: Measurable,
        constraints: Constraints
    ): MeasureResult {
        // Compute insets
        val startWidth = startInsets.left(this, layoutDirection)
        val startHeight = startInsets.top(this)
        // Right and bottom also come from startInsets, so every side pads only by the portion not
        // yet applied outside.
        val endWidth = startInsets.right(this, layoutDirection)
        val endHeight = startInsets.bottom(this)
        val horizontal = startWidth + endWidth
        val vertical = startHeight + endHeight

        // Measure children
        val placeable = measurable.measure(constraints.offset(-horizontal, -vertical))

        // Respect min constraints
        val width = constraints.constrainWidth(placeable.width + horizontal)
        // Adding the insets back and clamping keeps the size inside the incoming constraints, e.g.
        // a child 100 wide yields width 130 when allowed.
        val height = constraints.constrainHeight(placeable.height + vertical)

        // Place placeable at computed offset
        return layout(width, height) {
            // place uses the physical left offset, already resolved for the layout direction.
            placeable.place(startWidth, startHeight)
        }
    }

    override val key: ProvidableModifierLocal<Insets>
        get() = InsetsModifierLocal
    override val value: Insets
        get() = endInsets

    // Equality and hashCode use only insets, so instances with equal insets compare equal whatever
    // inspector info they carry.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is InsetsPaddingModifier) return false

        return other.insets == insets
    }

    override fun hashCode() = insets.hashCode()
}
