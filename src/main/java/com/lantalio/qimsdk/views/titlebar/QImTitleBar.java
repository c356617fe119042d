/*
 * A custom title bar that inflates a fixed layout and arranges three regions: a left side with an
 * optional back button and extra items, a centered title item, and a right side that shows either
 * action items or a search box. The setTitleBar, setTitle and setTitleBarForSearch methods store
 * the requested content and mode, then call reLayout to rebuild the child views. The centered item
 * is placed one frame later, once the side areas have been measured, so that it stays centered
 * however wide each side is. The style constants only choose the background color.
 */
package com.lantalio.qimsdk.views.titlebar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lantalio.imsdk.R;
import com.lantalio.qimsdk.ui.activity.QImBaseActivity;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.ViewUtils;
import com.lantalio.tools.log.QLog;

/**
 * The style value selects the background color in applyStyleBackground; any value not listed falls
 * back to the default title bar color.
 */
public class QImTitleBar extends LinearLayout {
    public static final int STYLE_NORMAL = 0;
    public static final int STYLE_BLUE = 1;
    public static final int STYLE_GRAY = 2;
    /**
     * 透明背景
     */
    public static final int STYLE_TRANSPARENT = 3;

    public static final int STYLE_WHITE = 4;

    private int style = STYLE_NORMAL;
    public QImTitleBarCenterItem barCenterItem;
    private boolean showBackButton;
    private FrameLayout frameRoot;
    private LinearLayout leftArea;
    private LinearLayout backArea;
    private LinearLayout barItemsArea;
    private QImTitleBarItem[] barItems;
    public ImageView iconBack;
    private LinearLayout rightFunctionArea;
    private LinearLayout rightSearchArea;
    private EditText searchEditText;
    private ImageView deleteButton;
    private Button searchButton;
    private View.OnClickListener backClickListener;
    private QImTitleBarItem[] rightItems;
    private int backIconResource = R.drawable.pub_imsdk_icon_back_white;
    private ProgressBar progressBar;
    private TextView subTitleView;

    public QImTitleBar(Context context) {
        this(context, null);
    }

    public QImTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public Button getBtnSearch() {
        return searchButton;
    }


    /**
     * Caches every sub-view once, so all later methods rely on these ids being present in the
     * inflated layout; with the default STYLE_NORMAL the default background color is applied.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.pub_imsdk_title_bar_layout_new, this, true);

        frameRoot = findViewById(R.id.pub_imsdk_frame_root);
        subTitleView = findViewById(R.id.pub_imsdk_tv_sub_title);
        leftArea = findViewById(R.id.pub_imsdk_llLeftArea);
        backArea = findViewById(R.id.pub_imsdk_ll_left_area);
        barItemsArea = findViewById(R.id.pub_imsdk_llBarItemsArea);
        iconBack = findViewById(R.id.pub_imsdk_id_icon_back);
        rightFunctionArea = findViewById(R.id.pub_imsdk_ll_right_function_area);
        rightSearchArea = findViewById(R.id.pub_imsdk_ll_right_search_area);
        searchEditText = findViewById(R.id.pub_imsdk_title_etSearch);
        deleteButton = findViewById(R.id.pub_imsdk_title_ivDelete);
        searchButton = findViewById(R.id.pub_imsdk_title_btnSearch);
        progressBar = findViewById(R.id.pub_imsdk_title_progressCircle);
        applyStyleBackground();

    }


    public void setTitleBar(boolean showBackButton, QImTitleBarCenterItem barCenterItem, QImTitleBarItem... rightItems) {
        setTitleBar(showBackButton, null, barCenterItem, rightItems);
    }


    /**
     * Puts the bar into normal (non-search) mode by hiding the search area before rebuilding.
     * barItems may be null, in which case no left items are shown.
     */
    public void setTitleBar(boolean showBackButton, QImTitleBarItem[] barItems, QImTitleBarCenterItem barCenterItem, QImTitleBarItem... rightItems) {
        this.showBackButton = showBackButton;
        this.barCenterItem = barCenterItem;

        this.barItems = barItems;
        this.rightItems = rightItems;

        rightSearchArea.setVisibility(View.GONE);
        rightFunctionArea.setVisibility(View.VISIBLE);
        reLayout();
    }

    /**
     * With a null listener, tapping the back area calls onBackPressed on the view's context, so
     * that default requires the context to be a QImBaseActivity.
     */
    public void setBackButtonClickListener(View.OnClickListener backClickListener) {
        this.backClickListener = backClickListener;
        if (this.backClickListener != null) {
            backArea.setOnClickListener(this.backClickListener);
        } else {
            backArea.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((QImBaseActivity) v.getContext()).onBackPressed();
                }
            });
        }

    }

    /**
     * 重新刷新布局，会销毁重建UI,效率较低
     */
    public void reLayout() {
        // Children are removed before being added again because a view that already has a parent
        // cannot be added a second time, so calling reLayout repeatedly with the same items still
        // works.
        barItemsArea.removeAllViews();
        if (this.showBackButton) {
            this.backArea.setVisibility(VISIBLE);
            // Re-applies the stored listener, so the default back handler is installed when none
            // was set.
            this.setBackButtonClickListener(this.backClickListener);
        } else {
            this.backArea.setVisibility(GONE);
        }


        if (!ArrayUtils.isEmpty(barItems)) {
            for (int i = 0; i < barItems.length; i++) {
                barItemsArea.addView(barItems[i]);
            }
        }
        ViewUtils.setOrGone(barItemsArea, barItemsArea.getChildCount() > 0);


        rightFunctionArea.removeAllViews();
        // 右侧区域
        if (rightItems != null && rightItems.length > 0) {
            int len = rightItems.length;
            for (int i = 0; i < len; i++) {
                // Items are inserted in array order at indices 0, 1, 2 and so on, so the first
                // array entry appears leftmost.
                rightFunctionArea.addView(rightItems[i], i);
            }
            // In search mode the action items are still attached but kept hidden, because the
            // search area takes the right side.
            rightFunctionArea.setVisibility(rightSearchArea.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        } else {
            rightFunctionArea.setVisibility(View.GONE);
        }

        // 如果要居中，延迟一帧执行
        leftArea.post(new Runnable() {

            @Override
            public void run() {
                try {
                    // Removes the center item added by an earlier run, which is expected at index
                    // 1 of the frame; when no such child exists the exception is ignored.
                    frameRoot.removeViewAt(1);
                } catch (Exception e) {
                }

                if (barCenterItem != null) {
                    int maxLeftRightWidth = computeMaxLeftRightWidth();
                    int framWidth = frameRoot.getWidth();
                    // The title width leaves the wider side's width on both edges, so it stays
                    // truly centered. Example: frame 1080, left 200, right 300 gives max 300 and a
                    // title width of 1080 − 600 = 480.
                    FrameLayout.LayoutParams lpCenter = new FrameLayout.LayoutParams(framWidth - maxLeftRightWidth * 2, FrameLayout.LayoutParams.MATCH_PARENT);
                    lpCenter.gravity = Gravity.CENTER;
                    frameRoot.addView(barCenterItem, lpCenter);
                }
            }
        });
    }

    public void setTitle(QImTitleBarCenterItem barCenterItem) {
        this.barCenterItem = barCenterItem;
        reLayout();
    }

    /**
     * An existing center item is reused only when its mode is 0; in every other case a new one is
     * created, and either way reLayout places it again.
     */
    public void setTitle(String title) {
        if (barCenterItem != null && barCenterItem.getMode() == 0) {
            barCenterItem.setContent(title);
            barCenterItem.requestRelayout();
        } else {
            barCenterItem = new QImTitleBarCenterItem(getContext());
            barCenterItem.setContent(title);
            barCenterItem.requestRelayout();
        }
        reLayout();
    }

    /**
     * Visibility is set but never reset here, so once shown the subtitle stays visible until
     * changed through other code.
     */
    public void setSmallTitle(String title) {
        subTitleView.setVisibility(View.VISIBLE);
        subTitleView.setText(title);
    }

    /**
     * 获得最大的某边长度
     */
    private int computeMaxLeftRightWidth() {
        int widthOfLeft = this.leftArea.getWidth();
        int widthOfRight = this.rightFunctionArea.getWidth();
        if (rightSearchArea.getVisibility() == View.VISIBLE) {
            widthOfRight = rightSearchArea.getWidth();
        }
        QLog.d("computeMaxLeftRightWidth widthOfLeft = " + widthOfLeft + ",widthOfRight = " + widthOfRight);
        return Math.max(widthOfLeft, widthOfRight);
    }

    /**
     * Switches the right side to the search box. The same listener handles both the search and
     * delete buttons, so it must tell them apart by the view passed in. Returns this so calls can
     * be chained.
     */
    public QImTitleBar setTitleBarForSearch(OnClickListener searchClickListener, boolean hasBackAction, boolean showSearchButton) {
        this.showBackButton = hasBackAction;
        rightSearchArea.setVisibility(View.VISIBLE);
        rightFunctionArea.setVisibility(GONE);
        Button searchSure = this.searchButton;
        searchSure.setOnClickListener(searchClickListener);
        deleteButton.setOnClickListener(searchClickListener);
        // This only ever hides the search button and never makes it visible again, so once hidden
        // it stays hidden across later calls.
        if (!showSearchButton) {
            searchSure.setVisibility(GONE);
        }
        reLayout();
        return this;
    }

    public EditText getSearchEditText() {
        return searchEditText;
    }

    public ImageView getDeleteButton() {
        return deleteButton;
    }

    private void applyStyleBackground() {
        setBackgroundColor(style == STYLE_BLUE ?
                getResources().getColor(R.color.pub_imsdk_titlebar_background_color_blue) :
                style == STYLE_GRAY ? getResources().getColor(R.color.pub_imsdk_titlebar_background_color_gray) :
                        style == STYLE_TRANSPARENT ? getResources().getColor(R.color.pub_imsdk_titlebar_background_color_transparent) :
                                style == STYLE_WHITE ? getResources().getColor(R.color.pub_imsdk_atom_pub_common_color_white) :
                                getResources().getColor(R.color.pub_imsdk_titlebar_background_color)
        );
    }

    /**
     * The new background is applied immediately; the rest of the layout is left unchanged.
     */
    public void setTitleBarStyle(int style) {
        this.style = style;
        applyStyleBackground();
    }

    public ImageView getBackImageView() {
        return iconBack;
    }

    /**
     * The icon is applied immediately, and the value is also stored in the field.
     */
    public void setBackIconResource(int backIconResource) {
        this.backIconResource = backIconResource;
        iconBack.setImageResource(backIconResource);
    }

    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public void closeProgress() {
        progressBar.setVisibility(View.GONE);
    }


    public QImTitleBarCenterItem getBarCenterItem() {
        return this.barCenterItem;
    }
}
