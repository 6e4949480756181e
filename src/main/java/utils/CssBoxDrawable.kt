/*
 * Draws a view background in the manner of a CSS box: a fill colour plus per-side border widths
 * and colours and per-corner radii, all kept in a BorderInfo. The setters write into mBorderInfo
 * or mColor and then call invalidateSelf. draw reads these values and picks the rectangular or the
 * rounded routine according to hasRoundedBorders. The rounded routine either fills round-rect
 * paths itself or clips to the outer rounded shape and reuses the rectangular routine. mPaint and
 * mPathForBorder are shared and changed by every routine, so each one sets colour and style before
 * it draws.
 */
package utils

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.os.Build
import kotlin.math.max

/**
 * setAlpha scales only the background colour's alpha; border colours are always drawn with their
 * own alpha.
 */
class CssBoxDrawable : Drawable() {
    /**
     * ARGB background colour. The default 0 is fully transparent, so nothing is filled until
     * setColor is called.
     */
    var mColor = 0
    val mBorderInfo = BorderInfo()
    val mPaint = Paint()
    /**
     * Alpha from 0 to 255, applied to mColor through Colors.multiplyAlpha; 255 leaves the colour
     * unchanged.
     */
    var mAlpha = 255
    /**
     * Only for border drawing
     */
    var mPathForBorder: Path? = null

    /**
     * Any positive corner radius sends drawing through the rounded routine, even when every border
     * width is zero.
     */
    override fun draw(canvas: Canvas) {
        if (!mBorderInfo.hasRoundedBorders()) {
            drawRectangularBackgroundWithBorders(canvas)
        } else {
            drawRoundedBackgroundWithBorders(canvas)
        }
    }


    /**
     * Draw background and border for rounded rectangle.
     */
    private fun drawRoundedBackgroundWithBorders(canvas: Canvas) {
        // Anti-aliasing is turned on for the curved edges and switched off again at the end of
        // this method.
        mPaint.isAntiAlias = true
        val boundsF = RectF(bounds)
        // Draw border
        val borderInfo = mBorderInfo
        // Example: mColor 0xFF336699 with mAlpha 128 gives scale 128+1=129 and alpha 255*129>>8 =
        // 128.
        val colorFill = Colors.multiplyAlpha(mColor, mAlpha)

        // Do border fast check : when all the border property is same, we can draw a easy line  (round rectangle) , sometimes we can fast fill too.
        if (Build.VERSION.SDK_INT >= 21 && borderInfo.isAllRadiusSame && borderInfo.isAllWidthSame && borderInfo.leftWidth == 0f) {
            mPaint.color = colorFill
            mPaint.style = Paint.Style.FILL
            canvas.drawRoundRect(
                boundsF,
                borderInfo.topLeftRadius,
                borderInfo.topLeftRadius,
                mPaint
            )
        } else {
            // Outer shape: each corner takes an x and a y radius, both set to that corner's
            // radius, in the order top-left, top-right, bottom-right, bottom-left.
            val outerRect = Path()
            outerRect.addRoundRect(
                boundsF, floatArrayOf(
                    borderInfo.topLeftRadius, borderInfo.topLeftRadius,
                    borderInfo.topRightRadius, borderInfo.topRightRadius,
                    borderInfo.bottomRightRadius, borderInfo.bottomRightRadius,
                    borderInfo.bottomLeftRadius, borderInfo.bottomLeftRadius
                ), Path.Direction.CW
            )
            // All widths are zero here, so only the background is filled, and only when it is not
            // fully transparent.
            if (borderInfo.isAllWidthSame && borderInfo.leftWidth == 0f) {
                if (Color.alpha(colorFill) > 0) {
                    mPaint.color = colorFill
                    mPaint.style = Paint.Style.FILL
                    canvas.drawPath(outerRect, mPaint)
                }
            } else {
                // When every side has the same colour, the border is the outer shape minus the
                // inner one, filled in one pass.
                if (borderInfo.isAllColorSame) {
                    mPaint.color = borderInfo.leftColor
                    mPaint.style = Paint.Style.FILL
                    // Only the ring between the outer and the inner shape gets the border colour, so
                    // a translucent or transparent background does not show it through.
                    val outerShape = Path(outerRect)
                    // fill the area inside the border with the background color
                    outerRect.reset()
                    // The inner edge moves each side in by its own width: bounds 0..100 with
                    // leftWidth 4 and rightWidth 6 give 4..94. Each inner radius is the outer
                    // radius less the adjoining width, so topLeftRadius 10 with leftWidth 4 and
                    // topWidth 2 gives radii of 6 by 8.
                    val innerRectF =
                        RectF(
                            boundsF.left + borderInfo.leftWidth, boundsF.top + borderInfo.topWidth,
                            boundsF.right - borderInfo.rightWidth,
                            boundsF.bottom - borderInfo.bottomWidth
                        )
                    // The border inside radius < 0 is invalid.
                    outerRect.addRoundRect(
                        innerRectF, floatArrayOf(
                            max(
                                0f,
                                borderInfo.topLeftRadius - borderInfo.leftWidth
                            ),
                            max(0f, borderInfo.topLeftRadius - borderInfo.topWidth),
                            max(0f, borderInfo.topRightRadius - borderInfo.rightWidth),
                            max(0f, borderInfo.topRightRadius - borderInfo.topWidth),
                            max(0f, borderInfo.bottomRightRadius - borderInfo.rightWidth),
                            max(0f, borderInfo.bottomRightRadius - borderInfo.bottomWidth),
                            max(0f, borderInfo.bottomLeftRadius - borderInfo.leftWidth),
                            max(0f, borderInfo.bottomLeftRadius - borderInfo.bottomWidth)
                        ), Path.Direction.CW
                    )
                    // DIFFERENCE keeps only the ring. outerRect still holds the inner shape, which
                    // the background fill below uses.
                    outerShape.op(outerRect, Path.Op.DIFFERENCE)
                    canvas.drawPath(outerShape, mPaint)
                    // The style is still FILL from the ring above.
                    mPaint.color = colorFill
                    // The background goes only inside the inner shape; a colorFill with zero alpha
                    // paints nothing visible.
                    canvas.drawPath(outerRect, mPaint)
                } else {
                    // Sides of different colours: the rectangular drawing, clipped to the outer shape.
                    canvas.save()
                    // Clipping to the outer rounded shape cuts off the corners of the rectangular
                    // background and the border quadrilaterals; the inner border edge stays
                    // straight.
                    canvas.clipPath(outerRect)
                    drawRectangularBackgroundWithBorders(canvas)
                    // restore drops the clip, so later drawing on this canvas is not affected by
                    // it.
                    canvas.restore()
                }
            }
        }
        // Leaves the paint with anti-aliasing off, whichever branch ran.
        mPaint.isAntiAlias = false
    }

    /**
     * Fills the background first and then paints the borders over it, inside bounds. The rounded
     * routine also calls this under a clip.
     */
    private fun drawRectangularBackgroundWithBorders(canvas: Canvas) {
        // Draw background
        val colorFill = Colors.multiplyAlpha(mColor, mAlpha)
        if (Color.alpha(colorFill) != 0) { // 当存在透明色的时候 无意义绘囿
            mPaint.color = colorFill
            mPaint.style = Paint.Style.FILL
            canvas.drawRect(bounds, mPaint)
        }
        // Draw border
        if (mBorderInfo.leftWidth > 0 || mBorderInfo.topWidth > 0 || mBorderInfo.rightWidth > 0 || mBorderInfo.bottomWidth > 0) { // 当没有边框宽度存在，不绘制
            // The border geometry starts from the full bounds, and every side is drawn inward from
            // its edge.
            val borderRectF = RectF(bounds)
            // If the shared colour is transparent, this test fails and the quadrilateral branch
            // runs. There drawQuadrilateral skips each transparent side, so nothing is drawn.
            if (mBorderInfo.isAllColorSame && mBorderInfo.leftColor != Color.TRANSPARENT) { // 同色边框
                mPaint.color = mBorderInfo.leftColor
                // A stroke is centred on its rectangle, so the rectangle is inset by half of
                // leftWidth to keep the whole stroke inside bounds, as the per-side fills below.
                if (mBorderInfo.isAllWidthSame) { // draw single rect + strokeWidth : 1 rect is faster than 4 line
                    mPaint.style = Paint.Style.STROKE
                    mPaint.strokeWidth = mBorderInfo.leftWidth
                    // Example: leftWidth 4 insets the rectangle by 2, so the stroke covers 0..4
                    // from each edge instead of -2..2.
                    borderRectF.inset(mBorderInfo.leftWidth / 2, mBorderInfo.leftWidth / 2)
                    canvas.drawRect(borderRectF, mPaint)
                } else {
                    // draw each border by rect to canvas border by border
                    mPaint.style = Paint.Style.FILL
                    // The per-side rectangles overlap at the corners; because every side has one
                    // colour, the overlap does not show.
                    if (mBorderInfo.leftWidth > 0) {
                        canvas.drawRect(
                            borderRectF.left, borderRectF.top,
                            borderRectF.left + mBorderInfo.leftWidth, borderRectF.bottom, mPaint
                        )
                    }
                    if (mBorderInfo.topWidth > 0) {
                        canvas.drawRect(
                            borderRectF.left, borderRectF.top,
                            borderRectF.right, borderRectF.top + mBorderInfo.topWidth, mPaint
                        )
                    }
                    if (mBorderInfo.rightWidth > 0) {
                        canvas.drawRect(
                            borderRectF.right - mBorderInfo.rightWidth, borderRectF.top,
                            borderRectF.right, borderRectF.bottom, mPaint
                        )
                    }
                    if (mBorderInfo.bottomWidth > 0) {
                        canvas.drawRect(
                            borderRectF.left, borderRectF.bottom - mBorderInfo.bottomWidth,
                            borderRectF.right, borderRectF.bottom, mPaint
                        )
                    }
                }
            } else {
                // 异形边框绘制
                // draw each border by path's line path to canvas
                // skip antialias
                mPaint.isAntiAlias = false
                // left border 绘制
                if (mBorderInfo.leftWidth > 0) {
                    // Each side is a trapezoid whose ends run diagonally to the inner corners, so
                    // two colours meet on a slanted joint. For example, bounds 0,0..100,100 with
                    // leftWidth 4, topWidth 2 and bottomWidth 2 give the points (0,0), (4,2),
                    // (4,98), (0,100).
                    drawQuadrilateral(
                        canvas, mBorderInfo.leftColor,
                        borderRectF.left, borderRectF.top,
                        borderRectF.left + mBorderInfo.leftWidth, borderRectF.top + mBorderInfo.topWidth,
                        borderRectF.left + mBorderInfo.leftWidth, borderRectF.bottom - mBorderInfo.bottomWidth,
                        borderRectF.left, borderRectF.bottom
                    )
                }
                // A side with zero width is skipped, but its neighbours' widths still shape its
                // diagonal ends.
                if (mBorderInfo.topWidth > 0) {
                    drawQuadrilateral(
                            canvas, mBorderInfo.topColor,
                            borderRectF.left, borderRectF.top,
                            borderRectF.right, borderRectF.top,
                            borderRectF.right - mBorderInfo.rightWidth, borderRectF.top + mBorderInfo.topWidth,
                            borderRectF.left + mBorderInfo.leftWidth, borderRectF.top + mBorderInfo.topWidth
                    )
                }
                if (mBorderInfo.rightWidth > 0) {
                    drawQuadrilateral(
                            canvas, mBorderInfo.rightColor,
                            borderRectF.right - mBorderInfo.rightWidth, borderRectF.top + mBorderInfo.topWidth,
                            borderRectF.right, borderRectF.top,
                            borderRectF.right, borderRectF.bottom,
                            borderRectF.right - mBorderInfo.rightWidth, borderRectF.bottom - mBorderInfo.bottomWidth
                    )
                }
                if (mBorderInfo.bottomWidth > 0) {
                    drawQuadrilateral(
                            canvas, mBorderInfo.bottomColor,
                            borderRectF.left + mBorderInfo.leftWidth, borderRectF.bottom - mBorderInfo.bottomWidth,
                            borderRectF.right - mBorderInfo.rightWidth, borderRectF.bottom - mBorderInfo.bottomWidth,
                            borderRectF.right, borderRectF.bottom,
                            borderRectF.left, borderRectF.bottom
                    )
                }
                // Anti-aliasing is left on after this branch. When this is called from the rounded
                // routine, that routine turns it off at its end.
                mPaint.isAntiAlias = true
            }
        }
    }

    /**
     * Fills the closed polygon A-B-C-D with mPaint.
     */
    private fun drawQuadrilateral(
            canvas: Canvas, fillColor: Int, aX: Float, aY: Float, bX: Float, bY: Float, cX: Float,
            cY: Float, dX: Float, dY: Float
    ) {
        // Transparent sides return before the paint or the path is touched.
        if (fillColor == Color.TRANSPARENT) {
            return
        }
        // The path is created once and reused for every side on every draw.
        if (mPathForBorder == null) {
            mPathForBorder = Path()
        }
        val path = mPathForBorder!!
        mPaint.color = fillColor
        mPaint.style = Paint.Style.FILL
        // reset drops the previous side's polygon. The final lineTo back to A closes the outline
        // for the fill.
        path.reset()
        // start point A
        path.moveTo(aX, aY)
        //  to point B
        path.lineTo(bX, bY)
        // B to C
        path.lineTo(cX, cY)
        // C to D
        path.lineTo(dX, dY)
        // D to A
        path.lineTo(aX, aY)
        // 都使用 fill 颜色填充
        canvas.drawPath(path, mPaint)
    }

    /**
     * Invalidates only on a real change. The value is stored as given, and multiplyAlpha treats
     * 255 and 0 as exact shortcuts.
     */
    override fun setAlpha(alpha: Int) {
        if (alpha != mAlpha) {
            mAlpha = alpha
            invalidateSelf()
        }
    }

    override fun getAlpha(): Int {
        return mAlpha
    }

    /**
     * Colour filters are accepted and ignored, so setting one changes nothing.
     */
    override fun setColorFilter(cf: ColorFilter?) {
        // don't throw exception
    }

    /**
     * Reports the opacity of the background alone; borders are not considered. For example, an
     * mColor alpha of 255 with mAlpha 128 gives alpha 128, which is TRANSLUCENT.
     */
    override fun getOpacity(): Int {
        return Colors.getOpacityFromColor(Colors.multiplyAlpha(mColor, mAlpha))
    }

    /**
     * The outline matches the drawn outer shape: the rounded path when any radius is positive,
     * otherwise the bounds rectangle. Below Lollipop the Drawable default is used.
     */
    override fun getOutline(outline: Outline) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            super.getOutline(outline)
        } else {
            if (mBorderInfo.hasRoundedBorders()) {
                val outerRect = Path()
                outerRect.addRoundRect(
                    RectF(bounds), floatArrayOf(
                        mBorderInfo.topLeftRadius,
                        mBorderInfo.topLeftRadius,
                        mBorderInfo.topRightRadius,
                        mBorderInfo.topRightRadius,
                        mBorderInfo.bottomRightRadius,
                        mBorderInfo.bottomRightRadius,
                        mBorderInfo.bottomLeftRadius,
                        mBorderInfo.bottomLeftRadius
                    ), Path.Direction.CW
                )
                // setConvexPath needs a convex path, and a rounded rectangle with non-negative
                // radii is convex.
                outline.setConvexPath(outerRect)
            } else {
                outline.setRect(bounds)
            }
        }
    }

    /**
     * clockwise from left: left, top, right, bottom
     */
    fun setBorderWidth(borderLeft: Float, borderTop: Float, borderRight: Float, borderBottom: Float) {
        // run sets all four widths on the shared BorderInfo before a single invalidateSelf.
        mBorderInfo.run {
            leftWidth = borderLeft
            topWidth = borderTop
            rightWidth = borderRight
            bottomWidth = borderBottom
        }
        invalidateSelf()
    }

    fun setBorderWidth(borderWidth: Float) {
        setBorderWidth(borderWidth, borderWidth, borderWidth, borderWidth)
    }

    /**
     * clockwise from left: left, top, right, bottom
     */
    fun setBorderColor(borderLeft: Int, borderTop: Int, borderRight: Int, borderBottom: Int) {
        // run sets all four colours on the shared BorderInfo before a single invalidateSelf.
        mBorderInfo.run {
            leftColor = borderLeft
            topColor = borderTop
            rightColor = borderRight
            bottomColor = borderBottom
        }
        invalidateSelf()
    }

    fun setBorderColor(borderColor: Int) {
        setBorderColor(borderColor, borderColor, borderColor, borderColor)
    }


    /**
     * Writes the same radius to all four corners before invalidating.
     */
    fun setBorderRadius(borderRadius: Float) {
        mBorderInfo.run {
            topLeftRadius = borderRadius
            topRightRadius = borderRadius
            bottomRightRadius = borderRadius
            bottomLeftRadius = borderRadius
        }
        invalidateSelf()
    }

    /**
     * Stores the background colour as given; mAlpha is applied only when drawing.
     */
    fun setColor(color: Int) {
        mColor = color
        invalidateSelf()
    }

    /**
     * A plain holder of per-side widths and colours and per-corner radii. The defaults are zero
     * widths, black colours and square corners.
     */
    class BorderInfo {
        var leftWidth = 0f
        var topWidth = 0f
        var rightWidth = 0f
        var bottomWidth = 0f
        var leftColor = Color.BLACK
        var topColor = Color.BLACK
        var rightColor = Color.BLACK
        var bottomColor = Color.BLACK
        var topLeftRadius = 0f
        var topRightRadius = 0f
        var bottomRightRadius = 0f
        var bottomLeftRadius = 0f
        /**
         * Uses exact float comparisons, so widths that differ by any amount count as different and
         * take the per-side paths.
         */
        val isAllWidthSame: Boolean
            get() = leftWidth == rightWidth && leftWidth == topWidth && leftWidth == bottomWidth
        val isAllColorSame: Boolean
            get() = leftColor == rightColor && leftColor == topColor && leftColor == bottomColor
        val isAllRadiusSame: Boolean
            get() = topLeftRadius == topRightRadius && topLeftRadius == bottomRightRadius && topLeftRadius == bottomLeftRadius

        /**
         * Calls action once per side, in the order left, top, right, bottom.
         */
        fun forEachBorder(action: (width: Float, color: Int) -> Unit) {
            action(leftWidth, leftColor)
            action(topWidth, topColor)
            action(rightWidth, rightColor)
            action(bottomWidth, bottomColor)
        }

        /**
         * True when any corner radius is positive; zero or negative radii count as square corners.
         */
        fun hasRoundedBorders(): Boolean {
            return topLeftRadius > 0 || topRightRadius > 0 || bottomRightRadius > 0 || bottomLeftRadius > 0
        }
    }
}
