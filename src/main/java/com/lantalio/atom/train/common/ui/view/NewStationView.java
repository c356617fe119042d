/*
 * Draws a horizontal route strip for three or four stops: each stop gets a time label, a circle,
 * half lines to its neighbours and a name, all from an inflated layout, plus two floating label
 * TextViews added on top as extra children. setData is the only path that fills these views; it
 * picks the three- or four-stop branch, which sets texts, circle and line backgrounds and the two
 * labels, then requests layout. onMeasure and onLayout let the framework run first, then cap each
 * label's width and place it by hand over the first and the last line segment.
 */
package com.lantalio.atom.train.common.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lantalio.atom.train.R;
import com.lantalio.atom.train.common.model.TrainBaseModel;
import com.lantalio.atom.train.common.utils.ArrayUtil;
import com.lantalio.atom.train.common.utils.ui.UIUtil;

import java.util.ArrayList;
import java.util.List;

public class NewStationView extends FrameLayout {

    /**
     * Time row; its measured height is part of the vertical offset used to place the floating
     * labels.
     */
    private LinearLayout ll_arr_time;
    private TextView tv_station_time_0;
    private TextView tv_station_time_1;
    private TextView tv_station_time_2;
    private TextView tv_station_time_3;

    private View v_circle0;
    private View v_line_0;
    private View v_circle1;
    private View v_line_1_left;
    private View v_line_1_right;
    private LinearLayout ll_circle_2;
    private View v_circle2;
    private View v_line_2_left;
    private View v_line_2_right;
    private View v_circle3;
    private View v_line_3;

    private TextView tv_station_0;
    private TextView tv_station_1;
    private TextView tv_station_2;
    private TextView tv_station_3;

    /**
     * Floating labels are added by init after the inflated layout, so the inflated root stays
     * child 0, which setData and relayoutOvalText read through getChildAt(0).
     */
    private TextView mOvalText1;
    private TextView mOvalText2;

    /**
     * Stop list from setData; only sizes 3 and 4 are drawn, any other size hides the view.
     */
    private List<ViewData> mData = new ArrayList<>();
    /**
     * True when every stop's time is empty; the content then gets an 8dp top padding instead of 0.
     */
    private boolean mHasNoTime;
    /**
     * Width budget for each floating label, recomputed on every measure pass; zero when the data
     * size is neither 3 nor 4.
     */
    private int mMaxLineWidth;

    private static final int OVAL_TEXT_WIDTH_DP = 50;
    private static final int OVAL_TEXT_HEIGHT_DP = 16;


    /**
     * Backgrounds and colours read by the draw methods; all are resource ids except
     * lightOvalTextColorId, which is a colour value passed straight to setTextColor.
     */
    private int deepCircleBgId = R.drawable.atom_train_circle_1fbcd4;
    private int lightCircleBgId = R.drawable.atom_train_circle_d0f1f4;
    private int deepOvalTextBgId = R.drawable.atom_train_corner_2cd5ac;
    private int lightOvalTextBgId = R.drawable.atom_train_corner_1fbcd4;
    private int lightOvalTextColorId = Color.WHITE;
    private int lineColorId = R.color.atom_train_color_1fbcd4;
    private int transparentColorId = R.color.atom_train_transparent;
    private int dashLineDrawableId = R.drawable.atom_train_dash_line_d0f1f4;

    private int timeTextColorId = R.color.atom_train_color_616161;
    private int stationTextColorId = R.color.atom_train_color_212121;


    public NewStationView(Context context) {
        super(context);
        init(context);
    }

    public NewStationView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NewStationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates the station layout and adds it first, then adds both labels at a fixed 50x16dp size
     * with centred 10dp white text; remeasureOvalText may later narrow them.
     */
    private void init(Context context) {
        View rootView = UIUtil.inflate(R.layout.atom_train_on_board_station_map);

        ll_arr_time = rootView.findViewById(R.id.ll_arr_time);
        tv_station_time_0 = rootView.findViewById(R.id.tv_station_time_0);
        tv_station_time_1 = rootView.findViewById(R.id.tv_station_time_1);
        tv_station_time_2 = rootView.findViewById(R.id.tv_station_time_2);
        tv_station_time_3 = rootView.findViewById(R.id.tv_station_time_3);

        v_circle0 = rootView.findViewById(R.id.v_circle0);
        v_line_0 = rootView.findViewById(R.id.v_line_0);
        v_circle1 = rootView.findViewById(R.id.v_circle1);
        v_line_1_left = rootView.findViewById(R.id.v_line_1_left);
        v_line_1_right = rootView.findViewById(R.id.v_line_1_right);
        ll_circle_2 = rootView.findViewById(R.id.ll_circle_2);
        v_circle2 = rootView.findViewById(R.id.v_circle2);
        v_line_2_left = rootView.findViewById(R.id.v_line_2_left);
        v_line_2_right = rootView.findViewById(R.id.v_line_2_right);
        v_circle3 = rootView.findViewById(R.id.v_circle3);
        v_line_3 = rootView.findViewById(R.id.v_line_3);

        tv_station_0 = rootView.findViewById(R.id.tv_station_0);
        tv_station_1 = rootView.findViewById(R.id.tv_station_1);
        tv_station_2 = rootView.findViewById(R.id.tv_station_2);
        tv_station_3 = rootView.findViewById(R.id.tv_station_3);
        addView(rootView);

        mOvalText1 = new TextView(context);
        mOvalText2 = new TextView(context);

        mOvalText1.setGravity(Gravity.CENTER);
        mOvalText2.setGravity(Gravity.CENTER);
        mOvalText1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        mOvalText2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        mOvalText1.setTextColor(Color.WHITE);
        mOvalText2.setTextColor(Color.WHITE);
        mOvalText1.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        mOvalText2.setEllipsize(TextUtils.TruncateAt.MIDDLE);

        addView(mOvalText1, new FrameLayout.LayoutParams(UIUtil.dip2px(OVAL_TEXT_WIDTH_DP), UIUtil.dip2px(OVAL_TEXT_HEIGHT_DP)));
        addView(mOvalText2, new FrameLayout.LayoutParams(UIUtil.dip2px(OVAL_TEXT_WIDTH_DP), UIUtil.dip2px(OVAL_TEXT_HEIGHT_DP)));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The label widths are capped only after super has measured the whole view, because the
        // cap depends on getMeasuredWidth.
        remeasureOvalText();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The FrameLayout places the labels first; relayoutOvalText then moves them over the
        // lines, replacing that default position.
        relayoutOvalText();
    }

    /**
     * Splits the width left after 12dp per stop: half of it with three stops, three eighths with
     * four. For example, if dip2px(12) gives 36 and the view is 1080px wide, three stops give
     * (1080-108)/2 = 486px and four give (1080-144)*3/8 = 351px.
     */
    private void remeasureOvalText() {
        if (!isDataValid()) {
            mMaxLineWidth = 0;
            return;
        }

        int dataSize = getDataSize();
        int totalHorizontalPadding = UIUtil.dip2px(12) * dataSize;
        int totalLineWidth = getMeasuredWidth() - totalHorizontalPadding;

        if (dataSize == 3) {
            mMaxLineWidth = totalLineWidth / (dataSize - 1);
        } else {
            mMaxLineWidth = totalLineWidth * 3 / 8;
        }
        // A label is re-measured only when it is wider than the budget, with AT_MOST specs that
        // keep its current height, so it shrinks only when its 50dp width does not fit.
        if (mOvalText1.getVisibility() == VISIBLE && mOvalText1.getMeasuredWidth() > mMaxLineWidth) {
            mOvalText1.measure(MeasureSpec.makeMeasureSpec(mMaxLineWidth, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(mOvalText1.getMeasuredHeight(), MeasureSpec.AT_MOST));
        }
        if (mOvalText2.getVisibility() == VISIBLE && mOvalText2.getMeasuredWidth() > mMaxLineWidth) {
            mOvalText2.measure(MeasureSpec.makeMeasureSpec(mMaxLineWidth, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(mOvalText2.getMeasuredHeight(), MeasureSpec.AT_MOST));
        }
    }

    /**
     * Top is the content padding plus the time row height plus half a circle, raised by the
     * label's height minus its baseline and lowered by 2dp, which sets the label against the
     * circles' centre line.
     */
    private void relayoutOvalText() {
        if (!isDataValid()) {
            return;
        }

        // Child 0 is the inflated layout, whose top padding setData switches between 0 and 8dp.
        int contentPaddingTop = getChildAt(0).getPaddingTop();

        if (mOvalText1.getVisibility() == VISIBLE) {
            int top = contentPaddingTop +
                    ll_arr_time.getMeasuredHeight() + v_circle0.getMeasuredHeight() / 2 +
                    mOvalText1.getBaseline() - mOvalText1.getMeasuredHeight() +
                    UIUtil.dip2px(2);
            int bottom = top + mOvalText1.getMeasuredHeight();
            // The first label is centred in a slot of mMaxLineWidth that starts right after the
            // first circle.
            int left = v_circle0.getMeasuredWidth() + (mMaxLineWidth - mOvalText1.getMeasuredWidth()) / 2;
            int right = left + mOvalText1.getMeasuredWidth();
            mOvalText1.layout(left, top, right, bottom);
        }
        if (mOvalText2.getVisibility() == VISIBLE) {
            int top = contentPaddingTop +
                    ll_arr_time.getMeasuredHeight() + v_circle0.getMeasuredHeight() / 2 +
                    mOvalText2.getBaseline() - mOvalText2.getMeasuredHeight() +
                    UIUtil.dip2px(2);
            int bottom = top + mOvalText2.getMeasuredHeight();
            // The second label mirrors this from the right edge, using the first circle's width in
            // place of the last circle's.
            int right = getMeasuredWidth() - (mMaxLineWidth - mOvalText2.getMeasuredWidth()) / 2 - v_circle0.getMeasuredWidth();
            int left = right - mOvalText2.getMeasuredWidth();
            mOvalText2.layout(left, top, right, bottom);
            
        }
    }


    /**
     * The list is stored as given, so getData returns this same object.
     */
    public void setData(List<ViewData> data) {
        mData = data;
        int dataSize = getDataSize();
        if (dataSize > 0) {
            mHasNoTime = true;
            for (ViewData datum : mData) {
                // Any non-empty time clears the flag, so the extra top padding applies only when
                // every stop lacks a time.
                if (!TextUtils.isEmpty(datum.time)) {
                    mHasNoTime = false;
                }
            }
            View contentView = getChildAt(0);

            if (mHasNoTime) {
                contentView.setPadding(contentView.getPaddingLeft(), UIUtil.dip2px(8), contentView.getPaddingRight(), contentView.getPaddingBottom());
            } else {
                contentView.setPadding(contentView.getPaddingLeft(), UIUtil.dip2px(0), contentView.getPaddingRight(), contentView.getPaddingBottom());
            }
            // Shown first and hidden again for any size other than 3 or 4; the padding above has
            // already been applied even then.
            setVisibility(VISIBLE);
            if (dataSize == 3) {
                drawForThreeStation();
            } else if (dataSize == 4) {
                drawForFourStation();
            } else {
                setVisibility(GONE);
            }
        } else {
            setVisibility(GONE);
        }
        // Requesting layout makes onMeasure and onLayout redo the label budget and positions for
        // the new data.
        requestLayout();
    }

    /**
     * Three stops hide the third slot and draw stop 2 into the last slot, so the strip still ends
     * at slot 3.
     */
    private void drawForThreeStation() {
        tv_station_time_2.setVisibility(GONE);
        ll_circle_2.setVisibility(GONE);
        tv_station_2.setVisibility(GONE);
        drawTimeAndStation(0, tv_station_time_0, tv_station_0);
        drawTimeAndStation(1, tv_station_time_1, tv_station_1);
        drawTimeAndStation(2, tv_station_time_3, tv_station_3);
        drawLineAndCircle();
        drawOvalText();
        requestLayout();
    }

    /**
     * Four stops make the third slot visible again, undoing an earlier three-stop call, and fill
     * all slots in order.
     */
    private void drawForFourStation() {
        tv_station_time_2.setVisibility(VISIBLE);
        ll_circle_2.setVisibility(VISIBLE);
        tv_station_2.setVisibility(VISIBLE);
        drawTimeAndStation(0, tv_station_time_0, tv_station_0);
        drawTimeAndStation(1, tv_station_time_1, tv_station_1);
        drawTimeAndStation(2, tv_station_time_2, tv_station_2);
        drawTimeAndStation(3, tv_station_time_3, tv_station_3);
        drawLineAndCircle();
        drawOvalText();
        requestLayout();
    }

    @SuppressLint("ResourceAsColor")
    private void drawTimeAndStation(int index, TextView tvTime, TextView tvStation) {
        ViewData viewData = mData.get(index);

        tvTime.setTextColor(UIUtil.getColor(timeTextColorId));
        tvStation.setTextColor(UIUtil.getColor(stationTextColorId));

        if (!TextUtils.isEmpty(viewData.time)) {
            tvTime.setVisibility(VISIBLE);
            if (TextUtils.isEmpty(viewData.delayDay)) {
                //没有增加日期样式
                tvTime.setText(viewData.time);
            } else {
                //增加日期部分使用橙色、字号 10dp
                SpannableString spannableString = new SpannableString(viewData.time + viewData.delayDay);
                // The delayDay suffix is styled orange at 10dp; for example time "23:10" with
                // delayDay "+1" gives spans over characters 5 to 7.
                int startLenth = viewData.time.length();
                int endLength = spannableString.length();

                spannableString.setSpan(new ForegroundColorSpan(UIUtil.getColor(R.color.atom_train_text_orange_color)), startLenth, endLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new AbsoluteSizeSpan(10, true), startLenth, endLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                tvTime.setText(spannableString);
            }

        } else {
            tvTime.setVisibility(GONE);
        }

        // Styled text wins whenever it is non-null, even if empty; only a null styled text falls
        // back to station, and an empty station hides the view.
        if (viewData.stationStyleText != null) {
            tvStation.setVisibility(VISIBLE);
            tvStation.setText(viewData.stationStyleText);
        } else if (!TextUtils.isEmpty(viewData.station)) {
            tvStation.setVisibility(VISIBLE);
            tvStation.setText(viewData.station);
        } else {
            tvStation.setVisibility(GONE);
        }
    }

    /**
     * Draws one segment between each pair of neighbouring stops, two or three in all, then one
     * circle per stop.
     */
    private void drawLineAndCircle() {
        for (int i = 0; i < getDataSize() - 1; i++) {
            drawLine(i);
        }
        for (int i = 0; i < getDataSize(); i++) {
            drawCircle(i);
        }
    }

    /**
     * A segment is dashed when its start stop is light with useDashLater set, or when its start is
     * not light and its end stop is light without useDashLater; two stops that are not light get a
     * solid line.
     */
    private void drawLine(int index) {
        ViewData curViewData = mData.get(index);
        ViewData nextViewData = mData.get(index + 1);
        boolean isDashLine;
        if (curViewData.type == ViewData.TYPE_CIRCLE_LIGHT) {
            isDashLine = curViewData.useDashLater;
        } else if (nextViewData.type == ViewData.TYPE_CIRCLE_LIGHT) {
            isDashLine = !nextViewData.useDashLater;
        } else {
            isDashLine = false;
        }

        View lineLeft = null;
        View lineRight = null;
        // Each segment is two half lines, one after the left circle and one before the right; with
        // three stops segment 1 ends at v_line_3 because the third slot is hidden.
        switch (index) {
            case 0:
                lineLeft = v_line_0;
                lineRight = v_line_1_left;
                break;
            case 1:
                lineLeft = v_line_1_right;
                if (index == getDataSize() - 2) {
                    lineRight = v_line_3;
                } else {
                    lineRight = v_line_2_left;
                }
                break;
            case 2:
                lineLeft = v_line_2_right;
                lineRight = v_line_3;
                break;
        }

        // An index outside 0 to 2 matches no case and leaves the lines untouched.
        if (lineLeft == null || lineRight == null) {
            return;
        }

        if (isDashLine) {
            lineLeft.setBackgroundColor(UIUtil.getColor(transparentColorId));
            lineRight.setBackgroundColor(UIUtil.getColor(transparentColorId));
            lineLeft.setBackgroundResource(dashLineDrawableId);
            lineRight.setBackgroundResource(dashLineDrawableId);
        } else {
            // A solid colour replaces any dash drawable left from an earlier setData.
            lineLeft.setBackgroundColor(UIUtil.getColor(lineColorId));
            lineRight.setBackgroundColor(UIUtil.getColor(lineColorId));

        }
    }


    private void drawCircle(int index) {
        if (getDataSize() == 0) {
            return;
        }
        View circle = null;
        switch (index) {
            case 0:
                circle = v_circle0;
                break;
            case 1:
                circle = v_circle1;
                break;
            case 2:
                // Stop 2 goes to the last circle when it is the final stop, matching
                // drawForThreeStation.
                if (index == getDataSize() - 1) {
                    circle = v_circle3;
                } else {
                    circle = v_circle2;
                }
                break;
            case 3:
                circle = v_circle3;
                break;
        }

        ViewData viewData = mData.get(index);
        if (viewData == null || circle == null) {
            return;
        }
        // Only the deep and light types set a background; TYPE_OVAL or any other value leaves the
        // circle as it was.
        switch (viewData.type) {
            case ViewData.TYPE_CIRCLE_LIGHT:
                circle.setBackgroundResource(lightCircleBgId);
                break;
            case ViewData.TYPE_CIRCLE_DEEP:
                circle.setBackgroundResource(deepCircleBgId);
                break;
        }
    }

    /**
     * The first label takes stop 0's des; the second takes the des of the stop that starts the
     * last segment, stop 1 of three or stop 2 of four.
     */
    private void drawOvalText() {
        if (getDataSize() == 3) {
            drawOvalText(mData.get(0).des, mOvalText1);
            drawOvalText(mData.get(1).des, mOvalText2);
        } else if (getDataSize() == 4) {
            drawOvalText(mData.get(0).des, mOvalText1);
            drawOvalText(mData.get(2).des, mOvalText2);
        }
    }


    /**
     * An empty des hides the label. Text containing "多买" gets the deep background, text containing
     * "补票" gets the light background and text colour, and any other text keeps the background and
     * colour the label already had, possibly from an earlier call.
     */
    private void drawOvalText(String desText, TextView ovalText) {
        if (!TextUtils.isEmpty(desText)) {
            ovalText.setVisibility(VISIBLE);
            ovalText.setText(desText);
            if (desText.contains("多买")) {
                ovalText.setBackgroundResource(deepOvalTextBgId);
            } else if (desText.contains("补票")) {
                ovalText.setTextColor(lightOvalTextColorId);
                ovalText.setBackgroundResource(lightOvalTextBgId);
            }
        } else {
            ovalText.setVisibility(GONE);
        }
    }


    /**
     * Every size check in the class goes through here, so the empty case is decided by
     * ArrayUtil.isEmpty.
     */
    private int getDataSize() {
        if (ArrayUtil.isEmpty(mData)) {
            return 0;
        }
        return mData.size();
    }

    private boolean isDataValid() {
        int dataSize = getDataSize();
        return dataSize == 3 || dataSize == 4;
    }

    public List<ViewData> getData() {
        return mData;
    }

    /**
     * One stop: time with an optional delayDay suffix, name as plain or styled text, circle type,
     * a dash flag used by drawLine for neighbouring segments, and des for a floating label.
     */
    public static class ViewData extends TrainBaseModel {
        public static final int TYPE_CIRCLE_DEEP = 1;
        public static final int TYPE_CIRCLE_LIGHT = 2;
        public static final int TYPE_OVAL = 3;
        private static final long serialVersionUID = 1L;

        public String time = "";
        public String station = "";
        public int type = TYPE_CIRCLE_DEEP;
        public boolean useDashLater = false;
        public String des = "";
        public String delayDay = "";
        /**
         * Java serialization skips transient fields, so after deserialization this is null and
         * drawTimeAndStation falls back to station.
         */
        public transient SpannableStringBuilder stationStyleText;
        public int backgroundColor = Color.WHITE;
    }


    /**
     * Setters only store ids; the draw methods read them, so a change shows after the next
     * setData.
     */
    public void setDeepCircleBgId(int deepCircleBgId) {
        this.deepCircleBgId = deepCircleBgId;
    }

    public void setLightCircleBgId(int lightCircleBgId) {
        this.lightCircleBgId = lightCircleBgId;
    }

    public void setDeepOvalTextBgId(int deepOvalTextBgId) {
        this.deepOvalTextBgId = deepOvalTextBgId;
    }

    public void setLightOvalTextBgId(int lightOvalTextBgId) {
        this.lightOvalTextBgId = lightOvalTextBgId;
    }

    public void setLightOvalTextColorId(int lightOvalTextColorId) {
        this.lightOvalTextColorId = lightOvalTextColorId;
    }


    public void setLineColorId(int lineColorId) {
        this.lineColorId = lineColorId;
    }

    public void setDashLineDrawableId(int dashLineDrawableId) {
        this.dashLineDrawableId = dashLineDrawableId;
    }

    public void setTimeTextColorId(int timeTextColorId) {
        this.timeTextColorId = timeTextColorId;
    }

    public void setStationTextColorId(int stationTextColorId) {
        this.stationTextColorId = stationTextColorId;
    }

}
