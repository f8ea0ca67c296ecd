/*
 * Renders composables in a Robolectric activity and checks single pixels of the result, as well as
 * the Paint's mask filter. compose() sets the content and idles the main looper so the first frame
 * is drawn, and pixelAt renders the whole view into a new ARGB_8888 bitmap and reads one pixel.
 */
package pl.belsanix.cshadow

import android.graphics.Bitmap
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.*
import androidx.compose.runtime.*
import androidx.compose.runtime.reflect.getDeclaredComposableMethod
import androidx.compose.ui.*
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.*
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.res.imageResource
import androidx.compose.ui.semantics.SemanticsActions.SetProgress
import androidx.compose.ui.unit.dp
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper.idleMainLooper

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ShadowTest {
    private fun compose(content: @Composable () -> Unit): ViewGroup {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { Box(Modifier.fillMaxSize()) { content() } }
        idleMainLooper()
        // The first child of the content view is the ComposeView that setContent added.
        return activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup
    }

    /**
     * Every call renders the full view again, so pixels reflect the latest recomposition.
     */
    private fun ViewGroup.pixelAt(x: Int, y: Int) =
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also { draw(Canvas(it)) }.getPixel(x, y)

    @Test
    fun pathShadowIsDrawnAtTheOffset() {
        val path = Path().apply { addRect(Rect(0f, 0f, 20f, 20f)) }
        val view = compose { Box(Modifier.shadow(40.dp, 40.dp, 2.dp, Color.Red, path)) }
        // At the default density of 1, the 20 px square moves to 40..60 on both axes, so (50,50)
        // is solid red, well clear of the 2 px blur edge, and (10,10), where the square would be
        // unshifted, stays empty.
        assertEquals(Color.Red.toArgb(), view.pixelAt(50, 50))
        assertEquals(0, view.pixelAt(10, 10))
    }

    @Test
    fun bitmapShadowHasThePictureShape() {
        val view = compose {
            val triangle = ImageBitmap.imageResource(R.drawable.triangle).asAndroidBitmap()
            Box(Modifier.shadow(offsetX = 40.dp, blurRadius = 2.dp, bitmap = triangle))
        }
        // ushr 24 takes the alpha byte. (60,30) falls inside the picture's shape once it is
        // shifted 40 px right, while (43,3) falls in a transparent part of the shifted picture.
        assertEquals(255, view.pixelAt(60, 30) ushr 24)
        assertEquals(0, view.pixelAt(43, 3))
    }

    @Test
    fun paintBlursOnlyWhenTheBlurIsNotZero() {
        // asFrameworkPaint exposes the Android Paint, so its mask filter can be checked.
        assertTrue(createPaint(4f, Color.Red).asFrameworkPaint().maskFilter is BlurMaskFilter)
        assertNull(createPaint(0f, Color.Red).asFrameworkPaint().maskFilter)
    }

    @Test
    fun previewShowsTheShadowAndItsXSliderMovesItSideways() {
        val view = compose {
            // Kotlin places the top-level functions of drop-shadow.android.kt in
            // Drop_shadow_androidKt. The preview is private, so it is made accessible and invoked
            // with the current composer.
            Class.forName("pl.belsanix.cshadow.Drop_shadow_androidKt").getDeclaredComposableMethod("PreviewShadowBox")
                .apply { asMethod().isAccessible = true }.invoke(currentComposer, null)
        }
        // This pixel belongs to the image itself, which must show its exact opaque colour above
        // the shadow.
        assertEquals(0xFFFF9800.toInt(), view.pixelAt(36, 46))
        assertTrue(view.pixelAt(57, 54) ushr 24 > 0)
        val nodes = (view.getChildAt(0) as ViewRootForTest).semanticsOwner.rootSemanticsNode.children
        // The first node with SetProgress is the Offset X slider, and setting it to 16 moves the
        // shadow 16 dp to the right.
        nodes.first { SetProgress in it.config }.config[SetProgress].action!!(16f)
        idleMainLooper()
        // After the move, a pixel further right must be mostly covered by the shadow.
        assertTrue(view.pixelAt(66, 52) ushr 24 > 128)
    }
}
