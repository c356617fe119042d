package com.lantalio.pay.inner.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.CompoundButton;
import android.widget.Switch;

/**
 * An on/off switch that tells its listener which way the user turned it. Setting the state from
 * code tells no one.
 */
public class SwitchButton extends Switch {

    public interface OnStateChangedListener {
        void toggleToOn(SwitchButton switchButton);

        void toggleToOff(SwitchButton switchButton);
    }

    private OnStateChangedListener mOnStateChangedListener;
    private boolean mSettingFromCode;
    private boolean mInTouch;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mSettingFromCode || mOnStateChangedListener == null) {
                    return;
                }
                if (isChecked) {
                    mOnStateChangedListener.toggleToOn(SwitchButton.this);
                } else {
                    mOnStateChangedListener.toggleToOff(SwitchButton.this);
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A drag of the thumb ends in setChecked: the listener hears of it.
        mInTouch = true;
        try {
            return super.onTouchEvent(event);
        } finally {
            mInTouch = false;
        }
    }

    @Override
    public void setChecked(boolean checked) {
        mSettingFromCode = !mInTouch;
        mInTouch = false;
        try {
            super.setChecked(checked);
        } finally {
            mSettingFromCode = false;
        }
    }

    @Override
    public void toggle() {
        // A tap comes here: the listener hears of it.
        super.setChecked(!isChecked());
    }

    /** Turns the switch on or off as the code decides (after its listener heard a tap). */
    public void toggleSwitch(boolean on) {
        setChecked(on);
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        mOnStateChangedListener = listener;
    }
}
