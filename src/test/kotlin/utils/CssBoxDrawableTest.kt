package utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CssBoxDrawableTest {
    private fun draw(setup: CssBoxDrawable.() -> Unit): Bitmap {
        val bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)
        CssBoxDrawable().apply { setColor(Color.WHITE); setup(); setBounds(0, 0, 40, 40) }.draw(Canvas(bitmap))
        return bitmap
    }

    private fun assertPixels(bitmap: Bitmap, vararg expected: Pair<Pair<Int, Int>, Int>) =
            expected.forEach { (at, color) -> assertEquals("pixel $at", color, bitmap.getPixel(at.first, at.second)) }

    @Test
    fun rectangularBordersOfOneColourStrokeOrFillEachSideAndOfManyColoursMeetOnTheDiagonals() {
        // One colour and width: a stroke of the whole width inside the bounds.
        assertPixels(draw { setBorderWidth(8f); setBorderColor(Color.RED) },
                (1 to 20) to Color.RED, (20 to 38) to Color.RED, (6 to 20) to Color.RED, (9 to 20) to Color.WHITE)
        // One colour, other widths: each side filled to its own width, as the list's separators.
        assertPixels(draw { setBorderWidth(0f, 0f, 0f, 8f); setBorderColor(Color.RED) },
                (20 to 33) to Color.RED, (20 to 31) to Color.WHITE, (1 to 20) to Color.WHITE, (20 to 1) to Color.WHITE)
        // Many colours: trapezoids meeting on the corner diagonals; a transparent side is skipped.
        assertPixels(draw { setBorderWidth(4f); setBorderColor(Color.RED, Color.BLUE, Color.TRANSPARENT, Color.GREEN) },
                (1 to 3) to Color.RED, (3 to 1) to Color.BLUE, (38 to 20) to Color.WHITE, (20 to 38) to Color.GREEN)
        // One transparent colour draws no border at all.
        assertPixels(draw { setBorderWidth(4f); setBorderColor(Color.TRANSPARENT) }, (1 to 20) to Color.WHITE)
    }

    @Test
    fun roundedCornersClipTheBackgroundAndBorders() {
        assertPixels(draw { setBorderRadius(12f) }, (0 to 0) to Color.TRANSPARENT, (20 to 0) to Color.WHITE)
        assertPixels(draw { setBorderRadius(12f); setBorderWidth(4f, 2f, 4f, 2f); setBorderColor(Color.RED) },
                (0 to 0) to Color.TRANSPARENT, (1 to 20) to Color.RED, (20 to 1) to Color.RED, (20 to 20) to Color.WHITE)
        // A transparent background leaves the inside of the ring empty.
        assertPixels(draw { setColor(Color.TRANSPARENT); setBorderRadius(12f); setBorderWidth(4f); setBorderColor(Color.RED) },
                (1 to 20) to Color.RED, (20 to 20) to Color.TRANSPARENT)
        // Sides of different colours are drawn too, within the rounded shape.
        assertPixels(draw { setBorderRadius(12f); setBorderWidth(4f); setBorderColor(Color.RED, Color.BLUE, Color.GREEN, Color.GREEN) },
                (0 to 0) to Color.TRANSPARENT, (1 to 20) to Color.RED, (20 to 1) to Color.BLUE, (20 to 20) to Color.WHITE)
    }
}
