/*
 * Builds a chat-bubble outline, a rounded rectangle plus a triangular arrow on the left or right,
 * and fills it with the image paint. init reads the arrow height and side from XML attributes,
 * falling back to 10 dp and LEFT. calculate rebuilds the path from the image size, offsets and
 * scale, and draw only replays that last path under the inherited matrix. After a setter changes
 * the height or side, calculate must run again before the bubble changes; reset empties the path
 * so nothing is drawn until then.
 */
package com.lantalio.ochatsdk.util.image.shapeimage;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.lantalio.imsdk.R;
import com.lantalio.qimsdk.utils.CompatUtil;

public class BubbleShader extends ShaderHelper {

    private static final int DEFAULT_HEIGHT_DP = 10;

    private final Path path = new Path();
    private final Path borderPath = new Path();

    /**
     * Arrow size in pixels; calculate divides it by scale and uses the result both as the arrow's
     * depth and as half its base.
     */
    private int triangleHeightPx;
    private ArrowPosition arrowPosition = ArrowPosition.LEFT;

    @Override
    public void init(Context context, AttributeSet attrs, int defStyle) {
        super.init(context, attrs, defStyle);
        borderPaint.setStrokeWidth(borderWidth * 2);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ShaderImageView, defStyle, 0);
            triangleHeightPx = a.getDimensionPixelSize(R.styleable.ShaderImageView_siTriangleHeight, 0);
            int dir = a.getInt(R.styleable.ShaderImageView_siArrowPosition, ArrowPosition.LEFT.ordinal());
            // The attribute integer is used as an ArrowPosition ordinal, so it must match the
            // enum's declaration order; an out-of-range value makes the array index throw.
            arrowPosition = ArrowPosition.values()[dir];
            a.recycle();
        }

        // Zero means unset, whether the attribute was missing or attrs was null; the 10 dp default
        // is then converted to pixels by dpToPx.
        if (triangleHeightPx == 0) {
            triangleHeightPx = dpToPx(context.getResources().getDisplayMetrics(), DEFAULT_HEIGHT_DP);
        }
    }

    @Override
    public void draw(Canvas canvas, Paint imagePaint, Paint borderPaint) {
        canvas.save();
        canvas.concat(matrix);
        canvas.drawPath(path, imagePaint);
        canvas.restore();
    }

    @Override
    public void calculate(int width, int height, float availableWidth, float availableHeight, float scale, float dx, float dy) {
        path.reset();

        final float startX = -dx;
        final float startY = -dy;
        //角的高度，与图片view的比例
        final float rRadius = 1.0f * triangleHeightPx / scale;
        //路径总宽度
        final float rWidth = width + dx * 2;
        // Worked example with width 200, height 100, dx 0, dy 0, scale 2 and triangleHeightPx 20:
        // rRadius 10, rWidth 200, rHeight 100, arrow tip at y 30, corner radius 10.
        final float rHeight = height + dy * 2;
        //尖角中心的纵坐标
        final float yStart = 60.0f / scale + startY;
        //圆角半径
        final float cornerRadius = 20.0f / scale;


        // The triangle and the rectangle only touch along the arrow base, so under even-odd
        // filling both parts are filled.
        path.setFillType(Path.FillType.EVEN_ODD);

        // Only LEFT and RIGHT build a shape; any other ArrowPosition value leaves the path empty
        // after the reset above.
        switch (arrowPosition) {
            case LEFT:
                float left = rRadius + startX;
                float right = left + rWidth;

                // The float overload of addRoundRect needs API 21, so older devices trace the same
                // shape by hand with lines and quadratic curves.
                if (CompatUtil.hasLollipop()) {
                    // Continuing the example: right is 210, so the rectangle spans x 10 to 200
                    // once the corner radius is taken off; the tip sits at x 0, y 30 and the base
                    // runs from y 20 to 40 at x 10.
                    path.addRoundRect(left, startY, right - cornerRadius, startY + rHeight, cornerRadius, cornerRadius, Path.Direction.CCW);
                    path.moveTo(startX, yStart);
                    path.lineTo(left, yStart - rRadius);
                    path.lineTo(left, yStart + rRadius);
                    path.lineTo(startX, yStart);
                } else {
                    //有尖角一周的路线
                    path.moveTo(left, yStart - rRadius);
                    // The hand-built outline goes from the upper arrow base to the tip and the
                    // lower base, then down the left side, along the bottom, up the right side and
                    // along the top back to the arrow.
                    path.lineTo(startX, yStart);
                    path.lineTo(left, yStart + rRadius);
                    // Corner curves use fixed offsets of 5, 25 and 40 over scale; at scale 2 the
                    // bottom-left curve bends through left + 2.5 to reach left + 10 on the bottom
                    // edge.
                    path.lineTo(left, rHeight - cornerRadius);
                    //左下圆角
                    path.quadTo(left + 5 / scale, rHeight - 5 / scale,
                            left + cornerRadius, rHeight);
                    //底边
                    path.lineTo(right - 40/scale, rHeight);
                    //右下圆角
                    path.quadTo(right - 25/scale, rHeight - 5 / scale,
                            right - cornerRadius, rHeight - cornerRadius);
                    //右侧边
                    path.lineTo(right - cornerRadius, startY + cornerRadius);
                    //右上圆角
                    path.quadTo(right - 25/ scale, startY + 5 / scale,
                            right - 40/scale, startY);
                    //顶边
                    path.lineTo(left + cornerRadius, startY);
                    //左上圆角
                    path.quadTo(left + 5 / scale, startY + 5 / scale,
                            left, startY + cornerRadius);
                    path.lineTo(left, yStart);
                }
                break;
            case RIGHT:
                // Here right is the tip's x, and left, rRadius inside it, is both the arrow base
                // and the rectangle's right side; with the example values it is 190.
                right = rWidth + startX;
                left = right - rRadius;
                if (CompatUtil.hasLollipop()) {
                    // The example gives a rectangle from x 0 to 190 and a tip at x 200, y 30; the
                    // CW winding, against CCW for LEFT, does not change an even-odd fill.
                    path.addRoundRect(startX, startY, left, startY + rHeight, cornerRadius, cornerRadius, Path.Direction.CW);
                    path.moveTo(right, yStart);
                    path.lineTo(left, yStart - rRadius);
                    path.lineTo(left, yStart + rRadius);
                    path.lineTo(right, yStart);
                } else {
                    // Mirror of the left-side outline: from the upper arrow base to the tip and
                    // the lower base, then round the bottom, the left side and the top back to the
                    // arrow.
                    path.moveTo(left, yStart - rRadius);
                    path.lineTo(right, yStart);
                    path.lineTo(left, yStart + rRadius);
                    path.lineTo(left, rHeight - cornerRadius);
                    //右下圆角
                    path.quadTo(left - 5 / scale, rHeight - 5 / scale,
                            left - cornerRadius, rHeight);
                    //底边
                    path.lineTo(startX + cornerRadius, rHeight);
                    //左下圆角
                    path.quadTo(startX + 5 / scale, rHeight - 5 / scale,
                            startX, rHeight - cornerRadius);
                    //左侧边
                    path.lineTo(startX, startY + cornerRadius);
                    //左上圆角
                    path.quadTo(startX + 5 / scale, startY + 5 / scale,
                            startX + cornerRadius, startY);
                    //顶边
                    path.lineTo(left - cornerRadius, startY);
                    //右上圆角
                    path.quadTo(left - 5 / scale, startY + 5 / scale,
                            left, startY + cornerRadius);
                    path.lineTo(left, yStart);
                }
                break;
        }
    }

    @Override
    public void reset() {
        path.reset();
    }

    public int getTriangleHeightPx() {
        return triangleHeightPx;
    }

    public void setTriangleHeightPx(int triangleHeightPx) {
        this.triangleHeightPx = triangleHeightPx;
    }

    public ArrowPosition getArrowPosition() {
        return arrowPosition;
    }

    public void setArrowPosition(ArrowPosition arrowPosition) {
        this.arrowPosition = arrowPosition;
    }
}
