/*
 * Builds a drop shadow from a picture's non-transparent pixels. The Bitmap overload turns the
 * bitmap into a path once per bitmap and passes it to the Path overload of shadow, which does the
 * drawing. The preview links three sliders to the offsets and the blur radius. Each slider move
 * recomposes the image with the new values, while the decoded bitmap and its path stay remembered.
 */
package pl.belsanix.cshadow

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.DefaultShadowColor
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.asComposePath
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.imageResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import dev.romainguy.graphics.path.toPath

/**
 * Bitmap Drop shadow
 *
 * @param offsetX Horizontal drop shadow offset
 * @param offsetY Vertical drop shadow offset
 * @param blurRadius Blur radius of drop shadow
 * @param color Color of drop shadow
 * @param bitmap Transparent bitmap based on which the shape will be created, use transparent images
 */
fun Modifier.shadow(
    offsetX: Dp = 0.dp,
    offsetY: Dp = 0.dp,
    blurRadius: Dp = DefaultBlurRadius,
    color: Color = DefaultShadowColor,
    bitmap: Bitmap
) = composed {
    // Keyed on the bitmap only, so the path is rebuilt when a different bitmap is passed; offset,
    // blur or color changes reuse it.
    val path = remember(bitmap) {
        // The path keeps the bitmap's pixel coordinates, and the Path overload draws them from the
        // layout's top-left corner, so content that is scaled or moved inside the layout will not
        // line up with its shadow.
        bitmap.toPath().asComposePath()
    }
    // Draws the shadow through the Path overload, with the same offsets, blur and color.
    shadow(offsetX, offsetY, blurRadius, color, path)
}

@Preview
@Composable
private fun PreviewShadowBox() {
    // The sliders start at zero offsets and a 4 dp blur, and they call the lambda again with new
    // Dp values whenever one of them moves.
    PreviewSliders(blurRadius = 4.dp) { offsetX, offsetY, blurRadius ->
        ImageWithShadow(
            R.drawable.triangle, offsetX, offsetY, blurRadius
        )
    }
}

@Composable
private fun ImageWithShadow(image: Int, offsetX: Dp, offsetY: Dp, blurRadius: Dp) {
    // The context is read here because remember's calculation block cannot read composition
    // locals.
    val context = LocalContext.current
    // The drawable is decoded again as a Bitmap because the shadow needs its pixels, while Image
    // draws through painterResource.
    val bitmap = remember {
        ImageBitmap.imageResource(context.resources, image).asAndroidBitmap()
    }
    // ContentScale.None keeps the image at its own pixel size, so it lines up with the path built
    // from the bitmap.
    Image(
        painter = painterResource(image),
        contentDescription = "",
        modifier = Modifier.shadow(
            offsetX = offsetX,
            offsetY = offsetY,
            blurRadius = blurRadius,
            bitmap = bitmap
        ),
        contentScale = ContentScale.None
    )
}

@Composable
private fun PreviewSliders(blurRadius: Dp, content: @Composable (Dp, Dp, Dp) -> Unit) {
    // Slots 0, 1 and 2 hold offset X, offset Y and blur, in dp; blurRadius only seeds slot 2 on
    // first composition. The list is snapshot state, so a slider write recomposes whatever reads
    // that slot.
    val values = remember { mutableStateListOf(0f, 0f, blurRadius.value) }
    Column(Modifier.padding(16.dp)) {
        // Reading all three slots here makes the content recompose whenever any slider writes.
        content(values[0].dp, values[1].dp, values[2].dp)
        listOf("Offset X", "Offset Y", "Blur radius").forEachIndexed { i, label ->
            Text(label)
            // Offsets may go negative to move the shadow left or up, so they span -16..16, while
            // the blur (i == 2) spans 0..16; each change writes back into slot i.
            Slider(values[i], { values[i] = it }, valueRange = if (i < 2) -16f..16f else 0f..16f)
        }
    }
}
