package utils

import android.graphics.PixelFormat

object Colors {
    /**
     * @return `PixelFormat.OPAQUE`, `PixelFormat.TRANSLUCENT`, or
     * `PixelFormat.TRANSPARENT`.
     */
    fun getOpacityFromColor(color: Int): Int {
        // ushr keeps alpha in 0..255; shr would sign-extend and give negative values for alpha of
        // 128 and above.
        val colorAlpha = color ushr 24
        if (colorAlpha == 255) {
            return PixelFormat.OPAQUE
        } else if (colorAlpha == 0) {
            return PixelFormat.TRANSPARENT
        }
        return PixelFormat.TRANSLUCENT
    }

    /**
     * Multiply alpha component of the `color` by `alphaFactor` argument as an
     * 8-bit fixpoint (x/256).
     */
    fun multiplyAlpha(color: Int, alphaFactor: Int): Int {
        if (alphaFactor == 255) {
            return color
        }
        if (alphaFactor == 0) {
            return color and 0xFFFFFF
        }

        // map 0..255 to 0..256 so the shift by 8 keeps full scale
        val scale = alphaFactor + (alphaFactor shr 7)
        // Example: alphaFactor 128 gives scale 129, and alpha 255 becomes 255 * 129 >> 8 = 128.
        val alphaDest = (color ushr 24) * scale shr 8
        return color and 0xFFFFFF or (alphaDest shl 24)
    }
}
