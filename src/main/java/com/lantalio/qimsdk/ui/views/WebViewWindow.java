/*
 * Shows a web page in a full-screen popup whose content panel takes a ratio of the screen height,
 * placed at the bottom of the anchor view's window. The constructor builds the popup, and through
 * the builder's view callback initViews wires up the web view, its loading and failure overlays, a
 * close-URL filter and the reload button. show, updateHeight and keyboardShow then size and place
 * the popup from the stored heightRatio. A saved click action supplies the cancel action sent on a
 * background tap or a load error. release dismisses the popup and destroys the web view, after
 * which isShow reports false and close does nothing.
 */
package com.lantalio.qimsdk.ui.views;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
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
import com.lantalio.qimsdk.base.module.message.UiMessage;
import com.lantalio.qimsdk.constants.MessageCreateby;
import com.lantalio.qimsdk.utils.ClickActionUtils;
import com.lantalio.qimsdk.utils.Utils;
import com.lantalio.tools.log.QLog;

/**
 * 功能描述: 内置浏览器弹窗
 * 用于加载外部的内链和外链，使用的是HyWebView
 */
public class WebViewWindow {

    private CommonPopupWindow popupWindow;
    private Context context;
    private View anchorView;
    private HyWebView webView;
    private View contentView;
    /**
     * Last URL given to show, which the reload button loads again.
     */
    private String url;
    private boolean hasError;//是否加载失败
    private float heightRatio = 0.5f;//弹窗高度占屏幕高度的比例(0-1)
    private PopupWindow.OnDismissListener dismissListener;//关闭的监听事件
    private UiMessage.ClickAction clickAction; // 保存Action，以便点击返回时调用

    public WebViewWindow(Context context, View view) {
        this.context = context;
        this.anchorView = view;
        //第一个参数view就是下拉popupWindow里面的布局，这里主要获取控件
        popupWindow = new CommonPopupWindow.Builder(this.context)
                .setView(R.layout.pub_imsdk_view_webview_contenter)
                .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                .setOutsideTouchable(false)
                .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                    @Override
                    public void getChildView(View view, int layoutResId) {
                        initViews(view);
                    }
                })
                .create();
        // Lets the popup take input focus.
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Each dismissal clears the web view's back history before the caller's listener
                // runs.
                webView.clearHistory();
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
    }

    /**
     * 具体控件的初始化
     *
     * @param view
     */
    private void initViews(View view) {
        // The layout must contain all these ids; contentView is the panel that show and
        // updateHeight resize.
        contentView = view.findViewById(R.id.pub_imsdk_pop_content);
        View popBg = view.findViewById(R.id.pub_imsdk_pop_bg);
        final RelativeLayout errorView = (RelativeLayout) view.findViewById(R.id.pub_imsdk_error_view);
        final LinearLayout failedView = (LinearLayout) view.findViewById(R.id.pub_imsdk_failed);
        Button reloadBtn = (Button) view.findViewById(R.id.pub_imsdk_btn_retry);
        final ProgressBar loadingBar = (ProgressBar) view.findViewById(R.id.pub_imsdk_loading);
        webView = (HyWebView) view.findViewById(R.id.pub_imsdk_webview);

        popBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A background tap closes the popup at once. The cancel action is sent 300 ms
                // later, and only if the context is an Activity that is still running, so for any
                // other context it is never sent.
                close();
                //回调取消函回调，弹窗消失300毫秒后回调
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (context instanceof Activity && Utils.activityIsRunning((Activity) context)) {//页面还存在的情况下才回调
                            sendCancelAct();
                        }
                    }
                }, 300);
            }
        });

        // Registers the web view with the project ProjectManager returns for null and gives the
        // view that same project.
        Project project = ProjectManager.getInstance().getProject(null);
        project.addHyWebView(webView);
        webView.setProject(project);

        // Guarded because the mixed-content setting is only available from API 21.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            //不允许HTTPS页面加载HTTP资源(混合内容)
            webView.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webView.addWebViewState(new WebViewState() {
            @Override
            public void onProgressChanged(IHyWebView webView, int newProgress) {

            }

            @Override
            public void onReceivedTitle(IHyWebView webView, String title) {

            }

            @Override
            public void onPageStarted(IHyWebView webView, String url) {
                QLog.i("WebViewWindow", "onPageStarted s=" + url);
                // Each new page clears the error flag, shows the overlay with the spinner and
                // hides the failure panel.
                hasError = false;

                loadingBar.setVisibility(View.VISIBLE);
                failedView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageStopped(IHyWebView webView, String url) {

                // The flag keeps the failure panel up when the stop callback follows an error;
                // otherwise the whole overlay is hidden.
                if(!hasError){
                    QLog.i("WebViewWindow", "onPageFinished s=" + url);
                    errorView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedError(IHyWebView webView, int errorCode, String description, String failingUrl) {
                QLog.i("WebViewWindow", "onReceivedError s="+description);
                hasError = true;

                loadingBar.setVisibility(View.GONE);
                failedView.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.VISIBLE);
                // Each error also sends the saved action's cancel action, tagged as coming from
                // the window, without closing the popup.
                if (clickAction != null) {
                    ClickActionUtils.dealAction(context, clickAction.cancelAct, MessageCreateby.FromWindow.value(), clickAction.title);
                }
            }

            @Override
            public void onJsPrompt(IHyWebView webView, String message) {

            }
        });
        webView.addFilter(new IFilter() {
            @Override
            public boolean shouldOverrideUrlLoading(IHyWebView webView, String url) {
                //拦截H5关闭浏览器的请求
                if (!TextUtils.isEmpty(url) && url.toLowerCase().startsWith("webviewjscallback://closewebview")) {
                    close();
                    return true;
                }
                return false;
            }

            @Override
            public QunarWebResourceResponse shouldInterceptRequest(IHyWebView webView, String url, String contentType) {
                return null;
            }
        });
        reloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads the URL stored by the last show, not the current page.
                webView.loadUrl(url);
            }
        });
    }

    /**
     * 弹出浏览网页窗口
     *
     * @param heightRatio 显示的高度
     * @param url         URL地址
     */
    public void show(float heightRatio, String url) {
        this.url = url;
        // A ratio of 0 or below keeps the previous one, which starts at 0.5.
        if (heightRatio > 0) {
            this.heightRatio = heightRatio;
        }

        // Resizes the panel even if the popup is already showing; a 2000 px screen with ratio 0.6
        // gives 1200 px.
        if (contentView.getLayoutParams() != null) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
            lp.height = (int) (CommonViewUtil.getScreenHeight(context) * this.heightRatio);
            contentView.setLayoutParams(lp);
        }

        // When the popup is already showing, the new URL is only stored for reload and is not
        // loaded.
        if (isShow()) {
            return;
        }

        webView.loadUrl(this.url);
        // Gravity BOTTOM places the popup at the bottom of the anchor's window.
        popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
    }

    public void show(UiMessage.ClickAction action) {
        // A null action is ignored. Otherwise the action is kept for later cancel handling, and
        // its height and h5Url become the ratio and the URL.
        if(action != null) {
            this.clickAction = action;
            show(action.height, action.h5Url);
        }
    }

    /**
     * 更新弹窗高度
     *
     * @param heightRatio 占屏幕高度的比例数值
     */
    public void updateHeight(float heightRatio) {
        // Unlike show, stores any value, including 0 or below; while hidden, the panel keeps its
        // size until the next show.
        this.heightRatio = heightRatio; // 存储高度比例
        if (isShow()) {
            if (contentView.getLayoutParams() != null) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
                lp.height = (int) (CommonViewUtil.getScreenHeight(context) * this.heightRatio);
                contentView.setLayoutParams(lp);
            }
            // On API 24 only, the popup is moved down to begin at the remaining screen space: a
            // 2000 px screen at ratio 0.6 gives y 800 and height 1200. Other levels keep y at 0.
            if (Build.VERSION.SDK_INT == 24) {
                popupWindow.update(0, (int) (CommonViewUtil.getScreenHeight(context) * (1 - this.heightRatio)), ViewGroup.LayoutParams.MATCH_PARENT,
                        (int) (CommonViewUtil.getScreenHeight(context) * this.heightRatio));
            } else {
                popupWindow.update(0, 0, ViewGroup.LayoutParams.MATCH_PARENT,
                        (int) (CommonViewUtil.getScreenHeight(context) * this.heightRatio));
            }
        }
    }

    /**
     * 键盘弹出时的更新窗口位置
     *
     * @param height 键盘高度
     */
    public void keyboardShow(int height) {
        // Does nothing while hidden. On API 24 the top is the screen height less the panel height
        // less the keyboard height, floored at 0: 2000 - 1000 - 600 = 400 at ratio 0.5, and a 1200
        // px keyboard gives 0. Other levels use the keyboard height as the y offset directly.
        if (isShow()) {
            if (Build.VERSION.SDK_INT == 24) {
                popupWindow.update(0, Math.max(CommonViewUtil.getScreenHeight(context) - (int) (CommonViewUtil.getScreenHeight(context) * heightRatio) - height, 0),
                        ViewGroup.LayoutParams.MATCH_PARENT, (int) (CommonViewUtil.getScreenHeight(context) * heightRatio));
            } else {
                popupWindow.update(0, height,
                        ViewGroup.LayoutParams.MATCH_PARENT, (int) (CommonViewUtil.getScreenHeight(context) * heightRatio));
            }
        }
    }

    /**
     * 关闭浏览网页窗口
     */
    public void close() {
        // After release the popup is null, so this does nothing.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public boolean isShow() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void release() {
        if (popupWindow != null) {
            // The window is dismissed first. The web view is destroyed only while the popup
            // reference is still held. A second call does nothing.
            popupWindow.dismiss();
            if (webView != null) {
                webView.onDestory();
                webView = null;
            }
            popupWindow = null;
        }
    }

    public HyWebView getWebView() {
        // Null after release.
        return webView;
    }

    public int getHeight() {
        // Computed from the stored ratio and the screen height, not read from the popup: the
        // default 0.5 on a 2000 px screen gives 1000, even while hidden.
        return (int) (CommonViewUtil.getScreenHeight(context) * heightRatio);
    }

    public void sendCancelAct() {
        // Without a saved action nothing is sent. The action is kept after dismissal, so a later
        // call sends the same cancel action again.
        if (clickAction == null) {
            return;
        }
        ClickActionUtils.dealAction(context, clickAction.cancelAct, MessageCreateby.FromWindow.value(), clickAction.title);
    }

    public void setDissListener(PopupWindow.OnDismissListener dissListener) {
        // Replaces any earlier listener; the popup calls it on each dismissal after the web
        // history is cleared.
        this.dismissListener = dissListener;
    }
}
