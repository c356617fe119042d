/*
 * Shows a web page in a full-screen popup anchored at the bottom of a root view, with a content
 * panel sized as a fraction of the screen height. The constructor builds the popup, and its
 * child-view callback wires up the web view, a loading/error overlay, a retry button and a
 * tap-to-close background. show() loads the stored URL and displays the popup, updateHeight() and
 * keyboardShow() resize or move it while it is showing, and close() or release() dismiss it. The
 * page-load callbacks share the isFailure flag, so a finished load hides the overlay only when no
 * error was reported.
 */
package com.lantalio.ochatsdk.view.window;

import com.lantalio.qimsdk.ui.views.CommonPopupWindow;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.lantalio.hy.Project;
import com.lantalio.hy.ProjectManager;
import com.lantalio.hy.context.IHyWebView;
import com.lantalio.hy.context.WebViewState;
import com.lantalio.hy.filter.IFilter;
import com.lantalio.hy.hywebview.HyWebView;
import com.lantalio.hy.util.QunarWebResourceResponse;
import com.lantalio.imsdk.R;
import com.lantalio.imsdk.core.util.LogUtil;
import com.lantalio.ochatsdk.model.QImMessage;
import com.lantalio.ochatsdk.util.ClickActionUtils;
import com.lantalio.ochatsdk.util.view.CommonViewUtil;

public class WebViewWindow {

    /**
     * Created once in the constructor and set to null only by release().
     */
    private CommonPopupWindow mWebViewWindow;
    /**
     * Fraction of the screen height given to the content panel, half by default. show() replaces
     * it only with a positive value, while updateHeight() replaces it with any value; e.g. a 2000
     * px screen at 0.5 gives a 1000 px panel.
     */
    private float mHeightPercent = 0.5f;
    private HyWebView mHyWebview;
    private View mPubImsdkPopContent;
    private View pubImsdkPopBg;
    private View mRootView;
    private Context mContext;
    private String mUrl;
    private QImMessage.ClickAction mClickAct;
    /**
     * Set by onReceivedError and cleared by onPageStarted. onPageStopped reads it so the overlay
     * stays visible after a failed load.
     */
    private boolean isFailure;
    private PopupWindow.OnDismissListener onDismissListener;

    public WebViewWindow(Context context, View rootView) {
        mContext = context;
        mRootView = rootView;
        // The popup itself fills the parent; the visible panel height is set separately on the
        // content view in show() and updateHeight().
        mWebViewWindow = new CommonPopupWindow.Builder(mContext)
                .setView(R.layout.pub_imsdk_view_webview_contenter)
                .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                .setOutsideTouchable(false)
                .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                    @Override
                    public void getChildView(View view, int layoutResId) {
                        // Assigns mPubImsdkPopContent and mHyWebview, which show(), updateHeight()
                        // and the dismiss listener dereference.
                        initWebChildView(view);
                    }
                }).create();
        // A focusable popup can take input focus, so the web view inside it can receive keyboard
        // input.
        mWebViewWindow.setFocusable(true);

        mWebViewWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Clearing history on every dismiss means the next show() starts without the
                // previous back stack. Any listener given to setDissListener is notified
                // afterwards.
                mHyWebview.clearHistory();
                    if (onDismissListener != null) {
                        onDismissListener.onDismiss();
                    }
            }
        });
    }

    /**
     * Finds the views in the inflated layout and attaches the behaviour. pubImsdkErrorView is one
     * overlay that holds both the loading spinner and the failure panel, and the page-state
     * callbacks below switch between them.
     */
    private void initWebChildView(View view) {
            mPubImsdkPopContent = view.findViewById(R.id.pub_imsdk_pop_content);
            pubImsdkPopBg = view.findViewById(R.id.pub_imsdk_pop_bg);
            final RelativeLayout pubImsdkErrorView = view.findViewById(R.id.pub_imsdk_error_view);
            final LinearLayout pub_imsdk_failed = view.findViewById(R.id.pub_imsdk_failed);
            Button pub_imsdk_btn_retry = view.findViewById(R.id.pub_imsdk_btn_retry);
            final ProgressBar pub_imsdk_loading = view.findViewById(R.id.pub_imsdk_loading);
            mHyWebview = view.findViewById(R.id.pub_imsdk_webview);
            // Outside touches are disabled, so tapping this background view is how the user closes
            // the window; it runs the dismiss listener set in the constructor.
            pubImsdkPopBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    close();
                }
            });
            Project project = ProjectManager.getInstance().getProject(null);
            project.addHyWebView(mHyWebview);
            mHyWebview.setProject(project);
            mHyWebview.addWebViewState(new WebViewState() {
                @Override
                public void onPageStarted(IHyWebView view, String url) {
                    LogUtil.i("hql","onPageStarted s="+url);
                    // A new load resets the failure flag and puts the overlay into loading mode:
                    // spinner shown, failure panel hidden.
                    isFailure = false;
                    pub_imsdk_loading.setVisibility(View.VISIBLE);
                    pub_imsdk_failed.setVisibility(View.GONE);
                    pubImsdkErrorView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onProgressChanged(IHyWebView webView, int newProgress) {
                }

                @Override
                public void onPageStopped(IHyWebView view, String url) {
                    // Only a load with no reported error hides the overlay. After onReceivedError
                    // the failure panel and its retry button stay on screen.
                    if (!isFailure) {
                        LogUtil.i("hql", "onPageFinished s=" + url);
                        pubImsdkErrorView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onReceivedError(IHyWebView view, int errorCode, String description, String failingUrl) {
                    LogUtil.i("hql","onReceivedError s="+description);
                     // Switches the overlay to failure mode. If the window was opened from a click
                     // action, that action's cancel act is run with code 7.
                     isFailure = true;
                    pub_imsdk_loading.setVisibility(View.GONE);
                    pub_imsdk_failed.setVisibility(View.VISIBLE);
                    pubImsdkErrorView.setVisibility(View.VISIBLE);
                    if (mClickAct != null) {
                        ClickActionUtils.dealAction(mContext, mClickAct.cancelAct, 7);
                    }
                }

                @Override
                public void onReceivedTitle(IHyWebView webView, String title) {
                }

                @Override
                public void onJsPrompt(IHyWebView view, String message) {
                }

            });
            mHyWebview.addFilter(new IFilter() {
                @Override
                public boolean shouldOverrideUrlLoading(IHyWebView view, String url) {
                    // The match ignores case. This URL lets the page close the popup, and
                    // returning true stops the web view from loading it. A null, empty or other
                    // URL returns false and loads normally.
                    if (!TextUtils.isEmpty(url) && url.toLowerCase().startsWith("webviewjscallback://closewebview")) {
                        close();
                        return true;
                    }
                    return false;
                }

                @Override
                public QunarWebResourceResponse shouldInterceptRequest(IHyWebView webView, String url, String contentType) {
                    // Returning null intercepts no request.
                    return null;
                }
            });
            pub_imsdk_btn_retry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reloads the URL from the last show() call; onPageStarted then switches the
                    // overlay back to loading.
                    mHyWebview.loadUrl(mUrl);
                }
            });
    }

    /**
     * Stores the URL and resizes the panel even when the window is already showing, but loads and
     * shows only when it is not showing. On a visible window a new URL is therefore only kept for
     * retry. A zero or negative heightPercent keeps the previous fraction.
     */
    public void show(float heightPercent, String url) {
        mUrl = url;
        if (heightPercent > 0) {
            mHeightPercent = heightPercent;
        }
        if (mPubImsdkPopContent.getLayoutParams() != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPubImsdkPopContent.getLayoutParams();
            // E.g. a 1920 px screen at 0.6 gives 1152 px; the int cast truncates any fraction of a
            // pixel.
            layoutParams.height = (int) (CommonViewUtil.getScreenHeight(mContext) * mHeightPercent);
            mPubImsdkPopContent.setLayoutParams(layoutParams);
        }
        if (isShow()) {
            return;
        }
        mHyWebview.loadUrl(mUrl);
        mWebViewWindow.showAtLocation(mRootView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Keeps clickAct so that a load error or sendCancelAct() can run its cancel act. A null
     * argument does nothing.
     */
    public void show(QImMessage.ClickAction clickAct) {
        if (clickAct != null) {
            mClickAct = clickAct;
            show(clickAct.height, clickAct.h5Url);
        }
    }

    /**
     * The fraction is stored even when the window is hidden, so a later show() with a non-positive
     * height uses it. Resizing happens only while the window is showing.
     */
    public void updateHeight(float heightPercent) {
        this.mHeightPercent = heightPercent;
        if (isShow()) {
            if (mPubImsdkPopContent.getLayoutParams() != null) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPubImsdkPopContent.getLayoutParams();
                layoutParams.height = (int) (CommonViewUtil.getScreenHeight(mContext) * mHeightPercent);
                mPubImsdkPopContent.setLayoutParams(layoutParams);
            }
            // On API 24 the y offset is the screen height minus the panel height, e.g. a 2000 px
            // screen at 0.4 gives y 1200 and height 800. Other versions pass y 0 and change only
            // the height.
            if (Build.VERSION.SDK_INT == 24) {
                mWebViewWindow.update(0, (int) (CommonViewUtil.getScreenHeight(mContext) * (1 - mHeightPercent)), ViewGroup.LayoutParams.MATCH_PARENT,
                        (int) (CommonViewUtil.getScreenHeight(mContext) * mHeightPercent)
                );
            } else {
                mWebViewWindow.update(0, 0, ViewGroup.LayoutParams.MATCH_PARENT,
                        (int) (CommonViewUtil.getScreenHeight(mContext) * mHeightPercent)
                );
            }
        }
    }

    /**
     * Does nothing when the window is not showing. On API 24, y is screen minus panel minus
     * keyboard, floored at 0, e.g. 2000 - 1000 - 700 = 300. Elsewhere the keyboard height itself
     * is the y offset.
     */
    public void keyboardShow(int height) {
        if (isShow()) {
            if (Build.VERSION.SDK_INT == 24) {
                mWebViewWindow.update(0, Math.max(CommonViewUtil.getScreenHeight(mContext) - (int) (CommonViewUtil.getScreenHeight(mContext) * mHeightPercent) - height, 0), ViewGroup.LayoutParams.MATCH_PARENT,
                        (int) (CommonViewUtil.getScreenHeight(mContext) * mHeightPercent)
                );
            } else {
                mWebViewWindow.update(0, height, ViewGroup.LayoutParams.MATCH_PARENT,
                        (int) (CommonViewUtil.getScreenHeight(mContext) * mHeightPercent)
                );
            }

        }
    }

    public void close() {
        if (mWebViewWindow != null) {
            mWebViewWindow.dismiss();
        }
    }

    public boolean isShow() {
        return mWebViewWindow != null && mWebViewWindow.isShowing();
    }

    public void release() {
        // The window is dismissed first. Once both references are null, isShow() returns false
        // and close() does nothing.
        if (mWebViewWindow != null) {
            mWebViewWindow.dismiss();
            if (mHyWebview != null) {
                mHyWebview.onDestory();
                mHyWebview = null;
            }
            mWebViewWindow = null;
        }
    }

    /**
     * Pixel height of the panel from the current fraction, whether or not the window is showing.
     */
    public int getHeight() {
        return (int) (CommonViewUtil.getScreenHeight(mContext) * mHeightPercent);
    }

    /**
     * Uses the same code 7 as the load-error path. It expects show(ClickAction) to have stored a
     * click action first.
     */
    public void sendCancelAct() {
        ClickActionUtils.dealAction(mContext, mClickAct.cancelAct, 7);
    }

    /**
     * Only one listener is kept: a new call replaces the previous one, and null stops
     * notifications.
     */
    public void setDissListener (PopupWindow.OnDismissListener listener) {
        onDismissListener = listener;
    }
}
