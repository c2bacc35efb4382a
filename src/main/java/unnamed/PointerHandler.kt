/*
 * Base for pointer handlers: subclasses receive each PointerEvent with its j08 pass and bounds,
 * plus onCancel; canBeCanceled and isPassThrough default to false, and currentSize returns
 * l45.b.a() while pointerArea is null.
 */
package unnamed

import androidx.compose.ui.input.pointer.PointerEvent
import androidx.compose.ui.input.pointer.PointerEventPass as j08
import androidx.compose.ui.layout.LayoutCoordinates as aq5
import androidx.compose.ui.unit.IntSize as l45

abstract class PointerHandler {

    var pointerArea: aq5? = null

    fun currentSize(): Long = pointerArea?.a() ?: l45.b.a()

    open fun canBeCanceled(): Boolean = false

    abstract fun onPointerEvent(
        event: PointerEvent,
        eventContext: j08,
        bounds: Long
    )

    abstract fun onCancel()

    open fun isPassThrough(): Boolean = false
}
