/*
 * A title bar that inflates a layout with a back button area, a left item area, a right item area
 * and a root FrameLayout, then fills them from the TitleBarItem arrays given to setTitleBar.
 * layoutItems rebuilds both side areas and shows or hides the back button. It then posts a task
 * that places the centre item in the FrameLayout once the sides have been laid out, sized to stay
 * centred between them. setTitle changes the text only of a centre item whose getMode() returns 0,
 * and does nothing when none is set.
 */
package com.lantalio.atom.uc.common.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lantalio.atom.uc.R;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.view.TitleBarCenterItem;
import com.lantalio.patch.view.TitleBarItem;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.ViewUtils;
import com.lantalio.tools.log.QLog;

/**
 * 公用Title 模块view
 */
public class TitleBar extends LinearLayout {

    private FrameLayout rootLayout;
    private LinearLayout leftArea;
    private LinearLayout backButtonArea;
    private LinearLayout barItemsArea;
    private LinearLayout rightArea;
    private LinearLayout rightFunctionArea;
    public ImageView backIcon;

    public TitleBarCenterItem centerItem;
    private TitleBarItem[] rightItems;
    private TitleBarItem[] leftItems;
    private boolean showBack;
    private View.OnClickListener backClickListener;

    public TitleBar(Context context) {
        super(context, null);
        initViews(context);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {

        LayoutInflater.from(context).inflate(R.layout.atom_uc_title_bar_layout, this, true);
        rootLayout = findViewById(R.id.frame_root);
        leftArea = findViewById(R.id.llLeftArea);
        backButtonArea = findViewById(R.id.ll_left_area);
        barItemsArea = findViewById(R.id.llBarItemsArea);
        backIcon = findViewById(R.id.icon_back);
        rightArea = findViewById(R.id.ll_right_area);
        rightFunctionArea = findViewById(R.id.ll_right_function_area);
        // centerItem 在leftArea 加载之后再 addView
    }

    public void setTitle(String title) {
        if (centerItem != null && centerItem.getMode() == 0) {
            centerItem.setContent(title);
            centerItem.refreshContent();
        }
    }

    /**
     * This overload keeps the leftItems from any earlier four-argument call, so those items are
     * added again.
     */
    public void setTitleBar(boolean showBack, TitleBarCenterItem centerItem, TitleBarItem... rightItems) {
        this.showBack = showBack;
        this.centerItem = centerItem;
        this.rightItems = rightItems;
        this.rightFunctionArea.setVisibility(VISIBLE);
        layoutItems();
    }


    public void setTitleBar(boolean showBack, TitleBarItem[] leftItems, TitleBarCenterItem centerItem, TitleBarItem... rightItems) {
        this.showBack = showBack;
        this.centerItem = centerItem;
        this.rightItems = rightItems;
        this.leftItems = leftItems;
        this.rightFunctionArea.setVisibility(VISIBLE);
        layoutItems();
    }

    private void layoutItems() {
        setBackgroundColor(getResources().getColor(R.color.pub_fw_common_blue));
        // Both item areas are emptied before items are added, so repeated calls don't stack them;
        // an area that ends up with no items is hidden.
        barItemsArea.removeAllViews();
        if (showBack) {
            backButtonArea.setVisibility(VISIBLE);
            // Re-applies the stored listener so that a custom back handler set earlier survives;
            // with none stored, the default back action is installed.
            setBackButtonClickListener(backClickListener);
        } else {
            backButtonArea.setVisibility(GONE);
        }
        if(!ArrayUtils.isEmpty(leftItems)){
            for (int i = 0; i < leftItems.length; i++) {
                barItemsArea.addView(leftItems[i]);
            }
        }
        ViewUtils.setOrGone(barItemsArea, barItemsArea.getChildCount() > 0);
        rightFunctionArea.removeAllViews();
        if (rightItems != null && rightItems.length > 0) {
            for (int i = 0, len = rightItems.length; i < len; i++) {
                rightFunctionArea.addView(rightItems[i], i);
            }
            rightFunctionArea.setVisibility(VISIBLE);
        } else {
            rightFunctionArea.setVisibility(GONE);
        }

        /**
         * 这里因为我们使用FrameLayout 作为view的容器，并且center view 是添加在其内部， 不参与其他计算，所以需要在计算出
         * leftArea 和 equaleView 的距离之后计算出其在FrameLayout中的layoutParams
         */
        leftArea.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Clears whatever child sits at index 1 of rootLayout before the centre item
                    // is added; the exception for a missing child is ignored.
                    rootLayout.removeViewAt(1);
                } catch (Exception e) {

                }
                if (centerItem != null) {
                    // The widths are read inside the posted task so that the just-changed side
                    // areas have been through layout.
                    int widthOfLeft = leftArea.getWidth();
                    int widthOfRight = rightFunctionArea.getWidth();
                    QLog.d("title_bar", "computeMaxLeftRightWidth widthOfLeft = " + widthOfLeft + ",widthOfRight = " +
                            widthOfRight);
                    // The centre item gets the root width minus twice the wider side, keeping
                    // equal margins: a root of 1080, left 200 and right 150 gives 1080 − 400 = 680
                    // px, centred.
                    int equaleView = Math.max(widthOfLeft, widthOfRight);
                    int screenWidth = rootLayout.getWidth();
                    FrameLayout.LayoutParams centerViewParams = new FrameLayout.LayoutParams(
                            screenWidth - 2 * equaleView, FrameLayout.LayoutParams.MATCH_PARENT);
                    centerViewParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
                    rootLayout.addView(centerItem, centerViewParams);
                }
            }
        });

    }

    /**
     * A null listener installs a default, wrapped in QOnClickListener, that casts the clicked
     * view's context to Activity and calls onBackPressed. The listener is stored so that
     * layoutItems can apply it again.
     */
    public void setBackButtonClickListener(View.OnClickListener listener) {
        backClickListener = listener;
        if (backClickListener != null) {
            backButtonArea.setOnClickListener(backClickListener);
        } else {
            backButtonArea.setOnClickListener(new QOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Activity) v.getContext()).onBackPressed();
                }
            }));
        }
    }


}
