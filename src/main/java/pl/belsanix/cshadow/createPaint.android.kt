/*
 * Gives a Compose paint a normal-style blur of the given radius through its underlying Android
 * paint.
 */
package pl.belsanix.cshadow

import android.graphics.BlurMaskFilter
import androidx.compose.ui.graphics.Paint

internal fun Paint.applyBlur(blur: Float) {
    this.asFrameworkPaint().apply {
        maskFilter = BlurMaskFilter(blur, BlurMaskFilter.Blur.NORMAL)
    }
}
