/*
 * Builds the Paint that shadow draws with: a colour, plus a blur when the radius is non-zero.
 */
package pl.belsanix.cshadow

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.unit.dp

/**
 * This is the default blur for both shadow overloads.
 */
val DefaultBlurRadius = 8.dp

fun createPaint(blurRadius: Float, color: Color): Paint = Paint().apply {
    // Zero blur skips applyBlur; otherwise the radius in pixels goes to the mask filter.
    if (blurRadius != 0f) applyBlur(blurRadius)
    this.color = color
}
