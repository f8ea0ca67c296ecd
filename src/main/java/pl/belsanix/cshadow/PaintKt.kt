package pl.belsanix.cshadow

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

val DefaultBlurRadius = 8.dp

fun createPaint(blur: Dp, color: Color): Paint = Paint().apply {
    // Zero blur skips applyBlur; otherwise the raw dp number is passed, not pixels.
    if (blur != 0.dp) applyBlur(this, blur.value)
    this.color = color
}
