package com.lantalio.pay.inner.minipay.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lantalio.pay.R;
import com.lantalio.pay.inner.minipay.protocol.DisplayMode;

/**
 * The panel every cashier frame is drawn in: a dimmed backdrop, and on it a white panel with a
 * title bar, a head area, the frame's own content in a scroll view, a bottom area, the action
 * button and a bottom strip that floats over the content.
 */
public class FlexFrame extends FrameLayout {

    /** What the title bar shows on its left. */
    public enum LeftBar {
        BACK,
        CLOSE,
        /** hidden, keeping its room */
        INVISIBLE,
        /** hidden, taking no room */
        NONE
    }

    /** The mini cashier's panel takes this share of the group's height. */
    private static final float EXACTLY_HEIGHT_RATIO = 0.66f;

    private int mBackgroundAlpha;
    private DisplayMode mDisplayMode = DisplayMode.MATCH_PARENT;
    private final LinearLayout mPanel;
    private final ImageView mLeftView;
    private final TextView mTitleView;
    private final TextView mRightTitleTv;
    private final View mTitleDivider;
    private final LinearLayout mHeadView;
    private final ScrollView mScrollView;
    private final LinearLayout mContentView;
    private final LinearLayout mBottomView;
    private final ActionButton mActionButton;
    protected final LinearLayout mFloatingBottomView;

    public FlexFrame(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.pub_pay_flex_frame, this, true);
        mPanel = (LinearLayout) findViewById(R.id.pub_pay_flex_frame_panel);
        mLeftView = (ImageView) findViewById(R.id.pub_pay_flex_frame_left);
        mTitleView = (TextView) findViewById(R.id.pub_pay_flex_frame_title);
        mRightTitleTv = (TextView) findViewById(R.id.pub_pay_flex_frame_right);
        mTitleDivider = findViewById(R.id.pub_pay_flex_frame_title_divider);
        mHeadView = (LinearLayout) findViewById(R.id.pub_pay_flex_frame_head);
        mScrollView = (ScrollView) findViewById(R.id.pub_pay_flex_frame_scroll);
        mContentView = (LinearLayout) findViewById(R.id.pub_pay_flex_frame_content);
        mBottomView = (LinearLayout) findViewById(R.id.pub_pay_flex_frame_bottom);
        mActionButton = (ActionButton) findViewById(R.id.pub_pay_flex_frame_action);
        mFloatingBottomView = (LinearLayout) findViewById(R.id.pub_pay_flex_frame_floating_bottom);
        // Taps on the backdrop stay with this frame rather than reaching the frames beneath.
        setClickable(true);
        mPanel.setClickable(true);
    }

    /** Puts the frame's own view into the scroll area. */
    protected void setContentView(View content) {
        mContentView.removeAllViews();
        if (content != null) {
            mContentView.addView(content, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    protected LinearLayout getPanel() {
        return mPanel;
    }

    /** Sizes the panel: the whole frame, or a fixed share of its height once it is laid out. */
    protected void applyDisplayMode(DisplayMode mode) {
        mDisplayMode = mode;
        updatePanelHeight(getHeight());
    }

    @Override
    protected void onSizeChanged(int w, final int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        post(new Runnable() {
            @Override
            public void run() {
                updatePanelHeight(h);
            }
        });
    }

    private void updatePanelHeight(int height) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mPanel.getLayoutParams();
        int wanted = mDisplayMode == DisplayMode.MATCH_PARENT || height <= 0
                ? ViewGroup.LayoutParams.MATCH_PARENT : (int) (height * EXACTLY_HEIGHT_RATIO);
        if (lp.height != wanted) {
            lp.height = wanted;
            mPanel.setLayoutParams(lp);
        }
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    protected TextView getTitleView() {
        return mTitleView;
    }

    public void setLeftBar(LeftBar leftBar) {
        switch (leftBar) {
            case BACK:
                mLeftView.setImageResource(R.drawable.pub_pay_title_back);
                mLeftView.setVisibility(View.VISIBLE);
                break;
            case CLOSE:
                mLeftView.setImageResource(R.drawable.pub_pay_title_close);
                mLeftView.setVisibility(View.VISIBLE);
                break;
            case INVISIBLE:
                mLeftView.setVisibility(View.INVISIBLE);
                break;
            default:
                mLeftView.setVisibility(View.GONE);
                break;
        }
    }

    protected View getLeftView() {
        return mLeftView;
    }

    /** Shows or hides the title's right text ("skip" unless the frame sets another). */
    public void setRightSkipView(int visibility) {
        mRightTitleTv.setVisibility(visibility);
    }

    public TextView getRightTitleTv() {
        return mRightTitleTv;
    }

    public void hideTitleDivider() {
        mTitleDivider.setVisibility(View.GONE);
    }

    public void addToHead(View view) {
        mHeadView.addView(view);
    }

    public void clearHead() {
        mHeadView.removeAllViews();
    }

    public void addToBottom(View view) {
        mBottomView.addView(view);
    }

    public void clearBottom() {
        mBottomView.removeAllViews();
    }

    public void addToFloatingBottom(View view) {
        mFloatingBottomView.addView(view);
    }

    public ScrollView getScrollView() {
        return mScrollView;
    }

    /** True when the content is taller than the scroll area shows. */
    public boolean canScroll() {
        View child = mScrollView.getChildAt(0);
        return child != null && child.getHeight() > mScrollView.getHeight()
                - mScrollView.getPaddingTop() - mScrollView.getPaddingBottom();
    }

    public ActionButton getActionButton() {
        return mActionButton;
    }

    protected void setActionButtonVisible(boolean visible) {
        mActionButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** The backdrop's dimness, 0 (clear) to 255 (black). */
    public void setBackgroundAlpha(int alpha) {
        mBackgroundAlpha = alpha;
        setBackgroundColor(Color.argb(alpha, 0, 0, 0));
    }

    public int getBackgroundAlpha() {
        return mBackgroundAlpha;
    }
}
