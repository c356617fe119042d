/*
 * Clips an image to a rectangle with one square top corner on the arrow side and the other three
 * corners rounded. init reads the triangle height and arrow position from ShaderImageView
 * attributes. calculate rebuilds the path for the current size and offsets, and draw fills that
 * path with the image paint under the shared matrix. calculate must run after init and before
 * draw, because until then the path is empty and nothing is painted.
 */
package com.lantalio.ochatsdk.util.image.shapeimage;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.lantalio.imsdk.R;

public class RightAngleShader extends ShaderHelper {

    private static final int DEFAULT_HEIGHT_DP = 10;

    private final Path path = new Path();

    private int triangleHeightPx;
    private ArrowPosition arrowPosition = ArrowPosition.LEFT;

    @Override
    public void init(Context context, AttributeSet attrs, int defStyle) {
        super.init(context, attrs, defStyle);
        borderPaint.setStrokeWidth(borderWidth * 2);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs,
                    R.styleable.ShaderImageView, defStyle, 0);
            triangleHeightPx =
                    a.getDimensionPixelSize(R.styleable.ShaderImageView_siTriangleHeight, 0);
            // The attribute holds an enum ordinal that values() maps back. An integer outside the
            // enum's range throws ArrayIndexOutOfBoundsException.
            int dir = a.getInt(R.styleable.ShaderImageView_siArrowPosition, ArrowPosition.LEFT.ordinal());
            arrowPosition = ArrowPosition.values()[dir];
            a.recycle();
        }

        // Zero covers both a missing attribute and an explicit 0, and either one gets 10 dp
        // converted for the display density.
        if (triangleHeightPx == 0) {
            triangleHeightPx = dpToPx(context.getResources().getDisplayMetrics(),
                    DEFAULT_HEIGHT_DP);
        }
    }

    @Override
    public void draw(Canvas canvas, Paint imagePaint, Paint borderPaint) {
        // save and restore confine the matrix to this one path fill; without restore, later
        // drawing on the canvas would also be transformed.
        canvas.save();
        canvas.concat(matrix);
        canvas.drawPath(path, imagePaint);
        canvas.restore();
    }

    /**
     * 生成一角为直角、其余为圆角的矩形路径，直角在箭头所在一侧的上角
     */
    @Override
    public void calculate(int width, int height, float availableWidth, float availableHeight, float scale, float dx, float dy) {
        // Without this reset, each call would add another rectangle to the previous ones.
        path.reset();

        final float start_x = -dx;//当前图片最左边的点坐标x轴的值
        final float start_y = -dy;//当前图片最顶边的点坐标y轴的值
        int triangleHeight = triangleHeightPx;
        // The offsets are taken off both sides, e.g. width 100 with dx -10 gives start_x 10 and
        // pWidth 80, so the rectangle spans 10 to 90.
        final float pWidth = width  +dx*2;//当前图片控制的宽度
        final float pHeight = height + dy*2;//当前图片控制的高度
        path.setFillType(Path.FillType.EVEN_ODD);
        // Dividing by scale offsets a zoom of the same factor, e.g. scale 2 gives 15 in image
        // space.
        float radius = 30.0f / scale;
        switch (arrowPosition) {
            case LEFT:
                RectF rectF = new RectF(start_x, start_y, start_x + pWidth, start_y + pHeight);
                // Android reads the pairs as top-left, top-right, bottom-right, bottom-left, so
                // the zero first pair makes the top-left corner square.
                float[] radii = new float[]{
                        0, 0,
                        radius, radius,
                        radius, radius,
                        radius, radius};
                path.addRoundRect(rectF, radii, Path.Direction.CCW);
                break;
            case RIGHT:
                rectF = new RectF(start_x, start_y, start_x + pWidth, start_y + pHeight);
                // The second pair, top-right, is zero, so that corner is square.
                radii = new float[]{
                        radius, radius,
                        0, 0,
                        radius, radius,
                        radius, radius};
                path.addRoundRect(rectF, radii, Path.Direction.CCW);
                break;
        }

    }

    @Override
    public void reset() {
        // After a reset, draw paints nothing until calculate runs again.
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

    /**
     * The new position only changes the shape the next time calculate rebuilds the path.
     */
    public void setArrowPosition(ArrowPosition arrowPosition) {
        this.arrowPosition = arrowPosition;
    }

}
