/*
 * Inflates a fixed layout into itself and arranges caller-supplied items into a back area, a left
 * item strip, a centered title slot and a right item strip. setTitleBar stores the items and calls
 * reLayout, which rebuilds both strips. reLayout then posts a task that runs after layout, when
 * the measured widths of the left and right areas can be read. That task puts the center item into
 * the root frame, trimmed on both sides by the wider of the two areas so the title stays centered.
 * setTitle changes the center item in place, and only when its mode is 0.
 */
package com.lantalio.imsdk.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.imsdk.R;
import com.lantalio.patch.view.TitleBarCenterItem;
import com.lantalio.patch.view.TitleBarItem;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.ViewUtils;
import com.lantalio.tools.log.QLog;

public class TitleBar extends LinearLayout {
    private TitleBarItem[] leftBarItems, rightBarItems;
    private LinearLayout llBackArea;
    private LinearLayout llLeftArea;
    private LinearLayout llBarItemsArea;
    private LinearLayout llRight;
    private LinearLayout llRightFunctionArea;
    public TitleBarCenterItem barCenterItem;
    private boolean hasBackBtn;
    private View.OnClickListener mBackListener;
    private FrameLayout frameRoot;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.pub_imsdk_title_bar_layout, this, true);
        frameRoot = (FrameLayout) contentView.findViewById(R.id.pub_imsdk_frame_root);
        llLeftArea = (LinearLayout) contentView.findViewById(R.id.pub_imsdk_llLeftArea);
        llBackArea = (LinearLayout) contentView.findViewById(R.id.pub_imsdk_ll_left_area);
        llBarItemsArea = (LinearLayout) contentView.findViewById(R.id.pub_imsdk_llBarItemsArea);
        llRight = (LinearLayout) contentView.findViewById(R.id.pub_imsdk_ll_right_area);
        llRightFunctionArea = (LinearLayout) contentView.findViewById(R.id.pub_imsdk_ll_right_function_area);
    }

    public void setTitle(String title) {
        // Does nothing before setTitleBar has supplied a center item, or when that item's mode is
        // not 0.
        if (barCenterItem != null) {
            if (barCenterItem.getMode() == 0) {
                TitleBarCenterItem item = barCenterItem;
                item.setContent(title);
                item.requestRelayout();
            }
        }
    }

    public void setTitleBar(boolean hasBackBtn, TitleBarItem[] leftBarItems, TitleBarCenterItem barCenterItem,
            TitleBarItem... rightBarItems) {
        this.hasBackBtn = hasBackBtn;
        this.barCenterItem = barCenterItem;
        this.leftBarItems = leftBarItems;
        this.rightBarItems = rightBarItems;
        llRightFunctionArea.setVisibility(View.VISIBLE);
        reLayout();
    }

    /**
     * Leaves leftBarItems as any earlier call set them, so left items from a previous setTitleBar
     * stay in place.
     */
    public void setTitleBar(boolean hasBackBtn, TitleBarCenterItem barCenterItem, TitleBarItem... rightBarItems) {
        this.hasBackBtn = hasBackBtn;
        this.barCenterItem = barCenterItem;
        this.rightBarItems = rightBarItems;
        llRightFunctionArea.setVisibility(View.VISIBLE);
        reLayout();
    }

    public void reLayout() {
        setBackgroundColor(this.getResources().getColor(R.color.pub_fw_common_blue));

        // param 1 left area
        llBarItemsArea.removeAllViews();
        if (hasBackBtn) {
            llBackArea.setVisibility(View.VISIBLE);
            // Re-applies the stored listener, or the default back action when no listener was set.
            setBackButtonClickListener(mBackListener);
        } else {
            llBackArea.setVisibility(View.GONE);
        }
        if (!ArrayUtils.isEmpty(leftBarItems)) {
            int len = leftBarItems.length;
            for (int i = 0; i < len; i++) {
                llBarItemsArea.addView(leftBarItems[i]);
            }
        }

        // The strip is hidden when no left items were added.
        ViewUtils.setOrGone(llBarItemsArea, llBarItemsArea.getChildCount() > 0);

        // param 2 right area
        llRightFunctionArea.removeAllViews();
        if (rightBarItems != null && rightBarItems.length > 0) {
            int len = rightBarItems.length;
            for (int i = 0; i < len; i++) {
                // Adding at index i keeps the right items in array order.
                llRightFunctionArea.addView(rightBarItems[i], i);
            }
            llRightFunctionArea.setVisibility(View.VISIBLE);
        } else {
            llRightFunctionArea.setVisibility(View.GONE);
        }

        // 等布局完成后再按左右两侧的最大宽度居中放置标题
        llLeftArea.post(new Runnable() {

            @Override
            public void run() {
                try {
                    // Drops the frame's child at index 1 before the center item is re-added; any
                    // exception, such as the index being out of range, is ignored.
                    frameRoot.removeViewAt(1);
                } catch (Exception e) {
                }
                if (barCenterItem != null) {
                    int padding = computeMaxLeftRightWidth();
                    // With a root width of 1080, a left area of 200 and a right area of 300, the
                    // padding is 300 and the title width is 480, which leaves equal margins around
                    // it.
                    int width = frameRoot.getWidth() - padding * 2;
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, LayoutParams.MATCH_PARENT);
                    params.gravity = Gravity.CENTER;
                    frameRoot.addView(barCenterItem, params);
                }
            }
        });

    }

    private int computeMaxLeftRightWidth() {
        int widthOfLeft = llLeftArea.getWidth();
        int widthOfRight = llRightFunctionArea.getWidth();
        QLog.d("title_bar", "computeMaxLeftRightWidth widthOfLeft = " + widthOfLeft + ",widthOfRight = " + widthOfRight);
        return Math.max(widthOfLeft, widthOfRight);
    }

    public void setBackButtonClickListener(View.OnClickListener listener) {
        mBackListener = listener;
        // With no listener, the back area falls back to onBackPressed, which requires the view's
        // context to be an Activity.
        if (mBackListener != null) {
            this.llBackArea.setOnClickListener(new QOnClickListener(mBackListener));
        } else {
            this.llBackArea.setOnClickListener(new QOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    ((Activity) v.getContext()).onBackPressed();
                }
            }));
        }
    }
}
