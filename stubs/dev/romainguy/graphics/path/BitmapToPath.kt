// Stand-in for Bitmap.toPath() of dev.romainguy:pathway, not served here: a rectangle per run of non-transparent pixels.
package dev.romainguy.graphics.path

import android.graphics.Bitmap
import android.graphics.Path

fun Bitmap.toPath(): Path = Path().also { path ->
    for (y in 0 until height) {
        var x = 0
        while (x < width) {
            val start = x
            while (x < width && getPixel(x, y) ushr 24 != 0) x++
            if (x > start) path.addRect(start.toFloat(), y.toFloat(), x.toFloat(), y + 1f, Path.Direction.CW) else x++
        }
    }
}
