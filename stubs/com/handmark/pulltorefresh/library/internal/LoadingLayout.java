/*
 * Stand-in for the pull-to-refresh library's loading layout: an inner row with an image (and a
 * progress spinner over it) beside a label, whose text follows the pull's state. Subclasses
 * override the *Impl hooks to draw their own header.
 */
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lantalio.framework.R;

public class LoadingLayout extends FrameLayout implements ILoadingLayout {

    /**
     * These are fixed English labels in this stub, while the library reads its default labels from
     * string resources.
     */
    static final String PULL_LABEL = "Pull to refresh";
    static final String RELEASE_LABEL = "Release to refresh";
    static final String REFRESHING_LABEL = "Refreshing...";

    private CharSequence mPullLabel = PULL_LABEL;
    private CharSequence mReleaseLabel = RELEASE_LABEL;
    private CharSequence mRefreshingLabel = REFRESHING_LABEL;
    private final LinearLayout mInnerLayout;
    protected final ImageView mHeaderImage;
    protected final ProgressBar mHeaderProgress;
    protected final TextView mHeaderText;
    protected final PullToRefreshBase.Mode mMode;
    protected final PullToRefreshBase.Orientation mScrollDirection;

    public LoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection,
                         TypedArray attrs) {
        // This stub ignores the TypedArray of pull-to-refresh attributes and builds the header in
        // code, while the library inflates a header layout and takes its background, text colours
        // and drawable from those attributes.
        super(context);
        mMode = mode;
        mScrollDirection = scrollDirection;
        int padding = Math.round(12 * getResources().getDisplayMetrics().density);

        mInnerLayout = new LinearLayout(context);
        mInnerLayout.setOrientation(LinearLayout.HORIZONTAL);
        mInnerLayout.setGravity(Gravity.CENTER);
        mInnerLayout.setPadding(padding, padding, padding, padding);
        addView(mInnerLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        FrameLayout imageFrame = new FrameLayout(context);
        mHeaderImage = new ImageView(context);
        mHeaderImage.setId(R.id.pub_fw_pull_to_refresh_image);
        imageFrame.addView(mHeaderImage, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mHeaderProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mHeaderProgress.setVisibility(View.GONE);
        imageFrame.addView(mHeaderProgress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mInnerLayout.addView(imageFrame);

        LinearLayout textColumn = new LinearLayout(context);
        textColumn.setOrientation(LinearLayout.VERTICAL);
        textColumn.setGravity(Gravity.CENTER);
        mHeaderText = new TextView(context);
        mHeaderText.setId(R.id.pub_fw_pull_to_refresh_text);
        mHeaderText.setPadding(padding, 0, 0, 0);
        textColumn.addView(mHeaderText);
        mInnerLayout.addView(textColumn);

        int drawable = getDefaultDrawableResId();
        if (drawable != 0) {
            setLoadingDrawable(getResources().getDrawable(drawable));
        }
        reset();
    }

    public final LinearLayout getmInnerLayout() {
        return mInnerLayout;
    }

    /** The height (or width) a pull has to reach before a release refreshes. */
    public final int getContentSize() {
        if (getHeight() == 0 && getWidth() == 0) {
            measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            return mScrollDirection == PullToRefreshBase.Orientation.HORIZONTAL
                    ? getMeasuredWidth() : getMeasuredHeight();
        }
        return mScrollDirection == PullToRefreshBase.Orientation.HORIZONTAL ? getWidth() : getHeight();
    }

    public final void setLoadingDrawable(Drawable drawable) {
        mHeaderImage.setImageDrawable(drawable);
        onLoadingDrawableSet(drawable);
    }

    public final void setTextColor(ColorStateList color) {
        mHeaderText.setTextColor(color);
    }

    public final void onPull(float scaleOfLayout) {
        onPullImpl(scaleOfLayout);
    }

    public final void pullToRefresh() {
        mHeaderText.setText(mPullLabel);
        pullToRefreshImpl();
    }

    public final void releaseToRefresh() {
        mHeaderText.setText(mReleaseLabel);
        releaseToRefreshImpl();
    }

    public final void refreshing() {
        mHeaderText.setText(mRefreshingLabel);
        refreshingImpl();
    }

    public final void reset() {
        mHeaderText.setText(mPullLabel);
        mHeaderImage.setVisibility(View.VISIBLE);
        mHeaderProgress.setVisibility(View.GONE);
        resetImpl();
    }

    @Override
    public void setPullLabel(CharSequence pullLabel) {
        mPullLabel = pullLabel;
    }

    @Override
    public void setRefreshingLabel(CharSequence refreshingLabel) {
        mRefreshingLabel = refreshingLabel;
    }

    @Override
    public void setReleaseLabel(CharSequence releaseLabel) {
        mReleaseLabel = releaseLabel;
    }

    /** 0 for none; subclasses name the image that shows while pulling. */
    protected int getDefaultDrawableResId() {
        return 0;
    }

    protected void onLoadingDrawableSet(Drawable imageDrawable) {
    }

    /**
     * The hooks have default bodies in this stub, such as a rotation of up to 180 degrees here and
     * the spinner in refreshingImpl, while the library declares them abstract and each header
     * subclass implements them.
     */
    protected void onPullImpl(float scaleOfLayout) {
        mHeaderImage.setRotation(Math.min(scaleOfLayout, 1f) * 180f);
    }

    protected void pullToRefreshImpl() {
    }

    protected void releaseToRefreshImpl() {
    }

    protected void refreshingImpl() {
        mHeaderImage.setVisibility(View.INVISIBLE);
        mHeaderProgress.setVisibility(View.VISIBLE);
    }

    protected void resetImpl() {
        mHeaderImage.setRotation(0);
    }
}
