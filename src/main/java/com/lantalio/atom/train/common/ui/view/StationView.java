/*
 * Draws a row of three or four train stops on a grid of equal columns. Each stop can show a time
 * above, a circle or pill in the middle row, and a station name below, with solid or dashed links
 * between neighbouring circles. setData stores the items and decides whether the top band exists,
 * and onLayout and setStyleType derive the column width and total height. onDraw picks drawThree
 * or drawFour, which work out each stop's horizontal range and pass it to drawOne. Every draw
 * helper branches on mTopTextHeight to choose between two vertical layouts, and measured text
 * widths and chosen paints are cached per string across frames.
 */
package com.lantalio.atom.train.common.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.lantalio.atom.train.common.utils.ui.UIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Positions are in units of mSplitWidth columns. A stop normally covers two columns, and its
 * circle sits on the boundary in the middle of that range.
 */
public class StationView extends View {
    /**
     * Selects both the palette in initPaintColor and the column count (6 for STYLE_1, 7 for every
     * other value).
     */
    private int mStyleType = 1;
    public static final int STYLE_1 = 1;
    public static final int STYLE_2 = 2;
    public static final int STYLE_3 = 3;
    public static final int STYLE_4 = 4;
    /**
     * Radius, dash length, gap and band heights are stored in pixels, converted from dp once in
     * init.
     */
    private int mCircleRadius = 0;
    private int mDashLineWidth = 0;
    private int mSpace = 0;
    private int mBottomTextHeight = 0;
    /**
     * Zero means there is no time band; every vertical position below branches on whether this is
     * above zero.
     */
    private int mTopTextHeight = 0;
    /**
     * Column width, zero until onLayout runs or setStyleType is called after measuring.
     */
    private float mSplitWidth;
    /**
     * Height covered by the vertical and bottom boundary lines only; no other drawing reads it.
     */
    private float mTotalHeight = 0;
    /**
     * Same pixel value as the circle stroke width, so offsetting the circle row by half of it
     * keeps the stroke's outer edge at y = 0.
     */
    private float mCircleStrokeSize = 0;

    private Paint mDeepCirclePaint;
    private Paint mLightCirclePaint;
    private Paint mCenterTextBgPaint;
    private Paint mLinePaint;
    private Paint mDashLinePaint;
    private Paint mTopTextPaint;
    private Paint mTopSubTextPaint;
    private Paint mCenterTextPaint;
    private Paint mBottomTextMaxPaint;
    private Paint mBottomTextMidPaint;
    private Paint mBottomTextMinPaint;
    private Paint mSplitPaint;

    /**
     * Both caches are keyed by the string alone, not by paint or available space.
     */
    private Map<String, Float> mStrWidthCache = new HashMap<>();
    private Map<String, Paint> mStrPaintCache = new HashMap<>();

    /**
     * Only a list of exactly 3 or 4 items is drawn.
     */
    private List<NewStationView.ViewData> mDatas = new ArrayList<>();


    public StationView(Context context) {
        super(context);
        init();
    }

    public StationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

        mCircleRadius = UIUtil.dip2px(6);
        mDashLineWidth = UIUtil.dip2px(2);
        mSpace = UIUtil.dip2px(8);
        mBottomTextHeight = UIUtil.dip2px(16);
        mTopTextHeight = UIUtil.dip2px(12);
        mCircleStrokeSize = UIUtil.dip2px(2);
        mDeepCirclePaint = initPaint(2);
        mLightCirclePaint = initPaint(2);
        mCenterTextBgPaint = initPaint(2);
        mCenterTextBgPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mLinePaint = initPaint(2);
        mDashLinePaint = initPaint(2);

        mTopTextPaint = initTextPaint(12);
        mTopSubTextPaint = initTextPaint(10);
        mCenterTextPaint = initTextPaint(10);
        mBottomTextMaxPaint = initTextPaint(14);
        mBottomTextMidPaint = initTextPaint(12);
        mBottomTextMinPaint = initTextPaint(10);

        mSplitPaint = initPaint(1);

        // In dp this is 8 + 18 + 8 + 16 = 50, which leaves room for a little more than a circle
        // row plus the bottom band.
        setMinimumHeight(mSpace + mCircleRadius * 3 + mSpace + mBottomTextHeight);
        // Must run after every paint above exists, because it only sets colours on them.
        initPaintColor();
    }

    private Paint initPaint(float size) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        // size is taken as dp, so initPaint(2) gives a 2 dp stroke.
        paint.setStrokeWidth(UIUtil.dip2px(size));
        return paint;
    }

    private Paint initTextPaint(int textSize) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(UIUtil.dip2px(textSize));
        return paint;
    }

    public void setData(List<NewStationView.ViewData> datas) {
        // A null or empty list is ignored and the previous items stay displayed.
        if (datas == null || datas.size() == 0) return;
        mDatas.clear();
        mDatas.addAll(datas);

        // Only the first item decides whether the top band exists, so later items' times are not
        // drawn when the first has none.
        if (TextUtils.isEmpty(mDatas.get(0).time)) {
            mTopTextHeight = 0;
        } else {
            mTopTextHeight = UIUtil.dip2px(14);
        }

        // Only redraws; no layout is requested, so mTotalHeight keeps the value from the last
        // onLayout.
        postInvalidate();
    }

    public void setStyleType(int type) {
        if (mStyleType != type) {
            mStyleType = type;

            // Recomputed here because a style change alone may not trigger onLayout; before the
            // view is measured the width, and so the column, is zero.
            initPaintColor();

            if (mStyleType == STYLE_1) {
                mSplitWidth = getMeasuredWidth() / 6.0f + 0.5f;
            } else {
                mSplitWidth = getMeasuredWidth() / 7.0f + 0.5f;
            }
            postInvalidate();
        }
    }

    private void initPaintColor() {
        int grayColor = Color.parseColor("#888888");
        int whiteColor = Color.parseColor("#ffffff");
        int darkColor = Color.parseColor("#333333");
        int deepCircleColor;
        int lightCircleColor;
        int importntTopTextColor;//顶部附加文字的颜色
        // STYLE_3 and STYLE_4 have their own palettes; STYLE_1, STYLE_2 and any other value share
        // the last one.
        if (mStyleType == STYLE_3) {
            deepCircleColor = Color.parseColor("#91b5b9");
            importntTopTextColor = Color.parseColor("#ff8300");
            lightCircleColor = Color.parseColor("#c2e1e4");
        } else if (mStyleType == STYLE_4) {
            deepCircleColor = Color.parseColor("#1fbcd4");
            importntTopTextColor = Color.parseColor("#ec4b14");
            lightCircleColor = Color.parseColor("#d0f1f4");
        } else { // 1 2
            deepCircleColor = Color.parseColor("#aedfe5");
            importntTopTextColor = Color.parseColor("#ec4b14");
            lightCircleColor = Color.parseColor("#e5f0f2");
        }

        mDeepCirclePaint.setColor(deepCircleColor);
        mLightCirclePaint.setColor(lightCircleColor);
        mLinePaint.setColor(deepCircleColor);
        mDashLinePaint.setColor(lightCircleColor);
        mTopTextPaint.setColor(grayColor);
        mTopSubTextPaint.setColor(importntTopTextColor);
        mCenterTextPaint.setColor(whiteColor);
        // The pill background defaults to the deep circle colour; drawCenterText swaps it for a
        // custom colour only while drawing.
        mCenterTextBgPaint.setColor(deepCircleColor);
        mBottomTextMaxPaint.setColor(darkColor);
        mBottomTextMidPaint.setColor(darkColor);
        mBottomTextMinPaint.setColor(darkColor);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (mStyleType == STYLE_1) {
            // Example: width 720 gives 120.5 for STYLE_1 and about 103.36 for the other styles.
            mSplitWidth = getMeasuredWidth() / 6.0f + 0.5f;
        } else {
            mSplitWidth = getMeasuredWidth() / 7.0f + 0.5f;
        }

        // With no time band the circle row starts half a stroke below the top; otherwise a top
        // band and a gap come first.
        if (mTopTextHeight == 0) {
            mTotalHeight = mCircleStrokeSize / 2 + mCircleRadius * 2 + mSpace + mBottomTextHeight;
        } else {
            mTotalHeight = mTopTextHeight + mSpace + mCircleRadius * 2 + mSpace + mBottomTextHeight;
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mDatas.size() <= 0) {
            return;
        }

        // Any other list size leaves the view blank.
        if (mDatas.size() == 3) {
            drawThree(canvas);
        } else if (mDatas.size() == 4) {
            drawFour(canvas);
        }
    }

    private void drawSplit(Canvas canvas) { //竖切线
        // Eight lines mark the column boundaries 0 through 7, enough for the seven-column styles.
        for (int i = 0; i < 8; i++) {
            canvas.drawLine(i * mSplitWidth, 0, i * mSplitWidth, mTotalHeight, mSplitPaint);
        }
    }

    private void drawTop(Canvas canvas) {
        canvas.drawLine(0, 0, getMeasuredWidth(), 0, mSplitPaint);
    }

    private void drawBottom(Canvas canvas) {
        canvas.drawLine(0, mTotalHeight, getMeasuredWidth(), mTotalHeight, mSplitPaint);
    }

    private void drawThree(Canvas canvas) {

        //相邻两站任一类型为2时画虚线，否则画实线
        if (mDatas.get(0).type == 2 || mDatas.get(1).type == 2) {
            // The link runs from the right edge of the circle at column 1 to the left edge of the
            // circle at column 3, so it never crosses a circle.
            drawDashLine(canvas, mSplitWidth + mCircleRadius, mSplitWidth * 3 - mCircleRadius);
        } else {
            drawLine(canvas, mSplitWidth + mCircleRadius, mSplitWidth * 3 - mCircleRadius);
        }
        if (mDatas.get(1).type == 2 || mDatas.get(2).type == 2) {
            drawDashLine(canvas, mSplitWidth * 3 + mCircleRadius, mSplitWidth * 5 - mCircleRadius);
        } else {
            drawLine(canvas, mSplitWidth * 3 + mCircleRadius, mSplitWidth * 5 - mCircleRadius);
        }

        // Three stops occupy columns 0–2, 2–4 and 4–6 with circles at 1, 3 and 5; in seven-column
        // styles the last column stays empty.
        drawOne(canvas, mDatas.get(0), 0, mSplitWidth * 2, 0);//alignType=0
        drawOne(canvas, mDatas.get(1), mSplitWidth * 2, mSplitWidth * 4, 0);
        drawOne(canvas, mDatas.get(2), mSplitWidth * 4, mSplitWidth * 6, 0);
    }

    private void drawFour(Canvas canvas) {

        // Circles land at columns 1, 3, 4 and 6, so the middle link spans only one column minus
        // two radii.
        if (mDatas.get(0).type == 2 || mDatas.get(1).type == 2) {
            drawDashLine(canvas, mSplitWidth + mCircleRadius, mSplitWidth * 3 - mCircleRadius);
        } else {
            drawLine(canvas, mSplitWidth + mCircleRadius, mSplitWidth * 3 - mCircleRadius);
        }
        if (mDatas.get(1).type == 2 || mDatas.get(2).type == 2) {
            drawDashLine(canvas, mSplitWidth * 3 + mCircleRadius, mSplitWidth * 4 - mCircleRadius);
        } else {
            drawLine(canvas, mSplitWidth * 3 + mCircleRadius, mSplitWidth * 4 - mCircleRadius);
        }
        if (mDatas.get(2).type == 2 || mDatas.get(3).type == 2) {
            drawDashLine(canvas, mSplitWidth * 4 + mCircleRadius, mSplitWidth * 6 - mCircleRadius);
        } else {
            drawLine(canvas, mSplitWidth * 4 + mCircleRadius, mSplitWidth * 6 - mCircleRadius);
        }

        drawOne(canvas, mDatas.get(0), 0, mSplitWidth * 2, 0);//alignType=0
        // The middle two ranges overlap at column 3–4; alignment 1 and 2 make drawOne shrink each
        // to one column centred on 3 and 4.
        drawOne(canvas, mDatas.get(1), mSplitWidth * 2, mSplitWidth * 4, 1);//alignType=1
        drawOne(canvas, mDatas.get(2), mSplitWidth * 3, mSplitWidth * 5, 2);//alignType=2
        drawOne(canvas, mDatas.get(3), mSplitWidth * 5, mSplitWidth * 7, 0);
    }

    private void drawOne(Canvas canvas, NewStationView.ViewData data, float start, float end, int alignType) {
        // Top text is always centred (alignment 0); only its range is narrowed for the two middle
        // stops.
        if (!TextUtils.isEmpty(data.time)) {
            if (alignType == 1 || alignType == 2) {
                // Example: the range 2–4 columns becomes 2.5–3.5, centred on the circle at column
                // 3.
                drawTopText(canvas, start + mSplitWidth * 0.5f, end - mSplitWidth * 0.5f, data.time, data.delayDay, 0);//alignType=0
            } else {
                drawTopText(canvas, start, end, data.time, data.delayDay, 0);//alignType=0
            }
        }
        if (data.type == 1) {
            drawDeepCircle(canvas, start + (end - start) / 2);
            if (!TextUtils.isEmpty(data.des)) {
                // The pill spans two columns centred on end. For the first stop in drawThree that
                // is columns 1 to 3, centred between the first two circles over the link.
                drawCenterText(canvas, end - mSplitWidth, end + mSplitWidth, data.des, data.backgroundColor);
            }
        } else if (data.type == 2) {
            drawLightCircle(canvas, start + (end - start) / 2);
            if (!TextUtils.isEmpty(data.des)) {
                drawCenterText(canvas, end - mSplitWidth, end + mSplitWidth, data.des, data.backgroundColor);
            }
        } else if (data.type == 3) {
            // Type 3 draws a pill centred on the stop's own range instead of a circle; types other
            // than 1, 2 and 3 leave the middle row empty.
            drawCenterText(canvas, start, end, data.des, data.backgroundColor);
        }
        if (!TextUtils.isEmpty(data.station)) {
            if (alignType == 1 || alignType == 2) {
                drawBottomText(canvas, start + mSplitWidth * 0.5f, end - mSplitWidth * 0.5f, data.station, alignType);
            } else {
                drawBottomText(canvas, start, end, data.station, alignType);
            }
        }
    }

    private void drawLine(Canvas canvas, float start, float end) {
        if (mTopTextHeight > 0) {
            // The line sits at the circle row's vertical centre, matching drawDeepCircle and
            // drawLightCircle.
            canvas.drawLine(start, mSpace + mTopTextHeight + mCircleRadius, end, mSpace + mTopTextHeight + mCircleRadius, mLinePaint);
        } else {
            canvas.drawLine(start, mCircleStrokeSize / 2 + mCircleRadius, end, mCircleStrokeSize / 2 + mCircleRadius, mLinePaint);
        }
    }

    private void drawDashLine(Canvas canvas, float start, float end) {
        float s = start;
        // Dashes and gaps are both mDashLineWidth long, and the last dash is clipped to end.
        // Example: start 0, end 5, dash 2 draws 0–2 and 4–5; nothing is drawn when start is not
        // below end.
        while (s < end) {
            float e = s + mDashLineWidth;
            if (e > end) {
                e = end;
            }
            if (mTopTextHeight > 0) {
                canvas.drawLine(s, mSpace + mTopTextHeight + mCircleRadius, e, mSpace + mTopTextHeight + mCircleRadius, mDashLinePaint);
            } else {
                canvas.drawLine(s, mCircleStrokeSize / 2 + mCircleRadius, e, mCircleStrokeSize / 2 + mCircleRadius, mDashLinePaint);
            }
            s = e + mDashLineWidth;
        }
    }

    /**
     * The radius argument is used as the circle's x centre; the radius itself is always
     * mCircleRadius.
     */
    private void drawDeepCircle(Canvas canvas, float radius) {
        if (mTopTextHeight > 0) {
            canvas.drawCircle(radius, mSpace + mTopTextHeight + mCircleRadius, mCircleRadius, mDeepCirclePaint);
        } else {
            canvas.drawCircle(radius, mCircleStrokeSize / 2 + mCircleRadius, mCircleRadius, mDeepCirclePaint);
        }
    }

    private void drawLightCircle(Canvas canvas, float radius) {
        if (mTopTextHeight > 0) {
            canvas.drawCircle(radius, mSpace + mTopTextHeight + mCircleRadius, mCircleRadius, mLightCirclePaint);
        } else {
            canvas.drawCircle(radius, mCircleStrokeSize / 2 + mCircleRadius, mCircleRadius, mLightCirclePaint);
        }
    }

    private void drawTopText(Canvas canvas, float start, float end, String text, String text1, int alignType) {
        //如果顶部没有title或者title值为空则不画
        if (mTopTextHeight <= 0 || TextUtils.isEmpty(text)) {
            return;
        }
        Paint.FontMetricsInt metricsInt = mTopTextPaint.getFontMetricsInt();

        // Subtracting top + bottom of the font metrics and halving centres the glyph box
        // vertically within the band from 0 to mTopTextHeight.
        float y = (0.0f + mTopTextHeight - metricsInt.bottom - metricsInt.top) / 2;
        if (alignType == 0) {
            if (mTopTextPaint.getTextAlign() != Paint.Align.CENTER) {
                mTopTextPaint.setTextAlign(Paint.Align.CENTER);
            }
            float centerX = start + (end - start) / 2;
            canvas.drawText(text, centerX, y, mTopTextPaint);
            if (!TextUtils.isEmpty(text1)) {
                // Only the top paint is offered, so a first measurement never shrinks the text; a
                // string already cached from elsewhere returns its stored width.
                float txtWid = measureTextAndCahce(text, mSplitWidth, mTopTextPaint, null, null);//测量顶部文字宽度

                if (mTopSubTextPaint.getTextAlign() != Paint.Align.LEFT) {
                    mTopSubTextPaint.setTextAlign(Paint.Align.LEFT);
                }

                //顶部文字超过6个字符时，附加文字画在前5个字符之后
                if (text.length() > 6) {
                    // Example: for an eight-character time the extra text starts where the sixth
                    // character starts, drawn over the last three characters instead of after
                    // them.
                    canvas.drawText(text1, centerX - txtWid / 2 + measureTextAndCahce(text.substring(0, 5), mSplitWidth, mTopTextPaint, null, null), y, mTopSubTextPaint);
                } else {
                    canvas.drawText(text1, centerX + txtWid / 2, y, mTopSubTextPaint);
                }
            }
        } else if (alignType == 1) {
            if (mTopTextPaint.getTextAlign() != Paint.Align.RIGHT) {
                mTopTextPaint.setTextAlign(Paint.Align.RIGHT);
            }
            // The 10 is raw pixels, not dp.
            canvas.drawText(text, end - 10, y, mTopTextPaint);
        } else if (alignType == 2) {
            if (mTopTextPaint.getTextAlign() != Paint.Align.LEFT) {
                mTopTextPaint.setTextAlign(Paint.Align.LEFT);
            }
            canvas.drawText(text, start + 10, y, mTopTextPaint);
        }


    }

    private void drawCenterText(Canvas canvas, float start, float end, String text, int backgroundColor) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        float totalWidth = end - start;
        float width = mCenterTextPaint.measureText(text);
        // The pill is the text width plus one radius, centred in the range. Example: range 200,
        // text 40, radius 18 gives left = start + 71 and right = start + 129.
        float left = start + (totalWidth - width - mCircleRadius) / 2;
        float right = start + (totalWidth - width - mCircleRadius) / 2 + width + mCircleRadius;
        RectF rectF;
        if (mTopTextHeight > 0) {
            rectF = new RectF(left, mSpace + mTopTextHeight, right, mSpace + mTopTextHeight + mCircleRadius * 2);
        } else {
            rectF = new RectF(left, mCircleStrokeSize / 2, right, mCircleStrokeSize / 2 + mCircleRadius * 2);
        }
        // -1 is the int value of opaque white, so white cannot be requested and falls back to the
        // default colour. The old colour is restored so later pills keep the palette colour.
        if (backgroundColor != -1) {
            int oldColor = mCenterTextBgPaint.getColor();
            mCenterTextBgPaint.setColor(backgroundColor);
            canvas.drawRoundRect(rectF, mCircleRadius, mCircleRadius, mCenterTextBgPaint);
            mCenterTextBgPaint.setColor(oldColor);
        } else {
            canvas.drawRoundRect(rectF, mCircleRadius, mCircleRadius, mCenterTextBgPaint);
        }
        // The pill label always uses the centre text paint.
        Paint textPaint = mCenterTextPaint;
        Paint.FontMetricsInt metricsInt = textPaint.getFontMetricsInt();

        float y;
        if (mTopTextHeight > 0) {
            y = mSpace + mTopTextHeight;
        } else {
            y = mCircleStrokeSize / 2;
        }

        // Centres the text baseline within the pill, which has the circle row's height of two
        // radii.
        float baseline = (y + (mCircleRadius * 2.0f + y) - metricsInt.bottom - metricsInt.top) / 2;

        // This x equals the pill's centre, since the pill was centred in the same range.
        canvas.drawText(text, start + totalWidth / 2, baseline, textPaint);
    }

    private void drawBottomText(Canvas canvas, float start, float end, String text, int alignType) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // Example: a 2-column range of 201 px gives 191; a narrowed middle range of 100.5 px gives
        // 100.5 − 10 − 50.25 = 40.25.
        float space = end - start - 10;
        if (alignType != 0) {
            space -= mSplitWidth * 0.5f;
        }
        float textWidth = measureTextAndCahce(text, space, mBottomTextMaxPaint, mBottomTextMidPaint, mBottomTextMinPaint);
        // The paint chosen when this string was first measured, which is used both for font
        // metrics and for drawing.
        Paint textPaint = mStrPaintCache.get(text);

        Paint.FontMetricsInt metricsInt = textPaint.getFontMetricsInt();

        float y;
        if (mTopTextHeight > 0) {
            // The bottom band starts one gap below the circle row, in both layouts.
            y = mSpace * 2 + mTopTextHeight + mCircleRadius * 2;
        } else {
            y = mSpace + mCircleRadius * 2;
        }
        float baseline = (y + (mBottomTextHeight + y) - metricsInt.bottom - metricsInt.top) / 2;
        // Any text that fits is centred, even for alignment 1 or 2. Right or left alignment
        // applies only when even the smallest paint overflows. The centre is 5 px left of the
        // range centre.
        if (alignType == 0 || textWidth < space) {
            if (textPaint.getTextAlign() != Paint.Align.CENTER) {
                textPaint.setTextAlign(Paint.Align.CENTER);
            }
            canvas.drawText(text, start + (end - start - 10) / 2, baseline, textPaint);
        } else if (alignType == 1) {
            if (textPaint.getTextAlign() != Paint.Align.RIGHT) {
                textPaint.setTextAlign(Paint.Align.RIGHT);
            }
            canvas.drawText(text, end - 10, baseline, textPaint);
        } else if (alignType == 2) {
            if (textPaint.getTextAlign() != Paint.Align.LEFT) {
                textPaint.setTextAlign(Paint.Align.LEFT);
            }
            canvas.drawText(text, start + 10, baseline, textPaint);
        }
    }

    private float measureTextAndCahce(String text, float space, Paint p1, Paint p2, Paint p3) {
        // Only the first call for a string measures it; later calls return the cached width,
        // whatever paint or space they pass.
        Float w = mStrWidthCache.get(text);
        if (w == null && p1 != null) {
            // Tries the largest paint first, then falls back to the middle and smallest paints
            // while the width exceeds space. Example: widths 120, 103 and 86 against a space of
            // 100 return 86 with the smallest paint.
            w = p1.measureText(text);

            mStrPaintCache.put(text, p1);

            if (w > space && p2 != null) {
                w = p2.measureText(text);

                mStrPaintCache.put(text, p2);
            }
            if (w > space && p3 != null) {
                w = p3.measureText(text);

                mStrPaintCache.put(text, p3);
            }
            // Stores the width from the last paint tried, which may still exceed space if even the
            // smallest paint overflows.
            mStrWidthCache.put(text, w);
        }
        return w;
    }
}
