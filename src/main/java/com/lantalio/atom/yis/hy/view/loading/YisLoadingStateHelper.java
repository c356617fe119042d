/*
 * Static helpers that find a page's YisLoadingWebView by pageId in the YisPageHolder singleton.
 * They then show or hide its network-failure view, set its retry listener, or report whether it is
 * shown. Show and hide run at once on the main thread and are otherwise posted to the main looper,
 * because they change view visibility. When no view is registered for the id, the helpers do
 * nothing, and isShownFailedPage returns false. The casts to YisLoadingViewController rely on
 * YisLoadingWebView creating that controller class.
 */
package com.lantalio.atom.yis.hy.view.loading;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.lantalio.atom.yis.hy.view.YisPageHolder;
import com.lantalio.atom.yis.lib.jscore.common.Common;

/**
 * 页面加载失败状态的显示/隐藏工具
 */
public class YisLoadingStateHelper {

    public static void showLoadFail(String pageId){
        isShowLoadFail(pageId,true);
    }

    /**
     * @param pageId 业务
     * @param isShow 是否显示
     */
    public static void isShowLoadFail(final String pageId,final boolean isShow){
        // A null or empty pageId is ignored instead of being looked up.
        if (TextUtils.isEmpty(pageId)){
            return ;
        }
        // The view is looked up before any thread switch, so the posted task holds the view itself
        // rather than the id.
        final YisLoadingWebView loadingWebView = YisPageHolder.getInstance().getYisLoadingWebView(pageId);
        if (loadingWebView==null){
            return;
        }
        // On the main thread the change happens immediately. From any other thread it is posted,
        // so it happens after this method has returned.
        if( Common.isMainThread()) {
            if (isShow) {
                showLoadFailNow(loadingWebView);
            } else {
                unShowLoadFailNow(loadingWebView);
            }
        }else{
            runInMain(new Runnable() {
                @Override
                public void run() {
                    if (isShow){
                        showLoadFailNow(loadingWebView);
                    }else{
                        unShowLoadFailNow(loadingWebView);
                    }
                }
            });
        }
    }

    /**
     * @param pageId 业务
     */
    public static void unShowLoadFail(final String pageId){
        isShowLoadFail(pageId,false);
    }

    /**
     * 重新加载按钮的点击事件
     * @param listener
     */
    public static void setRetryLoadClickListener(View.OnClickListener listener,String pageId){
        // Unlike isShowLoadFail, this does not check pageId for emptiness, and it sets the
        // listener on the calling thread.
        YisLoadingWebView yisLoadingWebView = YisPageHolder.getInstance().getYisLoadingWebView(pageId);
        if (yisLoadingWebView!=null){
            ((YisLoadingViewController)yisLoadingWebView.getILoadingViewController()).setRetryLoadClickListener(listener);
        }
    }

    /**
     * @param pageId 业务类型
     * @return true:当前correspond是否在显示错误页
     */
    public static boolean isShownFailedPage(String pageId){
        // Reads visibility on the calling thread and returns false when no page is registered for
        // pageId.
        YisLoadingWebView yisLoadingWebView = YisPageHolder.getInstance().getYisLoadingWebView(pageId);
        if (yisLoadingWebView!=null){
            return ((YisLoadingViewController)yisLoadingWebView.getILoadingViewController()).isShownFailedPage();
        }
        return false;
    }

    /**
     * For callers that already hold the view; this path can only show the failure view, never hide
     * it.
     */
    public static void showLoadFail(final YisLoadingWebView loadingWebView){
        if (loadingWebView==null){
            return ;
        }
        if( Common.isMainThread()) {
            showLoadFailNow(loadingWebView);
        }else{
            runInMain(new Runnable() {
                @Override
                public void run() {
                    showLoadFailNow(loadingWebView);
                }
            });
        }
    }

    private static void showLoadFailNow(final YisLoadingWebView loadingWebView){
        loadingWebView.getILoadingViewController().setFailedState();
    }

    private static void unShowLoadFailNow(final YisLoadingWebView loadingWebView){
        (( YisLoadingViewController ) loadingWebView.getILoadingViewController()).setNetFailedViewGone();
    }

    /**
     * Creates a new Handler on each call; the runnable is queued behind any work already pending
     * on the main thread.
     */
    private static void runInMain(Runnable runnable){
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post( runnable );
    }




}
