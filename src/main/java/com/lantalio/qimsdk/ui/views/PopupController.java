/*
 * Pushes settings into a PopupWindow: content view, size, touch behavior, host window dimming and
 * animation. A PopupBuilder collects these as public fields, and its apply call hands them to a
 * controller in a fixed order with the content view first. The controller keeps the content view
 * it last set in a package-visible field.
 */
package com.lantalio.qimsdk.ui.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * 负责PopupWindow内所有View的显示内容和属性设置
 */
public class PopupController {

    private PopupWindow popupWindow;
    private Context context;


    View contentView;
    private int layoutId;

    PopupController(Context context, PopupWindow popupWindow) {
        this.context = context;
        this.popupWindow = popupWindow;
    }

    /**
     * Holds either a layout id or a custom view; each setView clears the other so applyView knows
     * which source to use.
     */
    private View customView;
    public void setView(int layoutId) {
        customView = null;
        this.layoutId = layoutId;
        applyView();
    }

    public void setView(View view) {
        customView = view;
        layoutId = 0;
        applyView();
    }

    /**
     * A nonzero layout id is inflated anew on every call with no parent; if neither source is set,
     * the previous contentView is passed again.
     */
    private void applyView() {
        if (layoutId != 0) {
            contentView = LayoutInflater.from(context).inflate(layoutId, null);
        } else if (customView != null) {
            contentView = customView;
        }
        popupWindow.setContentView(contentView);
    }

    /**
     * A zero in either dimension falls back to WRAP_CONTENT for both, e.g. 300 by 0 becomes wrap
     * by wrap.
     */
    private void applySize(int width, int height) {
        if (width != 0 && height != 0) {
            popupWindow.setWidth(width);
            popupWindow.setHeight(height);
        } else {
            popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Dims the host screen by changing the window alpha; the context must be an Activity,
     * otherwise the cast throws ClassCastException.
     */
    void setWindowAlpha(float alpha) {
        Window window = ((Activity) context).getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.alpha = alpha;
        window.setAttributes(layoutParams);
    }



    private void applyAnimationStyle(int animationStyle) {
        popupWindow.setAnimationStyle(animationStyle);
    }

    /**
     * A transparent background is set together with outside touch, and the same flag also sets
     * focusability.
     */
    private void applyTouchBehavior(boolean outsideTouchable) {
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(outsideTouchable);
        popupWindow.setFocusable(outsideTouchable);
    }

    /**
     * Mutable set of popup options with outside touch defaulting to true; alpha and animation are
     * applied only when their enabled flags are set.
     */
    static class PopupBuilder {
        public Context context;
        public int width;
        public int height;
        public int layoutId;
        public View customView;

        public float alpha;
        public boolean alphaEnabled;

        public int animationStyle;
        public boolean animationEnabled;


        public boolean outsideTouchable = true;

        public PopupBuilder(Context context) {
            this.context = context;
        }

        /**
         * A custom view wins over a layout id; with neither, it throws before touching size or
         * touch settings.
         */
        public void apply(PopupController popupController) {
            if (customView != null) {
                popupController.setView(customView);
            } else if (layoutId != 0) {
                popupController.setView(layoutId);
            } else {
                throw new IllegalArgumentException("PopupView's contentView is null");
            }

            popupController.applySize(width, height);
            popupController.applyTouchBehavior(outsideTouchable);

            if (alphaEnabled) {
                popupController.setWindowAlpha(alpha);
            }

            if (animationEnabled) {
                popupController.applyAnimationStyle(animationStyle);
            }
        }

    }
}
