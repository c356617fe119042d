/*
 * Frame layout that follows a business request through its ResponseCallback methods and switches
 * between a loading view and an optional retry-style error view. The request start shows the
 * loading view. A retry hides it and shows the error view. A fail hides both. Error, retry and
 * fail events are passed on to the LoadingCallback unless the view has been detached. Both child
 * views are stacked in the same frame, so bringToFront decides which one is on top.
 */
package ctrip.base.ui.loadinglayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import ctrip.android.basebusiness.sotp.ResponseCallback;
import ctrip.android.basebusiness.sotp.model.BusinessRequest;
import ctrip.android.basebusiness.sotp.model.ErrorInfo;
import ctrip.android.pay.R;
import ctrip.android.pay.base.helper.ResourceUtilKt;
import ctrip.android.pay.qrcode.view.QrCodeStatusView;

public class CtripLoadingLayout extends FrameLayout implements ResponseCallback {
    public View loadingView;
    protected QrCodeStatusView errorView;
    private LoadingCallback callback;
    /**
     * Only when true (set from the show_error_layout XML attribute) does any error-view method
     * create or toggle the error view; otherwise those calls do nothing.
     */
    private boolean showErrorLayout = false;
    /**
     * Set in onDetachedFromWindow and left set by onAttachedToWindow, so once the view is detached
     * every later callback forward is suppressed.
     */
    public boolean detached = false;
    private int failCount = 0;
    /**
     * Read by initLoadingView, so the XML constructor must assign it before that call for a custom
     * loading layout to take effect.
     */
    private int loadingLayoutRes = R.layout.common_list_view_loading_indicator;
    private int errorLayoutNetUnconnect;
    private int errorLayoutNetFail;
    private int errorLayoutNetTimeout;
    private int errorLayoutDataFail;
    private int errorLayoutOther;
    private int errorLayoutNormalFail;
    /**
     * Invoked by the error view's retry button; it must be set with setRefreashClickListener
     * before that button is tapped.
     */
    private OnClickListener refreshClickListener;

    public CtripLoadingLayout(Context context) {
        super(context);
        this.initLoadingView();
    }

    /**
     * Styled attributes are read first and the TypedArray is recycled before initLoadingView runs,
     * because inflation depends on loadingLayoutRes.
     */
    public CtripLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CtripLoadingLayout);
            if (array != null) {
                this.showErrorLayout = array.getBoolean(R.styleable.CtripLoadingLayout_show_error_layout, false);
                this.loadingLayoutRes = array.getResourceId(R.styleable.CtripLoadingLayout_loading_layout, R.layout.common_list_view_loading_indicator);
                this.errorLayoutNetUnconnect = array.getResourceId(R.styleable.CtripLoadingLayout_error_layout_net_unconnect, 0);
                this.errorLayoutNetFail = array.getResourceId(R.styleable.CtripLoadingLayout_error_layout_net_fail, 0);
                this.errorLayoutNetTimeout = array.getResourceId(R.styleable.CtripLoadingLayout_error_layout_net_timeout, 0);
                this.errorLayoutDataFail = array.getResourceId(R.styleable.CtripLoadingLayout_error_layout_data_fail, 0);
                this.errorLayoutOther = array.getResourceId(R.styleable.CtripLoadingLayout_error_layout_other, 0);
                this.errorLayoutNormalFail = array.getResourceId(R.styleable.CtripLoadingLayout_error_layout_normal_fail, 0);
                array.recycle();
            }
        }

        this.initLoadingView();
        this.setBackgroundColor(ResourceUtilKt.getColor2(R.color.pay_color_f5f8fb));
    }

    protected void initLoadingView() {
        LayoutInflater inflater = (LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.loadingView = inflater.inflate(this.loadingLayoutRes, (ViewGroup)null);
        // In the layout editor the loading view is inflated but not added as a child.
        if (this.isInEditMode()) {
        } else {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
            this.addView(this.loadingView, params);
        }
    }

    public void showErrorView(ErrorInfo errorInfo) {
        this.addErrorView(errorInfo, true);
    }

    /**
     * The error view is rebuilt on every call: any previous one is removed first so that only one
     * stays in the frame. Its title, text and image are fixed resources, and errorInfo only
     * decides whether anything happens, so a null errorInfo leaves the current views as they are.
     */
    public void addErrorView(ErrorInfo errorInfo, boolean show) {
        if (errorInfo != null && this.showErrorLayout) {
            if (this.errorView != null) {
                this.removeView(this.errorView);
            }

            this.errorView = new QrCodeStatusView(this.getContext());
            this.errorView.setImageView(R.drawable.pay_qrcode_tip);
            this.errorView.setTitle(R.string.pay_foundation_network_unavailable);
            this.errorView.setContentRes(R.string.pay_network_retry, R.style.pay_16_999999);
            // The retry button delegates to refreshClickListener, which is looked up when the
            // button is clicked rather than when the view is built.
            this.errorView.setPrimaryButton(R.string.pay_retry, new OnClickListener() {
                @Override
                public void onClick(View view) {
                    CtripLoadingLayout.this.refreshClickListener.onClick(view);
                }
            });
            this.errorView.setBackground((Drawable)null);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ResourceUtilKt.getDimensionPixelOffset2(R.dimen.pay_dimen_345dp), ResourceUtilKt.getDimensionPixelOffset2(R.dimen.pay_dimens_408dp));
            // Gravity value 1 is Gravity.CENTER_HORIZONTAL, so the fixed-size error panel sits
            // centred at the top and setErrorLayoutMarginTop can shift it down.
            params.gravity = 1;
            this.addView(this.errorView, params);
            this.displayErrorView();
        }
    }

    @Override
    public void onRequestStart(BusinessRequest request) {
        this.showLoadingView();
    }

    @Override
    public void onRequestError(String businessCode, ErrorInfo errorInfo) {
        this.notifyError(businessCode, errorInfo);
    }

    @Override
    public void onRequestFail(String businessCode, ErrorInfo errorInfo, boolean flag) {
        this.handleRequestFail(businessCode, errorInfo, flag);
    }

    @Override
    public void onRequestRetry(String businessCode, ErrorInfo errorInfo, boolean flag) {
        this.handleRequestRetry(businessCode, errorInfo, flag);
    }

    public void showLoadingView() {
        if (this.loadingView != null) {
            this.loadingView.setClickable(true);
            this.loadingView.setVisibility(View.VISIBLE);
            // bringToFront puts the loading view above an error view left in the frame; the error
            // view is also hidden right after if error layouts are enabled.
            this.loadingView.bringToFront();
        }

        if (this.showErrorLayout && this.errorView != null) {
            this.errorView.setVisibility(View.GONE);
        }

    }

    /**
     * A request error is reported to the callback as onCancel with false as its flag, and the
     * views are left as they are.
     */
    public void notifyError(String businessCode, ErrorInfo errorInfo) {
        if (this.callback != null && !this.detached) {
            this.callback.onCancel(businessCode, errorInfo, false);
        }

    }

    public void hideLoadingView() {
        if (this.loadingView != null) {
            this.loadingView.setVisibility(View.GONE);
        }

    }

    /**
     * For a retryable failure the loading view is hidden and the error panel with its retry button
     * is shown before the callback hears onFail, so the UI is already in its error state when the
     * callback runs.
     */
    public void handleRequestRetry(String businessCode, ErrorInfo errorInfo, boolean flag) {
        this.hideLoadingView();
        this.showErrorView(errorInfo);
        if (this.callback != null && !this.detached) {
            this.callback.onFail(businessCode, errorInfo, flag);
        }

    }

    public void displayErrorView() {
        if (this.showErrorLayout && this.errorView != null) {
            if (this.loadingView != null) {
                this.loadingView.setVisibility(View.GONE);
            }

            this.errorView.setClickable(true);
            this.errorView.setVisibility(View.VISIBLE);
            this.errorView.bringToFront();
        }

    }

    /**
     * Unlike handleRequestRetry, a plain failure hides both the loading and error views, bumps
     * failCount, and leaves what to show to the callback.
     */
    public void handleRequestFail(String businessCode, ErrorInfo errorInfo, boolean flag) {
        this.hideLoadingView();
        ++this.failCount;
        if (this.showErrorLayout && this.errorView != null) {
            this.errorView.setVisibility(View.GONE);
        }

        if (this.callback != null && !this.detached) {
            this.callback.onFail(businessCode, errorInfo, flag);
        }

    }

    public void hideErrorView() {
        if (this.showErrorLayout && this.errorView != null) {
            this.errorView.setVisibility(View.GONE);
        }

    }

    /**
     * Checks only the view's own visibility flag, so it can be true even when showErrorLayout is
     * false, as long as an error view exists.
     */
    public boolean getErrorViewVisible() {
        return this.errorView != null && this.errorView.getVisibility() == View.VISIBLE;
    }

    public boolean getLoadingViewVisible() {
        return this.loadingView != null && this.loadingView.getVisibility() == View.VISIBLE;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        this.detached = true;
        super.onDetachedFromWindow();
    }

    public void setCallBackListener(LoadingCallback callback) {
        this.callback = callback;
    }

    /**
     * The cast holds because addErrorView adds the error view with FrameLayout.LayoutParams;
     * requestLayout applies the new margin.
     */
    public void setErrorLayoutMarginTop(int topMargin) {
        if (this.errorView != null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)this.errorView.getLayoutParams();
            params.topMargin = topMargin;
            this.errorView.requestLayout();
        }

    }

    /**
     * The loading view's params come from initLoadingView's addView, which adds it with
     * FrameLayout.LayoutParams.
     */
    public void setLoadingLayoutMarginTop(int topMargin) {
        if (this.loadingView != null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)this.loadingView.getLayoutParams();
            params.topMargin = topMargin;
            this.loadingView.requestLayout();
        }

    }

    public void setRefreashClickListener(OnClickListener listener) {
        this.refreshClickListener = listener;
    }
}
