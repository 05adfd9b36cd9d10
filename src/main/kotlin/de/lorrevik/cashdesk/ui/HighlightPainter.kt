/*
 * Wraps another painter, drawing it unchanged and optionally adding a marker on top.
 */
package de.lorrevik.cashdesk.ui

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.painter.Painter

class HighlightPainter(val base: Painter, val highlight: Boolean): Painter() {
  /**
   * Copied from the wrapped painter once, at construction.
   */
  override val intrinsicSize = base.intrinsicSize
  override fun DrawScope.onDraw() {
    // The base is drawn first at full size so the dot lands on top. For example, a height of 40
    // gives radius 5 centred at (6, 6), which leaves a 1-pixel gap from the top and left edges.
    with(base) { draw(size) }
    // Highlighted: blue dot in the top-left corner, sized from the height
    if (highlight) drawCircle(color = Color.Blue, radius = size.height/8, center = Offset(size.height/8+1, size.height/8+1))
  }
}
