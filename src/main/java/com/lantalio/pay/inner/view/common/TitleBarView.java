/*
 * A horizontal title bar that inflates a fixed layout and fills it with an optional back area,
 * extra left items, a centered item and right function items. Both setTitleBar and
 * setTitleBarStyle store their settings and then call reLayout. reLayout rebuilds the child lists
 * and picks the background color. It places the center item later, in a posted task. When
 * immersive adaptation is on, each background color or visibility change is pushed to the status
 * bar, and that path casts the context to Activity.
 */
package com.lantalio.pay.inner.view.common;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;

import com.lantalio.patch.view.TitleBarCenterItem;
import com.lantalio.patch.view.TitleBarItem;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.skeleton.listener.SynchronousOnClickListener;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.ImmersiveStatusBarUtils;
import com.lantalio.tools.ViewUtils;

public class TitleBarView extends LinearLayout {
    /**
     * When null, the back area falls back to calling onBackPressed on the hosting Activity;
     * reLayout reapplies it whenever the back button is shown.
     */
    private View.OnClickListener mBackListener;

    private boolean mHasBackBtn;
    private TitleBarItem[] mLeftBarItems, mRightBarItems; // 左右侧按钮组
    public TitleBarCenterItem mBarCenterItem;             // 中间部分
    private LinearLayout mLeftAreaLl;                   // 左面部分
    private LinearLayout mBackAreaLl;                      // 左面部分
    private LinearLayout mBarItemsAreaLl;                   // 左面部分
    public ImageView mBackIconIv;
    private LinearLayout mRightLl;                      // 右面部分
    private LinearLayout mRightFunctionAreaLl;          // 右面部分功能区
    private FrameLayout mFrameRoot;                     // 根布局

    /**
     * Any value other than STYLE_BLUE, STYLE_GRAY or STYLE_TRANSPARENT gets the default background
     * color in reLayout.
     */
    private int mStyle = STYLE_NORMAL;

    public static final int STYLE_NORMAL = 0, STYLE_BLUE = 1, STYLE_GRAY = 2, STYLE_TRANSPARENT = 3;

    /**
     * 是否开启沉浸式状态栏适配
     */
    private boolean isAdaptImmersiveStatusBar;
    /** 当前的背景色 */
    private int currBackgroundColor;

    public TitleBarView(Context context) {
        this(context, null);
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // Attaching to this view makes the inflated views its children, so each findViewById below
        // depends on these ids existing in that layout.
        LayoutInflater.from(context).inflate(R.layout.pub_pay_title_bar_layout, this, true);
        mFrameRoot = findViewById(R.id.pub_pay_frame_root);
        mLeftAreaLl = findViewById(R.id.pub_pay_llLeftArea);
        mBackAreaLl = findViewById(R.id.pub_pay_ll_left_area);
        mBarItemsAreaLl = findViewById(R.id.pub_pay_llBarItemsArea);
        mBackIconIv = findViewById(R.id.pub_pay_icon_back);
        mRightLl = findViewById(R.id.pub_pay_ll_right_area);
        mRightFunctionAreaLl = findViewById(R.id.pub_pay_ll_right_function_area);
    }

    /**
     * 是否开启沉浸式状态栏适配
     * @return 开启时，背景色变化和显隐变化会同步到状态栏背景色和Offset
     */
    public boolean isAdaptImmersiveStatusBar() {
        return isAdaptImmersiveStatusBar;
    }

    /**
     * 设置是否开启沉浸式状态栏适配
     * @param adaptImmersiveStatusBar 是否开启
     */
    public void setAdaptImmersiveStatusBar(boolean adaptImmersiveStatusBar) {
        isAdaptImmersiveStatusBar = adaptImmersiveStatusBar;
    }

    public void setTitleBar(boolean hasBackBtn, TitleBarCenterItem barCenterItem,
                            TitleBarItem... rightBarItems) {
        setTitleBar(hasBackBtn, null, barCenterItem, rightBarItems);
    }

    public void setTitleBar(boolean hasBackBtn, TitleBarItem[] leftBarItems,
                            TitleBarCenterItem barCenterItem, TitleBarItem... rightBarItems) {
        mHasBackBtn = hasBackBtn;
        mBarCenterItem = barCenterItem;
        mLeftBarItems = leftBarItems;
        mRightBarItems = rightBarItems;
        // Shown here first; reLayout hides it again when rightBarItems is null or empty.
        mRightFunctionAreaLl.setVisibility(VISIBLE);
        reLayout();
    }

    public void setBackButtonClickListener(View.OnClickListener listener) {
        mBackListener = listener;
        if (mBackListener != null) {
            mBackAreaLl.setOnClickListener(mBackListener);
        } else {
            // The default handler is wrapped in SynchronousOnClickListener and requires the
            // clicked view's context to be an Activity.
            mBackAreaLl.setOnClickListener(new SynchronousOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Activity) v.getContext()).onBackPressed();
                }
            }));
        }
    }

    public void setTitleBarStyle(int style) {
        mStyle = style;
        reLayout();
    }

    public void reLayout() {

        int color = getResources().getColor(R.color.pub_pat_titlebar_background_color_blue);
        // For example, STYLE_GRAY (2) selects the gray color, while an unknown style such as 7
        // falls through to the default color. Going through setBackgroundColor also refreshes the
        // status bar.
        setBackgroundColor(mStyle == STYLE_BLUE ? getResources().getColor(
                R.color.pub_pat_titlebar_background_color_blue) : mStyle == STYLE_GRAY ? getResources().getColor(
                R.color.pub_pat_titlebar_background_color_gray) : mStyle == STYLE_TRANSPARENT ? getResources().getColor(
                R.color.pub_pat_titlebar_background_color_transparent) : getResources().getColor(
                R.color.pub_pat_titlebar_background_color));

        // Cleared before re-adding so repeated reLayout calls do not stack the same items twice.
        mBarItemsAreaLl.removeAllViews();

        // 设置返回按钮
        if (mHasBackBtn) {
            mBackAreaLl.setVisibility(VISIBLE);
            this.setBackButtonClickListener(mBackListener);
        } else {
            mBackAreaLl.setVisibility(GONE);
        }

        // 设置返回按钮右侧的额外按钮
        if (!ArrayUtils.isEmpty(mLeftBarItems)) {
            for (int i = 0; i < mLeftBarItems.length; i ++) {
                mBarItemsAreaLl.addView(mLeftBarItems[i]);
            }
        }
        // The container is shown only if at least one left item was added, so a null or empty
        // leftBarItems leaves it gone.
        ViewUtils.setOrGone(mBarItemsAreaLl, mBarItemsAreaLl.getChildCount() > 0);

        // 设置右侧的功能按钮
        mRightFunctionAreaLl.removeAllViews();
        if (mRightBarItems != null && mRightBarItems.length > 0) {
            int len = mRightBarItems.length;
            for (int i = 0; i < len; i++) {
                // Inserting at index i keeps the items in array order.
                mRightFunctionAreaLl.addView(mRightBarItems[i], i);
            }
            mRightFunctionAreaLl.setVisibility(VISIBLE);
        } else {
            // 不显示
            mRightFunctionAreaLl.setVisibility(GONE);
        }

        // Posting defers center placement until the queued layout pass has run, so the widths read
        // below reflect the new left and right contents.
        mLeftAreaLl.post(new Runnable() {
            @Override
            public void run() {
                // Removes the child at index 1 so a center item from an earlier run is not added
                // again; any exception, such as when no child exists at that index, is ignored.
                try {
                    // 移除原有的中间view
                    mFrameRoot.removeViewAt(1);
                } catch (Exception e) {
                }
                if (mBarCenterItem != null) {
                    // 自动调整中心区域宽度
                    int max = computeMaxLeftRightWidth();
                    int rootWidth = mFrameRoot.getWidth();
                    // Reserving the wider side's width on both edges keeps the item centered. For
                    // example, root 1080, left 200 and right 300 give max 300 and a center width
                    // of 1080 − 600 = 480. The height of -1 is MATCH_PARENT.
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(rootWidth - max * 2, -1);
                    lp.gravity = Gravity.CENTER;
                    mFrameRoot.addView(mBarCenterItem, lp);
                }
            }
        });
    }

    @Override
    public void setBackgroundColor(@ColorInt int color) {
        super.setBackgroundColor(color);
        // Stored so a later visibility change can reapply the same color to the status bar.
        this.currBackgroundColor = color;
        refreshImmersiveStatusBarAndOffset();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        refreshImmersiveStatusBarAndOffset();
    }

    /**
     * 重新设置沉浸式适配时的状态栏背景色和Offset
     */
    public void refreshImmersiveStatusBarAndOffset() {
        if (isAdaptImmersiveStatusBar()) {
            // Only GONE removes the status bar color and offset; VISIBLE and INVISIBLE both apply
            // currBackgroundColor.
            if (getVisibility() == GONE) {
                ImmersiveStatusBarUtils.removeStatusBarBgColorAndOffset((Activity) getContext());
            } else {
                ImmersiveStatusBarUtils.setStatusBarBgColorAndOffset((Activity) getContext(), currBackgroundColor);
            }
        }
    }

    private int computeMaxLeftRightWidth() {
        // The left side is the whole left area (back button plus extra items), while the right
        // side counts only the function area.
        return Math.max(mLeftAreaLl.getWidth(), mRightFunctionAreaLl.getWidth());
    }

    public void setTitle(String title) {
        // Only a mode 0 center item takes text. Other modes, and a null item before setTitleBar,
        // ignore the call.
        if (mBarCenterItem != null && mBarCenterItem.getMode() == 0) {
            mBarCenterItem.setContent(title);
            mBarCenterItem.requestRelayout();
        }
    }

    public ImageView getBackImageView() {
        return mBackIconIv;
    }


    public TitleBarCenterItem getBarCenterItem() {
        return mBarCenterItem;
    }
}
