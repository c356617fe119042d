/*
 * Creates a PopupWindow through a builder: the setters only record settings, and create does all
 * the work in one pass. It inflates the layout without a parent and wraps it in a window of the
 * recorded size. It then applies outside touch and a transparent background, and lets the
 * ViewInterface bind the inflated view before the window is returned.
 */
package com.lantalio.qimsdk.ui.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

/**
 * A popup built from a layout: the builder inflates it, hands it to the caller's ViewInterface to
 * bind, and sets the popup's size and whether a touch outside closes it.
 */
public class CommonPopupWindow extends PopupWindow {

    public interface ViewInterface {
        void getChildView(View view, int layoutResId);
    }

    /**
     * Private so windows are made only through Builder.create.
     */
    private CommonPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    public static class Builder {
        private final Context context;
        private int layoutResId;
        /**
         * Both default to 0 when setWidthAndHeight is not called; they go to the window as they
         * are, so LayoutParams constants such as WRAP_CONTENT work too.
         */
        private int width;
        private int height;
        private boolean outsideTouchable = true;
        private ViewInterface viewInterface;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setView(int layoutResId) {
            this.layoutResId = layoutResId;
            return this;
        }

        public Builder setWidthAndHeight(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setOutsideTouchable(boolean outsideTouchable) {
            this.outsideTouchable = outsideTouchable;
            return this;
        }

        public Builder setViewOnclickListener(ViewInterface viewInterface) {
            this.viewInterface = viewInterface;
            return this;
        }

        public CommonPopupWindow create() {
            // Null parent: the layout root's own layout params are not applied, so the size comes
            // from the builder.
            View view = LayoutInflater.from(context).inflate(layoutResId, null);
            CommonPopupWindow window = new CommonPopupWindow(view, width, height);
            window.setOutsideTouchable(outsideTouchable);
            // Transparent background, so only the layout's own drawing shows.
            window.setBackgroundDrawable(new ColorDrawable(0));
            if (viewInterface != null) {
                // Binding happens before the window is returned, on the same inflated view the
                // window displays.
                viewInterface.getChildView(view, layoutResId);
            }
            return window;
        }
    }
}
