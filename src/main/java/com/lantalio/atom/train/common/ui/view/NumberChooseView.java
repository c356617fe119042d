/*
 * A horizontal stepper: a minus icon, a centred number and a plus icon, all built in code by init.
 * Each click moves num by one, reports the old and new values to the optional listener, and then
 * calls refreshView. refreshView clamps num into [min, max], enables each button only while a step
 * in its direction stays in range, and redraws the number. The setters for min, max and num also
 * go through refreshView, so num is clamped again whenever a bound changes.
 */
package com.lantalio.atom.train.common.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.atom.train.R;
import com.lantalio.atom.train.common.utils.ui.UIUtil;

/**
 * 数字选择器
 * 
 */
public class NumberChooseView extends LinearLayout implements View.OnClickListener {

    /**
     * Both bounds are inclusive; refreshView clamps num into them.
     */
    private int min = 0, max = 100;// 最小值、最大值

    private int num = 0;// 当前值

    private IconFontView mBtReduce, mBtIncrease;// 减、增两个按钮

    private TextView mText;// 显示当前值

    private OnValueChangedListener mOnValueChangedListener;// 监听器

    public NumberChooseView(Context context) {
        super(context);
        init();
    }

    public NumberChooseView(Context context, AttributeSet arrts) {
        super(context, arrts);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setBackgroundResource(R.drawable.atom_train_choose_num);

        // The third argument is the layout weight: extra width is split 3, 17 and 5 between minus,
        // number and plus.
        LinearLayout.LayoutParams params1 = new LayoutParams(UIUtil.dip2px(25), UIUtil.dip2px(25), 3);
        mBtReduce = new IconFontView(getContext());
        mBtReduce.setText(R.string.atom_train_icon_reduce);
        mBtReduce.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        mBtReduce.setGravity(Gravity.CENTER);
        addView(mBtReduce, params1);
        mBtReduce.setOnClickListener(this);

        LinearLayout.LayoutParams params2 = new LayoutParams(UIUtil.dip2px(40), UIUtil.dip2px(25), 17);
        mText = new TextView(getContext());
        mText.setGravity(Gravity.CENTER);
        addView(mText, params2);

        LinearLayout.LayoutParams params3 = new LayoutParams(UIUtil.dip2px(25), UIUtil.dip2px(25), 5);
        mBtIncrease = new IconFontView(getContext());
        mBtIncrease.setText(R.string.atom_train_icon_increase);
        mBtIncrease.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        mBtIncrease.setGravity(Gravity.CENTER);
        addView(mBtIncrease, params3);
        mBtIncrease.setOnClickListener(this);

        //颜色选择器
        ColorStateList colorStateList = UIUtil.getColorStateList(R.color.atom_train_black2gray_selector);
        mBtReduce.setTextColor(colorStateList);
        mText.setTextColor(colorStateList);
        mBtIncrease.setTextColor(colorStateList);
        
        // Draws the starting value 0 and disables minus, because 0 equals the default min.
        refreshView();
    }

    /**
     * 刷新界面
     */
    private void refreshView() {
        // With min 1, max 5 and num 7, num becomes 5, minus is enabled and plus is disabled.
        if (num < min) {
            num = min;
        } else if (num > max) {
            num = max;
        }
        mBtReduce.setEnabled(num > min);
        mBtIncrease.setEnabled(num < max);

        mText.setText(num + "");
    }

    @Override
    public void onClick(View v) {
        // 减按钮
        if (v == mBtReduce) {
            // Arguments are evaluated left to right, so num is read as the old value before it is
            // decremented: from 3 the listener gets (3, 2). The listener runs before refreshView
            // clamps.
            notifyChanged(num, --num);
        }
        // 加按钮
        else if (v == mBtIncrease) {
            notifyChanged(num, ++num);
        }
        refreshView();
    }

    private void notifyChanged(int oldValue, int newValue) {
        if (mOnValueChangedListener != null) {
            mOnValueChangedListener.onValueChanged(NumberChooseView.this, oldValue, newValue);
        }
    }

    /**
     * 自定义的监听器
     */
    public interface OnValueChangedListener {
        void onValueChanged(NumberChooseView view, int oldValue, int newValue);
    }

    /**
     * 设置最大值
     * 
     * @param max
     */
    public void setMax(int max) {
        // Changing a bound can move num through the clamp without notifying the listener.
        this.max = max;
        refreshView();
    }

    /**
     * 设置最小值
     * 
     * @param min
     */
    public void setMin(int min) {
        this.min = min;
        refreshView();
    }

    public void setNum(int num) {
        // Values outside [min, max] are clamped, and the listener is not called.
        this.num = num;
        refreshView();
    }

    public int getNum() {
        return num;
    }

    public OnValueChangedListener getOnValueChangedListener() {
        return mOnValueChangedListener;
    }

    public void setOnValueChangedListener(OnValueChangedListener mOnValueChangedListener) {
        this.mOnValueChangedListener = mOnValueChangedListener;
    }

}
