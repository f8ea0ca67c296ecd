/*
 * Draws a path as a blurred, coloured, offset shadow behind a composable's content, building the
 * Paint through createPaint on every draw pass.
 */
package pl.belsanix.cshadow

import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.DefaultShadowColor
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Draws a blurred copy of [path], shifted by [offsetX] and [offsetY], behind the content.
 */
fun Modifier.shadow(
    offsetX: Dp = 0.dp,
    offsetY: Dp = 0.dp,
    blurRadius: Dp = DefaultBlurRadius,
    color: Color = DefaultShadowColor,
    path: Path,
): Modifier = this.drawWithCache {
    // onDrawBehind runs before the content is drawn, so the shadow lies beneath it, and nothing
    // clips it to the layout bounds.
    onDrawBehind {
        // Dp values convert to pixels with the density at draw time.
        val paint = createPaint(blurRadius = blurRadius.toPx(), color = color)
        val canvas = drawContext.canvas

        // Save and restore keep the translation to the shadow, so content drawn afterwards stays
        // in place.
        canvas.save()
        canvas.translate(offsetX.toPx(), offsetY.toPx())
        // Only the offsets scale with density, not the path: at density 2, a 40.dp offset moves a
        // 20 px path by 80 px.
        canvas.drawPath(path = path, paint = paint)
        canvas.restore()
    }
}
