/*
 * Shows an inflated layout as a full-width popup anchored to the bottom of a window, and dims the
 * host activity while it exists. The constructors set the layout, animation style and height, then
 * inflate the view and configure the window in one pass. On dismissal, the activity's full opacity
 * is restored and an optional listener is told, unless hide suppressed it.
 */
package com.lantalio.hy.view.bottomDialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.annotation.LayoutRes;
import androidx.annotation.StyleRes;

import com.lantalio.hy.base.R;

/**
 * HYBottomViewDialog
 *
 */

public class BottomDialog extends PopupWindow {

    private Context mContext;

    @LayoutRes
    private int layoutResId;

    @StyleRes
    private int animResId;

    private int height;

    private View contentView;

    private OnDismissChangeListener mListener;

    private boolean isNotifyDismiss = true;

    /**
     * Defaults to the shared bottom-dialog animation and a height that matches the parent.
     */
    public BottomDialog(Context context, @LayoutRes int layoutResId) {
       this(context, layoutResId, R.style.pub_hy_bottom_dialog_anim, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public BottomDialog(Context context, @LayoutRes int layoutResId, int height) {
        this(context, layoutResId, R.style.pub_hy_bottom_dialog_anim, height);
    }

    /**
     * The context must be an Activity, because the window setup casts it to one to dim its
     * background; any other Context throws ClassCastException during construction.
     */
    public BottomDialog(Context context, @LayoutRes int layoutResId, @StyleRes int animResId,int height) {
        this.mContext = context;
        this.layoutResId = layoutResId;
        this.animResId = animResId;
        this.height = height;
        initView();
    }

    private void initView() {
        contentView = LayoutInflater.from(mContext).inflate(layoutResId, null);
        setContentView(contentView);

        initWindow();
    }

    private void initWindow() {
        setHeight(this.height);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

        setFocusable(true);
        setOutsideTouchable(true);
        update();

        ColorDrawable dw = new ColorDrawable(0000000000);
        setBackgroundDrawable(dw);
        // Dimming starts at construction, not when the popup is shown, so the activity darkens as
        // soon as the dialog exists.
        backgroundAlpha((Activity) mContext, 0.5f);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Opacity is restored on every dismissal, whether or not the listener is notified.
                backgroundAlpha((Activity) mContext, 1f);
                if (mListener != null&&isNotifyDismiss) {
                    mListener.onDismiss();
                }
            }
        });
        setAnimationStyle(animResId);
    }

    @Override
    public View getContentView() {
        return contentView;
    }

    /**
     * Sets the activity window's alpha and toggles FLAG_DIM_BEHIND: exactly 1 clears the flag, and
     * any other value, such as 0.5, adds it; setAttributes then applies the change.
     */
    private void backgroundAlpha(Activity bgActivity, float bgAlpha) {
        WindowManager.LayoutParams lp = bgActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        if (bgAlpha == 1) {
            bgActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            bgActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        bgActivity.getWindow().setAttributes(lp);
    }

    public void showAtBottom(View view) {
        showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Passing false dismisses without calling the change listener; the value persists for later
     * dismissals because only this method writes it.
     */
    public void hide(boolean notify) {
        isNotifyDismiss = notify;
        dismiss();
    }

    public interface OnDismissChangeListener {
        void onDismiss();
    }

    public void setOnDismissChangeListener(OnDismissChangeListener mListener) {
        this.mListener = mListener;
    }
}
