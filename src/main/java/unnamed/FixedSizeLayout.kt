package unnamed

import androidx.compose.ui.layout.AlignmentLine as fb

/**
 * A layout with a fixed size that places nothing.
 */
public class FixedSizeLayout(width: Int, height: Int) : LayoutBase() {
  init {
    setSize(SizeFactory.create(width, height))
  }

  /**
   * Draws nothing; only the size set at construction matters.
   */
  override fun placeContent(time: Long, zIndex: Float, block: a34<in androidx.compose.ui.graphics.GraphicsLayerScope, peb>): Unit {
    // No content.
  }

  /**
   * Int.MIN_VALUE reports no position for any alignment line.
   */
  override fun getAlignmentOffset(line: fb): Int = Int.MIN_VALUE
}
