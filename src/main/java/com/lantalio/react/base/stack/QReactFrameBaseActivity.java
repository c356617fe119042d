/*
 * Hosts React Native pages inside a swipe-back container. onCreate checks the launch bundle,
 * including a hybrid id that HybridUseCache must accept, builds the layout and passes the first
 * page to openNewPage. openNewPage wraps a new ReactRootView in a QReactViewModule, registers it
 * with the shared QReactViewHelper and starts the React instance, driving an optional loading
 * dialog from the creation callbacks. Errors, cancellation and swipe-back gestures all end in
 * finish, which chooses the exit transition from the helper's state. Every lifecycle callback
 * appends an entry to the public sb trace, and onDestroy replaces that trace.
 */
package com.lantalio.react.base.stack;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.lantalio.hy.res.utils.QLog;
import com.lantalio.react.QReactNative;
import com.lantalio.react.base.QRNRuntime;
import com.lantalio.react.base.QReactActivity;
import com.lantalio.react.base.QReactHelperCreatCallback;
import com.lantalio.react.base.QReactViewHelper;
import com.lantalio.react.base.QReactViewModule;
import com.lantalio.react.env.QGlobalEnv;
import com.lantalio.react.proxy.StatisticsProxy;
import com.lantalio.react.qrnlib.R;
import com.lantalio.react.utils.HybridUseCache;
import com.lantalio.react.utils.InitUtil;
import com.lantalio.react.utils.animation.QAnimationUtil;
import com.lantalio.react.views.QProgressDialog;
import com.lantalio.tools.ToastCompat;
import com.cyvabex.core.base.YReactStaticsManager;
import com.cyvabex.core.log.Timber;
import com.cyvabex.core.util.DisplayUtil;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * oncreate时必须传入的Bundle有：
 * hybridid : 用于从缓存中获取hybrid对象；
 * module : 主页面名字；
 * loadingBackgroundColor: 【非必须】；
 * initProps : 【非必须】初始传入主页面的参数。
 */
public class QReactFrameBaseActivity extends QReactActivity implements QReactViewHelper.QReactViewHolder {

    /**
     * Accepts exactly 6 or 8 hex digits after '#'. "#99000000" passes, while "#FFF" or "red" fail
     * and are replaced by DEFAULT_DIM_COLOR.
     */
    public static final String REGEX_COLOR = "^#([0-9a-fA-F]{6}|[0-9a-fA-F]{8})$";
    public static final String DEFAULT_DIM_COLOR = "#99000000";

    private SwipeBackLayout rootViewContainer = null;
    private QReactViewHelper reactViewHelper = null;
    private String mHybridId = null;
    /**
     * Lifecycle trace in which each entry reads "callback: hashCode time: millis_", for example
     * "onStart: 1234 time: <millis>_"; onCreate also records whether saved state was present.
     */
    public StringBuilder sb = new StringBuilder();
    Bundle onCreateBundle = null;
    /**
     * Set in openNewPage. The dialog accesses after it are guarded by this flag because
     * progressDialog is only assigned when the flag is true.
     */
    private boolean shouldShowLoadingDialog;
    private Dialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        sb.append("onCreate: ")
                .append("saveInstance: ").append(savedInstanceState != null)
                .append(" ").append(this.hashCode())
                .append(" time: ").append(System.currentTimeMillis())
                .append("_");
        super.onCreate(savedInstanceState);
        Timber.d("onCreate");
        // Saved state takes priority over intent extras, so a recreated activity reads its keys
        // from the saved bundle.
        onCreateBundle = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        //初始化activityStackManager
        QActivityStackManager.getInstance().signUsed(this, this);

        // Uses the same choice as onCreateBundle. A null result, meaning no saved state and no
        // extras, ends the activity with ACTIVITY_FAILURE before any view is built.
        Bundle bundle = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        if (bundle == null) {
            setResult(QReactNative.ACTIVITY_FAILURE);
            finish();
            return;
        }

        this.mHybridId = bundle.getString("hybridid");
        if (TextUtils.isEmpty(mHybridId)) {
            //hybridid为空，直接返回
            setResult(QReactNative.ACTIVITY_FAILURE);
            finish();
            return;
        }

        HybridUseCache instance = HybridUseCache.getInstance();
        // An id the cache rejects finishes the activity without setting a result code, unlike the
        // two failure paths above.
        if (!instance.isValid(mHybridId)) {
            finish();
            return;
        }

        instance.setTag(mHybridId);

        InitUtil.initActivityWindowSetting(this);
        // 初始化界面
        initViews();
        // 初始化
        reactViewHelper = new QReactViewHelper(rootViewContainer);
        // Must run after initViews and after reactViewHelper is constructed, because openNewPage
        // adds its module to reactViewHelper.
        openNewPage(bundle);
    }

    /**
     * Reads "module", the optional "initProps" and "showLoading" (default true) from the bundle.
     * The loading dialog is used only when showLoading is true and hasCache does not report
     * mHybridId. An empty module name finishes with ACTIVITY_FAILURE; by then a dialog may already
     * exist, but it has not been shown.
     */
    public void openNewPage(Bundle bundle) {
        String moduleName = bundle.getString("module");
        Bundle initProps = bundle.getBundle("initProps");
        //先判断缓存里有没有hybrid，只要有就不显示loading框
        shouldShowLoadingDialog = bundle.getBoolean("showLoading", true) && !hasCache(mHybridId);
        //加载框
        if (shouldShowLoadingDialog) {
            String backgroundColor = bundle.getString("loadingBackgroundColor", DEFAULT_DIM_COLOR);
            // An invalid color is logged and replaced, so QProgressDialog always receives a value
            // that matches REGEX_COLOR.
            if (!Pattern.matches(REGEX_COLOR, backgroundColor)) {
                String message = "输入的loadingBackgroundColor : " + backgroundColor + ", 格式不合法(仅支持#RRGGBB、#AARRGGBB)";
                QLog.e("loadingBackgroundColor", message);
                backgroundColor = DEFAULT_DIM_COLOR;
            }
            this.progressDialog = new QProgressDialog(this, R.style.pub_react_LoadingDialog, backgroundColor);
            // Cancelling the loading dialog abandons the page: the dialog is dismissed, the result
            // is set to ACTIVITY_CANCLE and the activity finishes.
            this.progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    progressDialog.dismiss();
                    setResult(QReactNative.ACTIVITY_CANCLE);
                    finish();
                }
            });
        }
        //没module直接结束当前页面
        if (TextUtils.isEmpty(moduleName)) {
            setResult(QReactNative.ACTIVITY_FAILURE);
            finish();
            return;
        }

        if (initProps == null) {
            // A missing props bundle becomes an empty Bundle, so initReactInstanceManager always
            // receives a non-null props object.
            initProps = new Bundle();
        }
        ReactRootView rootView = new ReactRootView(this);
        // The root view starts hidden. The callbacks below dismiss the loading dialog once
        // onReactRootViewShown fires.
        rootView.setVisibility(View.INVISIBLE);
        QReactViewModule module = new QReactViewModule(bundle, rootView);
        reactViewHelper.add(module);
        getHelper().setReactViewHelper(reactViewHelper);
        getHelper().setBackgroundWhiteEnable(true);
        boolean isNewStart = true;
        initReactInstanceManager(module, mHybridId, moduleName, initProps, isNewStart, new QReactHelperCreatCallback() {
            @Override
            public void onCreateStarted() {
                Timber.tag("YRN").d("onCreateStarted");
                if (shouldShowLoadingDialog) {
                    // The dialog's hashCode keys the timing entry. onReactRootViewShown passes the
                    // same key to signEnd together with the hybrid id, so the begin and end
                    // entries pair up through that string.
                    YReactStaticsManager.getInstance().signBegin("loading_show_time", "" + progressDialog.hashCode());
                    progressDialog.show();
                }
            }

            @Override
            public void onReactRootViewShown(ReactRootView reactRootView) {
                Timber.tag("YRN").d("onViewShown");
                if (shouldShowLoadingDialog) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("hybridId", mHybridId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    YReactStaticsManager.getInstance().signEnd("" + progressDialog.hashCode(), jsonObject);
                    progressDialog.dismiss();
                }

            }

            @Override
            public void onReactRootViewAttached(ReactRootView reactRootView) {
                Timber.tag("YRN").d("onViewAttached");
            }

            @Override
            public void onError(String cause) {
                // Dismissing the dialog, showing the toast and finishing are all run through
                // runOnUiThread.
                postErrorOperationOnUIThread(cause);
            }
        });
    }

    @Override
    protected void onStart() {
        sb.append("onStart: ")
                .append(this.hashCode())
                .append(" time: ").append(System.currentTimeMillis())
                .append("_");
        super.onStart();
    }

    @Override
    public QReactViewHelper getReactViewHelper() {
        return this.reactViewHelper;
    }

    private void initViews() {
        setContentView(R.layout.layout_container);

        LinearLayout rnRootView = (LinearLayout) findViewById(R.id.rn_root_container);
        //设置fitwindow属性至true，KITKAT及以上topMargin减去状态栏高度
        rnRootView.setFitsSystemWindows(true);
        // The LayoutParams object is new, so topMargin starts at 0 and becomes minus the status
        // bar height. For example, a 72-pixel bar gives -72, which pulls the container up by that
        // height while fitsSystemWindows is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.topMargin -= DisplayUtil.getDisplayStatusBarHeight(this);
            rnRootView.setLayoutParams(params);
        }

        View topHolderView = findViewById(R.id.rn_top_holder_view);
        //Android 9 以上显示顶部holder view
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            // Only API levels above 28 (P) make the top holder view visible; on older levels it
            // keeps the visibility set in the layout.
            topHolderView.setVisibility(View.VISIBLE);
        }

        rootViewContainer = (SwipeBackLayout) findViewById(R.id.rn_swipe_container);
        rootViewContainer.setSwipeCallback(new SwipeBackLayout.SwipeCallback() {
            @Override
            public void onShouldFinish() {
                // Going back on the stack happens first. The statistics logging after it sits in a
                // try/catch, so any exception there, such as a missing module, is only printed.
                QActivityStackManager.getInstance().back(false, Arguments.createMap());
                try {
                    StatisticsProxy statisticsProxy = QRNRuntime.getInstance().getQRNConfigure().getStatisticsProxy();
                    if (statisticsProxy != null) {
                        com.alibaba.fastjson.JSONObject object = new com.alibaba.fastjson.JSONObject();
                        object.put("hybridId", getHybridId());
                        object.put("moduleName", getReactViewHelper().getLatestModule().getModuleName());
                        statisticsProxy.invokeQAVLog("QRN_SWIPE_BACK", object.toJSONString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public String getHybridId() {
        return this.mHybridId;
    }

    private void postErrorOperationOnUIThread(final String cause) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // This flag guards progressDialog, which exists only when the loading dialog was
                // enabled.
                if (shouldShowLoadingDialog) {
                    progressDialog.dismiss();
                }
                // In native debug mode the raw cause is logged and shown. Otherwise a fixed
                // network-error text is shown. Both paths then finish with ACTIVITY_FAILURE.
                if (QGlobalEnv.getInstance().isNativeDebug()) {
                    Timber.d(cause);
                    ToastCompat.showToast(Toast.makeText(QReactFrameBaseActivity.this, cause, Toast.LENGTH_SHORT));
                } else {
                    ToastCompat.showToast(Toast.makeText(QReactFrameBaseActivity.this, "网络错误", Toast.LENGTH_SHORT));
                }
                setResult(QReactNative.ACTIVITY_FAILURE);
                finish();
            }
        });
    }

    @Override
    public void finish() {
        sb.append("finish: ")
                .append(this.hashCode()).append(" time: ")
                .append(System.currentTimeMillis()).append("_");
        super.finish();
        // A null container means onCreate returned before initViews ran.
        if (rootViewContainer != null) {
            rootViewContainer.setFinished(true);
        }

        // With no helper, because onCreate exited early, the transition is disabled. When only the
        // home page is left, the home module's animation type selects the exit animation. In any
        // other case the default transition stays.
        QReactViewHelper helper = getReactViewHelper();
        if (helper != null) {
            if (helper.hasOnlyHomePage()) {
                QReactViewModule module = helper.getHomeModule();
                overridePendingTransition(0, QAnimationUtil.getInstance().selectAnimate(module.getAnimationType()).getExit());
            }

        } else {
            overridePendingTransition(0, 0);
        }
    }

    @Override
    protected void onDestroy() {
        sb.append("onDestroy: ")
                .append(this.hashCode()).append(" time: ")
                .append(System.currentTimeMillis());
        super.onDestroy();
        Timber.d("onDestroy");
        //退出时从栈中移除
        QActivityStackManager.getInstance().unassign(this);
        // Both conditions are needed: the flag ensures progressDialog is non-null, and isShowing
        // skips a dialog that was never shown or was already dismissed.
        if (shouldShowLoadingDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        onCreateBundle = null;
        // The trace is replaced rather than cleared. Unlike the other entries, the onDestroy entry
        // has no trailing "_".
        sb = new StringBuilder();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        sb.append("onNewIntent: ")
                .append(this.hashCode())
                .append(" time: ").append(System.currentTimeMillis()).append("_");
        super.onNewIntent(intent);
        // An intent carrying exit=true closes this activity with RESULT_OK and forwards its
        // "initProps" bundle as the result extras. Calling overridePendingTransition(0, 0) after
        // finish replaces any animation that finish selected.
        if (intent != null && intent.getBooleanExtra("exit", false)) {
            Bundle extras = intent.getBundleExtra("initProps");
            Intent intent2 = new Intent();
            if (extras != null) {
                intent2.putExtras(extras);
            }
            setResult(Activity.RESULT_OK, intent2);
            finish();
            overridePendingTransition(0, 0);
        }
    }

    @Override
    protected void onPause() {
        // Like the other lifecycle overrides from here to the end, this only records a trace entry
        // before delegating to the superclass.
        sb.append("onPause: ").append(this.hashCode()).append(" time: ").append(System.currentTimeMillis()).append("_");
        super.onPause();
    }

    @Override
    protected void onResume() {
        sb.append("onResume: ").append(this.hashCode()).append(" time: ").append(System.currentTimeMillis()).append("_");
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        sb.append("onSaveInstanceState: ")
                .append(this.hashCode()).append(" time: ")
                .append(System.currentTimeMillis()).append("_");
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestart() {
        sb.append("onRestart: ").append(this.hashCode())
                .append(" time: ").append(System.currentTimeMillis()).append("_");
        super.onRestart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        sb.append("onActivityResult: ").append(this.hashCode()).append(" time: ")
                .append(System.currentTimeMillis()).append("_");
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        sb.append("onRestoreInstanceState: ")
                .append(this.hashCode())
                .append(" time: ").append(System.currentTimeMillis())
                .append("_");
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onStop() {
        sb.append("onStop: ")
                .append(this.hashCode())
                .append(" time: ").append(System.currentTimeMillis()).append("_");
        super.onStop();
    }
}
