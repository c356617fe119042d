/*
 * Hosts a stack of YisView pages inside one HyWebBaseActivity and acts as that activity's
 * lifecycle delegate. onCreate either restores a saved HyActivityManager item by its "_id" or
 * registers a new item and opens the first page from the "params" extra. Each open is validated
 * and then goes through an asynchronous QP check, which opens the real page, shows an error page
 * with a retry button, or reloads a failed page in place. Intent, result and permission events go
 * to the current YisView held by YisActivityHelper. Back presses pass through popup dismissal,
 * BackEventHandler and the helper's own back handling before the activity finishes with a result
 * code and the page's exit animation.
 */
package com.lantalio.atom.yis.hy.yis;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.yis.hy.bean.BottomBarInfo;
import com.lantalio.atom.yis.hy.plugin.router.RouterParams;
import com.lantalio.atom.yis.hy.util.BackEventHandler;
import com.lantalio.atom.yis.hy.util.QAVLogUtil;
import com.lantalio.atom.yis.hy.util.QPManager;
import com.lantalio.atom.yis.hy.util.YisAttrParseUtil;
import com.lantalio.atom.yis.hy.view.YisView;
import com.lantalio.atom.yis.hy.view.loading.YisLoadingStateHelper;
import com.lantalio.atom.yis.lib.bean.YisInfo;
import com.lantalio.atom.yis.lib.log.YisLog;
import com.lantalio.hy.browser.HyActivityManager;
import com.lantalio.hy.browser.HyWebBaseActivity;
import com.lantalio.hy.browser.IHyWebBaseProcessor;
import com.lantalio.hy.context.IHyPageStatus;
import com.lantalio.hy.hywebview.HyWebViewInfo;
import com.lantalio.hy.util.HyWebSynCookieUtil;
import com.lantalio.hy.util.LogUtil;
import com.lantalio.hy.util.NetworkUtil;
import com.lantalio.hy.util.animation.HyAnimationUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class YisBaseProcessor implements IHyWebBaseProcessor {
    public static final String BUNDLE_YIS_DATA_KEY = "yisdata";// 回传结果数据的key
    /**
     * Bundle key read by dealOpenType. Of the values below, only OPEN_TYPE_BACK triggers any
     * action; OPEN_TYPE_PUSH falls through to the default branch and does nothing.
     */
    public static final String OPEN_TYPE = "open_type";
    public static final int OPEN_TYPE_DEFAULT = 0;
    public static final int OPEN_TYPE_BACK = 1;
    public static final int OPEN_TYPE_PUSH = 2;
    public static final int DEFAULT_REQUEST_CODE = 121;

    private YisActivityHelper activityHelper;
    /**
     * Entry registered with HyActivityManager that outlives this processor. Its isPause flag is
     * set true in onSaveInstanceState and false in onStart and on restore, and onDestroy reads it
     * to decide whether the entry is kept for a recreated activity.
     */
    private HyActivityManager.ActivityItem activityItem;
    protected BackEventHandler backEventHandler = new BackEventHandler();
    // 默认退出动画
    protected int exitAnimate = HyAnimationUtil.getInstance().slideOutRight();
    private HyWebBaseActivity hyWebBaseActivity;
    private FrameLayout containerLayout;
    private boolean isFirstResume = true;// 首次onResume跳过，防止两次show()

    protected FrameLayout getContainerLayout() {
        return containerLayout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState, HyWebBaseActivity hyWebBaseActivity) {
        this.hyWebBaseActivity = hyWebBaseActivity;
        YisLog.perfTime("YisBaseProcessor", "YisBaseProcessor onCreate");
        containerLayout = new FrameLayout(hyWebBaseActivity);
        hyWebBaseActivity.setContentView(containerLayout);
        activityHelper = new YisActivityHelper(containerLayout, hyWebBaseActivity);

        // 活动被系统回收了，savedInstanceState就有值
        if (null == savedInstanceState) {
            savedInstanceState = hyWebBaseActivity.getIntent().getExtras();
        }
        if (null == savedInstanceState) {
            savedInstanceState = new Bundle();
        }

        String id = savedInstanceState.getString("_id");
        // A saved "_id" means the activity is being recreated. If the manager no longer holds that
        // item, the activity closes instead of opening anything. Without an id, a fresh item is
        // registered and a non-empty "params" string is required, otherwise the activity closes.
        if (!TextUtils.isEmpty(id)) {
            activityItem = HyActivityManager.getInstance().getActivityItem(id);
            if (null != activityItem) {
                // 恢复已保存的页面
                activityItem.isPause = false;
                activityItem.activity = hyWebBaseActivity;
                restoreWebViews(activityItem.hyWebViews);
            } else {
                hyWebBaseActivity.finish();
            }

        } else {
            activityItem = new HyActivityManager.ActivityItem();
            activityItem.activity = hyWebBaseActivity;
            HyActivityManager.getInstance().addActivityItem(activityItem);// 保存到activitys中

            String params = savedInstanceState.getString("params");
            if (!TextUtils.isEmpty(params)) {
                openFromActivity(params);
                dealOpenType(savedInstanceState);
            } else {
                hyWebBaseActivity.finish();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        activityItem.isPause = true;
        outState.putString("_id", activityItem.id);
    }

    /**
     * Takes a snapshot first and then clears the live list, so the loop walks the saved entries
     * while the list starts empty. Each entry is reopened in its original order through open, so
     * validation and the QP check run again for every restored page.
     */
    private void restoreWebViews(LinkedList<HyWebViewInfo> hyWebViews) {
        LinkedList<HyWebViewInfo> tempHyWebViews = new LinkedList<HyWebViewInfo>();
        tempHyWebViews.addAll(hyWebViews);
        int size = tempHyWebViews.size();

        hyWebViews.clear();
        for (int i = 0; i < size; i++) {
            HyWebViewInfo hyWebViewInfo = tempHyWebViews.get(i);
            open(hyWebViewInfo);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        sentHyViewIntent(intent);
        dealOpenType(bundle);
    }

    // 将intent传到HyView中
    private void sentHyViewIntent(Intent intent) {
        YisView hyView = activityHelper.getCurrentHyView();
        if (hyView != null) {
            for (IHyPageStatus status : hyView.getHyLoadingView().getHyIWebView().getHyPageStatusSet()) {
                status.onNewIntent(intent);
            }
        }
    }

    /**
     * The routerParams value is a JSON string that router(String) parses into RouterParams. If it
     * is missing, a back-type intent does nothing.
     */
    private void dealOpenType(Bundle bundle) {
        int open_type = bundle.getInt(OPEN_TYPE, OPEN_TYPE_DEFAULT);
        switch (open_type) {
            case OPEN_TYPE_BACK:
                // 按路由参数回退
                if (bundle.containsKey("routerParams")) {
                    router(bundle.getString("routerParams"));
                }
                break;
            case OPEN_TYPE_DEFAULT:
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        activityHelper.destroy();
        // A paused item that is not finishing is kept for the recreated activity. After removal,
        // a later restore with this item's id finishes instead of restoring.
        if (hyWebBaseActivity.isFinishing() || !activityItem.isPause) {
            HyActivityManager.getInstance().removeActivityItem(activityItem);
        }
    }

    @Override
    public void onStart() {
        HyWebSynCookieUtil.synCookie();
        activityItem.isPause = false;
    }

    @Override
    public void onResume() {
        try {
            if (isFirstResume) {
                isFirstResume = false;
                return;
            }
            // Later resumes notify before-show and then show, in that order. onPause mirrors this
            // with before-hide and then hide. Exceptions are caught so a failing page cannot crash
            // the lifecycle call.
            activityHelper.notifyBeforeShow();
            activityHelper.notifyShow();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onPause() {
        try {
            activityHelper.notifyBeforeHide();
            activityHelper.notifyHide();
        } catch (Exception e) {
            YisLog.e(e);
        }
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        YisView hyView = activityHelper.getCurrentHyView();
        if (null != hyView) {
            // 通知HyView activityResult事件
            hyView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        YisView yisView = activityHelper.getCurrentHyView();
        if (yisView != null) {
            // Null entries in the status set are skipped. Only the current page receives the
            // result, not pages lower in the stack.
            for (IHyPageStatus iStat : yisView.getHyLoadingView().getHyIWebView().getHyPageStatusSet()) {
                if (iStat != null) {
                    iStat.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
            }
        }
    }

    @Override
    public void hideSoftInput() {
        // Any exception is swallowed, for example when getCurrentFocus returns null because no
        // view has focus. The back flow that calls this then continues regardless.
        try {
            InputMethodManager imm = (InputMethodManager) hyWebBaseActivity
                    .getSystemService(HyWebBaseActivity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(hyWebBaseActivity.getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }
    }

    @Override
    public void goBack(JSONObject data, boolean continuationFlag) {
        LogUtil.i("TEST", "onBackPressed goBack time=" + System.currentTimeMillis());
        hideSoftInput();
        // If the helper reports that it handled the back, the activity stays open and no result is
        // set.
        if (activityHelper.back(data)) {
            return;
        }

        YisView yisView = activityHelper.getCurrentHyView();
        if (null != yisView) {
            Intent intent = new Intent();
            if (null != data) {
                intent.putExtra(BUNDLE_YIS_DATA_KEY, data.toJSONString());
            }
            // The result code depends only on whether data was given. null gives RESULT_CANCELED
            // with an empty intent. {"a":1} gives RESULT_OK with "yisdata" set to "{\"a\":1}". The
            // current page's exit animation replaces the default so finishActivity can use it.
            int code = (null == data) ? Activity.RESULT_CANCELED : Activity.RESULT_OK;
            hyWebBaseActivity.setResult(code, intent);
            exitAnimate = yisView.getExitAnimate();
        }

        finishActivity();
    }

    /**
     * The first page, opened from the launch intent, parses a scheme-style string and is shown
     * without an open animation. openFromApi parses JSON instead and enables animation.
     */
    protected void openFromActivity(String params) {
        activityHelper.setAnimationable(false);
        HyWebViewInfo info = getWebViewInfo();
        YisAttrParseUtil.parseYisScheme(info, params);

        open(info);
    }

    @Override
    public void openFromApi(String params) {
        activityHelper.setAnimationable(true);
        HyWebViewInfo info = getWebViewInfo();
        YisAttrParseUtil.parseYisJson(info, params);

        open(info);
    }

    @NonNull
    private HyWebViewInfo getWebViewInfo() {
        // The name starts empty so that the later empty-name check fills it from the page name.
        HyWebViewInfo info = new HyWebViewInfo();
        info.setName("");
        return info;
    }

    protected void open(HyWebViewInfo info) {
        YisLog.perf("YisOpen", "open begin");
        // When validation fails the activity closes, even if earlier pages are already open in it.
        if (!checkParams(info)) {
            finishActivity();
            return;
        }
        checkQpAndOpen(info);
    }

    /**
     * The callbacks run after QPManager's check, which has a timeout. Whether a failed page is
     * showing for info's page id decides between reusing the current view and creating a new one.
     */
    private void checkQpAndOpen(final HyWebViewInfo info) {
        // 检测QP，有则打开页面，没有则打开错误页
        QPManager.OnQPResult onQPResult = new QPManager.OnQPResult() {

            @Override
            public void onCancel() {
                // 重试的情况下，点击取消，回到上一个页面
                if (YisLoadingStateHelper.isShownFailedPage(info.getPageId())) {
                    onBackPressed(true);
                }
                // 没有页面时，点击取消直接关闭
                if (activityHelper.getYisViewList().isEmpty()) {
                    finishActivity();
                }
            }

            @Override
            public void hasQp() {
                // A retry that finds the QP reinitializes the existing error-page view in place
                // and reloads it, then clears the failed flag. This keeps the stack from gaining a
                // second view for the same page.
                if (YisLoadingStateHelper.isShownFailedPage(info.getPageId())) {// 重试页展示中，重新初始化
                    YisInfo yisInfo = new YisInfo(info.getHybridId(), info.getPageName(), info.getPageId());
                    activityHelper.getCurrentHyView().reInit(info, yisInfo);

                    // 重新加载
                    getActivityHelper().getCurrentHyView().getHyLoadingView().reload();
                    YisLoadingStateHelper.unShowLoadFail(info.getPageId());
                } else {
                    openNoCheck(info);
                }
            }

            @Override
            public void noQp() {
                // 没有QP，打开错误页，联网时点击重试重新检测
                if (!YisLoadingStateHelper.isShownFailedPage(info.getPageId())) {

                    openErrorPage(info);
                    YisLoadingStateHelper.setRetryLoadClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Context context = v.getContext();
                            boolean connected = NetworkUtil.isConnected(context);
                            if (connected) {
                                QAVLogUtil.retryLoadLog(info.getHybridId());
                                checkQpAndOpen(info);
                            }
                        }
                    }, info.getPageId());
                }
            }

        };

        new QPManager().checkAndDownloadQP4HasTimeout(hyWebBaseActivity, info.getHybridId(), onQPResult);

    }

    /**
     * overridePendingTransition is called after finish with no enter animation. exitAnimate is the
     * default slide-out-right unless goBack copied the current page's animation into it.
     */
    private void finishActivity() {
        hyWebBaseActivity.finish();
        hyWebBaseActivity.overridePendingTransition(0, exitAnimate);
    }

    protected void openNoCheck(HyWebViewInfo info) {
        openYisView(info, false);
    }

    /**
     * The view is linked to the helper and added to it before loadUrl, so it is the current view
     * by the time loading starts. The error-page flag chooses initPage over init.
     */
    private void openYisView(HyWebViewInfo info, boolean isErrorPageFlag) {
        info.setFrameType(2);// 设置容器类型
        YisView yisView = newYisView();
        yisView.setYisActivityHelper(getActivityHelper());
        YisInfo yisInfo = new YisInfo(info.getHybridId(), info.getPageName());
        info.setPageId(yisInfo.getPageId());// 参数封装空值补齐
        if (TextUtils.isEmpty(info.getName())) {
            info.setName(yisInfo.getPageName());// name为空时用pageName补齐
        }
        if (isErrorPageFlag) {
            initYisViewForErrorPage(yisView, info);
        } else {
            initYisView(yisView, info);
        }
        activityHelper.add(yisView);
        yisView.loadUrl();
        YisLog.perf("YisOpen", "open after");
    }

    protected void openErrorPage(HyWebViewInfo info) {
        openYisView(info, true);
    }

    protected YisView newYisView() {
        return new YisView(hyWebBaseActivity);
    }

    protected void initYisView(YisView yisView, HyWebViewInfo info) {
        YisInfo yisInfo = createYisInfo(info);
        yisView.init(info, yisInfo, null);
    }

    private YisInfo createYisInfo(HyWebViewInfo info) {
        YisInfo yisInfo = new YisInfo(info.getHybridId(), info.getPageName());
        info.setPageId(yisInfo.getPageId());// 参数封装空值补齐
        if (TextUtils.isEmpty(info.getName())) {
            info.setName(yisInfo.getPageName());// name为空时用pageName补齐
        }
        return yisInfo;
    }

    private void initYisViewForErrorPage(YisView yisView, HyWebViewInfo info) {
        YisInfo yisInfo = createYisInfo(info);
        yisView.initPage(info, yisInfo, null);
    }

    /**
     * Both URL flags read the same getUrl value, so the expression reduces to: hybrid id non-empty
     * and URL non-empty. The page name never changes the outcome. For example, hybridId "h" with
     * url "" returns false whatever the page name is.
     */
    private boolean checkParams(HyWebViewInfo info) {
        boolean urlEmpty = TextUtils.isEmpty(info.getUrl());
        boolean noPageNameWithUrl = TextUtils.isEmpty(info.getUrl());
        boolean hybridIdEmpty = TextUtils.isEmpty(info.getHybridId());
        boolean bundleNameEmpty = TextUtils.isEmpty(info.getPageName());
        return !hybridIdEmpty && ((!urlEmpty || !noPageNameWithUrl) && (!noPageNameWithUrl || !bundleNameEmpty));
    }

    private BottomBarInfo parseBottomBarInfo(HyWebViewInfo info) {
        if (TextUtils.isEmpty(info.getTab())) {
            return null;
        }

        BottomBarInfo bottomBarInfo = new BottomBarInfo();

        List<BottomBarInfo.ItemInfo> itemInfos = new ArrayList<>();
        BottomBarInfo.ItemInfo itemInfo = new BottomBarInfo.ItemInfo();
        itemInfo.setTitle("AAA");
        itemInfo.setPageName(info.getPageName());
        itemInfos.add(itemInfo);

        itemInfo = new BottomBarInfo.ItemInfo();
        itemInfo.setTitle("BBB");
        itemInfo.setPageName(info.getPageName());
        itemInfos.add(itemInfo);

        itemInfo = new BottomBarInfo.ItemInfo();
        itemInfo.setTitle("CCC");
        itemInfo.setPageName(info.getPageName());
        itemInfos.add(itemInfo);

        String json = JSON.toJSONString(itemInfos);
        if (!TextUtils.isEmpty(json)) {

            bottomBarInfo.itemInfoList = JSON.parseArray(json, BottomBarInfo.ItemInfo.class);
            if (bottomBarInfo.itemInfoList.isEmpty()) {
                return null;
            }

        } else {
            return null;
        }

        if (!TextUtils.isEmpty(info.getPageName())) {
            boolean isHaveSelect = false;
            for (int i = 0; i < bottomBarInfo.itemInfoList.size(); i++) {
                BottomBarInfo.ItemInfo itemTemp = bottomBarInfo.itemInfoList.get(i);
                if (info.getPageName().equals(itemTemp.getPageName())) {
                    bottomBarInfo.selPosition = i;
                    isHaveSelect = true;
                    break;
                }
            }
            if (!isHaveSelect) {
                bottomBarInfo.selPosition = 0;
                info.setPageName(bottomBarInfo.itemInfoList.get(0).getPageName());
            }
        } else {
            bottomBarInfo.selPosition = 0;
            info.setPageName(bottomBarInfo.itemInfoList.get(0).getPageName());
        }

        return bottomBarInfo;
    }

    @Override
    public void onBackPressed() {
        onBackPressed(true);
    }

    @Override
    public void onBackPressed(boolean continuationFlag) {
        LogUtil.i("TEST", "onBackPressed");
        YisView hyView = activityHelper.getCurrentHyView();
        if (hyView == null) {
            hyWebBaseActivity.finish();
            return;
        }
        if (continuationFlag && hyView.isShowPopup()) {// 如果此时气泡还显示的话，应该隐藏气泡
            hyView.goBackPopup();
            return;
        }
        backEventHandler.handle(hyView, new BackEventResult(continuationFlag));
    }

    @Override
    public void routerHandler(Object param) {
        if (param instanceof RouterParams) {
            router((RouterParams) param);
        }
    }


    /**
     * Malformed JSON is logged and skipped, so a bad routerParams extra never stops onNewIntent.
     */
    private void router(String key) {
        try {
            RouterParams params = JSON.parseObject(key, RouterParams.class);
            router(params);
        } catch (Exception e) {
            YisLog.e(e);
        }

    }

    /**
     * Carries the continuation flag from onBackPressed into goBack, which BackEventHandler
     * triggers through back().
     */
    class BackEventResult implements BackEventHandler.Result {

        private boolean flag = false;

        public BackEventResult(boolean flag) {
            this.flag = flag;
        }

        @Override
        public void back() {
            goBack(null, flag);
        }
    }

    /**
     * The data string is parsed into a JSONObject only when it is non-empty, otherwise null is
     * passed. Mode 0 goes back to the named page, mode 1 goes home, and any other mode is ignored.
     * Parse or navigation exceptions are logged.
     */
    private void router(RouterParams params) {
        try {
            JSONObject data = null;
            if (!TextUtils.isEmpty(params.data)) {
                data = JSON.parseObject(params.data);
            }

            switch (params.getMode()) {
                case 0:
                    activityHelper.backTo(params.hybridId, params.name, data);
                    break;
                case 1:
                    activityHelper.home(params.hybridId, params.name, data);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            YisLog.e(e);
        }
    }

    @Override
    public void backTo(String pageId, String transferData) {

    }

    @Override
    public HyActivityManager.ActivityItem getActivityItem() {
        return activityItem;
    }

    protected YisActivityHelper getActivityHelper() {
        return activityHelper;
    }

    protected HyWebBaseActivity getHyWebBaseActivity() {
        return hyWebBaseActivity;
    }

}
