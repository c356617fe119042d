/*
 * Hosts one React Native page in a full-screen FrameLayout whose own background is transparent.
 * onCreate reads a serialized PageInfo from myBundle, checks it and fills in defaults, builds the
 * container and ReactRootView, then initView wraps the page parameters as {"param": ...} and hands
 * the created module to QReactHelper. Most lifecycle, permission, result and state callbacks are
 * forwarded to that one helper after the superclass call, and onDestroy passes it the module built
 * in initView. An error reported by doCreate closes the activity.
 */
package com.lantalio.atom.train.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.facebook.react.ReactRootView;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.lantalio.atom.train.common.constant.HybridIds;
import com.lantalio.atom.train.common.ui.fragment.BaseFragmentInfo;
import com.lantalio.patch.BaseFlipActivity;
import com.lantalio.react.QReactNative;
import com.lantalio.react.base.QReactHelper;
import com.lantalio.react.base.QReactHelperCreatCallback;
import com.lantalio.react.base.QReactViewModule;
import com.lantalio.tools.log.QLog;

public class TrainTransparentActivityA extends BaseFlipActivity implements DefaultHardwareBackBtnHandler {
    @Override
    public void invokeDefaultOnBackPressed() {
        // React Native calls this when it does not handle back itself, so the press falls through
        // to the activity's normal back handling.
        onBackPressed();
    }

    private PageInfo mPageInfo = new PageInfo();

    private ReactRootView mReactRootView;
    private QReactViewModule mReactViewModule;
    /**
     * Built at field initialisation, before onCreate, and shared by every forwarding callback
     * below.
     */
    private QReactHelper mQReactHelper = new QReactHelper(this, this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the default PageInfo, so mPageInfo can be null here if the key is absent.
        mPageInfo = (PageInfo) myBundle.getSerializable("FRAGMENT_PARAM_KEY");
        // On failure finish() has already run and no views are built, so the root view and module
        // stay null.
        if (!validateData()) {
            return;
        }
        createView();
        initView();
    }

    @Override
    protected void onStop(){
        super.onStop();
        mQReactHelper.onStop();
    }

    @Override
    public void onPause(){
        super.onPause();
        mQReactHelper.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mQReactHelper.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mQReactHelper.onDestroy(mReactViewModule);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mQReactHelper.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mQReactHelper.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mQReactHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mQReactHelper.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onRestoreInstanceState(savedInstanceState, persistentState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mQReactHelper.onRestoreInstanceState(savedInstanceState);
    }

    private boolean validateData() {
        // A page name is required; without it the activity ends at once.
        if (mPageInfo == null || TextUtils.isEmpty(mPageInfo.pageName)) {
            finish();
            return false;
        }
        // Because of the else-if, a background default is set only when hybridId was supplied;
        // with a missing hybridId an empty backgroundColor stays empty and later fails to parse.
        if (TextUtils.isEmpty(mPageInfo.hybridId)) {
            mPageInfo.hybridId = HybridIds.TRAIN_RN;
        } else if (TextUtils.isEmpty(mPageInfo.backgroundColor)) {
            mPageInfo.backgroundColor = "#00000000";
        }
        return true;
    }

    private void createView() {
        FrameLayout view = new FrameLayout(getContext());
        setContentView(view);

        // 0 is fully transparent ARGB, kept when parsing fails, e.g. for an empty string;
        // "#00000000" also parses to 0.
        int color = 0;
        try {
            color = Color.parseColor(mPageInfo.backgroundColor);

        } catch (Exception e) {

        }

        view.setBackgroundColor(Color.TRANSPARENT);
        mReactRootView = new ReactRootView(getContext());
        mReactRootView.setBackgroundColor(color);
        // -1 is MATCH_PARENT for both width and height.
        view.addView(mReactRootView, -1, -1);

        final int finalColor = color;
        // Reapplies the parsed color before each draw, so any other background set on the root
        // view in between is replaced; returning true lets the frame proceed.
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                mReactRootView.setBackgroundColor(finalColor);
                return true;
            }
        });

        // Runs after the root view exists and before initView calls doCreate.
        mQReactHelper.onCreate();
    }

    protected void initView() {
        JSONObject object = new JSONObject();
        JSONObject param;
        // Invalid JSON falls back to an empty object and is logged; a null result is handled the
        // same way below. For example {"a":1} becomes the props {"param":{"a":1}}.
        try {
            param = JSONObject.parseObject(mPageInfo.paramJsonStr);
        } catch (Exception e) {
            param = new JSONObject();
            QLog.e(e);
        }
        if (param == null) {
            param = new JSONObject();
        }
        object.put("param", param);
        mReactViewModule = QReactNative.createReactModule(mPageInfo.hybridId, mPageInfo.pageName, object.toJSONString(), mPageInfo.sceneConfigs, mReactRootView);
        // The module's bundle gets the page name added before it is passed to doCreate.
        Bundle bundle = mReactViewModule.getBundle();
        bundle.putString("pageName", mPageInfo.pageName);
        // Of the callbacks, only onError acts: it logs the message and closes the activity.
        mQReactHelper.doCreate(mReactViewModule, mPageInfo.hybridId, mPageInfo.pageName, false, bundle, new QReactHelperCreatCallback() {
            @Override
            public void onCreateStarted() {

            }

            @Override
            public void onError(String s) {
                QLog.e("mQReactHelper.doCreate, onError", s);
                finish();
            }

            @Override
            public void onReactRootViewAttached(ReactRootView rootView) {

            }

            @Override
            public void onReactRootViewShown(ReactRootView rootView) {

            }
        });
    }

    /**
     * Passed between screens by serialization; each field defaults to an empty string except
     * sceneConfigs, which is given to createReactModule as "NoAnimation".
     */
    public static class PageInfo extends BaseFragmentInfo {
        private static final long serialVersionUID = 1L;
        public String hybridId = "";
        public String pageName = "";
        public String paramJsonStr = "";
        public String backgroundColor = "";//背景色
        public String sceneConfigs = "NoAnimation";//页面切换动效
    }
}
