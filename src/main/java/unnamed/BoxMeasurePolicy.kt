/*
 * Gives a Box-like layout with no alignment options, meant to be passed wherever Compose expects a
 * MeasurePolicy. The layout's size is the child size, and the constraints are not applied to it
 * again.
 */
package unnamed

import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Constraints
import kotlin.math.max

/**
 * Measures all children with the incoming constraints, takes the size of the largest one
 * and places every child at the top-left corner.
 */
object BoxMeasurePolicy : MeasurePolicy {
    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints
    ): MeasureResult {
        // With no children the layout reports 0 by 0 and places nothing.
        if (measurables.isEmpty()) {
            return layout(0, 0) {}
        }
        // One child needs no list and no max loop, so the box simply takes that child's measured
        // size.
        if (measurables.size == 1) {
            val measurable = measurables[0]
            val boxWidth: Int
            val boxHeight: Int
            val placeable = measurable.measure(constraints)
            boxWidth = placeable.width
            boxHeight = placeable.height
            return layout(boxWidth, boxHeight) {
                placeable.place(0, 0)
            }
        }
        val placeables = ArrayList<Placeable>(measurables.size)
        for (index in measurables.indices) {
            placeables.add(measurables[index].measure(constraints))
        }
        var boxWidth = 0
        var boxHeight = 0
        // Width and height are maximised separately. For example, children of 100x40 and 60x80
        // give a 100x80 box, so the box can be larger than every single child.
        for (index in 0..placeables.lastIndex) {
            val placeable = placeables[index]
            boxWidth = max(boxWidth, placeable.width)
            boxHeight = max(boxHeight, placeable.height)
        }
        return layout(boxWidth, boxHeight) {
            for (index in 0..placeables.lastIndex) {
                placeables[index].place(0, 0)
            }
        }
    }
}
